package unnamed;

/**
 * Result of posting a comment.
 */
public interface CommentListener {
    void onSuccess();

    void onFailure();
}
