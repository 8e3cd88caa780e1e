/*
 * Shows the videos whose download finished as swipeable cards, and opens a tapped card in
 * FullScreenVideoActivity. onActivityCreated loads every stored MediaVideo and builds the toolbar
 * and views, and loadSavedVideos then turns each successful download into a
 * RecommendedForYouResultItem. The pager is attached only after the card container has been laid
 * out, because the adapter needs its height. When no download succeeded, or the last record is
 * gone after a removal, an empty-state view tinted with the category colour is shown. A local
 * broadcast keeps the toolbar badge current between onActivityCreated and onDetach.
 */
package com.galrivik.zoom.View.Category.savedvideo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.MediaVideo;
import com.galrivik.zoom.model.RecommendedForYouResultItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.BackButtonListener;
import unnamed.FadeScalePageTransformer;
import unnamed.CardPagerAdapter;
import unnamed.CategoryManager;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.ActionListener;
import unnamed.PositionListener;
import unnamed.ProgressListener;

public class OfflineVideoFragment extends Fragment implements View.OnClickListener, BackButtonListener, PositionListener, ItemClickListener {

    public static final String TAG = OfflineVideoFragment.class.getSimpleName();

    private RelativeLayout stripLayout;
    private FrameLayout cardContainer;
    private ViewPager viewPager;
    private CardPagerAdapter pagerAdapter;
    private BaseToolbar toolbar;
    private ActionListener popCornListener;
    private ProgressListener searchListener;
    private String color;
    /**
     * Cards shown in the pager; loadSavedVideos rebuilds it and onItemClick indexes it by pager
     * position.
     */
    private ArrayList<RecommendedForYouResultItem> items = new ArrayList<>();
    private int cardHeight;
    private ImageView turnOnImage;
    /**
     * Every MediaVideo record read in onActivityCreated, whatever its download status.
     */
    private List<MediaVideo> videos;
    /**
     * Holds the title of the most recently matched saved video and is sent with the analytics
     * event in showVideoPager.
     */
    private String savedTitle = "";

    /**
     * The colour string is stored under "Color", and setupToolbar and showEmptyState pass it to
     * Color.parseColor, so it must be a form that method accepts, such as "#RRGGBB".
     */
    public static OfflineVideoFragment newInstance(String color) {
        Bundle bund = new Bundle();
        bund.putString("Color", color);
        OfflineVideoFragment fragment = new OfflineVideoFragment();
        fragment.setArguments(bund);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must be loaded, and setupToolbar must have found cardContainer and stripLayout,
        // before setupLayoutListener runs, because loadSavedVideos uses all three.
        videos = MediaVideo.listAll(MediaVideo.class);
        setupToolbar();
        setupLayoutListener();
        AnalyticsManager.getInstance().trackScreen("Channel:".concat(getString(R.string.saved_video)));
        // Registered here and unregistered in onDetach, so badge refreshes arrive only while the
        // fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver,new IntentFilter("Key_notification"));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Check if parent implements listener, or throw exception
        if (context instanceof ActionListener) {
            popCornListener = (ActionListener) context;
        } else {
            // The host activity has to implement ActionListener, which the toolbar's popcorn
            // button uses. ProgressListener is optional, and searchListener stays null when the
            // host lacks it.
            throw new RuntimeException(context.toString() + " must implement mPopCornButtonClickListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }


    }


    @Override
    public void onDetach() {
        super.onDetach();
        toolbar.setPopCornButtonClickListener(null);
        // This unregistration pairs with the registration in onActivityCreated, and the host-held
        // listeners are dropped with the toolbar.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        toolbar = null;
        popCornListener = null;
        searchListener = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_turn_on) {
            openLandingScreen();
        }
    }

    @Override
    public void onItemClick(int position, String tag) {
        // position indexes items, the shown cards, which hold the successful downloads' URIs. Only
        // entries with a non-null URI open the player.
        String videoUri = items.get(position).getVideoUrl();
        if(videoUri != null){
            Intent intent = new Intent(getContext(), FullScreenVideoActivity.class);
            intent.putExtra("video_url", videoUri);
            getContext().startActivity(intent);
        }
    }


    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            // Back pops this fragment off the app's FragmentStack through the activity's support
            // fragment manager.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // After the card is removed, the empty state appears only when no MediaVideo record of any
        // status remains in storage. A download that is still unfinished therefore keeps the pager
        // on screen.
        pagerAdapter.removeItemAt(viewPager,position);
        if(MediaVideo.listAll(MediaVideo.class).size() == 0){
            showEmptyState();
        }
    }

    protected void refreshLanding() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    private void setupToolbar() {
        // refreshLanding casts the host to LandingScreenActivity, so this fragment has to be
        // hosted by that activity.
        refreshLanding();
        if (getView() != null) {
            LinearLayout parentLayout = (LinearLayout) getView().findViewById(R.id.main_content);
            if (getArguments() != null) {
                color = getArguments().getString("Color");
                // The category colour tints the whole content background and, below, the toolbar.
                parentLayout.setBackgroundColor(Color.parseColor(color));
            }
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.showTitle(getString(R.string.rw_videos), R.drawable.back);
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(popCornListener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.setCategorColor(Color.parseColor(color));
            stripLayout = (RelativeLayout) getView().findViewById(R.id.rl_strip_image);
            cardContainer = (FrameLayout) getView().findViewById(R.id.cardViewPager);
            turnOnImage = (ImageView) getView().findViewById(R.id.image_turn_on);
            turnOnImage.setOnClickListener(this);

        }
    }

    private void setupLayoutListener() {
        loadSavedVideos();
        // The container's height is zero until layout runs, so the pager is set up in a one-shot
        // global layout listener that reads the measured height and then removes itself.
        cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardHeight = cardContainer.getHeight();
                setupViewPager();
                cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void setupViewPager() {
        // viewPager exists only if showVideoPager ran, that is, if at least one download
        // succeeded; otherwise no adapter is created.
        if (viewPager != null) {
            pagerAdapter = new CardPagerAdapter(items, cardHeight);
            pagerAdapter.setDeleteListener(this);
            // This fragment receives the adapter's delete and click callbacks.
            pagerAdapter.setClickListener(this, "");
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageTransformer(true, new FadeScalePageTransformer());
            viewPager.addOnPageChangeListener(pageChangeListener);
        }

    }

    private void loadSavedVideos() {
        boolean isSaved = false;
        // Clearing first keeps a repeated call from duplicating cards.
        items.clear();
        if(videos != null && videos.size() >0 ){
            ArrayList<ButtonOptions> optionList = new ArrayList<>();
            for (MediaVideo video : videos) {
                // Only records with DownloadManager.STATUS_SUCCESSFUL become cards; pending,
                // running, paused and failed downloads are skipped.
                if (video.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    isSaved = true;
                    // Each successful video re-inflates the pager and clears the container, so
                    // with three saved videos the pager is inflated three times and the last one
                    // is the one kept.
                    showVideoPager();
                    RecommendedForYouResultItem item = new RecommendedForYouResultItem();
                    item.setTitle(video.getVideoTitle());
                    item.setImageUri(video.getVideoThumUrl());
                    item.setVideoUrl(video.getVideoUri());
                    item.setCategoryTag("SAVED VIDEOS");
                    item.setDownloadRefId(video.getDownloadId());
                    item.setStoryId(video.getStoryId());
                    // One option list, holding the remove button with id 11, is built on the first
                    // match and shared by every card.
                    if(optionList.isEmpty()) {
                        ButtonOptions bt = new ButtonOptions();
                        bt.setButtonName(getString(R.string.remove_from_saved_video));
                        bt.setButtonId(11);
                        optionList.add(bt);
                    }
                    item.setButtonList(optionList);
                    items.add(item);
                    // savedTitle is set after showVideoPager, so each analytics call carries the
                    // previously matched title, which is empty for the first video.
                    savedTitle = video.getVideoTitle();
                }
            }
            // Records exist but none has finished, for example two downloads still in progress, so
            // the empty state is shown.
            if(!isSaved){
                showEmptyState();
            }
        }else{
            showEmptyState();
        }
    }


    private void showVideoPager() {
        viewPager = (ViewPager) LayoutInflater.from(getActivity()).inflate(R.layout.save_video_layout, null);
        // Removing the existing children drops an earlier pager or the empty-state view, so only
        // the new pager is shown.
        if (cardContainer.getChildCount() > 0) {
            cardContainer.removeAllViews();
        }
        cardContainer.addView(viewPager);
        stripLayout.setVisibility(View.VISIBLE);
        AnalyticsManager.getInstance().trackEvent("Save Videos"
                ,"Offline Vedio".concat("-").concat("Save Videos"),savedTitle);
    }

    private void showEmptyState() {
        if (getView() != null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.no_save_video_layout, null);
            TextView semiCircleOne = (TextView) emptyView.findViewById(R.id.semiCircle1);
            // Each semicircle gets the shared drawable shape, and its background is then
            // recoloured with the category colour.
            semiCircleOne.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.semi_circle));
            ((GradientDrawable) semiCircleOne.getBackground()).setColor(Color.parseColor(color));
            TextView semiCircleTwo = (TextView) emptyView.findViewById(R.id.semiCircle2);
            semiCircleTwo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.semi_circle));
            ((GradientDrawable) semiCircleTwo.getBackground()).setColor(Color.parseColor(color));
            cardContainer.addView(emptyView);
            // The strip is hidden while the empty view shows, and showVideoPager makes it visible
            // again.
            stripLayout.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "Key_notification" action refreshes the badge, and only while toolbar is
            // set, since onDetach nulls it.
            if (intent.getAction().equals("Key_notification")) {
                if(null != toolbar){
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    /**
     * Tapping the turn-on image asks the landing activity to show its wheel with every category
     * that CategoryManager holds.
     */
    public void openLandingScreen() {
        CategoryManager catManager = CategoryManager.getInstance();
        ((LandingScreenActivity) getActivity()).showRotatoryWheel(catManager.getCategories());

    }
}
