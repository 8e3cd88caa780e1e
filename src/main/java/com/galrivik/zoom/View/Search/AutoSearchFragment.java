/*
 * Drives a predictive search screen. Before the user types, it lists recent searches rebuilt from
 * locally saved TrendingSearch rows, or, when none are saved, a trending list fetched from the
 * server. Each edit of three or more characters sends a remote search, and the results replace the
 * list. Submitting swaps this screen for a SearchBaseFragment, while tapping a result opens a
 * detail page and, for celebrity entries, records it as a recent search. bindViews must run before
 * any listener fires, and storyList and celebItems are the lists that click positions are resolved
 * against.
 */
package com.galrivik.zoom.View.Search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;
import com.galrivik.zoom.model.RecommendedForYouResultItem;
import com.galrivik.zoom.model.SearchBaseResponse;
import com.galrivik.zoom.model.SearchDoc;
import com.galrivik.zoom.model.SearchFilterResponse;
import com.galrivik.zoom.model.TrendingCelebResponse;
import com.galrivik.zoom.model.TrendingSearch;
import com.galrivik.zoom.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.AutoSearchAdapter;
import unnamed.FragmentNavigator;
import unnamed.FragmentStack;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.SearchResultListener;
import unnamed.SearchResultsAdapter;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class AutoSearchFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, ToggleListener, SearchResultListener {
    /**
     * Key used to find this fragment in FragmentStack when leaving for full results or a detail
     * page.
     */
    public static final String TAG = AutoSearchFragment.class.getSimpleName();
    private LinearLayout searchContainer;
    private LinearLayout networkErrorContainer;
    private EditText searchEditText;
    private ImageView searchButton, backButton, searchActionIcon;
    /**
     * True while the text field has content, so the shared search/cross icon acts as a clear
     * button in onClick.
     */
    boolean hasQuery;
    private RelativeLayout networkErrorLayout;
    private RecyclerView resultsRecycler;
    private TextView noContentText;
    /**
     * Latest search response; reset to null when the field is emptied.
     */
    private SearchFilterResponse searchResponse;
    /**
     * Either the recent-search list or the trending list, whichever was shown before typing;
     * openResult falls back to it when storyList is empty.
     */
    private ArrayList<RecommendedForYouResultItem> celebItems;
    private SearchResultsAdapter searchAdapter;
    private AutoSearchAdapter celebAdapter;
    /**
     * Search documents that click positions index into; it grows only when the first response
     * creates searchAdapter.
     */
    private ArrayList<SearchDoc> storyList;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Text length picks the outcome: 0 chars resets the icon and clears results, 1 or 2 chars
        // only switch to the cross icon, and 3 or more may start a search. Any edit clears
        // editorActionHandled, so the keyboard action works again for the new text.
        @Override
        public void afterTextChanged(Editable editable) {

            if (isAdded()) {
                editorActionHandled = false;
                hasQuery = true;
                if (getActivity() != null) {
                    searchActionIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cross_icon));
                }

                if (editable.toString().length() < 3) {

                    if (editable.toString().length() < 1) {

                        if (noContentText != null) {
                            noContentText.setVisibility(View.GONE);
                        }

                        hasQuery = false;

                        if (getActivity() != null) {
                            searchActionIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_icon));
                        }


                        searchResponse = null;

                        if (searchAdapter != null) {
                            searchAdapter.clear();

                        }
                    }
                } else {

                    // Only the first character is tested, and "+-/" inside the class is a range
                    // that also covers "," and ".". For example, "9am" is caught here and sends no
                    // request, while "abc" goes on to a search. A caught input shows noContentText
                    // with whatever text it last held.
                    boolean isSplId = editable.toString().substring(0, 1).matches(".*[!@#$%^&*.,;:`+-/0-9].*");
                    if (isSplId) {
                        if (noContentText != null) {
                            noContentText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Three spaces pass the length check but trim to empty, so no request is
                        // sent for them.
                        if (!TextUtils.isEmpty(editable.toString().trim())) {
                            loadSearchResults(editable.toString());
                        }
                    }
                }
            }

        }
    };


    /**
     * Stores the prefill under "searchname", the key that applyArgumentsUi reads back.
     */
    public static AutoSearchFragment newInstance(String searchName) {
        AutoSearchFragment fragment = new AutoSearchFragment();
        Bundle args = new Bundle();
        args.putString("searchname", searchName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_auto_search, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be a LandingScreenActivity.
        if (getActivity() != null) {
            ((LandingScreenActivity) getActivity()).fetchNotificationCount();
        }
        // Without a network, the views are never bound and only the alert is shown.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            bindViews();
            storyList = new ArrayList<>();

            List<TrendingSearch> celebItemsDB = TrendingSearch.listAll(TrendingSearch.class);
            if (celebItemsDB == null) {
                loadTrendingCelebs();
            } else if (celebItemsDB.size() == 0) {
                loadTrendingCelebs();
            } else {
                celebItems = new ArrayList<>();
                // Walks the saved rows in reverse of the order listAll returns them. Each saved id
                // must parse as an int for Integer.parseInt.
                for (int i = celebItemsDB.size() - 1; i >= 0; i--) {
                    RecommendedForYouResultItem item = new RecommendedForYouResultItem();
                    item.setStoryId(Integer.parseInt(celebItemsDB.get(i).getSearchId()));
                    item.setTitle(celebItemsDB.get(i).getSearchQuery());
                    celebItems.add(item);
                }

                noContentText.setVisibility(View.VISIBLE);
                noContentText.setText(TextSpacer.insertSpaces(getString(R.string.last_search_celebs)));
                // Mode 1 is passed for saved searches and mode 0 for the trending list in
                // handleTrendingCelebs.
                celebAdapter = new AutoSearchAdapter(celebItems, 1);
                celebAdapter.setListener(this);
                resultsRecycler.setAdapter(celebAdapter);

            }
            applyArgumentsUi();

        } else {
            showNoNetworkDialog();

        }

        // The tracked screen name comes out as "Channel::Predictivesearch".
        AnalyticsManager.getInstance()
                .trackScreen("Channel:".concat(":").concat("Predictivesearch"));

    }

    private void loadTrendingCelebs() {
        ZoomApiRequests requests = new ZoomApiRequests();
        requests.getTrendingCelebs(new RequestCallback() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Object response) {

                GenericResponse<TrendingCelebResponse> trendingCelebResponse = (GenericResponse<TrendingCelebResponse>) response;
                handleTrendingCelebs(trendingCelebResponse);
            }

            @Override
            public void onError(Object response) {
                GenericResponse<TrendingCelebResponse> trendingCelebResponse = (GenericResponse<TrendingCelebResponse>) response;
                handleTrendingError(trendingCelebResponse);
            }

            // Runs only while the fragment is attached and the body is present. It replaces
            // celebItems with the server list so that later clicks resolve against the list now on
            // screen.
            public void handleTrendingCelebs(GenericResponse<TrendingCelebResponse> trendingCelebResponse) {
                if (isAdded()) {
                    if (trendingCelebResponse != null && trendingCelebResponse.getResponse() != null) {
                        noContentText.setVisibility(View.VISIBLE);
                        noContentText.setText(TextSpacer.insertSpaces(getString(R.string.trending_celebs)));

                        RecommendedForYou celebs = trendingCelebResponse.getResponse().getTrending();
                        celebItems = celebs.getResultItems();

                        celebAdapter = new AutoSearchAdapter(celebItems, 0);
                        celebAdapter.setListener(AutoSearchFragment.this);
                        resultsRecycler.setAdapter(celebAdapter);
                    }
                }
            }

            public void handleTrendingError(GenericResponse<TrendingCelebResponse> trendingCelebResponse) {

            }


        }, "trending_celeb", "mobile", UserProfile.getInstance().getUserId(), 0, 5);

    }

    /**
     * The typed text is sent with a trailing asterisk, so "ran" goes out as "ran*". The other
     * strings are fixed parameters handed unchanged to requests.search.
     */
    private void loadSearchResults(final String query) {
        final ZoomApiRequests requests = new ZoomApiRequests();
        String searchQuery = query + "*";
        String boostFunction = "recip(ms(NOW,ds_published_at),3.16e-11,1,1)";
        String sortQuery = "ss_type asc,ds_published_at desc";
        String fields = "tm_title^20.0 tm_field_keywords^20.0";
        String returnFields = "tm_title+tm_field_keywords";
        String inverse = "true";
        String heighLight = "true";
        String application = "json";
        String filterQuery = "(ss_field_publish_stories:1 OR ss_field_publish_stories:3) OR (ss_type:celebrity) OR (ss_type:movie) OR (ss_type:show) OR (ss_type:event)";

        requests.search(new RequestCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(Object response) {
                // The callback can arrive after the fragment is detached, and the views and
                // getString need it attached.
                // A response for text that is no longer in the field is dropped, so a late
                // answer for an older query cannot replace the current results.
                if (isAdded() && TextUtils.equals(query, searchEditText.getText().toString())) {
                    SearchBaseResponse filterResponse = (SearchBaseResponse) response;
                    searchResponse = filterResponse.getResponse();

                    // The first response builds the adapter over storyList and fills that list.
                    // Later responses go through updateResults together with the query.
                    if (searchAdapter == null) {

                        storyList.addAll(searchResponse.getDocs());
                        searchAdapter = new SearchResultsAdapter(storyList);
                        searchAdapter.setListener(AutoSearchFragment.this);

                        resultsRecycler.setAdapter(searchAdapter);
                    } else {
                        searchAdapter.updateResults(searchResponse.getDocs(), query);
                    }
                    // An empty docs list swaps the heading for the no-result message.
                    if (searchResponse.getDocs().size() > 0) {
                        if (noContentText != null) {
                            noContentText.setVisibility(View.GONE);
                        }
                    } else {
                        if (noContentText != null) {
                            noContentText.setText(getString(R.string.no_result_found));
                            noContentText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(Object response) {

            }
        }, searchQuery, boostFunction, sortQuery, fields, returnFields, inverse, heighLight, application, filterQuery);

    }

    /**
     * Needs getView(), so it may run only from onViewCreated or later. searchButton and
     * searchActionIcon are looked up by the same id, so the view that is clicked is also the one
     * whose icon toggles.
     */
    private void bindViews() {
        searchContainer = (LinearLayout) getView().findViewById(R.id.searchContainer);
        searchEditText = (EditText) getView().findViewById(R.id.ed_txt_autosearch);
        searchButton = (ImageView) getView().findViewById(R.id.iv_search_btn);
        backButton = (ImageView) getView().findViewById(R.id.iv_backward);

        resultsRecycler = (RecyclerView) getView().findViewById(R.id.auto_recycler);
        // With the animator removed, replacing the result rows runs no item animations.
        resultsRecycler.setItemAnimator(null);
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        networkErrorLayout = (RelativeLayout) getView().findViewById(R.id.networkErrorLayout);
        networkErrorLayout.setVisibility(View.GONE);
        networkErrorContainer = (LinearLayout) getView().findViewById(R.id.network_error_layout);

        noContentText = (TextView) getView().findViewById(R.id.txt_no_content);
        searchActionIcon = (ImageView) getView().findViewById(R.id.iv_search_btn);
        networkErrorContainer.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(textWatcher);

        // Focuses the field and forces the soft keyboard open; onPause hides it again.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * A non-empty "searchname" prefills the field and searches for it. Without one, the int under
     * "color" tints the bar.
     */
    private void applyArgumentsUi() {
        Bundle args = getArguments();
        if (args != null) {
            if (!TextUtils.isEmpty(args.getString("searchname"))) {
                searchContainer.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
                String searchName = args.getString("searchname");
                if (searchName != null) {
                    // setText also fires the text watcher, which sets hasQuery and the cross icon
                    // just as typing would.
                    searchEditText.setText(searchName);
                    // Moves the cursor to the end of the prefilled text.
                    searchEditText.setSelection(searchEditText.getText().length());

                    if (!TextUtils.isEmpty(searchName.trim())) {
                        loadSearchResults(searchName.toString());
                    }
                }
            } else {
                // getInt returns 0 when "color" is absent, as it is for newInstance. Both 0 and
                // white fall back to submit_btn, and any other value is applied as given.
                if (args.getInt("color") == AppUtils.getColorCompat(getContext(), R.color.white)) {
                    searchContainer.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
                } else {
                    int color = args.getInt("color");
                    if (color == 0) {
                        searchContainer.setBackgroundColor(AppUtils.getColorCompat(getContext(), R.color.submit_btn));
                    } else {
                        searchContainer.setBackgroundColor(color);
                    }
                }
            }
        }
    }

    /**
     * On the search icon, a query in the field means clear. Without one, three or more characters
     * run the full search and shorter input shows the minimum-length alert.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_btn:
                if (hasQuery) {
                    // Emptying the text also runs the watcher's zero-length branch, which resets
                    // the icon and response.
                    searchEditText.setText("");
                    if (searchAdapter != null) {
                        searchAdapter.clear();
                    }
                    hasQuery = false;
                    searchActionIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.search_icon));
                } else {
                    if (searchEditText.getText().toString().length() >= 3) {
                        performSearch(v, searchEditText.getText().toString());
                    } else {
                        DialogUtils.showFragmentAlert(getFragmentManager(), getString(R.string.alert), getString(R.string.search_min_character));
                        KeyboardUtils.hideKeyboard(getActivity(), getView());
                        if (searchAdapter != null) {
                            searchAdapter.clear();
                        }
                    }
                }
                break;
            case R.id.iv_backward:
                KeyboardUtils.hideKeyboard(getActivity(), getView());
                // Back hides the keyboard first, then pops the app's FragmentStack.
                FragmentStack.getInstance().pop(getActivity().getSupportFragmentManager());
                break;
        }
    }

    /**
     * Both fragments are looked up before either is removed. Each is then dropped from
     * FragmentStack and from the fragment manager, and a fresh SearchBaseFragment for the query is
     * shown in base_container.
     */
    private void performSearch(View v, String query) {
        KeyboardUtils.hideKeyboard(getActivity(), v);
        if (!TextUtils.isEmpty(query)) {
            FragmentStack mainStack = FragmentStack.getInstance();
            Fragment autoSearchFragment = mainStack.findByTag(AutoSearchFragment.TAG);
            mainStack.remove(autoSearchFragment);
            Fragment searchBaseFragment = mainStack.findByTag(SearchBaseFragment.TAG);
            mainStack.remove(searchBaseFragment);
            if (searchBaseFragment != null) {
                FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), searchBaseFragment);
            }
            if (autoSearchFragment != null) {
                FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), autoSearchFragment);
            }

            SearchBaseFragment baseFragment = SearchBaseFragment.newInstance(query);
            FragmentNavigator.showFragment(getActivity().getSupportFragmentManager(),
                    R.id.base_container, baseFragment, SearchBaseFragment.TAG);
        }

    }

    /**
     * Tears down the same two fragments as performSearch, then opens the detail page for the
     * clicked position instead of full results. An empty title does nothing except hide the
     * keyboard.
     */
    private void openResultFromView(View v, int position, String sTitle) {
        KeyboardUtils.hideKeyboard(getActivity(), v);
        if (!TextUtils.isEmpty(sTitle)) {
            FragmentStack mainStack = FragmentStack.getInstance();
            Fragment autoSearchFragment = mainStack.findByTag(AutoSearchFragment.TAG);
            mainStack.remove(autoSearchFragment);
            Fragment searchBaseFragment = mainStack.findByTag(SearchBaseFragment.TAG);
            mainStack.remove(searchBaseFragment);
            if (searchBaseFragment != null) {
                FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), searchBaseFragment);
            }
            if (autoSearchFragment != null) {
                FragmentNavigator.removeFragment(getActivity().getSupportFragmentManager(), autoSearchFragment);
            }
            openResult(position, sTitle);
        }

    }

    /**
     * Only a celebrity result (-3) is saved as a recent search. It reads from storyList when that
     * list has entries, otherwise from celebItems, the pre-typing list. Every other category opens
     * directly from storyList; for example, a "movie" row resolves to -2 and opens its story id
     * without being saved.
     */
    private void openResult(int position, String sTitle) {

        resolveCategory(position);
        if (resolveCategory(position) != 10000000) {
            if (-3 == resolveCategory(position)) {
                if (storyList.size() > 0) {
                    saveRecentSearch(sTitle, storyList.get(position).getStoryId());
                    if (storyList.size() > position) {
                        AppUtils.showDetailFragment(
                                getActivity().getSupportFragmentManager(), R.id.base_container, resolveCategory(position), 0,
                                Integer.parseInt(storyList.get(position).getStoryId()), storyList.get(position).getStoryCategory(),
                                "Search");
                    }
                } else {
                    saveRecentSearch(sTitle, celebItems.get(position).getStoryId() + "");
                    if (celebItems.size() > position) {
                        AppUtils.showDetailFragment(
                                getActivity().getSupportFragmentManager(), R.id.base_container, resolveCategory(position), 0,
                                celebItems.get(position).getStoryId(), "Celebrity",
                                "Search");
                    }
                }
            } else {
                AppUtils.showDetailFragment(
                        getActivity().getSupportFragmentManager(), R.id.base_container, resolveCategory(position), 0,
                        Integer.parseInt(storyList.get(position).getStoryId()), storyList.get(position).getStoryCategory(),
                        "Search");
            }
        }
    }

    /**
     * Deletes the first saved row with the same id, then saves the new row. Re-selecting an item
     * therefore keeps the row count the same and stores it again with the current title.
     */
    private void saveRecentSearch(String sTitle, String storyId) {
        List<TrendingSearch> dbItemsList = TrendingSearch.listAll(TrendingSearch.class);
        if (dbItemsList != null) {
            for (TrendingSearch trending : dbItemsList) {
                if (TextUtils.equals(trending.getSearchId(), storyId)) {
                    trending.delete();
                    break;
                }
            }
        }

        TrendingSearch trendingSearch = new TrendingSearch();
        trendingSearch.setSearchId(storyId);
        trendingSearch.setSearchQuery(sTitle);
        trendingSearch.save();

        // When the save brings the count to exactly six, the first row listAll returns is deleted,
        // leaving five; starting from five rows, a new id gives six and then five again.
        List<TrendingSearch> dbItemsLastValue = TrendingSearch.listAll(TrendingSearch.class);
        if (dbItemsLastValue.size() == 6) {
            dbItemsLastValue.get(0).delete();
        }
    }


    private int resolveCategory(int position) {
        // Maps the result's category to a detail page id; anything unknown opens as a celebrity
        if (storyList.size() > 0 && storyList.size() > position) {
            // The category is lowercased before comparison, so "Movie" and "movie" both give -2. A
            // "story" row returns its sub type parsed as an int, so the sub type must be numeric.
            String strCategory = storyList.get(position).getStoryCategory().toLowerCase();
            if (TextUtils.equals(strCategory, "celebrity")) {
                return -3;
            } else if (TextUtils.equals(strCategory, "event")) {
                return -4;
            } else if (TextUtils.equals(strCategory, "movie")) {
                return -2;
            } else if (TextUtils.equals(strCategory, "story")) {
                return Integer.parseInt(storyList.get(position).getStorySubType());
            } else if (TextUtils.equals(strCategory, "show")) {
                return -1;
            } else {
                return -3;
            }
        } else {
            // An empty storyList or a position past its end also resolves as a celebrity, which
            // sends openResult to celebItems.
            return -3;
        }
    }

    /**
     * Opens the clicked row through openResultFromView, passing this fragment's root view so that
     * the keyboard can be hidden.
     */
    @Override
    public void onResultClick(int position, String title, int viewId) {
        if (viewId > -1) {
            openResultFromView(getView(), position, title);
        } else {
            openResultFromView(getView(), position, title);
        }

    }

    /**
     * Set by the first editor action and cleared by the text watcher, so further editor actions
     * are ignored until the text changes.
     */
    boolean editorActionHandled = false;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!editorActionHandled) {
            editorActionHandled = true;
            if (searchEditText.getText().toString().length() >= 3) {
                performSearch(v, searchEditText.getText().toString());
            } else {
                KeyboardUtils.hideKeyboard(getActivity(), v);
                DialogUtils.showFragmentAlert(getFragmentManager(), getString(R.string.alert), getString(R.string.search_min_character));
                if (searchAdapter != null) {
                    searchAdapter.clear();
                }
                searchEditText.requestFocus();
            }
        }
        // Returns false, so the action is not marked as consumed and the field's default action
        // handling still runs.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that bindViews forced open, so it does not stay up after the fragment
        // is paused.
        KeyboardUtils.hideKeyboard(getActivity(), getView());
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose2() {

    }

    /**
     * Shows the default alert through the activity's fragment manager, passing this fragment along
     * with the activity.
     */
    private void showNoNetworkDialog() {
        DialogUtils.showDefaultAlert(getActivity().getSupportFragmentManager(), AutoSearchFragment.this, getActivity());
    }

}
