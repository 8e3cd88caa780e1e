/*
 * Shows one celebrity's page as a vertical RecyclerView, built after a chain of network calls. The
 * chain runs: the celebrity payload, then button data for every story id in it, then social
 * comments, then a quiz, then buildItemList. buildItemList lays out gallery, summary, latest,
 * movies, social, quiz, fan and recommended rows, with an ad row after every two content rows. The
 * response, the flat per-section card lists and the adapter rows are kept in fields, so broadcasts
 * received between onResume and onPause can patch the card a row is showing and notify the
 * adapter. Paging through a section goes from onChoice to loadMoreSection, which refetches that
 * one section at a multiple-of-five offset, fetches its buttons and appends the page. Gallery
 * image downloads, a bottom banner ad, app indexing between onStart and onStop, and back
 * navigation through the shared FragmentStack are handled here too.
 */
package com.galrivik.zoom.View.Consumption.celeb;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.Common.CustomDialog;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.event.ViewMoreFragment;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.ButtonOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.CelebResponse;
import com.galrivik.zoom.model.CelebStory;
import com.galrivik.zoom.model.GalleryImage;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.Quiz;
import com.galrivik.zoom.model.QuizCeleb;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.Social;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdFeedItem;
import unnamed.AppConfigManager;
import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.ItemClickListener;
import unnamed.ConsumptionAdapter;
import unnamed.DeviceUtils;
import unnamed.ToggleListener;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.ImageGalleryAdapter;
import unnamed.ImageCallback;
import unnamed.ImageUtils;
import unnamed.ChoiceListener;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkUtils;
import unnamed.ActionListener;
import unnamed.RecommendedListener;
import unnamed.RecommendedCardItem;
import unnamed.RequestCallback;
import unnamed.BitmapSaveTask;
import unnamed.ProgressListener;
import unnamed.TextListener;
import unnamed.TextSpacer;
import unnamed.BackListener;
import unnamed.ZoomApiRequests;

/**
 * Passes itself into the rows it builds as their callback. Paging requests arrive in onChoice,
 * card taps in onItemClick, row redraw requests in onText, gallery downloads in
 * onDownloadRequested, image save results in onResult and the comments link in onBack. The host
 * activity must implement ActionListener, which onAttach enforces.
 */
public class CelebrityFragment extends Fragment implements View.OnClickListener, BackButtonListener, ToggleListener,
        ChoiceListener,
        RecommendedListener,
        ItemClickListener, TextListener,
        BackListener, ImageGalleryAdapter.DownloadListener, BitmapSaveTask.SaveCallback {
    public final static String TAG = CelebrityFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Created only in buildItemList; the broadcast and paging handlers check it for null because
     * events can arrive before the list has been built.
     */
    private ConsumptionAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment; refreshSection posts to it
     * to put off adapter notifications until the RecyclerView has finished a layout pass.
     */
    private Handler handler = new Handler();
    /**
     * Read from the "story_id" argument in onViewCreated and sent with every celeb_consumption
     * request, both the first load and each section page.
     */
    private int storyId;
    private BaseToolbar toolbar;
    /**
     * These hold the row objects buildItemList created last. The update methods change them in
     * place and then notify the adapter, so they must be the same objects that sit in items.
     */
    private RecommendedCardItem recommendedRow;
    private ConsumptionAdapter.LatestArticlesItem latestRow;
    private ConsumptionAdapter.MoviesItem moviesRow;
    private ConsumptionAdapter.SocialItem socialRow;
    private ConsumptionAdapter.SummaryItem storyRow;
    private ConsumptionAdapter.CelebQuizItem quizRow;
    private RelativeLayout networkErrorLayout;
    private LinearLayout networkErrorView;
    /**
     * Holds the image URL across the runtime permission prompt so onRequestPermissionsResult can
     * resume the download; an empty string means nothing is pending.
     */
    private String pendingDownloadUrl = "";
    /**
     * categoryColor comes from the response and is passed to ViewMoreFragment in onBack.
     * categoryName and primaryTag come from the fragment arguments, and categoryName is the title
     * fallback when the response category has no name.
     */
    private String categoryColor = "";
    private String categoryName = "";
    private String primaryTag = "";
    private PublisherAdView adView;
    private LinearLayout adLayout;
    /**
     * Rows handed to ConsumptionAdapter in display order; buildItemList rebuilds it from scratch,
     * and the append and refresh methods search it by view type.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items;
    /**
     * Set to false when a button-info request fails or when a recommended page comes back empty.
     */
    private boolean canLoadMore = true;
    private ActionListener fragmentListener;
    private ProgressListener searchListener;
    /**
     * Stays true until a latest, movies or quiz row is added. It becomes the loading flag of the
     * latest and social rows and the hideDivider flag of the fan row. It is never reset, so a
     * second build starts from whatever value the first one left.
     */
    private boolean firstRow = true;
    /**
     * Flat lists of every card loaded per section, seeded by initRows and grown by the append
     * methods. onItemClick and the update methods index into them with positions reported by the
     * adapter.
     */
    private List<RecommendedForYouResultItem> moviesItems;
    private List<RecommendedForYouResultItem> latestItems;
    private List<RecommendedForYouResultItem> recommendedItems;

    /**
     * Offset of the last page requested per section; onChoice stores it, and the append methods
     * give it to the row as the row's current index.
     */
    private int moviesOffset = 0;
    private int latestOffset = 0;
    private int recommendedOffset = 0;

    /**
     * Payload of the first celeb_consumption call; most later steps read it without a null check,
     * so they rely on the first load having succeeded.
     */
    private CelebResponse celebResponse;
    /**
     * Set by loadQuiz; only its first element is ever checked or updated.
     */
    private List<Quiz> quizzes;

    /**
     * Celebrity id used for the social comments request; loadQuiz sends it too, and onBack uses it
     * to open the full comments list.
     */
    private int socialStoryId;
    private Social social;
    /**
     * App-indexing client, built in onCreate, connected in onStart and disconnected in onStop
     * after the view action has been ended.
     */
    private GoogleApiClient apiClient;


    /**
     * Handles "favorite_status" broadcasts while the fragment is resumed. Each section updater
     * checks whether the broadcast story is the card its row currently shows, so a favourite set
     * on another screen shows up here. Missing extras default to story 0 and not selected.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("favorite_status".equals(action)) {
                if (adapter != null && (intent.getExtras() != null)) {
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    updateRecommendedFavorite(isSelected, storyId);
                    updateLatestFavorite(isSelected, storyId);
                    updateMoviesFavorite(isSelected, storyId);
                }
            }
        }
    };
    /**
     * Routes "count_status" broadcasts. A story id equal to the celebrity's own id updates the
     * summary row, and any other id, or no payload yet, goes to dispatchCountUpdate by card type.
     * When the payload exists but has no celebrity story, nothing is updated. A "Key_notification"
     * action only refreshes the toolbar's popcorn badge.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    String actionType = intent.getStringExtra("card_type");
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    String countValue = intent.getStringExtra("count_value");
                    // Defaults to -1 when absent; the section updaters act only when a card has a
                    // button with exactly this id.
                    int buttonId = intent.getIntExtra("call_to_action", -1);
                    if (celebResponse != null) {
                        if(celebResponse.getCelebStory()!= null){
                            if (storyId == celebResponse.getCelebStory().getCelebId()) {
                                if(adapter != null) {
                                    if (storyRow != null) {
                                        storyRow.setSelectedButtonId(buttonId);
                                        storyRow.setPendingText(countValue);
                                        storyRow.setSelected(isSelected);
                                    }
                                    // refreshSummary runs after the row fields are set, so the
                                    // rebind picks up the new count and selection.
                                    adapter.refreshSummary();
                                }
                            }else{
                                dispatchCountUpdate(actionType, countValue, isSelected, storyId, buttonId);
                            }
                        }
                    }else{
                        dispatchCountUpdate(actionType, countValue, isSelected, storyId, buttonId);
                    }
                }
            }else{
                if("Key_notification".equals(action)){
                    if(toolbar != null){
                        toolbar.updatePopcornBadge((BaseActivity)getActivity());
                    }
                }
            }
        }
    };

    /**
     * Looks only at the card at the adapter's current movies position. If that card is the
     * broadcast story and lists a button with id 5, the row is flagged for reset with the new
     * selection and the movies row is notified. For example, if the row shows index 2 and
     * moviesItems.get(2) is story 40, a broadcast for story 40 updates it, while one for story 41
     * is ignored.
     */
    private void updateMoviesFavorite(boolean isSelected, int storyId) {
        if (adapter != null) {
            int moviesPosition = adapter.getMoviesPosition();
            if (moviesPosition > -1 && !AppUtils.isEmptyList(moviesItems)
                    && !AppUtils.isIndexOutOfBounds(moviesItems, moviesPosition)) {
                int itemStoryId = moviesItems.get(moviesPosition).getStoryId();
                if (storyId == itemStoryId) {
                    List<ButtonOptions> buttons = moviesItems.get(moviesPosition).getButtonList();
                    for (int c = 0; c < buttons.size(); c++) {
                        if (buttons.get(c).getButtonId() == 5) {
                            if (moviesRow != null) {
                                moviesRow.setButtonId(5);
                                moviesRow.setResetRequested(true);
                                moviesRow.setSelected(isSelected);
                                // Records whether another CelebrityFragment sits lower in the back
                                // stack (see hasCelebrityInBackStack).
                                moviesRow.setNotifyNeeded(hasCelebrityInBackStack());
                                moviesRow.setStoryId(itemStoryId);
                            }
                            adapter.setBottomVisible(false);
                            if (items != null) {
                                // 11 is the view type that appendMovies and refreshSection use to
                                // find the movies row; the same value is passed here to look up
                                // its adapter position.
                                int position = AppUtils.findPositionById(items, 11);
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same check as updateMoviesFavorite for the latest-articles row, using the adapter's latest
     * position and latestItems. Here the adapter's bottom flag is cleared only when items exists.
     */
    private void updateLatestFavorite(boolean isSelected, int storyId) {
        if (adapter != null) {
            int latestPosition = adapter.getLatestPosition();
            if (latestPosition > -1 && !AppUtils.isEmptyList(latestItems)
                    && !AppUtils.isIndexOutOfBounds(latestItems, latestPosition)) {
                int itemStoryId = latestItems.get(latestPosition).getStoryId();
                if (storyId == itemStoryId) {
                    List<ButtonOptions> buttons = latestItems.get(latestPosition).getButtonList();
                    for (int c = 0; c < buttons.size(); c++) {
                        if (buttons.get(c).getButtonId() == 5) {
                            if (latestRow != null) {
                                latestRow.setButtonId(5);
                                latestRow.setResetRequested(true);
                                latestRow.setSelected(isSelected);
                                latestRow.setNotifyNeeded(hasCelebrityInBackStack());
                                latestRow.setStoryId(itemStoryId);
                            }
                            if (items != null) {
                                adapter.setBottomVisible(false);
                                int position = AppUtils.findPositionById(items, 13);
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same check for the recommended row. That row is a RecommendedCardItem, so it uses its own
     * setters, and its position comes from adapter.getBottomPosition.
     */
    private void updateRecommendedFavorite(boolean isSelected, int storyId) {
        if (adapter != null) {
            int bottomPosition = adapter.getBottomPosition();
            if (bottomPosition > -1 && !AppUtils.isEmptyList(recommendedItems)
                    && !AppUtils.isIndexOutOfBounds(recommendedItems, bottomPosition)) {
                int itemStoryId = recommendedItems.get(bottomPosition).getStoryId();
                if (storyId == itemStoryId) {
                    List<ButtonOptions> buttons = recommendedItems.get(bottomPosition).getButtonList();
                    for (int c = 0; c < buttons.size(); c++) {
                        if (buttons.get(c).getButtonId() == 5) {
                            if (recommendedRow != null) {
                                recommendedRow.setButtonId(5);
                                recommendedRow.setFiveSelectPending(true);
                                recommendedRow.setSelected(isSelected);
                                recommendedRow.setNotifyOnChange(hasCelebrityInBackStack());
                                recommendedRow.setStoryId(itemStoryId);
                            }
                            if (items != null) {
                                adapter.setBottomVisible(false);
                                int position = AppUtils.findPositionById(items, 12);
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decide which section should be updated
     *
     * @param actionType  - action type
     * @param countValue  - pending count value
     * @param isSelected tells whether button is selected or not
     * @param storyId     - story id
     * @param buttonId    - button id
     */
    private void dispatchCountUpdate(String actionType, String countValue,
                                     boolean isSelected, int storyId, int buttonId) {
        // Card types are compared exactly and case-sensitively, so "quiz" in lower case would fall
        // through to the final branch rather than the "Quiz" one.
        if (TextUtils.equals(actionType, "recommended")) {
            updateRecommendedButton(countValue, isSelected, storyId, buttonId);
        } else if (TextUtils.equals(actionType, "movies")) {
            updateMoviesButton(countValue, isSelected, storyId, buttonId);
        } else if (TextUtils.equals(actionType, "latest")) {
            updateLatestButton(storyId, countValue, isSelected, buttonId);
        } else if (TextUtils.equals(actionType, "Quiz")) {
            updateQuizButton(storyId, countValue, isSelected, buttonId);
        } else {
            // An unknown or null card type tries recommended, movies and latest in turn. Each
            // updater still requires the story to be the card that row currently shows, so only
            // matching rows change. The quiz row is not tried here.
            updateRecommendedButton(countValue, isSelected, storyId, buttonId);
            updateMoviesButton(countValue, isSelected, storyId, buttonId);
            updateLatestButton(storyId, countValue, isSelected, buttonId);
        }
    }

    /**
     * Only the first quiz is considered, and only when the broadcast story id equals that quiz's
     * id and the quiz has a button with the given id. The row gets the count and selection, and
     * the position looked up for 3 in items is notified.
     */
    private void updateQuizButton(int storyId, String countValue, boolean isSelected, int buttonId) {
        if (adapter != null && quizzes != null && quizzes.size() > 0) {
            int quizId = quizzes.get(0).getQuizId();
            if (storyId == quizId) {
                List<ButtonOptions> buttons = quizzes.get(0).getButtons();
                for (int c = 0; c < buttons.size(); c++) {
                    if (buttons.get(c).getButtonId() == buttonId) {
                        if (quizRow != null) {
                            quizRow.setSelectedButtonId(buttonId);
                            quizRow.setCount(countValue);
                            quizRow.setSelected(isSelected);
                            // setPosition receives the quiz id here, not a list index.
                            quizRow.setPosition(quizId);
                            quizRow.setRefreshNeeded(false);
                            quizRow.setCountUpdated(hasCelebrityInBackStack());
                        }
                        if (items != null){
                            int position = AppUtils.findPositionById(items, 3);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Count counterpart of updateMoviesFavorite. It matches the broadcast button id instead of 5,
     * stores the pending count, and clears the pending-scroll flag that addMoviesRow and
     * refreshSection set.
     */
    private void updateMoviesButton(String countValue, boolean isSelected, int storyId, int buttonId) {
        if (adapter != null) {
            int moviesPosition = adapter.getMoviesPosition();
            if (moviesPosition > -1 && !AppUtils.isEmptyList(moviesItems)
                    && !AppUtils.isIndexOutOfBounds(moviesItems, moviesPosition)) {
                int itemStoryId = moviesItems.get(moviesPosition).getStoryId();
                if (storyId == itemStoryId) {
                    List<ButtonOptions> buttons = moviesItems.get(moviesPosition).getButtonList();
                    for (int c = 0; c < buttons.size(); c++) {
                        if (buttons.get(c).getButtonId() == buttonId) {
                            if (moviesRow != null) {
                                moviesRow.setButtonId(buttonId);
                                moviesRow.setPendingCount(countValue);
                                moviesRow.setSelected(isSelected);
                                moviesRow.setStoryId(itemStoryId);
                                moviesRow.setPendingScroll(false);
                                moviesRow.setNotifyNeeded(hasCelebrityInBackStack());
                            }
                            if (items != null) {
                                int position = AppUtils.findPositionById(items, 11);
                                adapter.notifyItemChanged(position);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Count counterpart for the recommended row; the count text goes in through setPendingAction,
     * and the bottom flag is cleared before the row is notified.
     */
    private void updateRecommendedButton(String countValue, boolean isSelected, int storyId, int buttonId) {
        if (adapter != null) {
            int bottomPosition = adapter.getBottomPosition();
            if (bottomPosition > -1 && !AppUtils.isEmptyList(recommendedItems)
                    && !AppUtils.isIndexOutOfBounds(recommendedItems, bottomPosition)) {
                int itemStoryId = recommendedItems.get(bottomPosition).getStoryId();
                if (storyId == itemStoryId) {
                    List<ButtonOptions> buttons = recommendedItems.get(bottomPosition).getButtonList();
                    for (int c = 0; c < buttons.size(); c++) {
                        if (buttons.get(c).getButtonId() == buttonId) {
                            if (recommendedRow != null) {
                                recommendedRow.setButtonId(buttonId);
                                recommendedRow.setPendingAction(countValue);
                                recommendedRow.setSelected(isSelected);
                                recommendedRow.setStoryId(itemStoryId);
                                recommendedRow.setNotifyOnChange(hasCelebrityInBackStack());
                            }
                            adapter.setBottomVisible(false);
                            int position = AppUtils.findPositionById(items, 12);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Update count value for selected button in Latest article row
     *
     * @param storyId          - story id
     * @param countValue       - count value
     * @param isSelected      - selection state
     * @param callToActionId - button id
     */
    private void updateLatestButton(int storyId, String countValue, boolean isSelected, int callToActionId) {
        if (adapter == null) {
            return;
        }
        int latestPosition = adapter.getLatestPosition();
        // The position is checked against -1 and against the list bounds before get(), so a row
        // whose position is unknown, or past the cards loaded so far, is skipped instead of
        // throwing.
        if (latestPosition > -1 && !AppUtils.isEmptyList(latestItems)
                && !AppUtils.isIndexOutOfBounds(latestItems, latestPosition)) {
            int latestStoryId = latestItems.get(latestPosition).getStoryId();
            if (storyId == latestStoryId) {
                List<ButtonOptions> buttons = latestItems.get(latestPosition).getButtonList();
                for (int c = 0; c < buttons.size(); c++) {
                    if (buttons.get(c).getButtonId() == callToActionId) {
                        if (latestRow != null) {
                            latestRow.setButtonId(callToActionId);
                            latestRow.setPendingCount(countValue);
                            latestRow.setSelected(isSelected);
                            latestRow.setStoryId(latestStoryId);
                            latestRow.setPendingScroll(false);
                            latestRow.setNotifyNeeded(hasCelebrityInBackStack());
                        }
                        if (items != null) {
                            int position = AppUtils.findPositionById(items, 13);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Check if any duplicate CelebrityFragment is in the back stack
     *
     * @return boolean
     */
    private boolean hasCelebrityInBackStack() {
        // Scans the shared FragmentStack from the top down and returns true at the first
        // CelebrityFragment below the top entry. For example, [Landing, Celebrity, Article,
        // Celebrity] returns true at index 1, while [Landing, Celebrity] returns false because its
        // only Celebrity entry is the top. A stack of one entry or none returns false without
        // scanning.
        FragmentStack stack = FragmentStack.getInstance();
        if (stack.size() > 1) {
            int position = stack.size() - 1;
            for (int index = position; index >= 0; index--) {
                if (stack.getFragment(index) instanceof CelebrityFragment && index != stack.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here but connected in onStart; onStop calls disconnect on it without a check, so
        // it must exist before the fragment stops.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Receivers are registered here and removed in onPause, so broadcasts sent while
            // another screen covers this one are not received, and rows keep the state they had
            // when paused.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
    }

    @Override
    public void onStop() {
        if (celebResponse != null) {
            // The view action is ended only when getAppIndexAction can build one, which needs a
            // payload and a button with id 1 that has a URL.
            Action action = getAppIndexAction();
            if (action != null) {
                if (apiClient != null) {
                    AppIndex.AppIndexApi.end(apiClient, action);
                }
            }
        }
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Builds an app-indexing view action from the celebrity story, using the full URL of its
     * button with id 1; if several buttons have id 1, the last one wins. Returns null when the
     * payload, story, button list or URL is missing, so callers must handle null.
     */
    public Action getAppIndexAction() {
        Action action = null;
        String webUrl = "";
        if (celebResponse != null) {
            if (celebResponse.getCelebStory() != null) {
                if (celebResponse.getCelebStory().getButtonList() != null) {
                    for (int c = 0; c < celebResponse.getCelebStory().getButtonList().size(); c++) {
                        if (((ButtonOptions) celebResponse.getCelebStory().getButtonList().get(c)).getButtonId() == 1) {
                            webUrl = ((ButtonOptions) celebResponse.getCelebStory().getButtonList().get(c)).getFullUrl();
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(webUrl)) {
            // Reaching this point means celebResponse is non-null, because webUrl only becomes
            // non-empty inside the null checks above.
            if (celebResponse.getCelebStory() != null) {
                Thing thing = new Thing.Builder().setName(celebResponse.getCelebStory().getCelebTitle())
                        .setDescription(celebResponse.getCelebStory().getSummary())
                        .setUrl(Uri.parse(webUrl)).build();
                action = new Action.Builder(Action.TYPE_VIEW)
                        .setObject(thing)
                        .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                        .build();
            }
        }
        return action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            Bundle arguments = getArguments();
            // Arguments are required, since getArguments is used without a check; a missing
            // "story_id" reads as 0.
            storyId = arguments.getInt("story_id");
            categoryName = arguments.getString("categoryname");
            primaryTag = arguments.getString("primarytag");
            // The toolbar and views are set up before loading, so showNetworkError has its overlay
            // and applyCategory has a toolbar to colour.
            setupToolbar();
            setupViews();
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                loadCelebrity();
                AppUtils.trackPageHit(storyId);
            } else {
                // Offline, only the error overlay is shown; tapping it runs onClick, which starts
                // loadCelebrity.
                showNetworkError();
            }
        }
    }

    private void setupViews() {
        if (getActivity() != null && isAdded()) {
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            networkErrorLayout.setVisibility(View.GONE);
            networkErrorView = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
            networkErrorView.setOnClickListener(this);
            recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
            // With item animations off, the frequent notifyItemChanged calls from broadcasts and
            // paging rebind rows without change animations.
            recyclerView.setItemAnimator(null);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Finds the banner ad unit stored under config key "1" and sets up the bottom banner for each
     * matching entry; buildItemList calls it last.
     */
    private void loadAds() {
        AdsConfigResponse bootstrapResponse = AppConfigManager.getInstance().getAdsConfig();
        if (bootstrapResponse != null) {
            ArrayList<AdsConfig> adsConfigs = bootstrapResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (adsConfig.getKey().equals("1")) {
                        String adUnitId = adsConfig.getCode();
                        setupAdView(adUnitId);
                    }
                }
            }
        }
    }

    private void setupAdView(String adUnitId) {
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            // The container is looked up again and cleared before adding, so repeated builds leave
            // a single banner in it.
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.resume();
            // The listener is attached after loadAd; its onAdLoaded shows the container and its
            // onAdFailedToLoad hides it.
            adView.setAdListener(adListener);
        }
    }

    private void setupToolbar() {
        if (isAdded()) {
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            // These listeners come from onAttach, which runs before this, and onDetach clears them
            // again.
            toolbar.setPopCornButtonClickListener(fragmentListener);
            toolbar.setSearchButtonClickListener(searchListener);
            toolbar.updatePopcornBadge((BaseActivity)getActivity());
            toolbar.hideTitle();
        }
    }

    /**
     * Set article category
     *
     * @param category - category
     */
    private void applyCategory(CategoryModel category) {
        if (isAdded()) {
            boolean isValidCategory = false;
            if (category != null) {
                if (toolbar != null) {
                    // Color.parseColor throws IllegalArgumentException for a colour string it
                    // cannot parse, so the response colour must be in a format it accepts.
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                }
                if (!TextUtils.isEmpty(category.getCategoryName())) {
                    isValidCategory = true;
                }
            }
            // The response's category name wins; the "categoryname" argument is used when the
            // category is null or its name is empty.
            if (isValidCategory) {
                updateTitle(category.getCategoryName());
            } else {
                updateTitle(categoryName);
            }
        }
    }

    /**
     * Shows the spaced title with a close icon and reports a screen view named
     * title:primaryTag:Celebs:celebTitle. For example, title "News", tag "Music" and celebrity
     * title "Sam" give "News:Music:Celebs:Sam". It reads celebResponse directly, so it must only
     * run after the payload has arrived.
     */
    private void updateTitle(String title) {
        if (isAdded()) {
            if (toolbar != null) {
                toolbar.showTitle(TextSpacer.insertSpaces(title), R.drawable.close_btn);
                toolbar.setmCategoryName(title);
            }
            if(celebResponse.getCelebStory() != null) {
                AnalyticsManager.getInstance().trackScreen(title.concat(":").concat(primaryTag).concat(":Celebs")
                        .concat(":").concat(celebResponse.getCelebStory().getCelebTitle()));
            }
        }
    }

    /**
     * Casts the host to LandingScreenActivity and calls its sendDeviceInfo before each
     * celeb_consumption request; any other host activity would throw ClassCastException.
     */
    private void showLandingLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Called when a request chain ends or fails, and on back; it casts the host the same way and
     * calls fetchNotificationCount.
     */
    private void hideLandingLoading() {
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Loads the social comments of the story
     *
     * @param storyId - story id
     */
    private void loadSocial(int storyId) {
        if (isAdded()) {
            // Stored so that loadQuiz and onBack use the same celebrity id as this request.
            this.socialStoryId = storyId;
            ZoomApiRequests helper = new ZoomApiRequests();
            helper.getSocial(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    onSocialFailure((GenericResponse) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onSocialSuccess((GenericResponse) response);
                }

                public void onSocialSuccess
                        (GenericResponse<Social> response) {
                    // Stores the comments and moves the chain on to loadQuiz, which builds the
                    // list. On error or failure only hideLandingLoading runs, so buildItemList is
                    // not reached from this request.
                    social = response.getResponse();
                    loadQuiz();
                    hideLandingLoading();
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideLandingLoading();
                    }
                }

                public void onSocialFailure(GenericResponse response) {
                    if (isAdded()) {
                        hideLandingLoading();
                    }
                }
            }, "social_comments", storyId,
                    AppConstants.defaultSectionId,
                    0, 5, "mobile");
        }
    }

    /**
     * Last network step before the list is built. Success stores the quiz list, and success, error
     * and failure all call buildItemList, so the page appears even when the quiz request fails.
     */
    private void loadQuiz() {
        if (isAdded()) {
            ZoomApiRequests helper = new ZoomApiRequests();
            helper.getQuizCelebs(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    onQuizFailure((GenericResponse) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onQuizSuccess((GenericResponse) response);
                }

                public void onQuizSuccess
                        (GenericResponse<QuizCeleb> response) {
                    // Expects the payload to wrap a non-null QuizCeleb; buildItemList later shows
                    // a quiz row only when the first quiz has questions.
                    quizzes = response.getResponse().getQuiz();
                    buildItemList();
                    hideLandingLoading();
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hideLandingLoading();
                        buildItemList();
                    }
                }

                public void onQuizFailure(GenericResponse response) {
                    if (isAdded()) {
                        hideLandingLoading();
                        buildItemList();
                    }
                }
            }, "random_quiz", UserProfile.getInstance().getUserId(),
                    "mobile",
                    DeviceUtils.getDensityBucket(getActivity()),
                    1, socialStoryId, 1);
        }
    }

    /**
     * Distributes button data. An option whose id equals the celebrity id replaces the story's
     * button list, and every other option runs applyButtonsToRows with the whole list. With no
     * payload, nothing is applied.
     */
    private void applyButtonOptions(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (buttonHeaderOptions != null) {
                for (ButtonHeaderOptions option : buttonHeaderOptions) {
                    if(celebResponse != null) {
                        if(celebResponse.getCelebStory() != null) {
                            if (option.getId() == celebResponse.getCelebStory().getCelebId()) {
                                celebResponse.getCelebStory().setButtonList(option.getButtons());
                            } else {
                                // The whole option list is passed here, not just this option, so
                                // the attach step runs once for each option that does not match
                                // the celebrity.
                                applyButtonsToRows(buttonHeaderOptions);
                            }
                        }else{
                            applyButtonsToRows(buttonHeaderOptions);
                        }
                    }
                }
        }
    }

    /**
     * Hands the option list to AppUtils.attachButtonHeaders for each section that has result
     * items; sections absent from the payload are skipped.
     */
    private void applyButtonsToRows(List<ButtonHeaderOptions> buttonHeaderOptions) {
        if (celebResponse.getRecommendedForYou() != null) {
            ArrayList<RecommendedForYouResultItem> recommendedItems = celebResponse.getRecommendedForYou()
                    .getResultItems();
            if (recommendedItems != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, recommendedItems);
            }
        }
        if (celebResponse.getLatest() != null) {
            ArrayList<RecommendedForYouResultItem> latestItems = celebResponse.getLatest()
                    .getResultItems();
            if (latestItems != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, latestItems);
            }
        }
        if (celebResponse.getMovies() != null) {
            ArrayList<RecommendedForYouResultItem> moviesItems = celebResponse.getMovies()
                    .getResultItems();
            if (moviesItems != null) {
                AppUtils.attachButtonHeaders(buttonHeaderOptions, moviesItems);
            }
        }
    }

    /**
     * Gathers every story id on the page into one comma-separated string and asks "buttons_info"
     * for their buttons. Success applies them and starts loadSocial; error or failure stops
     * further loading and shows the network error.
     */
    private void loadButtonInfo() {
        if (getActivity() != null && isAdded()) {
            String ids = "";
            if (celebResponse != null) {
                if(celebResponse.getCelebStory() != null){
                    ids = ids.concat(celebResponse.getCelebStory().getCelebId()+"");
                }
                if (celebResponse.getRecommendedForYou() != null && celebResponse.getRecommendedForYou().getResultItems() != null
                        && celebResponse.getRecommendedForYou().getResultItems().size() > 0) {
                    // A section is prefixed with a comma only when ids already holds something.
                    // For example, celebrity 42, recommended "7,8", no latest and movies "9" give
                    // "42,7,8,9".
                    if(TextUtils.isEmpty(ids)){
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getRecommendedForYou()));
                    }else{
                        ids = ids.concat(",");
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getRecommendedForYou()));
                    }
                }
                if (celebResponse.getLatest() != null && celebResponse.getLatest().getResultItems() != null
                        && celebResponse.getLatest().getResultItems().size() > 0) {
                    if(TextUtils.isEmpty(ids)){
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getLatest()));
                    }else{
                        ids = ids.concat(",");
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getLatest()));
                    }
                }
                if (celebResponse.getMovies() != null && celebResponse.getMovies().getResultItems() != null
                        && celebResponse.getMovies().getResultItems().size() > 0) {
                    if(TextUtils.isEmpty(ids)){
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getMovies()));
                    }else{
                        ids = ids.concat(",");
                        ids = ids.concat(AppUtils.joinStoryIds(celebResponse.getMovies()));
                    }
                }
                if (celebResponse.getQuizCeleb() != null) {
                    // The quiz id is appended after a comma, so "42,7,8,9" becomes "42,7,8,9,55"
                    // for quiz 55.
                    ids = ids.concat(",");
                    ids = ids.concat(celebResponse.getQuizCeleb().getQuizId()+"");
                }
            }
            ZoomApiRequests helper = new ZoomApiRequests();
            helper.getButtonHeaders(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    onButtonInfoFailure((CategoryEventHeader) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onButtonInfoSuccess((CategoryEventHeader) response);
                }

                public void onButtonInfoSuccess
                        (CategoryEventHeader<ButtonHeaderOptions> response) {
                    hideNetworkError();
                    List<ButtonHeaderOptions> optionList = response.getButtonHeaderOptions();
                    if (optionList != null) {
                        applyButtonOptions(optionList);
                    }
                    // loadSocial runs only when there is a celebrity story; without one, this path
                    // stops here and never reaches buildItemList.
                    if(celebResponse.getCelebStory() != null) {
                        loadSocial(celebResponse.getCelebStory().getCelebId());
                    }
                }

                @Override
                public void onFailure() {
                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingLoading();
                        showNetworkError();
                    }
                }

                public void onButtonInfoFailure(CategoryEventHeader response) {
                    if (isAdded()) {
                        canLoadMore = false;
                        hideLandingLoading();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile",
                    UserProfile.getInstance().getUserId(), ids);
        }
    }

    /**
     * Starts the load chain with a "celeb_consumption" request for the whole page; the error
     * overlay's retry calls it again.
     */
    private void loadCelebrity() {
        if (getActivity() != null && isAdded()) {
            String ids;
            // Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
            // User ids of 0 or more also request the playQuiz section, and -1 or below leave it
            // out.
            if (Integer.parseInt(UserProfile.getInstance().getUserId()) > -1) {
                ids = "celebDetails,movies,latest,playQuiz,crazyFan,recommendedForYou";
            } else {
                ids = "celebDetails,movies,latest,crazyFan,recommendedForYou";
            }
            showLandingLoading();
            ZoomApiRequests helper = new ZoomApiRequests();
            helper.getCelebs(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    onCelebFailure((GenericResponse) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onCelebSuccess((GenericResponse) response);
                }

                public void onCelebSuccess
                        (GenericResponse<CelebResponse> response) {
                    hideNetworkError();
                    celebResponse = response.getResponse();
                    // A null payload ends the chain without a title, button data or list.
                    if (celebResponse != null) {
                        if (celebResponse.getCelebStory() != null && celebResponse.getCelebStory().getCategory() != null)
                        {
                            // Colour and title are applied as soon as the payload arrives, before
                            // the button, social and quiz requests finish.
                            categoryColor = celebResponse.getCelebStory().getCategory().getCategoryColor();
                            applyCategory(celebResponse.getCelebStory().getCategory());
                        }
                        loadButtonInfo();
                    }
                }

                @Override
                public void onFailure() {
                    if(isAdded()) {
                        hideLandingLoading();
                        showNetworkError();
                    }
                }

                public void onCelebFailure(GenericResponse response) {
                    if(isAdded()) {
                        hideLandingLoading();
                        showNetworkError();
                    }
                }
            }, "celeb_consumption", storyId, "mobile", ids, UserProfile.getInstance().getUserId(),recommendedOffset,5);
        }
    }

    /**
     * Recreates items and the adapter from the stored payload, comments and quiz. itemCount counts
     * the summary, latest, movies, social and quiz rows, and an ad row follows each time it
     * reaches 2. With every section present, summary and latest make 2 so an ad follows. Movies
     * and social make 2 more, so another ad follows. The quiz leaves the count at 1, so no ad
     * comes after it.
     */
    private void buildItemList() {
        if (getActivity() != null && isAdded()) {
            int itemCount = 0;
            if(celebResponse.getCelebStory()!= null && celebResponse.getCelebStory().getCategory() != null) {
                recyclerView.setBackgroundColor(Color.parseColor(celebResponse.getCelebStory().getCategory().getCategoryColor()));
            }
            items = new ArrayList<>();
            // Must run before the size checks below, because it replaces latestItems and
            // moviesItems with copies of this payload's results.
            initRows();
            if( celebResponse.getCelebStory() !=null && celebResponse.getCelebStory().getGalleryImages() != null){
                addGalleryRow(celebResponse.getCelebStory().getGalleryImages());
            }
            if (celebResponse.getCelebStory() != null) {
                addStoryRow(celebResponse.getCelebStory());
                itemCount++;
            }
            // The count and firstRow change whenever latestItems is non-empty, but the row itself
            // is added only when getLatest is non-null.
            if (latestItems.size() > 0) {
                if (celebResponse.getLatest() != null) {
                    addLatestRow(celebResponse.getLatest(), firstRow);
                }
                itemCount++;
                firstRow = false;
            }
            if(isPairFull(itemCount)){
                addAdRow();
                // The count resets even when addAdRow adds nothing because no in-list ad code is
                // configured.
                itemCount =0;
            }
            if (moviesItems.size() > 0) {
                if (celebResponse.getMovies() != null) {
                    addMoviesRow(celebResponse.getMovies());
                }
                itemCount++;
                firstRow = false;
            }
            if(isPairFull(itemCount)){
                addAdRow();
                itemCount =0;
            }
            if (social != null) {
                addSocialRow(celebResponse, firstRow);
                itemCount ++;
            }
            if(isPairFull(itemCount)){
                addAdRow();
                itemCount =0;
            }
            // The quiz row needs the first quiz to have at least one question; getQuizQuestions is
            // expected to be non-null.
            if (quizzes != null && quizzes.size() > 0 && quizzes.get(0).getQuizQuestions().size() > 0) {
                addQuizRow();
                itemCount++;
                firstRow = false;
            }
            if(isPairFull(itemCount)){
                addAdRow();
            }
            // getCraziestFan is used without a null check; the fan row is added only when the fan
            // has both a user id and a name.
            if (!TextUtils.isEmpty(celebResponse.getCraziestFan().getUserId())
                    && !TextUtils.isEmpty(celebResponse.getCraziestFan().getCraziestFanName())) {
                addCrazyFanRow(celebResponse, firstRow,celebResponse.getCelebStory().getCategory().getCategoryColor());
            }
            if (celebResponse.getRecommendedForYou() != null && celebResponse.getRecommendedForYou().getResultItems() != null
                    && celebResponse.getRecommendedForYou().getResultItems().size() > 0 && celebResponse.getCelebStory() != null &&
                    celebResponse.getCelebStory().getCategory() != null) {
                addRecommendedRow(celebResponse.getRecommendedForYou(),celebResponse.getCelebStory().getCategory().getCategoryName());
            }
            // A new adapter replaces any earlier one, so positions the old adapter tracked are
            // dropped along with it.
            adapter = new ConsumptionAdapter(items, getActivity());
            recyclerView.setAdapter(adapter);
            loadAds();
        }
    }

    // An ad row follows every two content rows
    private boolean isPairFull(int itemCount) {
        return itemCount == 2;
    }

    /**
     * Add ad row to the items
     */
    private void addAdRow() {
        // Adds an unloaded ad row carrying the in-list ad unit code; with no code under key "16",
        // no row is added.
        if (isAdded()) {
            String adCode = getAdCode();
            if (!TextUtils.isEmpty(adCode)) {
                AdFeedItem adRow = new AdFeedItem();
                adRow.setLoaded(false);
                adRow.setAdUnitId(adCode);
                items.add(adRow);
            }
        }
    }

    /**
     * Get the ad unit code for the in-list ad
     * @return String
     */
    private String getAdCode() {
        // Returns the code of the first config entry whose key is "16". Returns an empty string
        // when the config, its list or that key is missing; TextUtils.equals also accepts a null
        // key.
        AdsConfigResponse bootstrapResponse = AppConfigManager.getInstance().getAdsConfig();
        if (bootstrapResponse != null) {
            ArrayList<AdsConfig> adsConfigs = bootstrapResponse.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (TextUtils.equals(adsConfig.getKey(), "16")) {
                        return adsConfig.getCode();
                    }
                }
            }
        }
        return "";
    }

    private void initRows() {
        // Fresh lists are made on each build, so pages appended earlier are dropped. addAll throws
        // NullPointerException if a section is present but its result items are null.
        recommendedItems = new ArrayList<>();
        latestItems = new ArrayList<>();
        moviesItems = new ArrayList<>();
        if (celebResponse.getRecommendedForYou() != null) {
            recommendedItems.addAll(celebResponse.getRecommendedForYou().getResultItems());
        }
        if (celebResponse.getLatest() != null) {
            latestItems.addAll(celebResponse.getLatest().getResultItems());
        }
        if (celebResponse.getMovies() != null) {
            moviesItems.addAll(celebResponse.getMovies().getResultItems());
        }
    }
    /**
     * Passes the fragment as the gallery's image listener; the fragment implements
     * DownloadListener through onDownloadRequested.
     */
    private  void  addGalleryRow(List<GalleryImage> galleryImages){
        if(isAdded()){
            ConsumptionAdapter.PhotoGalleryItem photoGalleryItem = new ConsumptionAdapter.PhotoGalleryItem();
            photoGalleryItem.setImages(galleryImages);
            photoGalleryItem.setSectionName(primaryTag);
            photoGalleryItem.setHeadline(celebResponse.getCelebStory().getCelebTitle());
            photoGalleryItem.setImageListener(this);
            items.add(photoGalleryItem);
        }
    }
    /**
     * Add movies row to the items
     *
     * @param recommendedForYou - movies
     */
    private void addMoviesRow(RecommendedForYou recommendedForYou) {
        // Builds the movies row starting at card 0 with a pending scroll, labelled with the
        // story's category name. The fragment serves as its indicator, page and adapter callback,
        // and the row is kept in moviesRow for the update methods.
        if (isAdded()) {
            moviesRow = new ConsumptionAdapter.MoviesItem();
            moviesRow.setData(recommendedForYou);
            moviesRow.setIndicatorCallback(this);
            moviesRow.setPageCallback(this);
            moviesRow.setAdapterCallback(this);
            moviesRow.setPendingScroll(true);
            moviesRow.setLabel(celebResponse.getCelebStory().getCategory().getCategoryName());
            moviesRow.setCurrentIndex(0);
            items.add(moviesRow);
        }
    }

    /**
     * Add latest articles row to the items
     *
     * @param recommendedForYou - latest
     * @param firstRow          - first row
     */
    private void addLatestRow(RecommendedForYou recommendedForYou,
                              boolean firstRow) {
        if (isAdded()) {
            // Same setup as addMoviesRow for the latest row; it also takes the firstRow flag as
            // its loading state.
            latestRow = new ConsumptionAdapter.LatestArticlesItem();
            latestRow.setData(recommendedForYou);
            latestRow.setIndicatorCallback(this);
            latestRow.setPageCallback(this);
            latestRow.setAdapterCallback(this);
            latestRow.setPendingScroll(true);
            latestRow.setLabel(celebResponse.getCelebStory().getCategory().getCategoryName());

            latestRow.loading = firstRow;
            latestRow.setCurrentIndex(0);
            items.add(latestRow);
        }
    }

    /**
     * Add story row to the items
     *
     * @param article - article
     */
    private void addStoryRow(CelebStory article) {
        if (isAdded()) {
            // Kept in storyRow so countReceiver can update counts for the celebrity's own story.
            storyRow = new ConsumptionAdapter.SummaryItem();
            storyRow.setCelebStory(article);
            storyRow.setSource(primaryTag);
            items.add(storyRow);
        }
    }

    /**
     * Add comments row to the items
     * @param articleResponse - response
     * @param firstRow - first row
     */
    private void addSocialRow(CelebResponse articleResponse,
                              boolean firstRow) {
        if (isAdded()) {
            socialRow = new ConsumptionAdapter.SocialItem();
            socialRow.setCallback(this);
            socialRow.setSocial(social);
            socialRow.loading = firstRow;
            items.add(socialRow);
        }
    }

    /**
     * articleResponse supplies the fan and firstRow hides the divider; the categoryColor parameter
     * shadows the field of the same name.
     */
    private void addCrazyFanRow(CelebResponse articleResponse, boolean firstRow, String categoryColor) {
        if (isAdded()) {
            ConsumptionAdapter.CraziestFanItem fanItem = new ConsumptionAdapter.CraziestFanItem();
            fanItem.fan = articleResponse.getCraziestFan();
            fanItem.hideDivider = firstRow;
            fanItem.setColor(categoryColor);
            items.add(fanItem);
        }
    }

    /**
     * Add quiz widget to the items
     */
    private void addQuizRow() {
        if (isAdded()) {
            // The row receives the whole quiz list, though updateQuizButton only reads the first
            // quiz. primaryTag goes into pendingText, and the category colour goes in through
            // setTitle.
            quizRow = new ConsumptionAdapter.CelebQuizItem();
            quizRow.quizzes = quizzes;
            quizRow.pendingText = primaryTag;
            quizRow.setTitle(celebResponse.getCelebStory().getCategory().getCategoryColor());
            items.add(quizRow);
        }
    }
    /**
     * Add recommended row to the items
     *
     * @param recommendedForYou - recommended
     */
    private void addRecommendedRow(RecommendedForYou recommendedForYou, String categoryName) {
        if (isAdded()) {
            // The fragment serves as the row's analytics, source, state and layout callback. The
            // row starts expanded at offset 0, with category id 157 and the story's category name
            // as page name.
            recommendedRow = new RecommendedCardItem();
            recommendedRow.setAnalytics(this);
            recommendedRow.setCardSource(this);
            recommendedRow.setCardState(this);
            recommendedRow.setExpanded(true);
            recommendedRow.setCategoryId(157);
            recommendedRow.setData(recommendedForYou);
            recommendedRow.setPageName(categoryName);
            recommendedRow.setOffset(0);
            recommendedRow.setLayoutConfig(this);
            items.add(recommendedRow);
        }
    }

    /**
     * Check connection type to download image
     *
     * @param url - image url
     */
    private void downloadWithNetworkCheck(String url) {
        // Nothing happens when the fragment is detached; the connection code is read fresh on each
        // request.
        if (getActivity() != null) {
            int connectionCode = NetworkUtils.getConnectionCode(getActivity());
            // Codes 1 and 8 download only on a mobile connection, and 101 downloads
            // directly. 102 downloads only on Wi-Fi, and 103 shows the
            // download-preference alert. Any other code does nothing.
            switch (connectionCode) {
                case 1:
                case 8:
                    if (NetworkUtils.isMobileConnected(getActivity())) {
                        saveImage(url);
                    } else {
                        // The mobile-only and Wi-Fi-only branches show the same no-network alert
                        // when the connection they need is not up.
                        DialogUtils.showAlert(getActivity(),
                                getActivity().getResources().getString(R.string.download_pref_title_no_network_available),
                                getActivity().getResources().getString(R.string.description_no_network_available));
                    }
                    break;
                case 101:
                    saveImage(url);
                    break;
                case 102:
                    if (NetworkUtils.isWifiConnected(getActivity())) {
                        saveImage(url);
                    } else {
                        DialogUtils.showAlert(getActivity(),
                                getActivity().getResources().getString(R.string.download_pref_title_no_network_available),
                                getActivity().getResources().getString(R.string.description_no_network_available));
                    }
                    break;
                case 103:
                    DialogUtils.showAlert(getActivity(),
                            getActivity().getResources().getString(R.string.download_pref_title),
                            getActivity().getResources().getString(R.string.download_pref_setting_msg));
                    break;
            }
        }
    }

    /**
     * Download the image at the given url and save it
     *
     * @param imageUrl - image url
     */
    public void saveImage(final String imageUrl) {
        // Shows a start toast, loads the bitmap through ImageUtils and hands it to BitmapSaveTask,
        // whose outcome comes back through onResult. Offline, only the no-network toast is shown.
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), getString(R.string.download_started),
                        Toast.LENGTH_LONG).show();
                ImageUtils.loadBitmapCallback(getActivity(), imageUrl,
                        new ImageCallback() {
                            @Override
                            public void onLoadStarted() {
                                Toast.makeText(getActivity(), getString(R.string.download_failed),
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                if (bitmap == null) {
                                    Toast.makeText(getActivity(), getString(R.string.download_failed),
                                            Toast.LENGTH_LONG).show();
                                }
                                // The file name is the text after the last '/': a URL ending in
                                // "/images/photo.jpg" saves as "photo.jpg". With no '/',
                                // lastIndexOf returns -1 and the whole string is used.
                                String fileName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1,
                                        imageUrl.length());
                                new BitmapSaveTask(fileName, CelebrityFragment.this, false,
                                        getActivity(), false).execute(bitmap);
                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDownloadRequested(int position, String url) {
        // Stored before the permission check so onRequestPermissionsResult can resume this same
        // download.
        pendingDownloadUrl = url;
        // Runtime storage permission exists only from Android M onward; earlier versions grant it
        // at install, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the case onRequestPermissionsResult handles; write is listed
                // first, so grantResults[0] holds its result.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                downloadWithNetworkCheck(url);
            }
        } else {
            downloadWithNetworkCheck(url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getActivity() != null) {
            switch (requestCode) {
                case 1:
                    // Only the write permission's result is checked; on grant, the stored URL goes
                    // through the same connection check as a direct request.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), getString(R.string.permission_granted), Toast.LENGTH_LONG).show();
                        if (!TextUtils.isEmpty(pendingDownloadUrl)) {
                            downloadWithNetworkCheck(pendingDownloadUrl);
                        }
                    } else {
                        // A denial opens a CustomDialog with the fragment as its callback.
                        showDialog(getString(R.string.error), getString(R.string.permission_denied));
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideLandingLoading();
            // Pops through the shared FragmentStack, which is the same stack
            // hasCelebrityInBackStack reads.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }

    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Sets the slide-out-right transition on the activity as this fragment is destroyed.
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_right);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ActionListener is required and becomes the toolbar's popcorn listener. ProgressListener
        // is optional and becomes the search listener; otherwise searchListener stays null.
        if (context instanceof ActionListener) {
            fragmentListener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof ProgressListener) {
            searchListener = (ProgressListener) context;
        }
    }

    /**
     * Result from BitmapSaveTask: true shows the saved toast and false shows the not-saved toast,
     * only while the fragment is attached.
     */
    @Override
    public void onResult(Boolean isImageSaved) {
        if (getActivity() != null) {
            if (isImageSaved) {
                Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.not_saved), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onOpen() {
    }

    private void showDialog(String title, String message) {
        // Shows a one-button dialog; setRetainInstance keeps the dialog fragment across
        // configuration changes.
        if (isAdded()) {
            CustomDialog dialog = CustomDialog.
                    newInstance(title, message, getString(R.string.ok), null);
            dialog.setCallback(this);
            dialog.setRetainInstance(true);
            dialog.show(getFragmentManager(), "fragment_name");
        }
    }

    @Override
    public void onClose2() {

    }

    /**
     * Second step of paging. It fetches buttons for the new page's story ids, attaches them to the
     * page's items, then appends the page to the row named by category. Error or failure stops
     * further loading and shows the network error.
     */
    private void loadSectionButtons(final String category, final RecommendedForYou recommendedForYou) {
        if (getActivity() != null && isAdded()) {
            if (recommendedForYou != null) {
                String ids = AppUtils.joinStoryIds(recommendedForYou);
                ZoomApiRequests helper = new ZoomApiRequests();
                helper.getButtonHeaders(new RequestCallback() {
                    @Override
                    public void onError(Object response) {
                        onButtonInfoFailure((CategoryEventHeader) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        onButtonInfoSuccess((CategoryEventHeader) response);
                    }

                    public void onButtonInfoSuccess
                            (CategoryEventHeader<ButtonHeaderOptions> response) {
                        hideNetworkError();
                        List<ButtonHeaderOptions> optionList = response.getButtonHeaderOptions();
                        if (recommendedForYou != null) {
                            if (optionList != null) {
                                if (recommendedForYou.getResultItems() != null) {
                                    AppUtils.attachButtonHeaders(optionList, recommendedForYou.getResultItems());
                                }
                            }
                            if (TextUtils.equals(category, "recommended")) {
                                appendRecommended(recommendedForYou);
                            } else if (TextUtils.equals(category, "latest")) {
                                appendLatest(recommendedForYou);
                            } else if (TextUtils.equals(category, "movies")) {
                                appendMovies(recommendedForYou);
                            }
                        }
                        // Runs after the append whether or not the page had items.
                        hideLandingLoading();
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded()) {
                            canLoadMore = false;
                            hideLandingLoading();
                            showNetworkError();
                        }
                    }

                    public void onButtonInfoFailure(CategoryEventHeader response) {
                        if (isAdded()) {
                            canLoadMore = false;
                            hideLandingLoading();
                            showNetworkError();
                        }
                    }
                }, "buttons_info", "mobile",
                        UserProfile.getInstance().getUserId(), ids);

            }

        }
    }

    @Override
    public void onChoice(int offset, String category) {
        // Pages are requested only at multiples of 5, the page size loadMoreSection asks for, so
        // offset 10 loads and offset 7 is ignored. Movies and latest also need the offset below
        // the section's result count: with 12 results, offset 10 loads and 15 does not.
        // Recommended has no such bound and stops when a page comes back empty.
        if (offset % 5 == 0) {
            if (TextUtils.equals(category, "recommended")) {
                recommendedOffset = offset;
                loadMoreSection(category, recommendedOffset);
            } else if (TextUtils.equals(category, "movies")) {
                if (celebResponse.getMovies() != null) {
                    int resultCount = celebResponse.getMovies().getResultCount();
                    if (offset < resultCount) {
                        moviesOffset = offset;
                        loadMoreSection(category, moviesOffset);
                    }
                }
            } else if (TextUtils.equals(category, "latest")) {
                if (celebResponse.getLatest() != null) {
                    int resultCount = celebResponse.getLatest().getResultCount();
                    if (offset < resultCount) {
                        latestOffset = offset;
                        loadMoreSection(category, latestOffset);
                    }
                }
            }
        }
    }

    /**
     * Calls celeb_consumption again with only one section name and the new offset, then passes
     * that section of the reply to loadSectionButtons; the rest of the reply is ignored.
     */
    private void loadMoreSection(final String category, int offset) {
        if (isAdded()) {
            showLandingLoading();
            ZoomApiRequests helper = new ZoomApiRequests();
            helper.getCelebs(new RequestCallback() {
                @Override
                public void onError(Object response) {
                    onSectionFailure((GenericResponse) response);
                }

                @Override
                public void onSuccess(Object response) {
                    onSectionSuccess((GenericResponse) response);
                }

                public void onSectionSuccess
                        (GenericResponse<CelebResponse> response) {
                    // A null payload adds nothing and does not call hideLandingLoading.
                    if (response.getResponse() != null) {
                        if (TextUtils.equals(category, "recommended")) {
                            if (response.getResponse().getRecommendedForYou() != null) {
                                loadSectionButtons(category, response.getResponse().getRecommendedForYou());
                            }
                        } else if (TextUtils.equals(category, "latest")) {
                            if (response.getResponse().getLatest() != null) {
                                loadSectionButtons(category, response.getResponse().getLatest());
                            }
                        } else if (TextUtils.equals(category, "movies")) {
                            if (response.getResponse().getMovies() != null) {
                                loadSectionButtons(category, response.getResponse().getMovies());
                            }
                        }
                    }
                }


                @Override
                public void onFailure() {
                    // A transport failure offers the default retry alert, while an error response
                    // is shown through AlertHelper.
                    hideLandingLoading();
                    showRetryDialog();
                }

                public void onSectionFailure(GenericResponse response) {
                    hideLandingLoading();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            }, "celeb_consumption", storyId, "mobile", category , UserProfile.getInstance().getUserId(),offset,5);
        }
    }

    /**
     * Show the default alert dialog
     */
    private void showRetryDialog() {
        // Shows DialogUtils' default alert with this fragment; also used when a card is tapped
        // offline.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * Append movies list to the existing list
     *
     * @param moviesPage - movies
     */
    private void appendMovies(RecommendedForYou moviesPage) {
        // Adds the page to moviesItems so later positions map into the full list, then gives the
        // first movies row the page and moviesOffset as its current index. After a first page of 5
        // and a page at offset 5, moviesItems holds 10 cards and the row starts at index 5.
        if (isAdded() && moviesPage != null && moviesPage.getResultItems() != null
                && moviesPage.getResultItems().size() > 0) {
            moviesItems.addAll(moviesPage.getResultItems());
            boolean hasMovies = false;
            int moviesPosition = 0;
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).getViewType() == 11) {
                    ConsumptionAdapter.MoviesItem moviesRow =
                            (ConsumptionAdapter.MoviesItem) items.get(index);
                    moviesRow.setData(moviesPage);
                    moviesRow.setCurrentIndex(moviesOffset);
                    // The pending scroll is cleared here, and refreshSection sets it again when
                    // the row asks for a redraw.
                    moviesRow.setPendingScroll(false);
                    moviesPosition = index;
                    hasMovies = true;
                    break;
                }
            }
            if (hasMovies && adapter != null) {
                adapter.notifyItemChanged(moviesPosition);
            }
        }
    }

    /**
     * Appended list to the existing list
     *
     * @param recommendedPage - page
     */
    private void appendRecommended(RecommendedForYou recommendedPage) {
        // An empty page sets canLoadMore to false. Otherwise the cards join recommendedItems, and
        // the first row with view type 12 gets the page and recommendedOffset before being
        // notified.
        if (isAdded() && recommendedPage != null) {
            if (recommendedPage.getResultItems() != null) {
                if (recommendedPage.getResultItems().size() == 0) {
                    canLoadMore = false;
                } else {
                    recommendedItems.addAll(recommendedPage.getResultItems());
                    int itemCount = 0;
                    int position = 0;
                    boolean hasRecommended = false;
                    if (items != null) {
                        while (itemCount < items.size()) {
                            if (items.get(itemCount).getViewType() == 12) {
                                RecommendedCardItem recommendedRow =
                                        (RecommendedCardItem) items.get(itemCount);
                                recommendedRow.setData(recommendedPage);
                                recommendedRow.setOffset(recommendedOffset);
                                position = itemCount;
                                hasRecommended = true;
                                break;
                            }
                            itemCount++;
                        }
                    }
                    if (hasRecommended && adapter != null) {
                        adapter.notifyItemChanged(position);
                        adapter.setBottomVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Appended list to the existing list
     *
     * @param latestPage - page
     */
    private void appendLatest(RecommendedForYou latestPage) {
        // Same as appendMovies for the latest row, found by view type 13 and given latestOffset; a
        // null or empty page changes nothing.
        if (isAdded() && latestPage != null) {
            if (latestPage.getResultItems() != null && latestPage.getResultItems().size() > 0) {
                latestItems.addAll(latestPage.getResultItems());
                int latestPosition = 0;
                boolean hasLatest = false;
                if (items != null) {
                    for (int index = 0; index < items.size(); index++) {
                        if (items.get(index).getViewType() == 13) {
                            ConsumptionAdapter.LatestArticlesItem latestRow =
                                    (ConsumptionAdapter.LatestArticlesItem) items.get(index);
                            latestRow.setData(latestPage);
                            latestRow.setCurrentIndex(latestOffset);
                            latestRow.setPendingScroll(false);
                            latestPosition = index;
                            hasLatest = true;
                            break;
                        }
                    }
                }
                if (hasLatest && adapter != null) {
                    adapter.notifyItemChanged(latestPosition);
                }
            }
        }
    }

    /**
     * Maps a card position to its item: "movies" and "latest" use their own lists, and any other
     * type uses recommendedItems. The position must index that flat list, including appended
     * pages.
     */
    @Override
    public void onItemClick(int position, String type) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            RecommendedForYouResultItem item = null;
            if (TextUtils.equals(type, "movies")) {
                item = moviesItems.get(position);
            } else if (TextUtils.equals(type, "latest")) {
                item = latestItems.get(position);
            } else {
                item = recommendedItems.get(position);
            }
            String tag = primaryTag;
            // The card's own home tag replaces primaryTag when its name is not empty.
            if(item.getHomeTag()!= null && !TextUtils.isEmpty(item.getHomeTag().getTagName())){
                tag = item.getHomeTag().getTagName();
            }
            // Opens the detail screen in base_container by subtype and story id; item.getCategory
            // is expected to be non-null.
            AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(),
                    R.id.base_container, item.getSubtype(), 0, item.getStoryId(), item.getCategory().getCategoryName(),
                    tag);
        } else {
            showRetryDialog();
        }
    }

    /**
     * Show network view
     */
    private void showNetworkError() {
        // Relies on setupViews having set networkErrorLayout; the list behind the overlay is left
        // as it is.
        networkErrorLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.network_error_layout:
                // The error overlay acts as the retry button: it restarts the whole load chain and
                // records another page hit.
                loadCelebrity();
                AppUtils.trackPageHit(storyId);
                break;
        }

    }

    /**
     * Hide network error view
     */
    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onText(final String type) {
        refreshSection(type);
    }


    /**
     * Refresh the row of the given section, retrying while the recycler view computes its layout
     */
    private void refreshSection(final String section) {
        // RecyclerView throws IllegalStateException if notifyItemChanged is called while it
        // computes a layout, so this posts to the handler and reposts itself until the pass is
        // over. "recommended" and "movies" also set the adapter's bottom flag, "latest" and
        // "movies" set pending scroll on the row, and any other name does nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null) {
                        if (TextUtils.equals(section, "recommended")) {
                            adapter.setBottomVisible(true);
                            if (items != null) {
                                for (int index = 0; index < items.size(); index++) {
                                    if (items.get(index).getViewType() == 12) {
                                        adapter.notifyItemChanged(index);
                                        break;
                                    }
                                }
                            }
                        } else if (TextUtils.equals(section, "latest")) {
                            if (items != null) {
                                for (int index = 0; index < items.size(); index++) {
                                    if (items.get(index).getViewType() == 13) {
                                        ConsumptionAdapter.LatestArticlesItem latestArticle = (ConsumptionAdapter.LatestArticlesItem) items.get(index);
                                        latestArticle.setPendingScroll(true);
                                        adapter.notifyItemChanged(index);
                                        break;
                                    }
                                }
                            }
                        } else if (TextUtils.equals(section, "movies")) {
                            adapter.setBottomVisible(true);
                            if (items != null) {
                                for (int index = 0; index < items.size(); index++) {
                                    if (items.get(index).getViewType() == 11) {
                                        ConsumptionAdapter.MoviesItem movies =
                                                (ConsumptionAdapter.MoviesItem) items.get(index);
                                        movies.setPendingScroll(true);
                                        adapter.notifyItemChanged(index);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }else {
                    // Reposting instead of looping lets the layout pass finish between attempts.
                    refreshSection(section);
                }
            }
        });
    }

    @Override
    public void onBack() {
        // Opens the full comments list for socialStoryId in base_container with the category
        // colour; 0, 5 and 20 are passed to ViewMoreFragment unchanged.
        ViewMoreFragment viewMoreFragment = ViewMoreFragment.newInstance(0,
                socialStoryId, AppConstants.defaultSectionId, 5, 20, categoryColor);
        FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(), R.id.base_container,
                viewMoreFragment, ViewMoreFragment.TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the toolbar and the listeners supplied by the activity, so the detached fragment
        // keeps no references to the activity through them.
        if(toolbar!=null){
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        fragmentListener = null;
        searchListener = null;
    }

    /**
     * Keeps the banner container in step with the ad: hidden when loading fails, shown with bottom
     * padding on the list when an ad loads.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            if(adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if(isAdded()) {
                if (adLayout != null) {
                    // The ad view is added again only if the container was emptied, so it is never
                    // added twice.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(adView);
                    }
                    adLayout.setVisibility(View.VISIBLE);
                }
                if (recyclerView != null) {
                    // Bottom padding reserves space below the list for the banner.
                    recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                }
            }
        }
    };

    /**
     * Replaces the recommended cards with the list the row reports. When a list already exists it
     * is cleared and refilled in place, so the same object stays shared; before the first build,
     * the given list is adopted as it is.
     */
    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> resultItemList) {
        if(recommendedItems != null){
            recommendedItems.clear();
            recommendedItems.addAll(resultItemList);
        }else{
            recommendedItems = resultItemList;
        }
    }
}
