/*
 * Toolbar inflated from XML that adds the app's own title, logo, search, "more" and popcorn-badge
 * views to itself. Clicks on those views are routed through onClick to listener fields that
 * screens set through the setters. The popcorn badge shows the notification count that
 * BaseActivity stores in PrefStore under "Key_notification". Only the two-argument constructor
 * inflates base_toolbar and looks up the views. With the other constructors the view fields stay
 * null, and the title methods check for null before using them.
 */
package com.galrivik.zoom.Common;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.UserProfile;

import unnamed.ActionListener;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.DismissListener;
import unnamed.MenuActionListener;
import unnamed.MorePopupMenu;
import unnamed.NetworkUtils;
import unnamed.PrefStore;
import unnamed.ProgressListener;
import unnamed.ToggleListener;

public class BaseToolbar extends Toolbar implements View.OnClickListener,ToggleListener {

    private String categoryName;
    private int categoryColor;
    /**
     * Each listener stays null until its setter is called, and onClick skips any that are null.
     */
    private ActionListener popCornClickListener;
    private DismissListener moreClickListener;
    private ProgressListener searchClickListener;
    private BackButtonListener backClickListener ;
    /**
     * Passed unchecked to every MorePopupMenu created in onClick.
     */
    private MenuActionListener moreMenuListener;

    private TextView notificationView;
    private RelativeLayout popcornLayout;
    private ImageView popcornIcon;
    private TextView titleView;
    private ImageView logoView;


    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }


    public BaseToolbar(Context context) {
        super(context);
    }



    public BaseToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.base_toolbar, this);
        if(AppUtils.getActivity(context) instanceof BaseActivity) {
            // By default the "more" menu reports to the hosting BaseActivity, so its choices reach
            // onLoggedOut, onLoginRequired and onSavedVideos there. setMorePopButtonClickListner
            // replaces this.
            moreMenuListener = (MenuActionListener) AppUtils.getActivity(context);
        }
        initViews();
    }

    public BaseToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolBarTitle);
        logoView = (ImageView) findViewById(R.id.toolbarImage);

        ImageView moreButton = (ImageView) toolbar.findViewById(R.id.moreBtn);
        ImageView searchButton = (ImageView) toolbar.findViewById(R.id.search);

        popcornIcon = (ImageView) toolbar.findViewById(R.id.image_popcorn);
        popcornLayout = (RelativeLayout) toolbar.findViewById(R.id.popcorn_icon);
        notificationView = (TextView) toolbar.findViewById(R.id.text_view_notification);

        moreButton.setOnClickListener(this);
        popcornLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        logoView.setOnClickListener(this);

        // Without a network the badge starts hidden. The local variable shadows the field, but
        // both refer to the same view id.
        if (!NetworkUtils.isAnyNetworkConnected(getContext())) {
            TextView notificationView = (TextView) findViewById(R.id.text_view_notification);
            notificationView.setVisibility(GONE);
        }


    }//init

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id)
        {

            // The logo and the title both act as a back button through the same listener.
            case R.id.toolbarImage :
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;

            case R.id.toolBarTitle :
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;

            case R.id.moreBtn :
                // The listener is told before a fresh popup is built and shown on each tap.
                if (moreClickListener != null) {
                    moreClickListener.onDismiss();
                }
                MorePopupMenu morePopupMenu= new MorePopupMenu();
                morePopupMenu.showPopupMenu(v);
                morePopupMenu.setListener(moreMenuListener);
                break;

            case R.id.search :
                if (searchClickListener != null) {
                    // The colour is 0 until setCategorColor is called.
                    searchClickListener.onProgress(categoryColor);
                }
                break;
            case R.id.popcorn_icon :
                // The analytics event is sent even when no popcorn listener is set, using whatever
                // categoryName holds, which may be null.
                if(getContext() != null) {
                if (popCornClickListener != null) {
                    popCornClickListener.onPopcornClick();
                }
                    AnalyticsManager.getInstance().trackEvent("Popcorn",categoryName, AppUtils.getCurrentUserId());
                }
                break;
        }
    }

    public void setPopCornButtonClickListener(ActionListener listener) {
        this.popCornClickListener = listener;
    }

    public void setMorePopButtonClickListner(MenuActionListener listener) {
        this.moreMenuListener = listener;
    }

    /**
     * The null check covers toolbars built with the constructors that never look up the views.
     */
    public void hideTitle(){
        if(titleView!=null && logoView!=null){
            logoView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    public void showTitle(String title,int logo){
        if(titleView!=null && logoView!=null){
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(logo);
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void showTitleAllCaps(String title,int logo){
        if(titleView!=null && logoView!=null){
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(logo);
            titleView.setVisibility(VISIBLE);
            // Unlike showTitle, this turns all-caps off before setting the text.
            titleView.setAllCaps(false);
            titleView.setText(title);
        }
    }


    /**
     * Only the title colour and the more and search buttons change; the popcorn controls are left
     * as they are.
     */
    public void applyBlackTheme(Context context){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView moreButton = (ImageView) toolbar.findViewById(R.id.moreBtn);
        ImageView searchButton = (ImageView) toolbar.findViewById(R.id.search);

        titleView.setTextColor(AppUtils.getColorCompat(context,R.color.black));
        moreButton.setVisibility(GONE);
        searchButton.setVisibility(GONE);

    }

    public void clearLogoBackground(){
        logoView.setBackground(null);
    }

    public void applyWhiteTheme(Context context){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView moreButton = (ImageView) toolbar.findViewById(R.id.moreBtn);
        ImageView searchButton = (ImageView) toolbar.findViewById(R.id.search);

        titleView.setTextColor(AppUtils.getColorCompat(context,R.color.white));
        moreButton.setVisibility(GONE);
        searchButton.setVisibility(GONE);

    }

    public void hidePopcorn(){
        popcornIcon.setVisibility(GONE);
        notificationView.setVisibility(GONE);
    }

    public void updatePopcornBadge(BaseActivity baseActivity) {


        String userId = UserProfile.getInstance().getUserId();

        TextView mNotificationTextView = (TextView) findViewById(R.id.text_view_notification);

        // A user id of "-1" gets the offline icon and no badge. Otherwise the stored count
        // decides: for example, 3 shows the online icon with a visible "3", while 0 hides the
        // badge.
        if (userId.equals("-1")) {
            mNotificationTextView.setVisibility(GONE);
            popcornIcon.setImageResource(R.drawable.popcorn_offline);
        } else {
            int notificationCount = PrefStore.getInstance(baseActivity).getInt("Key_notification", 0);
            if (notificationCount > 0) {
               setPopCornWithNotification(notificationCount);
            } else {
                mNotificationTextView.setVisibility(GONE);
                setDefaultPopcornIcon();
            }
        }


    }//updatePopcornBadge

    private void setDefaultPopcornIcon() {
        popcornIcon.setImageResource(R.drawable.popcorn_online);
    }

    private void setPopCornWithNotification(int count) {

        TextView mNotificationTextView = (TextView) findViewById(R.id.text_view_notification);
        mNotificationTextView.setVisibility(VISIBLE);

        popcornIcon.setImageResource(R.drawable.popcorn_online);
        mNotificationTextView.setText(String.valueOf(count));
    }

    public void setMoreButtonClickListener(DismissListener listener) {
        this.moreClickListener = listener;
    }

    public void setSearchButtonClickListener(ProgressListener listener) {
        this.searchClickListener = listener;
    }

    public void setBackButtonClickListener(BackButtonListener listener){
        this.backClickListener =listener;
    }

    /**
     * The local popcornLayout shadows the field but looks up the same view id. The title and logo
     * stay visible.
     */
    public void hidePopcornControls(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout popcornLayout = (RelativeLayout) toolbar.findViewById(R.id.popcorn_icon);
        ImageView moreButton = (ImageView) toolbar.findViewById(R.id.moreBtn);
        ImageView searchButton = (ImageView) toolbar.findViewById(R.id.search);

        popcornLayout.setVisibility(GONE);
        moreButton.setVisibility(GONE);
        searchButton.setVisibility(GONE);
    }

    public void setmCategoryName(String mCategoryName) {
        this.categoryName = mCategoryName;
    }

    /**
     * This colour is what onClick passes to the search listener.
     */
    public void setCategorColor(int categorColor) {
        this.categoryColor = categorColor;
    }

}
