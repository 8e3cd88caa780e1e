/*
 * Three no-argument callbacks that MorePopupMenu calls after a logout, for offline actions and for
 * saved videos.
 */
package unnamed;

public interface MenuActionListener {
    void onLoggedOut();
    void onLoginRequired();
    void onSavedVideos();
}
