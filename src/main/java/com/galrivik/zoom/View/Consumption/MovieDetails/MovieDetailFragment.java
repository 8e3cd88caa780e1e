/*
 * Shows one movie's detail screen. It fetches the movie with its recommended and trailer lists,
 * then fetches button header data for every listed story id, merges that data into the response
 * and builds a RecyclerView of sections through MovieDetailAdapter. Control runs onViewCreated,
 * fetchMovieDetails, fetchButtonsInfo, then bindMovie, which calls buildSections and loadAds.
 * Paging callbacks run fetchMoreItems, then fetchSectionItems, then appendRecommended or
 * appendTrailers, which grow recommendedItems and trailerItems; click and broadcast handlers index
 * into those lists. Two receivers, registered only between onResume and onPause, push count and
 * favorite changes into the summary, trailer and recommended section items.
 */
package com.galrivik.zoom.View.Consumption.MovieDetails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.ButtonHeaderOptions;
import com.galrivik.zoom.model.CategoryEventHeader;
import com.galrivik.zoom.model.CategoryModel;
import com.galrivik.zoom.model.CelebParticipant;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.MovieResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.MultiTypeAdapter;
import unnamed.BackButtonListener;
import unnamed.ToggleListener;
import unnamed.ItemClickListener;
import unnamed.RecommendedListener;
import unnamed.ChoiceListener;
import unnamed.ParticipantClickListener;
import unnamed.TextListener;
import unnamed.RequestCallback;
import unnamed.PagingListener;
import unnamed.FinishListener;
import unnamed.ActionListener;
import unnamed.ProgressListener;
import unnamed.AdFeedItem;
import unnamed.MovieDetailAdapter;
import unnamed.RecommendedCardItem;
import unnamed.AnalyticsManager;
import unnamed.AppConfigManager;
import unnamed.FragmentStack;
import unnamed.ZoomApiRequests;
import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.AlertHelper;
import unnamed.NetworkUtils;
import unnamed.DialogUtils;
import unnamed.TextSpacer;

public class MovieDetailFragment extends Fragment implements View.OnClickListener, BackButtonListener, ToggleListener, ItemClickListener, RecommendedListener, ChoiceListener, ParticipantClickListener, TextListener, PagingListener, FinishListener {
    public static final String TAG = MovieDetailFragment.class.getSimpleName();
    /**
     * Id of the movie to show. It is read from the "story_id" argument in onViewCreated and sent
     * with every movie request and page-hit call.
     */
    private int storyId;
    /**
     * Last page offset reported through onChoice. The first request sends 0, and appendRecommended
     * stores this value as the recommended card's offset.
     */
    private int page = 0;
    /**
     * Response of the first successful movie request. Later page requests keep their responses
     * local and do not replace it, and applyButtonHeaders writes button lists into it before it is
     * bound.
     */
    private MovieResponse movieResponse;
    private RecyclerView recyclerView;
    private BaseToolbar toolbar;
    /**
     * Share text for the summary row and fallback tag for screens opened from an item, read from
     * the "primarytag" argument.
     */
    private String primaryTag = "";
    /**
     * Toolbar title used when the response carries no category name, read from the "categoryname"
     * argument.
     */
    private String categoryName = "";
    /**
     * Host activity cast in onAttach. It is handed to the toolbar's popcorn button and cleared in
     * onDetach.
     */
    private ActionListener fragmentListener;
    /**
     * Set only when the host also implements ProgressListener; otherwise it stays null and the
     * toolbar's search button gets null.
     */
    private ProgressListener searchListener;
    private MovieDetailAdapter adapter;
    /**
     * Summary row kept as a field so countReceiver can change its count and selection without
     * rebuilding the list.
     */
    private MovieDetailAdapter.SummaryItem storySection;
    /**
     * Rows handed to the adapter. They are rebuilt in buildSections and scanned by view type, 12
     * for the recommended card and 13 for the trailer row, to find the rows to rebind.
     */
    private ArrayList<MultiTypeAdapter.ItemType> sectionItems;
    private RecommendedCardItem recommendedSection;
    /**
     * Cleared when any button header request fails or a recommended page comes back empty. While
     * it is false, onChoice asks for no more recommended pages.
     */
    private boolean hasMoreRecommended = true;
    private RelativeLayout networkErrorLayout;
    private LinearLayout networkErrorContainer;
    private MovieDetailAdapter.TrailerItem trailerSection;
    /**
     * Offset of the trailer page being requested. appendTrailers sets it as the trailer row's
     * current index.
     */
    private int trailerPosition;
    /**
     * Stays true until a celeb, trailer or recommended section is added. It decides whether the
     * trailer row gets refresh set and whether the recommended card starts collapsed.
     */
    private boolean showHeader = true;
    /**
     * Every recommended item loaded so far, the first page plus appended pages. onItemClick and
     * the favorite and count updates index into it with adapter positions.
     */
    private List<RecommendedForYouResultItem> recommendedItems;
    /**
     * Every trailer item loaded so far, indexed the same way as recommendedItems by clicks and by
     * the trailer favorite and count updates.
     */
    private List<RecommendedForYouResultItem> trailerItems;
    /**
     * Created on the thread that constructs the fragment; notifyRowChanged posts its row updates
     * here.
     */
    private Handler handler = new Handler();
    /**
     * App indexing client, built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient apiClient;
    private LinearLayout adLayout;

    /**
     * Pushes a favorite change for a story id to both the recommended card and the trailer row.
     * Each of them ignores the id unless its current item has that id.
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("favorite_status".equals(intent.getAction())) {
                if (adapter != null && intent.getExtras() != null) {
                    // A missing id falls back to 0 and a missing flag to false.
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    setRecommendedFavorite(isSelected, storyId);
                    setTrailerFavorite(isSelected, storyId);
                }
            }
        }
    };

    /**
     * Marks the trailer row as pending a favorite change when the trailer item at the adapter's
     * trailer position has the broadcast story id and a button with id 5. Example: trailer
     * position 2, and trailerItems.get(2) has story 77 with button ids [1,5]. A broadcast for 77
     * sets the row's button id 5, its selection and its story id, then rebinds the row. Any other
     * id, a position of -1, or a position past the end of the list does nothing.
     */
    private void setTrailerFavorite(boolean isSelected, int storyId) {
        if (adapter != null) {
            int trailerIndex = adapter.getTrailerPosition();
            if (trailerIndex > -1 && !AppUtils.isEmptyList(trailerItems) && AppUtils.isIndexOutOfBounds(trailerItems, trailerIndex) == false) {
                int sId = trailerItems.get(trailerIndex).getStoryId();
                if (storyId == sId) {
                    for (int i = 0; i < trailerItems.get(trailerIndex).getButtonList().size(); i++) {
                        if (trailerItems.get(trailerIndex).getButtonList().get(i).getButtonId() == 5) {
                            if (trailerSection != null) {
                                trailerSection.setButtonId(5);
                                trailerSection.setPendingUpdate(true);
                                trailerSection.setSelected(isSelected);
                                // The row is told to notify only when another MovieDetailFragment
                                // sits below the top of the fragment stack.
                                trailerSection.setShouldNotify(hasPreviousDetailScreen());
                                trailerSection.setStoryId(sId);
                            }
                            // Turns rating off in the adapter before the row rebinds.
                            // notifyRowChanged turns it back on for recommended text events.
                            adapter.setRatingEnabled(false);
                            if (sectionItems != null) {
                                // Looks up the trailer row's position with id 13 and rebinds only
                                // that row.
                                adapter.notifyItemChanged(AppUtils.findPositionById(sectionItems, 13));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same check as setTrailerFavorite, but against recommendedItems at the adapter's rating
     * position and the recommended card with row id 12. It sets the card's five-select pending
     * flag instead of a generic pending update.
     */
    private void setRecommendedFavorite(boolean isSelected, int storyId) {
        if (adapter != null) {
            int recommendedPosition = adapter.getRatingPosition();
            if (recommendedPosition > -1 && !AppUtils.isEmptyList(recommendedItems) && AppUtils.isIndexOutOfBounds(recommendedItems, recommendedPosition) == false) {
                int sId = recommendedItems.get(recommendedPosition).getStoryId();
                if (storyId == sId) {
                    for (int i = 0; i < recommendedItems.get(recommendedPosition).getButtonList().size(); i++) {
                        if (recommendedItems.get(recommendedPosition).getButtonList().get(i).getButtonId() == 5) {
                            if (recommendedSection != null) {
                                recommendedSection.setButtonId(5);
                                recommendedSection.setFiveSelectPending(true);
                                recommendedSection.setSelected(isSelected);
                                recommendedSection.setNotifyOnChange(hasPreviousDetailScreen());
                                recommendedSection.setStoryId(sId);
                            }
                            adapter.setRatingEnabled(false);
                            if (sectionItems != null) {
                                adapter.notifyItemChanged(AppUtils.findPositionById(sectionItems, 12));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Applies a count change to the recommended card when its current item, taken at the adapter's
     * rating position, has the given story id and a button with buttonId. title carries the
     * broadcast count string, which is stored as the card's pending action.
     */
    private void updateRecommendedButton(String title, boolean isSelected, int storyId, int buttonId) {
        if (adapter != null) {
            int recommendedPosition = adapter.getRatingPosition();
            if (recommendedPosition > -1 && !AppUtils.isEmptyList(recommendedItems) && AppUtils.isIndexOutOfBounds(recommendedItems, recommendedPosition) == false) {
                int sId = recommendedItems.get(recommendedPosition).getStoryId();
                if (storyId == sId) {
                    for (int i = 0; i < recommendedItems.get(recommendedPosition).getButtonList().size(); i++) {
                        if (recommendedItems.get(recommendedPosition).getButtonList().get(i).getButtonId() == buttonId) {
                            if (recommendedSection != null) {
                                recommendedSection.setButtonId(buttonId);
                                recommendedSection.setPendingAction(title);
                                recommendedSection.setSelected(isSelected);
                                recommendedSection.setStoryId(sId);
                                recommendedSection.setNotifyOnChange(hasPreviousDetailScreen());
                            }
                            adapter.setRatingEnabled(false);
                            if (sectionItems != null) {
                                adapter.notifyItemChanged(AppUtils.findPositionById(sectionItems, 12));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Trailer counterpart of updateRecommendedButton. Besides the count and selection it clears
     * skipUpdate, which addTrailerSection set to true, and it leaves the adapter's rating flag
     * untouched.
     */
    private void updateTrailerButton(int storyId, String title, boolean isSelected, int buttonId) {
        if (adapter != null) {
            int trailerIndex = adapter.getTrailerPosition();
            if (trailerIndex > -1 && !AppUtils.isEmptyList(trailerItems) && AppUtils.isIndexOutOfBounds(trailerItems, trailerIndex) == false) {
                int sId = trailerItems.get(trailerIndex).getStoryId();
                if (storyId == sId) {
                    for (int i = 0; i < trailerItems.get(trailerIndex).getButtonList().size(); i++) {
                        if (trailerItems.get(trailerIndex).getButtonList().get(i).getButtonId() == buttonId) {
                            if (trailerSection != null) {
                                trailerSection.setButtonId(buttonId);
                                trailerSection.setActionId(title);
                                trailerSection.setSelected(isSelected);
                                trailerSection.setStoryId(sId);
                                trailerSection.setSkipUpdate(false);
                                trailerSection.setShouldNotify(hasPreviousDetailScreen());
                            }
                            if (sectionItems != null) {
                                adapter.notifyItemChanged(AppUtils.findPositionById(sectionItems, 13));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Routes by card type. "recommended" or "trailers" updates one section, while a null or any
     * other type tries both sections, and each update ignores ids that don't match its current
     * item.
     */
    private void dispatchCountUpdate(String type, String title, boolean isSelected, int storyId, int buttonId) {
        if (TextUtils.equals(type, "recommended")) {
            updateRecommendedButton(title, isSelected, storyId, buttonId);
        } else if (TextUtils.equals(type, "trailers")) {
            updateTrailerButton(storyId, title, isSelected, buttonId);
        } else {
            updateRecommendedButton(title, isSelected, storyId, buttonId);
            updateTrailerButton(storyId, title, isSelected, buttonId);
        }
    }


    /**
     * Checks whether another movie detail screen lies below the top of the fragment stack
     */
    private boolean hasPreviousDetailScreen() {
        // Walks from the top index downward and skips the top entry itself. Example: a stack of 3
        // with MovieDetailFragment at indexes 1 and 2 returns true at index 1. A stack of 0 or 1
        // entries returns false.
        boolean exists = false;
        FragmentStack stack = FragmentStack.getInstance();
        int size = stack.size();
        if (size > 1) {
            for (int i = size - 1; i >= 0; i--) {
                if (stack.getFragment(i) instanceof MovieDetailFragment && !(i == (size - 1))) {
                    exists = true;
                    break;
                }
            }
        } else {
            exists = false;
        }
        return exists;
    }

    /**
     * Handles two actions. "count_status" carries a card type, story id, selection, count string
     * and button id; it goes to the summary row when the id is this movie's and to the lists
     * otherwise. "Key_notification" refreshes the toolbar's popcorn badge.
     */
    private BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("count_status".equals(action)) {
                if (intent.getExtras() != null) {
                    String type = intent.getStringExtra("card_type");
                    int storyId = intent.getIntExtra("story_id", 0);
                    boolean isSelected = intent.getBooleanExtra("is_selected", false);
                    String count = intent.getStringExtra("count_value");
                    // -1 when the broadcast has no button id.
                    int buttonTypeId = intent.getIntExtra("call_to_action", -1);
                    if (movieResponse != null && movieResponse.getStory() != null) {
                        // This movie's own count goes to the summary row; any other id belongs to
                        // a recommended or trailer item.
                        if (storyId == movieResponse.getStory().getMovieId()) {
                            if (adapter != null) {
                                if (storySection != null) {
                                    storySection.setButtonTarget(buttonTypeId);
                                    storySection.setCountOverride(count);
                                    storySection.setSelected(isSelected);
                                }
                                // refreshSummary runs whenever the adapter exists, even when
                                // storySection is null.
                                adapter.refreshSummary();
                            }
                        } else {
                            dispatchCountUpdate(type, count, isSelected, storyId, buttonTypeId);
                        }
                    } else {
                        // Before the movie has loaded, the update still goes to the lists, where
                        // null lists make it do nothing.
                        dispatchCountUpdate(type, count, isSelected, storyId, buttonTypeId);
                    }
                }
            } else if ("Key_notification".equals(action)) {
                if (toolbar != null) {
                    toolbar.updatePopcornBadge((BaseActivity) getActivity());
                }
            }
        }
    };

    /**
     * Banner ad view. loadBannerAd creates it, it is paused and resumed with the fragment, and
     * onDestroyView destroys it and sets it to null.
     */
    private PublisherAdView publisherAdView;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Inputs
     * arrive through the arguments bundle.
     */
    public MovieDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance with the App Indexing API. Connect and disconnect
        // follow onStart and onStop.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        // Ends the app index view action only once a movie has loaded and it has a URL. apiClient
        // is disconnected either way.
        if (movieResponse != null) {
            Action action = buildAppIndexAction();
            if (action != null) {
                AppIndex.AppIndexApi.end(apiClient, action);
            }
        }
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Method used to build app index action
     *
     * @return - App index action
     */
    public Action buildAppIndexAction() {
        String url = "";
        if (movieResponse != null && movieResponse.getStory() != null && movieResponse.getStory().getButtonList() != null) {
            for (int i = 0; i < movieResponse.getStory().getButtonList().size(); i++) {
                url = (movieResponse.getStory().getButtonList().get(i).getButtonId() == 1) ? movieResponse.getStory().getButtonList().get(i).getFullUrl() : url;
            }
        }
        Action action = null;
        if (!TextUtils.isEmpty(url)) {
            if (movieResponse != null && movieResponse.getStory() != null) {
                Thing thing = new Thing.Builder().setName(movieResponse.getStory().getMovieName()).setDescription(movieResponse.getStory().getDescription()).setUrl(Uri.parse(url)).build();
                action = new Action.Builder(Action.TYPE_VIEW).setObject(thing).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
            }
        }
        return action;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the shared article layout, which holds the toolbar, recycler, ad container and
        // network error layout that initViews and setupToolbar look up.
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before the arguments are read, so showNetworkError below already has
        // its layout.
        initViews();
        // The caller must set the arguments bundle, or getArguments() returns null and this line
        // throws NullPointerException. A missing "story_id" reads as 0.
        storyId = getArguments().getInt("story_id");
        categoryName = getArguments().getString("categoryname");
        primaryTag = getArguments().getString("primarytag");
        setupToolbar();
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            fetchMovieDetails();
            // A page hit is counted only when the fetch starts. When offline, only the error
            // layout is shown.
            AppUtils.trackPageHit(storyId);
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Receivers are registered only while the fragment is resumed, so broadcasts sent
            // while another screen covers this one are not seen here.
            AppUtils.registerCountReceiver(getActivity(), countReceiver);
            AppUtils.registerFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (publisherAdView != null) {
            publisherAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Each unregister pairs with the register in onResume.
            AppUtils.unregisterCountReceiver(getActivity(), countReceiver);
            AppUtils.unregisterFavoriteReceiver(getActivity(), favoriteReceiver);
        }
        if (publisherAdView != null) {
            publisherAdView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (publisherAdView != null) {
            // Setting the field to null makes the checks in onResume and onPause skip the ad once
            // the view is gone.
            publisherAdView.destroy();
            publisherAdView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement ActionListener; otherwise the ClassCastException is rethrown
            // as a RuntimeException that includes the context's text.
            fragmentListener = (ActionListener) context;
            if (context instanceof ProgressListener) {
                searchListener = (ProgressListener) context;
            }
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the toolbar listeners drops the toolbar's references to the host's listeners.
        if (toolbar != null) {
            toolbar.setPopCornButtonClickListener(null);
            toolbar.setSearchButtonClickListener(null);
            toolbar = null;
        }
        fragmentListener = null;
        searchListener = null;
    }

    /**
     * Wires the toolbar buttons to this fragment and the host's listeners, then hides the title
     * until applyCategory supplies one. getView() is non-null here because this runs from
     * onViewCreated.
     */
    private void setupToolbar() {
        if (isAdded()) {
            toolbar = (BaseToolbar) getView().findViewById(R.id.base_toolbar);
            toolbar.setBackButtonClickListener(this);
            toolbar.setPopCornButtonClickListener(fragmentListener);
            toolbar.setSearchButtonClickListener(searchListener);
            // The cast requires the host to be a BaseActivity.
            toolbar.updatePopcornBadge((BaseActivity) getActivity());
            toolbar.hideTitle();
        }
    }


    /**
     * Method used to apply category description to the page
     *
     * @param category - Category description
     */
    private void applyCategory(CategoryModel category) {
        if (isAdded()) {
            boolean categoryAvailable = false;
            if (category != null) {
                if (toolbar != null) {
                    // Color.parseColor throws IllegalArgumentException when the category color is
                    // not a valid color string.
                    toolbar.setCategorColor(Color.parseColor(category.getCategoryColor()));
                }
                if (!TextUtils.isEmpty(category.getCategoryName())) {
                    categoryAvailable = true;
                }
            }
            // The response's category name takes precedence. The "categoryname" argument is used
            // when the category is null or its name is empty.
            if (categoryAvailable) {
                applyToolbarTitle(category.getCategoryName());
            } else {
                applyToolbarTitle(categoryName);
            }
        }
    }


    /**
     * Method used to apply toolbar title
     *
     * @param categoryName - Category name
     */
    private void applyToolbarTitle(String categoryName) {
        if (isAdded()) {
            if (toolbar != null) {
                // TextSpacer.insertSpaces formats the visible title, while setmCategoryName keeps
                // the raw name.
                toolbar.showTitle(TextSpacer.insertSpaces(categoryName), R.drawable.close_btn);
                toolbar.setmCategoryName(categoryName);
            }
            if (movieResponse != null && movieResponse.getStory() != null) {
                // The screen name is the category, primary tag, "Movies" and movie name joined by
                // colons. For example, "Drama", "Review" and "Hero" give
                // "Drama:Review:Movies:Hero".
                AnalyticsManager.getInstance().trackScreen(categoryName.concat(":").concat(primaryTag).concat(":Movies:").concat(movieResponse.getStory().getMovieName()));
            }
        }
    }

    /**
     * Method used to initiate views
     */
    private void initViews() {
        if (getActivity() != null && isAdded()) {
            adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
            networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
            // The error layout starts hidden; showNetworkError and hideNetworkError toggle it as
            // requests fail and succeed.
            networkErrorLayout.setVisibility(View.GONE);
            networkErrorContainer = (LinearLayout) networkErrorLayout.findViewById(R.id.network_error_layout);
            // Tapping the error container retries the movie request through onClick.
            networkErrorContainer.setOnClickListener(this);
            recyclerView = (RecyclerView) getView().findViewById(R.id.layout_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // With no item animator, notifyItemChanged rebinds rows without change animations.
            recyclerView.setItemAnimator(null);
        }
    }
    /**
     * Method used to load ads for the screen
     */
    private void loadAds() {
        // Loads a banner for each ads config entry with key "1". Because loadBannerAd replaces the
        // previous view, the last matching entry is the one shown.
        AdsConfigResponse config = AppConfigManager.getInstance().getAdsConfig();
        if (config != null) {
            ArrayList<AdsConfig> adsConfigs = config.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (adsConfig.getKey().equals("1")) {
                       loadBannerAd(adsConfig.getCode());
                    }
                }
            }
        }

    }

    private void loadBannerAd(String code) {
        // loadAds runs from bindMovie even when the fragment is not added, so a fragment with no
        // context returns here.
        if (getContext() == null) {
            return;
        }
        // Any earlier banner is destroyed before a new one replaces it, so the screen holds at
        // most one live ad view.
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
        publisherAdView = new PublisherAdView(getContext());
        publisherAdView.setAdSizes(AdSize.BANNER);
        publisherAdView.setAdUnitId(code);
        adLayout = (LinearLayout) getView().findViewById(R.id.ad_layout);
        // Clearing the container before adding leaves only the new banner in it.
        adLayout.removeAllViews();
        adLayout.addView(publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(adRequest);
        publisherAdView.resume();
        publisherAdView.setAdListener(adListener);
    }

    /**
     * Shows the ad container once a banner loads and hides it when loading fails. The other
     * callbacks only call through to the base class.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            if (publisherAdView != null) {
                // Hides the whole container, so a failed banner takes no space.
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
            if (isAdded()) {
                if (adLayout != null) {
                    // Re-adds the banner only if the container was emptied in the meantime.
                    if (adLayout.getChildCount() == 0) {
                        adLayout.addView(publisherAdView);
                    }
                    adLayout.setVisibility(View.VISIBLE);

                }

                if (recyclerView!=null){
                    // On each downward scroll after an ad loads, the list gets bottom padding
                    // equal to the ad dimension. Each successful load registers one more such
                    // listener.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0 && isAdded() && getResources()!=null)
                                recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_for_ads_bottom_52_dp));
                        }
                    });
                }
            }
        }
    };
    /**
     * Method used to bind movie model to the recylcerview
     *
     * @param movie - Movie mode
     */
    private void bindMovie(MovieResponse movie) {
        // Colors the list with the category color and builds the sections when the story is
        // present, then loads ads whether or not any rows were built.
        if (isAdded()) {
            if (recyclerView != null && movie.getStory() != null && movie.getStory().getCategory() != null) {
                recyclerView.setBackgroundColor(Color.parseColor(movie.getStory().getCategory().getCategoryColor()));
            }
            if (movie.getStory() != null) {
                buildSections();
            }
        }
        loadAds();

    }

    /**
     * Method used to that adds sections to the layout
     */
    private void buildSections() {
        // Rebuilds the row list from movieResponse in a fixed order: header, summary, optional
        // celebs, optional ad, optional trailers, optional ad, optional recommended.
        if (getActivity() != null && isAdded()) {
            // counter tracks content sections since the last ad, and an ad row goes in when it
            // reaches 2. With celebs and trailers, the ad follows the celebs and counter restarts
            // at 0, so trailers only bring it to 1. Without celebs, counter starts at 1 and
            // trailers bring it to 2, so the ad follows the trailers. With neither section, no ad
            // is added.
            int counter = 1;
            sectionItems = new ArrayList<>();
            addHeaderSection();
            addStorySection();
            if (movieResponse.getStory() != null && movieResponse.getStory().getCelebs() != null && movieResponse.getStory().getCelebs().size() > 0) {
                addCelebSection();
                counter = 2;
                // showHeader is a field and is not reset at the top of this method.
                showHeader = false;
            }
            if (isSectionCount(counter)) {
                addAdSection();
                counter = 0;
            }
            if (movieResponse.getTrailers() != null && movieResponse.getTrailers().getResultItems() != null && movieResponse.getTrailers().getResultItems().size() > 0) {
                addTrailerSection(showHeader);
                counter++;
                showHeader = false;
            }
            if (isSectionCount(counter)) {
                addAdSection();
            }

            if (movieResponse.getRecommendedForYou() != null && movieResponse.getRecommendedForYou().getResultItems() != null) {
                if (movieResponse.getRecommendedForYou().getResultItems().size() > 0) {
                    if (movieResponse.getStory() != null && movieResponse.getStory().getCategory() != null) {
                        addRecommendedSection(movieResponse.getStory().getCategory().getCategoryName());
                        // The recommended section is added only when the story has a category,
                        // whose name becomes the card's page name.
                        showHeader = false;

                    }
                }
                // The item lists are recreated on each rebuild, so items appended by earlier
                // paging are dropped along with the old rows.
                recommendedItems = new ArrayList<>();
                recommendedItems.addAll(movieResponse.getRecommendedForYou().getResultItems());
            }
            // trailerItems is set whenever result items exist, even an empty list, so
            // appendTrailers can add to it later.
            if (movieResponse.getTrailers() != null && movieResponse.getTrailers().getResultItems() != null) {
                trailerItems = new ArrayList<>();
                trailerItems.addAll(movieResponse.getTrailers().getResultItems());
            }
            if (sectionItems != null) {
                // A new adapter replaces any earlier one, and the receivers and notify helpers use
                // this field from then on.
                adapter = new MovieDetailAdapter(sectionItems, getActivity());
                recyclerView.setAdapter(adapter);
            }
        }
    }


    /**
     * Adds an ad row only when an ads config with key "17" has a non-empty code. The row starts
     * unloaded and carries that code as its ad unit id.
     */
    private void addAdSection() {
        if (isAdded()) {
            String adCode = findAdCode();
            if (!TextUtils.isEmpty(adCode)) {
                AdFeedItem itemType = new AdFeedItem();
                itemType.setLoaded(false);
                itemType.setAdUnitId(adCode);
                if (sectionItems != null) {
                    sectionItems.add(itemType);
                }
            }
        }
    }

    /**
     * Method used to find gam ad key
     *
     * @return - gam ad key
     */
    private String findAdCode() {
        // The first config with key "17" wins. No config, no list or no match returns an empty
        // string, which addAdSection treats as no ad.
        AdsConfigResponse config = AppConfigManager.getInstance().getAdsConfig();
        if (config != null) {
            ArrayList<AdsConfig> adsConfigs = config.getAdsConfigs();
            if (adsConfigs != null) {
                for (AdsConfig adsConfig : adsConfigs) {
                    if (TextUtils.equals(adsConfig.getKey(), "17")) {
                        return adsConfig.getCode();
                    }
                }
            }
        }
        return "";
    }

    /**
     * @param sectionCounter - Section counter
     * @return true when the counter has reached two sections
     */
    private boolean isSectionCount(int sectionCounter) {
        // Example: 1 returns false and 2 returns true. Values of 3 or more would also return
        // false, but buildSections never produces them.
        return sectionCounter == 2;
    }

    /**
     * Method used to add heading section
     */
    private void addHeaderSection() {
        if (isAdded()) {
            MovieDetailAdapter.HeaderItem itemType = new MovieDetailAdapter.HeaderItem();
            // DeviceUtils chooses the image URL from the activity and the story.
            itemType.setImageUrl(DeviceUtils.getImageUrl(getActivity(), movieResponse.getStory()));
            sectionItems.add(itemType);
        }
    }


    /**
     * Method used to add story section
     */
    private void addStorySection() {
        if (isAdded()) {
            // The summary row gets this fragment as rate and detail listener, and the field
            // reference lets countReceiver update it later.
            storySection = new MovieDetailAdapter.SummaryItem();
            storySection.setMovie(movieResponse.getStory());
            storySection.setShareText(primaryTag);
            storySection.setRateListener(this);
            storySection.setDetailListener(this);
            sectionItems.add(storySection);
        }
    }

    /**
     * Method used to add trailer section
     *
     * @param showHeader - Show header option
     */
    private void addTrailerSection(boolean showHeader) {
        if (isAdded()) {
            trailerSection = new MovieDetailAdapter.TrailerItem();
            trailerSection.setData(movieResponse.getTrailers());
            trailerSection.setHeaderListener(this);
            trailerSection.setTracker(this);
            // Starts with skipUpdate true and index 0. appendTrailers and updateTrailerButton
            // clear the flag, and notifyRowChanged sets it again for trailer text events.
            trailerSection.setSkipUpdate(true);
            trailerSection.setCurrentIndex(0);
            trailerSection.setTrackingLabel("");
            if (movieResponse.getStory() != null && movieResponse.getStory().getCategory() != null) {
                trailerSection.setTrackingLabel(movieResponse.getStory().getCategory().getCategoryName());
            }
            // refresh mirrors showHeader, which is true only when no celeb section comes before.
            trailerSection.refresh = showHeader;
            trailerSection.setCallback(this);
            sectionItems.add(trailerSection);
        }
    }

    private void addRecommendedSection(String categoryName) {
        if (isAdded()) {
            // Registers this fragment in several listener roles and starts the card at offset 0
            // with movieResponse's first recommended page.
            recommendedSection = new RecommendedCardItem();
            recommendedSection.setAnalytics(this);
            recommendedSection.setCardSource(this);
            recommendedSection.setCardState(this);
            recommendedSection.setBackgroundColor("");
            recommendedSection.setData(movieResponse.getRecommendedForYou());
            recommendedSection.setCategoryId(89);
            recommendedSection.setPageName(categoryName);
            recommendedSection.setOffset(0);
            recommendedSection.setLayoutConfig(this);
            // The card starts collapsed only when it is the first optional section, that is, with
            // neither celebs nor trailers above it.
            if (showHeader) {
                recommendedSection.setExpanded(false);
            } else {
                recommendedSection.setExpanded(true);
            }
            sectionItems.add(recommendedSection);
        }
    }

    /**
     * Method used to add celeb section
     */
    private void addCelebSection() {
        if (isAdded()) {
            // The celeb row reports taps to onParticipantClick through this fragment.
            MovieDetailAdapter.CelebItem celebItem = new MovieDetailAdapter.CelebItem();
            celebItem.setCelebs(movieResponse.getStory().getCelebs());
            celebItem.setListener(this);
            sectionItems.add(celebItem);
        }
    }


    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            hideLoading();
            // Pops this screen off the app's FragmentStack using the activity's support fragment
            // manager.
            FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
        }
    }


    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Sets a slide-right transition on the activity as this fragment is destroyed.
            getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        super.onDestroy();
    }

    /**
     * Method used to show loading indicator
     */
    private void showLoading() {
        // The host must be a LandingScreenActivity, or the cast throws ClassCastException.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).sendDeviceInfo();
        }
    }

    /**
     * Method used to hide loading indicator
     */
    private void hideLoading() {
        // Same host requirement as showLoading.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
    }


    /**
     * Method used to apply button headers
     *
     * @param headers - List of button headers
     */
    private void applyButtonHeaders(List<ButtonHeaderOptions> headers) {
        // A header whose id matches the movie replaces the story's button list. Each non-matching
        // header, or every header when the story is null, calls applyButtonHeadersToLists with the
        // whole list. With 4 headers and one match, the lists get the full list applied 3 times.
        // Nothing happens while movieResponse is null.
        if (headers != null) {
            for (ButtonHeaderOptions buttonHeaderOptions : headers) {
                if (movieResponse != null) {
                    if (movieResponse.getStory() != null) {
                        if (buttonHeaderOptions.getId() == movieResponse.getStory().getMovieId()) {
                            movieResponse.getStory().setButtonList(buttonHeaderOptions.getButtons());
                        } else {
                            applyButtonHeadersToLists(headers);
                        }
                    } else {
                        applyButtonHeadersToLists(headers);
                    }
                }
            }
        }
    }

    /**
     * Method used to apply button headers to the lists
     *
     * @param headers - List of button headers
     */
    private void applyButtonHeadersToLists(List<ButtonHeaderOptions> headers) {
        // Both lists receive the same headers, and AppUtils.attachButtonHeaders does the per-item
        // matching.
        if (movieResponse != null && movieResponse.getRecommendedForYou() != null && movieResponse.getRecommendedForYou().getResultItems() != null) {
            AppUtils.attachButtonHeaders(headers, movieResponse.getRecommendedForYou().getResultItems());
        }
        if (movieResponse != null && movieResponse.getTrailers() != null && movieResponse.getTrailers().getResultItems() != null) {
            AppUtils.attachButtonHeaders(headers, movieResponse.getTrailers().getResultItems());
        }
    }

    /**
     * Method used to fetch button headers info
     */
    private void fetchButtonsInfo() {
        // Builds one comma-separated id string and requests button headers for it. Binding waits
        // for this second request, so no rows appear until both calls succeed.
        if (getActivity() != null && isAdded()) {
            String storyIds = "";
            if (movieResponse != null) {
                if (movieResponse.getStory() != null) {
                    // Example: movie 42 with both lists present gives "42," plus the recommended
                    // ids, then "," plus the trailer ids. The comma is skipped whenever the string
                    // is still empty.
                    storyIds = storyIds.concat("" + movieResponse.getStory().getMovieId());
                }
                if (movieResponse.getRecommendedForYou() != null && movieResponse.getRecommendedForYou().getResultItems() != null && movieResponse.getRecommendedForYou().getResultItems().size() > 0) {
                    if (TextUtils.isEmpty(storyIds)) {
                        storyIds = storyIds.concat(AppUtils.joinStoryIds(movieResponse.getRecommendedForYou()));
                    } else {
                        storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(movieResponse.getRecommendedForYou()));
                    }
                }
                if (movieResponse.getTrailers() != null && movieResponse.getTrailers().getResultItems() != null && movieResponse.getTrailers().getResultItems().size() > 0) {
                    if (TextUtils.isEmpty(storyIds)) {
                        storyIds = storyIds.concat(AppUtils.joinStoryIds(movieResponse.getTrailers()));
                    } else {
                        storyIds = storyIds.concat(",").concat(AppUtils.joinStoryIds(movieResponse.getTrailers()));
                    }

                }
            }
            ZoomApiRequests requests = new ZoomApiRequests();
            requests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        // A failed header request also stops recommended paging.
                        hasMoreRecommended = false;
                        hideLoading();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    hideNetworkError();
                    List<ButtonHeaderOptions> updatedList = response.getButtonHeaderOptions();
                    if (updatedList != null) {
                        // Headers are merged before bindMovie, so the summary and lists bind with
                        // current button state.
                        applyButtonHeaders(updatedList);
                    }
                    if (movieResponse != null) {
                        // bindMovie checks isAdded itself, so a callback that arrives after detach
                        // builds no rows.
                        bindMovie(movieResponse);
                    }
                    hideLoading();
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLoading();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

    /**
     * Method used to fetch movie details
     */
    private void fetchMovieDetails() {
        // Requests the full payload (recommended, trailers and movie details) for storyId at the
        // current page with size 5. When offline, a dialog appears instead of the error layout.
        if (getActivity() != null && isAdded()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                showLoading();
                ZoomApiRequests requests = new ZoomApiRequests();
                requests.getMovies(new RequestCallback<GenericResponse<MovieResponse>>() {
                    @Override
                    public void onFailure() {
                        hideLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onSuccess(GenericResponse<MovieResponse> response) {
                        hideNetworkError();
                        movieResponse = response.getResponse();
                        if (movieResponse != null) {
                            if (movieResponse.getStory() != null && movieResponse.getStory().getCategory() != null) {
                                applyCategory(movieResponse.getStory().getCategory());
                            }
                            // Loading stays visible until a fetchButtonsInfo callback hides it.
                            fetchButtonsInfo();
                        }
                    }

                    @Override
                    public void onError(GenericResponse response) {
                        hideLoading();
                        showNetworkError();
                    }
                }, "movie_consumption", storyId, "mobile", "recommended,trailers,movieDetails", UserProfile.getInstance().getUserId(), page, 5);
            } else {
                showNoNetworkDialog();
            }
        }
    }


    /**
     * Method used to show connection error dialog
     */
    private void showNoNetworkDialog() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {
        //NOOP
    }

    @Override
    public void onClose2() {
        //NOOP
    }

    /**
     * Method used to fetch button info for new items of a section and append them
     *
     * @param type          - API type("recommended" or "trailers")
     * @param recommendedFY - Object that holds results
     */
    private void fetchSectionItems(final String type, final RecommendedForYou recommendedFY) {
        // Second step of paging. It asks for button headers for the new page's ids, attaches them
        // to the page's items, then appends the page by type. Failures stop recommended paging and
        // show the error layout.
        if (getActivity() != null && isAdded()) {
            String storyIds = AppUtils.joinStoryIds(recommendedFY);
            ZoomApiRequests requests = new ZoomApiRequests();
            requests.getButtonHeaders(new RequestCallback<CategoryEventHeader<ButtonHeaderOptions>>() {
                @Override
                public void onFailure() {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLoading();
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(CategoryEventHeader<ButtonHeaderOptions> response) {
                    hideNetworkError();
                    List<ButtonHeaderOptions> updatedList = response.getButtonHeaderOptions();
                    if (recommendedFY != null) {
                        if (updatedList != null && recommendedFY.getResultItems() != null) {
                            AppUtils.attachButtonHeaders(updatedList, recommendedFY.getResultItems());
                        }
                        // A type other than "recommended" or "trailers" gets headers attached but
                        // appends nothing.
                        if (TextUtils.equals(type, "recommended")) {
                            appendRecommended(recommendedFY);
                        } else if (TextUtils.equals(type, "trailers")) {
                            appendTrailers(recommendedFY);
                        }
                    }
                    hideLoading();
                }

                @Override
                public void onError(CategoryEventHeader response) {
                    if (isAdded()) {
                        hasMoreRecommended = false;
                        hideLoading();
                        showNetworkError();
                    }
                }
            }, "buttons_info", "mobile", UserProfile.getInstance().getUserId(), storyIds);
        }
    }

    @Override
    public void onChoice(int page, String type) {
        // page is stored on every call, but more items are fetched only when it is a multiple of
        // 5, the page size used in the requests. Example: page 10 on "trailers" with 12 results
        // fetches from offset 10, page 15 fetches nothing, and page 7 of either type fetches
        // nothing.
        this.page = page;
        if (this.page % 5 == 0) {
            if (TextUtils.equals(type, "recommended")) {
                // Recommended paging continues until an empty page or a failed request clears
                // hasMoreRecommended.
                if (hasMoreRecommended) {
                    this.page = page;
                    fetchMoreItems(type, page);
                }
            } else if (TextUtils.equals(type, "trailers")) {
                // Trailers use no flag; the offset is compared with the total result count
                // instead. This path needs movieResponse to be loaded.
                if (movieResponse.getTrailers() != null && page < movieResponse.getTrailers().getResultCount()) {
                    trailerPosition = page;
                    fetchMoreItems(type, trailerPosition);
                }
            }
        }
    }

    /**
     * Method used to fetch more items
     *
     * @param type     - Section type
     * @param position - offset to load items
     */
    private void fetchMoreItems(final String type, final int position) {
        // Requests only the given section at the given offset, then hands that section to
        // fetchSectionItems. Loading is hidden there, or here on failure or error.
        if (isAdded()) {
            showLoading();
            ZoomApiRequests requests = new ZoomApiRequests();
            requests.getMovies(new RequestCallback<GenericResponse<MovieResponse>>() {
                @Override
                public void onFailure() {
                    // Failure shows the no-network dialog here, not the error layout used for the
                    // first load.
                    hideLoading();
                    showNoNetworkDialog();
                }

                @Override
                public void onSuccess(GenericResponse<MovieResponse> response) {
                    if (response.getResponse() != null) {
                        if (TextUtils.equals(type, "recommended")) {
                            if (response.getResponse().getRecommendedForYou() != null) {
                                fetchSectionItems(type, response.getResponse().getRecommendedForYou());
                            }
                        } else if (TextUtils.equals(type, "trailers")) {
                            if (response.getResponse().getTrailers() != null) {
                                fetchSectionItems(type, response.getResponse().getTrailers());
                            }
                        }
                    }
                }

                @Override
                public void onError(GenericResponse response) {
                    hideLoading();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            }, "movie_consumption", storyId, "mobile", type, UserProfile.getInstance().getUserId(), position, 5);
        }
    }

    /***
     * Method used to append trailers
     * @param recommendedFY - Object that holds list
     */
    private void appendTrailers(RecommendedForYou recommendedFY) {
        // Adds the page to trailerItems, then points the first trailer row (view type 13) at the
        // new page, with trailerPosition as its current index, and rebinds it. A null or empty
        // page changes nothing. trailerItems must already exist from buildSections.
        if (isAdded()) {
            boolean availablePosition = false;
            int position = 0;
            if (recommendedFY != null && recommendedFY.getResultItems() != null && recommendedFY.getResultItems().size() > 0) {
                trailerItems.addAll(recommendedFY.getResultItems());
                if (sectionItems != null) {
                    for (int i = 0; i < sectionItems.size(); i++) {
                        if (sectionItems.get(i).getViewType() == 13) {
                            MovieDetailAdapter.TrailerItem trailerItem = (MovieDetailAdapter.TrailerItem) sectionItems.get(i);
                            trailerItem.setData(recommendedFY);
                            trailerItem.setCurrentIndex(trailerPosition);
                            trailerItem.setSkipUpdate(false);
                            position = i;
                            availablePosition = true;
                            break;
                        }

                    }
                }
                if (availablePosition && adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /***
     * Method used to append recommended items
     * @param recommendedFY
     */
    private void appendRecommended(RecommendedForYou recommendedFY) {
        // An empty page ends recommended paging by clearing hasMoreRecommended. Otherwise the
        // items are appended to recommendedItems, and the recommended card (view type 12) gets the
        // page with page as its offset, then is rebound with rating turned off.
        if (isAdded()) {
            boolean availablePosition = false;
            int position = 0;
            if (recommendedFY != null && recommendedFY.getResultItems() != null) {
                if (recommendedFY.getResultItems().size() == 0) {
                    hasMoreRecommended = false;
                } else {
                    recommendedItems.addAll(recommendedFY.getResultItems());
                    if (sectionItems != null) {
                        for (int i = 0; i < sectionItems.size(); i++) {
                            if (sectionItems.get(i).getViewType() == 12) {
                                RecommendedCardItem recommendedCardItem = (RecommendedCardItem) sectionItems.get(i);
                                recommendedCardItem.setData(recommendedFY);
                                recommendedCardItem.setOffset(page);
                                position = i;
                                availablePosition = true;
                                break;
                            }
                        }
                    }
                    if (availablePosition && adapter != null) {
                        adapter.notifyItemChanged(position);
                        adapter.setRatingEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, String type) {
        // position indexes the accumulated trailerItems for "trailers" and recommendedItems for
        // any other type, so it must fall within the items loaded so far.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            RecommendedForYouResultItem recommendedForYouResultItem = null;
            if (TextUtils.equals(type, "trailers")) {
                recommendedForYouResultItem = trailerItems.get(position);
            } else {
                recommendedForYouResultItem = recommendedItems.get(position);
            }
            // The item's home tag name, when present and non-empty, replaces primaryTag for the
            // opened screen.
            String tag = primaryTag;
            if (recommendedForYouResultItem.getHomeTag() != null) {
                if (!TextUtils.isEmpty(recommendedForYouResultItem.getHomeTag().getTagName())) {
                    tag = recommendedForYouResultItem.getHomeTag().getTagName();
                }
            }
            // Opens the detail screen chosen by the item's subtype in base_container. The item
            // must carry a category.
            AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, recommendedForYouResultItem.getSubtype(), 0, recommendedForYouResultItem.getStoryId(), recommendedForYouResultItem.getCategory().getCategoryName(), tag);
        } else {
            showNoNetworkDialog();
        }

    }

    @Override
    public void onParticipantClick(int position) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            // position indexes the story's celeb list.
            if (movieResponse.getStory().getCelebs() != null) {
                CelebParticipant participants = movieResponse.getStory().getCelebs().get(position);
                // Opens the celeb's detail screen with the celeb's id and name, using "Celeb" as
                // the category name.
                AppUtils.showDetailFragment(getActivity().getSupportFragmentManager(), R.id.base_container, -3, 0, participants.getCelebId(), "Celeb", participants.getCelebName());
            }
        } else {
            showNoNetworkDialog();
        }
    }


    private void showNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error_layout:
                // Retrying from the error layout also records a page hit, unlike retry().
                fetchMovieDetails();
                AppUtils.trackPageHit(storyId);
                break;
        }
    }

    private void hideNetworkError() {
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onText(String type) {
        notifyRowChanged(type);
    }

    /**
     * Posts the update to handler. If the RecyclerView is mid-layout when it runs, it posts itself
     * again, because notifying the adapter during layout throws IllegalStateException. For
     * "recommended" it enables rating and rebinds the first view type 12 row. For "trailers" it
     * sets skipUpdate on the first view type 13 row before rebinding it. Other types do nothing.
     */
    private void notifyRowChanged(final String type) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    if (adapter != null && sectionItems != null) {
                        if (TextUtils.equals(type, "recommended")) {
                            adapter.setRatingEnabled(true);
                            for (int i = 0; i < sectionItems.size(); i++) {
                                if (sectionItems.get(i).getViewType() == 12) {
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else if (TextUtils.equals(type, "trailers")) {
                            for (int i = 0; i < sectionItems.size(); i++) {
                                if (sectionItems.get(i).getViewType() == 13) {
                                    MovieDetailAdapter.TrailerItem trailerItem = (MovieDetailAdapter.TrailerItem) sectionItems.get(i);
                                    trailerItem.setSkipUpdate(true);
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    notifyRowChanged(type);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Public entry point that repeats the movie request. Unlike the error-layout tap, it records
     * no page hit.
     */
    public void retry() {
        fetchMovieDetails();
    }

    @Override
    public void onLoadMore() {
        if (getContext() == null) {
            return;
        }
        // Opens SettingsActivity for this movie with frag_id "MOVIEFRAGMENT", the movie id and the
        // movie name. It needs a loaded story and a BaseActivity context.
        BaseActivity mActivity = (BaseActivity) getContext();
        Intent intent = new Intent(mActivity, SettingsActivity.class);
        intent.putExtra("frag_id", "MOVIEFRAGMENT");
        intent.putExtra("movieId", movieResponse.getStory().getMovieId());
        intent.putExtra("Moviename", movieResponse.getStory().getMovieName());
        getContext().startActivity(intent);


    }

    @Override
    public void onRetry() {
        if (getActivity() != null) {
            // Starts the login screen when an activity is attached.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onRecommendedLoaded(List<RecommendedForYouResultItem> recommendedForYouResultItems) {
        // Copies the card's list into the existing recommendedItems so the same list object stays
        // in use. Before any list exists, it keeps the given reference.
        if (recommendedItems != null) {
            recommendedItems.clear();
            recommendedItems.addAll(recommendedForYouResultItems);
        } else {
            recommendedItems = recommendedForYouResultItems;
        }
    }

    @Override
    public void onFinish() {
        if (recyclerView != null) {
            // Scrolls back to the first row, the header.
            recyclerView.scrollToPosition(0);
        }
    }


}
