/*
 * One no-argument callback; it carries no user id or position.
 */
package unnamed;

/**
 * The user's profile clicked.
 */
public interface FollowListener {
    void onProfileClick();
}
