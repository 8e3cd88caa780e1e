/*
 * Shows a horizontally swiped ViewPager of cards for one tag and category, loading stories in
 * batches of 10 and mixing quiz and ad cards into each batch. onCreateView (or reset) starts
 * either the events request or the tag-search request; on success loadQuizzes may fetch quizzes,
 * loadButtonsInfo fetches button counts for stories and quizzes, and onItemsLoaded then bindItems
 * insert quiz and ad cards and append the batch to loadedItems and the adapter. loadedItems
 * mirrors the adapter order, so a pager position is also an index into it. The two broadcast
 * receivers, registered in onResume and removed in onPause, update the counts and selection of the
 * current card. PageChangeListener and the single-card touch listener report edge swipes to the
 * host's SwipeListener and trigger loadMore when the last card is reached.
 */
package com.galrivik.zoom.View.Category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AppConfig;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.TagQuizBaseModel;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.AlertHelper;
import unnamed.CardPagerAdapter;
import unnamed.DialogUtils;
import unnamed.FadeScalePageTransformer;
import unnamed.FragmentStack;
import unnamed.ItemClickListener;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

/**
 *
 * Fragment containing Card View Pager
 */
public class CardPagerFragment extends Fragment implements ToggleListener, ItemClickListener {
    /**
     * Static, so it is shared by every instance: a comma-separated list of quiz ids already
     * received, grown in the quiz callback and sent with each later quiz request. It is emptied in
     * onCreateView and onDestroyView.
     */
    private static String quizIds;
    private TagQuizBaseModel quizModel;
    private String catName;
    private ViewPager pager;
    private ImageView leftStrip;
    private ImageView rightStrip;
    private PageChangeListener pageListener;
    private RecommendedForYou recommendedData;
    private int tagId;
    private String tagName;
    private int categoryId;
    /**
     * The current batch from the latest story response; quiz and ad cards are inserted into this
     * same list before it is appended to loadedItems.
     */
    private ArrayList<RecommendedForYouResultItem> items;
    private CardPagerAdapter adapter;
    /**
     * Card height read from the arguments and passed to the adapter when it is built.
     */
    private int cardHeight;
    private TextView emptyText;
    /**
     * Offset sent with each story request; it is 0 for the first page and is recomputed by
     * loadMore to exclude inserted quiz and ad cards.
     */
    private int pageOffset = 0;
    /**
     * When false, the next onPageSelected forwards onSwipeRight to the host; loadMore clears it
     * when no stories remain.
     */
    private boolean autoAdvance = true;

    private SwipeListener swipeListener;
    /**
     * Every card added so far (stories, quizzes and ads), in adapter order; its indexes match
     * pager positions, which the receivers, onItemClick and trackSwipe rely on.
     */
    private ArrayList<RecommendedForYouResultItem> loadedItems;
    /**
     * Set once a load-more request starts; bindItems then skips the empty state, and insertAdCards
     * places repeat ads one slot earlier.
     */
    private boolean hasMoreItems = false;

    private boolean isLoading = false;
    /**
     * Grows by 10 for each bound batch; checkEdgeReached loads more only while it is below 20, so
     * after the first batch (10) one more page is fetched, and after the second (20) reaching the
     * end hands off to onSwipeRight.
     */
    private int swipeCount = 0;

    boolean isSwiping = false;

    /**
     * Set only when a batch has exactly one card, because a one-page ViewPager gives no page
     * change to react to. The first MOVE records the start point instead of DOWN; a later move
     * counts as a swipe when the horizontal distance beats the vertical one and exceeds 20 pixels.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    isSwiping = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isTouching) {
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        isTouching = true;
                        break;
                    }
                    touchX = event.getX();
                    touchY = event.getY();
                    float xDiff = touchStartX - touchX;
                    float yDiff = touchStartY - touchY;
                    if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > 20) {
                        // xDiff is start minus current, so a negative value means the finger moved
                        // right and is reported as onSwipeLeft; e.g. start 100, now 60 gives 40
                        // and onSwipeRight. isSwiping limits each gesture to one callback until UP
                        // or CANCEL.
                        if (xDiff < 0L) {
                            if (!isSwiping) {
                                swipeListener.onSwipeLeft();
                                autoAdvance = true;
                                isSwiping = true;
                            }
                        }
                        if (xDiff > 0L) {
                            if (!isSwiping) {
                                swipeListener.onSwipeRight();
                                autoAdvance = true;
                                isSwiping = true;
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event for the pager's own handling.
            return false;
        }

        private float touchStartX;
        private float touchStartY;
        private float touchX;
        private float touchY;
        private boolean isTouching;
    };
    /**
     * Applies a count change broadcast to the card on screen only: it matches the story id, or for
     * a quiz card (subtype -6) the quiz id, then updates the button whose id equals
     * call_to_action. The story id defaults to 0 and the action to -1 when the extras lack them.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("count_status".equals(intent.getAction()) && intent.getExtras() != null) {
                int storyId = intent.getIntExtra("story_id", 0),
                        callToAction = intent.getIntExtra("call_to_action", -1);
                if (pager != null && pager.getCurrentItem() > -1 && loadedItems.size() > 0) {
                    // The pager position is used directly as an index into loadedItems, which
                    // holds the same cards in the same order as the adapter.
                    RecommendedForYouResultItem item = loadedItems.get(pager.getCurrentItem());
                    boolean state = intent.getBooleanExtra("is_selected", false);
                    String countValue = intent.getStringExtra("count_value");
                    if (storyId == item.getStoryId()) {
                        if (adapter != null) {
                            for (int i = 0; i < item.getButtonList().size(); i++) {
                                if (item.getButtonList().get(i).getButtonId() == callToAction) {
                                    item.getButtonList().get(i).setCount(countValue);
                                    item.getButtonList().get(i).setSelected(state);
                                    refreshAdapter();
                                }
                            }
                        }
                    } else if (item.getSubtype() == -6) {
                        if (storyId == item.getQuiz().getQuizId()) {
                            if (adapter != null) {
                                for (int i = 0; i < item.getQuiz().getButtons().size(); i++) {
                                    if (item.getQuiz().getButtons().get(i).getButtonId() == callToAction) {
                                        item.getQuiz().getButtons().get(i).setCount(countValue);
                                        item.getQuiz().getButtons().get(i).setSelected(state);
                                        refreshAdapter();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Walks the FragmentStack from the top down and notifies the adapter only if a
     * CardBaseFragment sits below some other fragment. For a stack [CardBaseFragment, detail], the
     * detail sets refresh and the card fragment triggers the notify; if a CardBaseFragment is on
     * top, nothing is notified.
     */
    private void refreshAdapter() {
        FragmentStack navigator = FragmentStack.getInstance();
        boolean refresh = false;
        for (int i = navigator.size() - 1; i >= 0; i--) {
            Fragment fragment = navigator.getFragment(i);
            if (fragment instanceof CardBaseFragment) {
                if (refresh) {
                    adapter.notifyDataSetChanged();
                    break;
                }
            } else {
                refresh = true;
            }
        }
    }

    /**
     * Same matching as countReceiver, but only toggles the selection of the button with id 5 on
     * the current card, leaving counts untouched.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("favorite_status".equals(intent.getAction()) && intent.getExtras() != null) {
                int storyId = intent.getIntExtra("story_id", 0);
                boolean state = intent.getBooleanExtra("is_selected", false);
                if (pager != null && pager.getCurrentItem() > -1 && loadedItems.size() > 0) {
                    RecommendedForYouResultItem item = loadedItems.get(pager.getCurrentItem());

                    if (storyId == item.getStoryId()) {
                        if (adapter != null) {
                            for (int i = 0; i < item.getButtonList().size(); i++) {
                                if (item.getButtonList().get(i).getButtonId() == 5) {
                                    item.getButtonList().get(i).setSelected(state);
                                    refreshAdapter();
                                }
                            }
                        }
                    } else if (item.getSubtype() == -6) {
                        if (storyId == item.getQuiz().getQuizId()) {
                            if (adapter != null) {
                                for (int i = 0; i < item.getQuiz().getButtons().size(); i++) {
                                    if (item.getQuiz().getButtons().get(i).getButtonId() == 5) {
                                        item.getQuiz().getButtons().get(i).setSelected(state);
                                        refreshAdapter();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static quiz id list so the next instance starts without earlier ids;
        // loadedItems is kept, while the views and adapter are released.
        quizIds = "";
        pager = null;
        pageListener = null;
        items = null;
        if (adapter != null) {
            adapter.reset();
        }
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card_pager, container, false);

        // Read before the views are built, since initViews passes cardHeight to the adapter.
        readHeightArgument();

        // Without a network connection no arguments are read and initViews never runs, so pager,
        // adapter and loadedItems stay null and only the no-internet dialog is shown.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            Bundle bundle = getArguments();

            if (bundle != null) {
                tagId = bundle.getInt("tagId");
                tagName = bundle.getString("tagName");
                catName = bundle.getString("catName");

                categoryId = bundle.getInt("categoryId");
                initViews(view);
                quizIds = "";

                // The "Events" category uses the paged events request; every other category uses
                // tag search.
                if (TextUtils.equals(catName, "Events")) {
                    loadEvents();
                } else {
                    loadTagSearch();
                }

            }
        } else {
            showNoInternet();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Receivers are only active while the fragment is resumed, matching the registration
            // in onResume.
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);

            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    /**
     * Reads the card height from the fragment's arguments
     */
    private void readHeightArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument key is read as "heigth"; a caller must use that exact key or the height
            // stays 0.
            cardHeight = bundle.getInt("heigth");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            AppUtils.registerCountReceiver(getActivity(), countReceiver);

            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    /**
     * Reloads the pager for another tag from offset 0. resetState dereferences pager, adapter and
     * loadedItems, so this needs initViews to have run first.
     */
    protected void reset(int tagId, String tagName, int categoryId) {
        resetState();
        this.tagId = tagId;
        this.tagName = tagName;
        this.categoryId = categoryId;

        if (adapter != null) {
            adapter.setType(tagName);
            adapter.notifyDataSetChanged();
        }

        if (pager != null) {
            pager.setCurrentItem(0);
        }

        if (TextUtils.equals(catName, "Events")) {
            loadEvents();
        } else {
            loadTagSearch();
        }
    }

    /**
     * Casts the host to LandingScreenActivity and asks it to send device info; any other host
     * activity makes this throw ClassCastException.
     */
    private void showLandingProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Same cast as showLandingProgress, here asking the activity to fetch the notification count
     * once a load ends or fails.
     */
    private void hideLandingProgress() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Returns every batch counter to its first-load value so quiz and ad spacing start over, and
     * hides the pager and strips until bindItems shows them again.
     */
    private void resetState() {
        pager.setOnTouchListener(null);
        adInserted = false;
        isLoading = false;
        quizCounter = 1;
        quizInserted = 0;
        adCounter = 1;
        pageOffset = 0;
        swipeCount = 0;

        loadedItems.clear();
        hasMoreItems = false;

        adapter.clearItems();
        adapter.clearViews();

        emptyText.setVisibility(View.GONE);
        leftStrip.setVisibility(View.GONE);
        rightStrip.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
    }

    /**
     * Binds xml widgets
     */
    private void initViews(View view) {
        loadedItems = new ArrayList<>();
        emptyText = (TextView) view.findViewById(R.id.txt_no_data);
        // The adapter is created with the items field, which is null until a load callback sets
        // it; cards reach the adapter later through addItems.
        adapter = new CardPagerAdapter(items, cardHeight);
        adapter.setClickListener(this, tagName);
        leftStrip = (ImageView) view.findViewById(R.id.image_left_strip);
        rightStrip = (ImageView) view.findViewById(R.id.image_right_strip);
        pager = (ViewPager) view.findViewById(R.id.cardViewPager);
        pager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);

        pager.setPageTransformer(true, new FadeScalePageTransformer());

        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);
    }

    /**
     * Retrieve and apply buttons and their count to corresponding stories' views
     */
    private void applyHeaderButtons(List<ButtonHeaderOptions> result) {
        if (recommendedData != null && recommendedData.getResultItems() != null) {
            AppUtils.attachButtonHeaders(result, recommendedData.getResultItems());
        }

        // Copies each header's buttons onto the quiz with the same id; a quiz without a matching
        // header keeps the buttons it had.
        if (quizModel != null && quizModel.getQuiz() != null) {
            ArrayList<Quiz> questions = quizModel.getQuiz();
            // attaching buttons info to quizes
            for (ButtonHeaderOptions headers : result) {
                for (Quiz quiz : questions) {
                    if (quiz.getQuizId() == headers.getId()) {
                        quiz.setButtons(headers.getButtons());
                    }
                }
            }
        }
    }

    /**
     * Prepares Network request data and loads buttons info for cards
     */
    private void loadButtonsInfo() {
        // Skips the request when detached, so no callback later touches a missing activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Builds the id list for the request: story ids, a comma, then quiz ids. For stories
        // "11,12" and quizzes 7 and 9 it is "11,12,7,9"; with stories but no quizzes it ends in a
        // trailing comma.
        String contentIds = "";

        if (recommendedData != null && recommendedData.getResultItems() != null) {
            contentIds = contentIds.concat(AppUtils.joinStoryIds(recommendedData));
        }

        if (!TextUtils.isEmpty(contentIds)) {
            contentIds = contentIds.concat(",");
        }

        if (quizModel != null && quizModel.getQuiz() != null) {
            // adding quizIds for button header info

            for (int i = 0; i < quizModel.getQuiz().size(); i++) {
                if (i < quizModel.getQuiz().size() - 1) {
                    contentIds = contentIds.concat(quizModel.getQuiz().get(i).getQuizId() + ",");
                } else {
                    contentIds = contentIds.concat(quizModel.getQuiz().get(i).getQuizId() + "");
                }
            }

        }

        // Every outcome ends in onItemsLoaded, so the batch is bound even when counts fail; error
        // and failure also empty the quiz list, so no quiz cards are inserted for that batch.
        new ZoomApiRequests().getButtonHeaders(new RequestCallback() {
            @Override
            public void onError(Object response) {
                handleError((CategoryEventHeader) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((CategoryEventHeader) response);
            }

            public void handleSuccess(final CategoryEventHeader<ButtonHeaderOptions> response) {
                List<ButtonHeaderOptions> result = response.getButtonHeaderOptions();

                applyHeaderButtons(result);

                onItemsLoaded();

                hideLandingProgress();
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    if (quizModel != null) {
                        quizModel.getQuiz().clear();
                    }
                    onItemsLoaded();

                    hideLandingProgress();
                }
            }

            public void handleError(CategoryEventHeader status) {
                if (isAdded()) {

                    if (quizModel != null) {
                        quizModel.getQuiz().clear();
                    }
                    onItemsLoaded();

                    hideLandingProgress();
                }
            }

        }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), contentIds);
    }

    /**
     * After all items loaded and attached to the cards,
     * binds them to the pager
     */
    private void onItemsLoaded() {
        if (items != null) {
            // Counted per bound batch; see swipeCount for how this limits load-more.
            swipeCount = swipeCount + 10;
            // Repeats the single-card check done in the story callbacks, since bindItems runs only
            // after the other requests finish.
            if (items.size() == 1 && pager != null) {
                // only one item is present. to allow swiping with touch listener
                pager.setOnTouchListener(touchListener);
            }
        }
        bindItems();
    }

    /**
     * Retrieves quiz cards to be inserted between the stories
     */
    private void loadQuizzes() {
        // A frequency of 0 (no config) skips quizzes and the button request, binding the batch
        // without button info.
        int frequency = getQuizFrequency();
        if (frequency > 0) {
            // Asks for one quiz per full frequency run of stories: 10 stories at frequency 4 gives
            // 2; 3 stories at frequency 4 gives 0 and no quiz request.
            int quizCount = items.size() / getQuizFrequency();
            if (quizCount == 0) {
                if (quizModel != null) {
                    loadButtonsInfo();
                    if (quizModel.getQuiz() != null) {
                        // Clears quizzes left from an earlier batch so none are inserted for this
                        // one; loadButtonsInfo has already built its id list at this point.
                        quizModel.getQuiz().clear();
                    }
                } else {
                    loadButtonsInfo();
                }
            } else {
                new ZoomApiRequests().getTagQuizzes(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        handleError((GenericResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((GenericResponse) response);
                    }

                    // On success the chain continues in loadButtonsInfo, which binds the items;
                    // the received ids are appended to quizIds for the next quiz request.
                    public void handleSuccess(final GenericResponse<TagQuizBaseModel> response) {
                        quizModel = response.getResponse();
                        if (quizModel != null) {
                            loadButtonsInfo();

                            List<Integer> ids = new ArrayList<>();

                            for (Quiz quiz : quizModel.getQuiz()) {
                                ids.add(quiz.getQuizId());
                            }

                            // Separates the new ids from ids added by earlier batches.
                            if (!TextUtils.isEmpty(quizIds)) {
                                quizIds = quizIds.concat(",");
                            }

                            for (int i = 0; i < ids.size(); i++) {
                                if (i < ids.size() - 1) {
                                    quizIds = quizIds.concat(ids.get(i) + ",");
                                } else {
                                    quizIds = quizIds.concat(ids.get(i).toString());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure() {
                        if (quizModel != null) {
                            quizModel.getQuiz().clear();
                        }
                        onItemsLoaded();

                        hideLandingProgress();
                    }

                    public void handleError(GenericResponse status) {
                        if (quizModel != null) {
                            quizModel.getQuiz().clear();
                        }
                        onItemsLoaded();

                        hideLandingProgress();
                    }
                }, "random_quiz", categoryId, "mobile", UserProfile.getInstance().getUserId(),
                        quizCount, 4, quizIds);
            }
        } else {
            onItemsLoaded();
            hideLandingProgress();
        }
    }

    /**
     * Requests one page of 10 events starting at pageOffset. Success hands over to loadQuizzes;
     * failure shows the no-internet dialog and error shows the response alert, both clearing
     * isLoading so loadMore can run again.
     */
    private void loadEvents() {
        showLandingProgress();

        new ZoomApiRequests().getRecommendedForYouPaged(new RequestCallback() {
            @Override
            public void onError(Object response) {
                handleError((GenericResponse) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((GenericResponse) response);
            }

            public void handleSuccess(final GenericResponse<RecommendedForYou> response) {
                isLoading = false;
                recommendedData = response.getResponse();
                if (recommendedData != null) {
                    items = recommendedData.getResultItems();

                    // A single card cannot be paged, so the touch listener provides the swipe
                    // detection instead.
                    if (items.size() == 1 && pager != null) {
                        pager.setOnTouchListener(touchListener);
                    }
                    loadQuizzes();
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    isLoading = false;

                    hideLandingProgress();

                    showNoInternet();
                }
            }

            public void handleError(GenericResponse status) {
                if (isAdded()) {
                    isLoading = false;
                    hideLandingProgress();

                    AlertHelper.showResponseAlert(getFragmentManager(), status);
                }
            }
        }, "tag_search", categoryId, "latest",// category id, ordering
                "mobile", UserProfile.getInstance().getUserId(),
                pageOffset, 10,// offset, items count
                "Events".toLowerCase(), tagId);
    }

    /**
     * Shuffle loaded items in random order to attach into cards
     */
    private void shuffleItems() {
        // Reorders items into a random permutation. Each pass picks a random index in the
        // shrinking copy; if that index number was picked in an earlier pass, the head of the copy
        // is taken instead. For [A,B,C]: index 1 takes B, then a repeated 1 takes A, then 0 takes
        // C, giving B,A,C.
        if (items != null) {
            ArrayList<RecommendedForYouResultItem> list = new ArrayList<>();
            list.addAll(items); // takes copy of original result items

            ArrayList<Integer> sequence = new ArrayList<>();
            items.clear();

            Random max = new Random();

            // The length is captured first because list shrinks by one element each pass, so each
            // element is moved exactly once.
            int len = list.size();
            for (int i = 0; i < len; i++) {

                int index = max.nextInt(list.size());

                if (!sequence.contains(index)) {
                    sequence.add(index);
                    items.add(list.get(index));
                    list.remove(index);
                } else {
                    items.add(list.get(0));
                    list.remove(0);
                }
            }
        }
    }

    /**
     * Same flow as loadEvents, but the request is keyed by tag id and category. The trending
     * category is shuffled before quizzes are requested.
     */
    private void loadTagSearch() {
        showLandingProgress();

        new ZoomApiRequests().getRecommendedForYou(new RequestCallback() {
            @Override
            public void onError(Object response) {
                handleError((GenericResponse) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((GenericResponse) response);
            }

            public void handleSuccess(final GenericResponse<RecommendedForYou> response) {
                isLoading = false;
                recommendedData = response.getResponse();
                if (recommendedData != null) {
                    items = recommendedData.getResultItems();
                    if (items.size() == 1 && pager != null) {
                        pager.setOnTouchListener(touchListener);
                    }
                    if (categoryId == AppConstants.trendingCategoryId) {
                        shuffleItems();
                    }
                    loadQuizzes();
                }
            }

            @Override
            public void onFailure() {
                if (isAdded()) {
                    isLoading = false;

                    hideLandingProgress();

                    showNoInternet();
                }
            }

            public void handleError(GenericResponse status) {
                if (isAdded()) {
                    isLoading = false;
                    hideLandingProgress();

                    AlertHelper.showResponseAlert(getFragmentManager(), status);
                }
            }
        }, "tag_search", tagId, categoryId, "latest",// tag id, category id, ordering
                "mobile", UserProfile.getInstance().getUserId(),
                pageOffset, 10,// offset, items count
                0);
    }

    /**
     * Insert items into view pager after the load or reload.
     */
    private void bindItems() {
        // Only binds while the view exists, since the network callbacks can arrive after the view
        // is gone.
        if (getView() != null) {
            // The size before appending is the index of the new batch's first card, which the
            // pager jumps to below.
            int offset = loadedItems.size();

            if (items != null) {
                // Quizzes go in before ads, so ad positions count quiz cards too.
                insertQuizCards();
                insertAdCards();

                // The empty message is shown only when the server reports zero results on a first
                // load; during load-more an empty batch keeps the existing cards.
                if (recommendedData.getResultCount() == 0
                        && !hasMoreItems) {
                    emptyText.setVisibility(View.VISIBLE);
                    rightStrip.setVisibility(View.GONE);
                    leftStrip.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                } else {
                    // plus ads items here
                    loadedItems.addAll(items);

                    // Stamps every card with the tag and screen context; quiz cards carry the
                    // primary tag and card type on their Quiz instead.
                    for (int i = 0; i < items.size(); i++) {
                        RecommendedForYouResultItem item = items.get(i);
                        item.setTagId(tagId);
                        item.setIsFrom("category_screen");
                        item.setCardType(AppUtils.getSectionName(item.getSubtype()));
                        if (item.getSubtype() == -6) {
                            item.getQuiz().setPrimaryTag(tagName);
                            item.getQuiz().setCardType(AppUtils.getSectionName(item.getSubtype()));
                        } else {
                            item.setPrimaryTag(tagName);
                        }
                    }

                    adapter.addItems(items);
                    pager.setCurrentItem(offset);

                    rightStrip.setVisibility(View.VISIBLE);
                    leftStrip.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * quizCounter carries across batches so the quiz spacing continues where the previous batch
     * ended; quizInserted counts quizzes added since the last loadMore.
     */
    private int quizCounter = 1;
    private int quizInserted = 0;

    /**
     * Walks items while inserting, so each inserted quiz takes the slot being checked and the
     * story there moves to the next index. With frequency 3 and a fresh counter, stories S0 S1 S2
     * S3 become S0 S1 Q S2 S3 Q: a quiz fills every third slot while quizzes remain.
     */
    private void insertQuizCards() {

        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            AppConfig.QuizConfig quizConfig = appConfig.getQuizConfig();
            if (quizConfig != null) {
                int qCounter = quizConfig.getFrequency();
                if (quizModel != null) {
                    int quizIndex = 0;

                    for (int i = 0; i < items.size(); i++) {
                        RecommendedForYouResultItem item = new RecommendedForYouResultItem();
                        // When the counter reaches the frequency but no quiz is left, it is not
                        // incremented and stays at the frequency.
                        if (quizCounter == qCounter) {
                            if (quizIndex < quizModel.getQuiz().size()) {

                                item.setSubtype(-6);
                                item.setQuiz(quizModel.getQuiz().get(quizIndex));

                                quizIndex++;
                                quizCounter = 1;
                                quizInserted++;

                                items.add(i, item);
                            }
                        } else {
                            quizCounter++;
                        }
                    }
                }
            }
        }
    }

    /**
     * adCounter and adInserted persist across batches so repeat ads keep their spacing; adCount
     * counts ads in the current batch only and is used by loadMore.
     */
    private int adCounter = 1;
    private boolean adInserted = false;
    private int adCount = 0;
    private boolean adPending = false;

    /**
     * Inserts ad cards (subtype -500) carrying the category id. The first ad goes at index
     * firstPos - 1; then one goes in every time adCounter reaches the repeat value. With both set
     * to 3 and no load-more, ads land at indexes 2, 5 and 8, one every third card.
     */
    private void insertAdCards() {

        adCount = 0;

        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            AppConfig.DfpApConfig apConfig = appConfig.getDfpApConfig();

            if (apConfig != null) {
                int firPos = apConfig.getFirstPos();
                int point = apConfig.getRepeatPos();

                int itemsSize = items.size();
                // The bound is refreshed after each insert so the loop also walks cards pushed
                // forward.
                for (int i = 1; i < itemsSize; i++) {
                    if (!adInserted) {
                        if (firPos == i) {
                            RecommendedForYouResultItem item = new RecommendedForYouResultItem();
                            item.setSubtype(-500);
                            item.setCategoryId(categoryId);

                            items.add(i - 1, item);
                            itemsSize = items.size();

                            adInserted = true;
                            adCount++;
                            adCounter++;
                            adPending = true;
                        }
                    } else {
                        if (point == adCounter) {
                            RecommendedForYouResultItem item = new RecommendedForYouResultItem();
                            item.setSubtype(-500);
                            item.setCategoryId(categoryId);

                            // adPending marks the first repeat after the initial ad; it and a
                            // first load insert at i, while a load-more batch inserts at i - 1.
                            if (adPending) {
                                items.add(i, item);
                                adPending = false;
                            } else if (hasMoreItems) {
                                items.add(i - 1, item);
                            } else {
                                items.add(i, item);
                            }

                            itemsSize = items.size();

                            adCount++;
                            adCounter = 1;
                        } else {
                            adCounter++;
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the configured quiz frequency, or 0 when the app config or its quiz section is
     * missing.
     */
    private int getQuizFrequency() {
        int frequency = 0;
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            AppConfig.QuizConfig quizConfig = appConfig.getQuizConfig();
            if (quizConfig != null) {
                frequency = quizConfig.getFrequency();
            }
        }
        return frequency;
    }

    /**
     * Opens the detail screen for the tapped card. Quiz cards pass their quiz type and quiz id;
     * every other card passes 0 and its story id.
     */
    @Override
    public void onItemClick(int position, String sectionTitle) {
        if (position < loadedItems.size()) {
            RecommendedForYouResultItem item = loadedItems.get(position);
            if (item.getSubtype() == -6) {
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container,
                        item.getSubtype(), item.getQuiz().getQuizType(), item.getQuiz().getQuizId(), catName, tagName);
            } else {
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container,
                        item.getSubtype(), 0, item.getStoryId(), catName, tagName);
            }
        }
    }

    /**
     * Sends the swipe event to analytics
     */
    private void trackSwipe(int position) {
        // Logs a "Swipe" event labelled category-tag-section, with the card title as the value.
        if (position < loadedItems.size()) {
            int subtype = loadedItems.get(position).getSubtype();
            String title = loadedItems.get(position).getTitle();

            AnalyticsManager.getInstance().trackEvent("Swipe",
                    catName.concat("-").concat(tagName).concat("-").concat(AppUtils.getSectionName(subtype)),
                    "".concat(title));
        }
    }

    /**
     * Loads more items from API
     */
    public void loadMore(int position) {
        // position is the card count (last index + 1). After a first batch of 10 stories, 2
        // quizzes and 3 ads, loadMore(15) gives pageOffset 15 - 2 - 3 = 10, the number of stories
        // already fetched. isLoading blocks overlapping requests until a callback clears it.
        if (!isLoading) {
            isLoading = true;

            if (quizInserted > 0 || adCount > 0) {
                pageOffset = position - quizInserted - adCount; // offset without inserted quiz and ad cards
                quizInserted = 0;
            } else {
                pageOffset = position;
            }

            // More stories exist while the offset is below the server's total result count.
            if (pageOffset < recommendedData.getResultCount()) {
                hasMoreItems = true;
                // loads more data from API
                if (TextUtils.equals(catName, "Events")) {
                    loadEvents();
                } else {
                    loadTagSearch();
                }

                autoAdvance = true;
            } else {
                // No stories remain: with autoAdvance false, the direct onPageSelected call
                // forwards onSwipeRight to the host.
                autoAdvance = false;
                pageOffset = 0;
                pageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Must be set before any swipe or page edge, as the callbacks call it without a null check.
     */
    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Both ToggleListener callbacks close the screen by popping the back stack.
     */
    @Override
    public void onOpen() {
        closeScreen();
    }

    @Override
    public void onClose2() {
        // closes the screen
        closeScreen();
    }

    private void closeScreen() {
        // closes the screen
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows no internet error message
     */
    private void showNoInternet() {
        // Passes this fragment, which implements ToggleListener, along with the fragment manager
        // and activity.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * Host callbacks for swipes past the first card (left) or past the last card when nothing more
     * loads (right).
     */
    public interface SwipeListener {
        void onSwipeRight();

        void onSwipeLeft();
    }

    /**
     * Listens the pager card scroll/swipe events
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * scrollState holds the previous scroll state because it is stored after handleScrollState
         * runs.
         */
        private int position;
        private int scrollState;

        @Override
        public void onPageSelected(int i) {
            position = i;

            trackSwipe(i);

            // autoAdvance is false only after loadMore found no more stories, so this forwards
            // that end to the host once.
            if (!autoAdvance) {
                swipeListener.onSwipeRight();
                autoAdvance = true;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Handled before storing the new state, so isSettling sees the state before IDLE.
            handleScrollState(i);
            this.scrollState = i;
        }

        private void handleScrollState(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                handleIdle();
            }
        }

        /**
         * IDLE reached without SETTLING means a drag ended with no page change, as when pulling
         * past the first or last card; a normal swipe goes DRAGGING, SETTLING, IDLE and skips the
         * edge check.
         */
        private void handleIdle() {
            if (!isSettling()) {
                checkEdgeReached();
            }
        }

        private boolean isSettling() {
            return scrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        private void checkEdgeReached() {
            // Position 0 is checked first, so with a single card the edge drag reports
            // onSwipeLeft.
            if (position == 0) {
                swipeListener.onSwipeLeft();
            } else if (position == loadedItems.size() - 1) {
                // loads more data and pass positon
                if (swipeCount < 20) {
                    // Passes the card count after the last card, which loadMore converts to a
                    // story offset.
                    loadMore(position + 1);
                } else {
                    swipeListener.onSwipeRight();
                    autoAdvance = true;
                }
            }
        }
    }
}
