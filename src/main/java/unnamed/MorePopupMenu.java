/*
 * Builds a full-screen popup menu from more_popmenu_layout and carries out the action of each
 * tapped item. showPopupMenu inflates the layout, makes this object the click listener for the
 * background and every item, then shows the window. onClick dispatches on the tapped view's id and
 * dismisses the window once the action has started. The user id is read from UserProfile once,
 * when the menu object is created, and it decides both the logout label and whether logout calls
 * the server or opens LoginActivity. Settings, info, feedback, share and rate need a network
 * connection; offline taps, saved videos and a completed logout report to the MenuActionListener
 * given to setListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.UserModel;
import com.galrivik.zoom.model.UserProfile;

public class MorePopupMenu implements View.OnClickListener {
    /**
     * Created anew on each showPopupMenu call; onClick and the logout callbacks read it, so they
     * act on the window shown last.
     */
    private PopupWindow popupWindow;
    /**
     * Read once when this object is created, so a login or logout made afterwards is not seen by
     * this instance.
     */
    private String userId = UserProfile.getInstance().getUserId();
    /**
     * Must be set through setListener before any click that reaches it: saved videos, an offline
     * action, or a completed logout.
     */
    private MenuActionListener listener;

    public void showPopupMenu(View anchorView) {
        // A new Point holds 0,0, so the popup is placed at the top-right corner with no offset.
        Point p = new Point();
        int offsetX = p.x;
        int offsetY = p.y;

        // If the anchor has a popup_layout child, inflate attaches the menu to it and returns that
        // parent; if not, the parent is null and the inflated menu root is returned. Either way,
        // the lookups that follow search the returned view.
        RelativeLayout viewGroup = (RelativeLayout) anchorView.findViewById(R.id.popup_layout);
        LayoutInflater layoutInflater = (LayoutInflater) anchorView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.more_popmenu_layout, viewGroup);
        // The logout item's label changes only for a logged-in user; otherwise it keeps the
        // layout's text, and a tap opens LoginActivity instead.
        TextView logoutText = (TextView) layout.findViewById(R.id.logout_tv);
        // "-1" is the id of a user who is not logged in
        if (!TextUtils.equals(userId, "-1")) {
            logoutText.setText(anchorView.getResources().getString(R.string.logout_menu));
        }

        // The background view is registered as well, so a tap outside the items reaches onClick
        // and dismisses the window.
        layout.findViewById(R.id.popup_layout).setOnClickListener(this);
        layout.findViewById(R.id.settings_tv).setOnClickListener(this);
        layout.findViewById(R.id.share_tv).setOnClickListener(this);
        layout.findViewById(R.id.rate_tv).setOnClickListener(this);
        layout.findViewById(R.id.feedback_tv).setOnClickListener(this);
        layout.findViewById(R.id.info_tv).setOnClickListener(this);
        layout.findViewById(R.id.logout_tv).setOnClickListener(this);
        layout.findViewById(R.id.saved_videos).setOnClickListener(this);

        // Full width and height plus focus let the window cover the screen and take input ahead of
        // the activity beneath it.
        popupWindow = new PopupWindow(anchorView);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
    }

    @Override
    public void onClick(View view) {
        String frag_id;
        Bundle bundle;
        // Each case dismisses the window once its action has been started.
        switch (view.getId()) {
            case R.id.popup_layout:
                popupWindow.dismiss();
                break;
            case R.id.logout_tv:
                // The event is tracked before the login check, so it is recorded for logged-out
                // taps too.
                AnalyticsManager.getInstance().trackEvent("Logout", "Logout", "Logout");
                UserModel userModel=new UserModel();
                userModel.setUserId(userId);
                // For a logged-in user, device info is sent through the hosting
                // LandingScreenActivity before the logout request starts; the popup's context must
                // resolve to that activity or the cast fails.
                if (!TextUtils.equals(userId, "-1")) {
                    ((LandingScreenActivity) AppUtils.getActivity(popupWindow.getContentView().getContext())).sendDeviceInfo();
                    logout(userModel);
                }
                else{
                    // With no logged-in user this item acts as a login entry and opens
                    // LoginActivity.
                    Intent intent =new Intent(view.getContext(), LoginActivity.class);
                    view.getContext().startActivity(intent);
            }popupWindow.dismiss();
                break;
            case R.id.settings_tv:
                // Settings, info and feedback all open SettingsActivity; they differ only in the
                // frag_id extra and, for feedback, in being started for a result.
                bundle = new Bundle();
                frag_id = "FRAGMENTSETTINGS";
                bundle.putString("frag_id", frag_id);
                openSettings(view, bundle, false);
                popupWindow.dismiss();
                break;
            case R.id.saved_videos:
                listener.onSavedVideos();
                popupWindow.dismiss();
                break;
            case R.id.info_tv:
                bundle = new Bundle();
                frag_id = "FRAGMENTINFO";
                bundle.putString("frag_id", frag_id);
                openSettings(view, bundle, false);
                popupWindow.dismiss();
                break;
            case R.id.share_tv:
                // Share and rate need a network connection; without one, the listener's
                // onLoginRequired is called instead.
                if (NetworkUtils.isAnyNetworkConnected(view.getContext())) {
                    DialogUtils.shareApp(view.getContext());
                } else {
                    listener.onLoginRequired();
                }
                popupWindow.dismiss();
                break;
            case R.id.rate_tv:
                if (NetworkUtils.isAnyNetworkConnected(view.getContext())) {
                    AnalyticsManager.getInstance().trackEvent("Rate this app", "Rate", "Rate this app");
                    AnalyticsManager.getInstance().trackScreen("AppRate");
                    DialogUtils.showLikePopup(view);
                } else {
                    listener.onLoginRequired();
                }
                popupWindow.dismiss();
                break;
            case R.id.feedback_tv:
                bundle = new Bundle();
                frag_id = "FRAGMENTFEEDBACK";
                bundle.putString("frag_id", frag_id);
                // true makes openSettings start the activity for a result.
                openSettings(view, bundle, true);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * onFailure and onError only refresh the notification count. Clearing the profile, sessions
     * and Facebook login, and calling onLoggedOut, happen only in onSuccess.
     */
    private void logout(UserModel userModel) {
        // saveUser receives a model with only the captured userId set. Every callback resolves the
        // hosting activity from the popup's content view, so popupWindow must still point at this
        // menu's window when the response arrives.
        ZoomApiRequests apiRequest = new ZoomApiRequests();
        apiRequest.saveUser(new RequestCallback() {
            @Override
            public void onFailure() {
                ((LandingScreenActivity) AppUtils.getActivity(popupWindow.getContentView().getContext())).fetchNotificationCount();
            }

            @Override
            public void onError(Object result) {
                ((LandingScreenActivity) AppUtils.getActivity(popupWindow.getContentView().getContext())).fetchNotificationCount();
            }
            @Override
            public void onSuccess(Object result) {
                ((LandingScreenActivity) AppUtils.getActivity(popupWindow.getContentView().getContext())).fetchNotificationCount();
                // On success the cached profile is dropped first. Session cookies are cleared only
                // when zc.g().b() is non-null, Facebook logout runs only when a current access
                // token exists, and the listener is told last.
                UserProfile.getInstance().clearInstance();
                if (zc.g().b() != null) {
                    ShareHelper.clearSessionCookies(popupWindow.getContentView().getContext());
                }
                if (AccessToken.getCurrentAccessToken() != null) {
                    ShareHelper.logOutFacebook();
                }
                listener.onLoggedOut();
                AnalyticsManager.getInstance().trackScreen("Channel:"+"Log Out");
            }

        }, userModel);
    }

    private void openSettings(View view, Bundle bundle, boolean feedback) {
        // Offline, no activity is started and the listener's onLoginRequired is called.
        if (NetworkUtils.isAnyNetworkConnected(view.getContext())) {
            if (feedback) {
                Intent intent = new Intent(view.getContext(), SettingsActivity.class);
                intent.putExtras(bundle);
                // Started from the activity resolved from the view's context with request code
                // 102, so that activity's onActivityResult receives the outcome; the other branch
                // starts SettingsActivity without a result.
                AppUtils.getActivity(view.getContext()).startActivityForResult(intent, 102);
            } else {
                Intent intent = new Intent(view.getContext(), SettingsActivity.class);
                intent.putExtras(bundle);
                view.getContext().startActivity(intent);
            }
        } else {
            listener.onLoginRequired();
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }
}
