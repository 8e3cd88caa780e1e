/*
 * Shows one category as a row of tag tabs above a child CardPagerFragment that pages through the
 * cards of the selected tag. When the view is created with a network connection, the toolbar and
 * views are set up and the category's tags are requested. For category id 88, the event tag
 * statuses are fetched first and used to filter those tags. The response builds the tabs, and
 * selecting a tab records its index, then creates or resets the pager once the container's height
 * is known. Swipes reported by the pager move the tab selection, and a local "Key_notification"
 * broadcast, registered in onViewCreated and unregistered in onDestroy, refreshes the toolbar's
 * popcorn badge.
 */
package com.galrivik.zoom.View.Category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.CategoryEventChild;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.CategoryResponse;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.Tag;

import java.util.List;

import unnamed.ActionListener;
import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.BackButtonListener;
import unnamed.CategoryManager;
import unnamed.DialogUtils;
import unnamed.FragmentStack;
import com.bumptech.glide.Glide;
import unnamed.NetworkUtils;
import unnamed.OrientationAware;
import unnamed.PrefStore;
import unnamed.ProgressListener;
import unnamed.RequestCallback;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class CardBaseFragment extends Fragment implements View.OnClickListener, CardPagerFragment.SwipeListener, BackButtonListener, ToggleListener, OrientationAware {
    public static final String TAG = CardBaseFragment.class.getSimpleName();

    private CategoryModel category;
    private CategoryResponse categoryResponse;
    private CardPagerFragment cardPagerFragment;
    private BaseToolbar toolbar;

    private ActionListener popCornListener;
    private ProgressListener searchListener;

    /**
     * True until the first tab selection; animateTabSelection uses it so that the very first
     * selection only recolours text and does not try to reverse a previous tab's background.
     */
    private boolean tabSelectionPending = true;
    /**
     * Static, so the value is shared by every instance and survives recreation of the fragment; it
     * indexes both tags and tabLayout.
     */
    private static int selectedTabIndex = 0;
    private List<Tag> tags;
    private List<CategoryEventChild> eventTags;

    private TabLayout tabLayout;
    private FrameLayout cardViewPagerContainer;
    private RelativeLayout mainContentLayout;
    /**
     * Measured height of the pager container, handed to the pager under the "heigth" key; it stays
     * zero until measureLayout reads a laid-out container.
     */
    private int frameHeight;
    private int turnOnButtonHeight;
    /**
     * Makes the first updateCardLayout call wait for a global layout pass; later calls measure at
     * once.
     */
    private boolean layoutPending = true;


    /**
     * Order matters: animateTabSelection runs while selectedTabIndex still holds the previous tab,
     * so it can reverse that tab's background before the index is overwritten and the pager is
     * updated.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            animateTabSelection(tab);
            tabSelectionPending = false;
            selectedTabIndex = tab.getPosition();
            updateCardLayout();

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_card, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments nothing is set up and the notification receiver is never registered.
        if (getArguments() != null) {
            category = (CategoryModel) getArguments().getSerializable("category");
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                setupToolbar();
                initViews();
                // Clears the "random_quiz" preference each time a category opens online.
                PrefStore.getInstance(getActivity()).remove("random_quiz");
                // For id 88 the tag request is chained from the event-status callback, so
                // eventTags is filled before loadTags runs.
                if(category.getCategoryId() == 88){
                    loadEventTagStatus();
                }else{
                    loadTags(category.getCategoryId());
                }
            } else {
                showError();
            }

            // Registered even when offline, so onDestroy always has a receiver to release.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver,
                    new IntentFilter("Key_notification"));


            // For a category named "Movies" the tracked screen name is "Channel:Movies".
            AnalyticsManager.getInstance().trackScreen("Channel:".concat(category.getCategoryName()));
        }

    }

    /**
     * Despite the name, this asks the host LandingScreenActivity to send device info; the cast
     * requires that host.
     */
    private void showProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Asks the host LandingScreenActivity to fetch the notification count; runs on back navigation
     * and on load failures.
     */
    private void hideProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement ActionListener or attaching fails; the listener is later wired
        // to the toolbar's popcorn button.
        if (context instanceof ActionListener) {
            popCornListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement mPopCornButtonClickListener");
        }

        // Optional: a host without ProgressListener leaves the toolbar's search button listener
        // null.
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    /**
     * Releases the receiver, Glide's memory cache and the toolbar, listener and view references
     * held past onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
        }

        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }

        if(toolbar != null){
            toolbar.setPopCornButtonClickListener(null);
            toolbar = null;
        }

        popCornListener = null;
        searchListener = null;

        tabLayout = null;
        mainContentLayout = null;

        if(tags != null){
            tags.clear();
            tags = null;
        }

    }

    /**
     * Fetches the notification count, then pops this screen off the app's fragment stack.
     */
    @Override
    public void onBackClick() {
        hideProgress();
        showDialog();
    }

    /**
     * Wraps around: with 3 tabs at position 2, 3 is not less than 3, so tab 0 is selected.
     */
    @Override
    public void onSwipeRight() {
        if (tabLayout.getSelectedTabPosition() + 1 < tabLayout.getTabCount()) {
            tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1).select();
        } else {
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * No wrap: at position 0 nothing happens.
     */
    @Override
    public void onSwipeLeft() {
        if (tabLayout.getSelectedTabPosition() - 1 >= 0) {
            tabLayout.getTabAt(tabLayout.getSelectedTabPosition() - 1).select();
        }
    }

    @Override
    public void onOpen() {
        showDialog();
    }

    @Override
    public void onClose2() {
        showDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_turn_on) {
            onTurnOnButtonClick();
        }
    }

    /**
     * Hands the full category list to the host's rotary wheel.
     */
    public void onTurnOnButtonClick() {
        ((LandingScreenActivity) getActivity()).showRotatoryWheel(CategoryManager.getInstance().getCategories());
    }

    /**
     * The first call defers measuring until the container has been laid out so getHeight is
     * non-zero; the listener removes itself so later layouts do not rebuild the pager.
     */
    private void updateCardLayout() {
        if (layoutPending) {
            layoutPending = false;

            cardViewPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    measureLayout();
                    showCardPager(frameHeight);
                    cardViewPagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            measureLayout();
            showCardPager(frameHeight);
        }
    }

    private void measureLayout() {
        if (isAdded()) {
            // Keeps 71% of the drawable's intrinsic height, truncated: 140 px gives (int) 99.4 =
            // 99.
            turnOnButtonHeight = (int) (getResources().getDrawable(R.drawable.turn_on_btn).getIntrinsicHeight() * 0.71);

            // The container is null when initViews was skipped.
            if (cardViewPagerContainer != null) {
                frameHeight = cardViewPagerContainer.getHeight();
            }
        }
    }

    /**
     * The first call creates the pager with the selected tag, the category and the measured
     * height; later calls reset the existing pager to the new tag instead of replacing it.
     */
    private void showCardPager(int height) {
        if (getActivity() != null && isAdded()) {
            if (cardPagerFragment == null) {
                cardPagerFragment = new CardPagerFragment();
                Bundle args = new Bundle();
                args.putInt("tagId", tags.get(selectedTabIndex).getTagId());
                args.putString("tagName", tags.get(selectedTabIndex).getTagName());
                args.putString("catName", category.getCategoryName());
                args.putInt("categoryId", category.getCategoryId());
                args.putInt("heigth", height);
                cardPagerFragment.setArguments(args);
                cardPagerFragment.setSwipeListener(this);
                // Allowing state loss keeps the commit from throwing if the activity's state has
                // already been saved.
                getChildFragmentManager().beginTransaction().add(R.id.cardViewPager, cardPagerFragment).commitAllowingStateLoss();
            } else {
                // The height is not passed here, so the pager keeps the one it was created with.
                cardPagerFragment.reset(tags.get(selectedTabIndex).getTagId(), tags.get(selectedTabIndex).getTagName(), category.getCategoryId());
            }
        }
    }

    /**
     * Needs getView() to be non-null, which holds when called from onViewCreated; Color.parseColor
     * throws on a colour string it cannot parse.
     */
    private void setupToolbar() {
        toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
        toolbar.showTitle(TextSpacer.insertSpaces(category.getCategoryName()), R.drawable.back);
        toolbar.setBackButtonClickListener(this);
        toolbar.setPopCornButtonClickListener(popCornListener);
        toolbar.setSearchButtonClickListener(searchListener);
        toolbar.updatePopcornBadge((BaseActivity) getActivity());
        toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
    }

    /**
     * The container gets a bottom margin equal to turnOnButtonHeight, leaving that strip at the
     * bottom for other content.
     */
    private void initViews() {
        if (getView() != null) {
            getView().findViewById(R.id.image_turn_on).setOnClickListener(this);
            cardViewPagerContainer = (FrameLayout) getView().findViewById(R.id.cardViewPager);
            mainContentLayout = (RelativeLayout) getView().findViewById(R.id.main_content);

            tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
            tabLayout.setOnTabSelectedListener(tabSelectedListener);

            // Needed here for turnOnButtonHeight; frameHeight read now is measured again in
            // updateCardLayout before the pager is built.
            measureLayout();
            RelativeLayout.LayoutParams cardPagerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            cardPagerLayoutParams.setMargins(0, 0, 0, turnOnButtonHeight);
            cardViewPagerContainer.setLayoutParams(cardPagerLayoutParams);
        }
    }

    /**
     * Refreshes the popcorn badge when "Key_notification" arrives; toolbar is null when offline or
     * after onDestroy, so the update is skipped.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "onReceive message");
            if (intent.getAction().equals("Key_notification")) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    /**
     * Stores the event tags and then chains loadTags; errors and failures show the default alert
     * only while the fragment is still added.
     */
    private void loadEventTagStatus() {
        showProgress();
        new ZoomApiRequests().getCategoryEvents(new RequestCallback<CategoryEventHeader<CategoryEventChild>>() {

            @Override
            public void onError(CategoryEventHeader<CategoryEventChild> response) {
                handleEventError(response);
            }

            @Override
            public void onSuccess(CategoryEventHeader<CategoryEventChild> errorResponse) {
                handleEventTags(errorResponse);
            }

            public void handleEventTags(CategoryEventHeader<CategoryEventChild> response) {
                eventTags = response.getEventTags();
                loadTags(category.getCategoryId());
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    hideProgress();
                    showError();
                }
            }

            public void handleEventError(CategoryEventHeader<CategoryEventChild> response) {
                if (isAdded()) {
                    hideProgress();
                    showError();
                }
            }
        },"eventTagStatus","mobile");
    }

    /**
     * Uses the first category in the response for the tags and the background colour. A null or
     * empty list leaves the tab row empty. onError shows the server's response alert, while
     * onFailure shows the default one.
     */
    private void loadTags(int categoryId) {
        showProgress();
        new ZoomApiRequests().getCategoryById(new RequestCallback<GenericResponse<CategoryResponse>>() {
            @Override
            public void onError(GenericResponse<CategoryResponse> response) {
                handleCategoryError(response);
            }

            @Override
            public void onSuccess(GenericResponse<CategoryResponse> errorResponse) {
                handleCategoryResponse(errorResponse);
            }

            public void handleCategoryResponse(GenericResponse<CategoryResponse> response) {
                categoryResponse = response.getResponse();

                if (categoryResponse != null && categoryResponse.getCategoryArrayList() != null && categoryResponse.getCategoryArrayList().size() > 0) {
                    tags = categoryResponse.getCategoryArrayList().get(0).getTagList();

                    if(mainContentLayout != null){
                        mainContentLayout.setBackgroundColor(Color.parseColor(categoryResponse.getCategoryArrayList().get(0).getCategoryColor()));
                    }

                    // Event category: drop tags whose event status is switched off
                    if(category.getCategoryId() == 88){
                        // eventTags is non-null here because id 88 only reaches loadTags from the
                        // event-status success callback.
                        for(int i =0; i < eventTags.size(); i++){
                            for(int j = 0; j < tags.size(); j++){
                                if(eventTags.get(i).getTagId() == tags.get(j).getTagId() && !(eventTags.get(i).getTagStatus())){
                                    tags.remove(j);
                                }
                            }
                        }
                    }

                    addTabs();
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    hideProgress();
                    showError();
                }
            }

            public void handleCategoryError(GenericResponse<CategoryResponse> response) {
                if (isAdded()) {
                    hideProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            }
        }, "category", categoryId, "populateTags");
    }

    /**
     * Starts an 800 ms background transition on the new tab. On later selections it also reverses
     * the previous tab's background, turns its text white and paints the new tab's text in the
     * category colour.
     */
    private void animateTabSelection(TabLayout.Tab tab) {
        TransitionDrawable tabSelectedBackground = (TransitionDrawable) tab.getCustomView().getBackground();
        tabSelectedBackground.startTransition(800);

        if (!tabSelectionPending) {
            // Guards against a stale static index, for example 4 left over from another category
            // that now has only 3 tabs.
            if (tabLayout.getTabCount() > selectedTabIndex) {
                TransitionDrawable prevTabBackground = (TransitionDrawable) tabLayout.getTabAt(selectedTabIndex).getCustomView().getBackground();
                prevTabBackground.reverseTransition(800);

                ((TextView) tabLayout.getTabAt(selectedTabIndex).getCustomView()).setTextColor(Color.WHITE);
                ((TextView) tab.getCustomView()).setTextColor(Color.parseColor(categoryResponse.getCategoryArrayList().get(0).getCategoryColor()));

            }

        } else {
            ((TextView) tab.getCustomView()).
                    setTextColor(Color.parseColor(categoryResponse.getCategoryArrayList().get(0).getCategoryColor()));
        }
    }

    /**
     * Each tag becomes a custom TextView tab, with the first one marked selected.
     */
    private void addTabs() {
        if (isAdded() && tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TextView tabText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
                tabText.setText(tags.get(i).getTagName());

                if (i == 0) {
                    tabText.setSelected(true);
                }
                if (tabLayout != null) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(tabText), i);
                    // Selecting the already selected first tab goes to the empty onTabReselected,
                    // so the onTabSelected path runs for tab 0 only once.
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }

    /**
     * Pops the top entry of the app's FragmentStack with the activity's support fragment manager;
     * no dialog is shown.
     */
    private void showDialog() {
        if (getActivity() != null) {
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }

    private void showError() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * The bound check reads the static selectedTabIndex rather than index; the only caller passes
     * that same value.
     */
    private void selectTab(int index) {
        if (tabLayout != null && selectedTabIndex < tabLayout.getTabCount()) {
            tabLayout.getTabAt(index).select();
        }
    }

    /**
     * Re-selects the stored tab; the orientation flag is not used.
     */
    @Override
    public void setUserVisible(boolean isLandScape) {
        selectTab(selectedTabIndex);
    }

    /**
     * Removes the child pager and drops the reference so showCardPager builds a fresh one for the
     * next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(cardPagerFragment != null && getActivity() != null){
            getChildFragmentManager().beginTransaction().remove(cardPagerFragment).commitAllowingStateLoss();
        }
        cardPagerFragment = null;
    }

}
