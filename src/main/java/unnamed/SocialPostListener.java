/*
 * Single-method callback; SocialItemView implements it, sending true to tweet replies.
 */
package unnamed;

public interface SocialPostListener {
    void submitPost(boolean isReply, String message);
}
