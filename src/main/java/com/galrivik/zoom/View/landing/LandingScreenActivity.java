/*
 * Hosts the app's main screen in one fragment container, R.id.base_container, and routes
 * navigation requests into it: the landing page on create, detail pages from deep links and
 * invitation links, categories picked in RotatoryWheelActivity, and listener callbacks that open
 * TurnMeOnFragment, AutoSearchFragment or OfflineVideoFragment. Deep links arrive three ways:
 * string extras read in onResume, a VIEW URI handled in onNewIntent, and an app-invite link
 * fetched in onStart. The deepLinkHandled flag lets a URI carried by the intent win over the
 * invitation link. Several routes check the top of FragmentStack so the same screen is not pushed
 * twice, and offline branches show a default alert instead.
 */
package com.galrivik.zoom.View.landing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.galrivik.zoom.Common.BaseActivity;
import com.galrivik.zoom.Common.CustomDialog;
import com.galrivik.zoom.Common.RotatoryWheelActivity;
import com.galrivik.zoom.CustomView.ScrollFeedbackRecyclerView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Category.CardBaseFragment;
import com.galrivik.zoom.View.Category.savedvideo.OfflineVideoFragment;
import com.galrivik.zoom.View.Consumption.turnmeon.TurnMeOnFragment;
import com.galrivik.zoom.View.Login.LoginActivity;
import com.galrivik.zoom.View.Search.AutoSearchFragment;
import com.galrivik.zoom.View.Search.SearchFragment;
import com.galrivik.zoom.View.livetv.TvFragment;
import com.galrivik.zoom.model.CategoryModel;

import java.util.ArrayList;

import unnamed.ActivityTracker;
import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.ToggleListener;
import unnamed.FragmentNavigator;
import unnamed.LaunchCallback;
import unnamed.LaunchHelper;
import unnamed.FragmentStack;
import unnamed.NetworkUtils;
import unnamed.DialogUtils;
import unnamed.OfflineListener;
import unnamed.ActionListener;
import unnamed.ProgressListener;

public class LandingScreenActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener,
        ScrollFeedbackRecyclerView.FeedbackListener, ToggleListener, ActionListener, ProgressListener, OfflineListener {

    /**
     * Request code used when RotatoryWheelActivity is started; a non-cancelled result with this
     * code and non-null data is routed to handleCategorySelection.
     */
    private static final int REQUEST_CODE_FOR_SELECTION = 101;
    /**
     * Result code whose data can trigger the feedback popup in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_INTRO_SELECTION = 102;

    /**
     * Built in onCreate with enableAutoManage and the AppInvite API; connected in onStart and
     * onNewIntent, disconnected in onStop.
     */
    private GoogleApiClient apiClient;
    /**
     * Set when the user is sent to log in before TurnMeOnFragment can open; onOpen and onClose2
     * clear it.
     */
    private boolean loginPending = false;
    /**
     * handleDeepLink sets this false on exit, and onNewIntent then sets it true after a URI link,
     * so it stays true until the next handleDeepLink call and makes the invitation callback skip
     * its own link.
     */
    private boolean deepLinkHandled = false;
    /**
     * Dismissed and set to null by onOpen and onClose2.
     */
    private CustomDialog customDialog;
    private AppBarLayout appBarLayout;
    /**
     * Looked up in onCreate; the null checks in the show and hide methods guard calls made before
     * that.
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
        FacebookSdk.sdkInitialize(this);
        ActivityTracker.getInstance().clear();
        ActivityTracker.getInstance().attach(this);

        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed on this activity.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .build();

        // Adds a LandingScreenFragment on every create; startRegistration adds another through the
        // same path.
        showLandingFragment();
    }

    /**
     * Hides the main progress bar; onBackPressed calls it before default back handling.
     */
    public void fetchNotificationCount() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the main progress bar.
     */
    public void sendDeviceInfo() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
            fetchNotificationCount();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deep-link data comes as string extras; nothing is opened unless the boolean
        // "deep_linking" extra is true.
        if (getIntent() != null) {
            String storyId = getIntent().getStringExtra("story_id");
            String episodeId = getIntent().getStringExtra("episode_id");
            String subType = getIntent().getStringExtra("subType");
            String categoryName = getIntent().getStringExtra("categoryname");
            String tagName = getIntent().getStringExtra("tagname");
            String quizId = getIntent().getStringExtra("quiz");
            boolean isDeepLink = getIntent().getBooleanExtra("deep_linking", false);
            if (isDeepLink) {
                if (!TextUtils.isEmpty(subType)) {
                    // A subType of "-10" forces the story id to "0", e.g. subType "-10" with
                    // story_id "77" opens story 0.
                    if (TextUtils.equals(subType, "-10"))
                        storyId = "0";
                }

                if (!TextUtils.isEmpty(storyId) && !TextUtils.isEmpty(subType)) {
                    // Missing names become "" and a missing quiz id becomes "0", so showDetailFragment
                    // always gets non-null values.
                    if (TextUtils.isEmpty(categoryName))
                        categoryName = "";
                    if (TextUtils.isEmpty(tagName))
                        tagName = "";
                    if (TextUtils.isEmpty(quizId))
                        quizId = "0";
                    // For subType -5 the ids shift: story_id becomes the quiz id and episode_id
                    // the story id, e.g. story_id "9" and episode_id "31" give quiz 9, story 31. A
                    // non-numeric subType, quiz id or story id makes Integer.parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(subType) == -5) {
                        quizId = storyId;
                        storyId = episodeId;
                    }
                    AppUtils.showDetailFragment(getSupportFragmentManager(),
                            R.id.base_container,
                            Integer.parseInt(subType),
                            Integer.parseInt(quizId),
                            Integer.parseInt(storyId),
                            categoryName,
                            tagName);
                }
                // Removing "deep_linking" keeps the next onResume from opening the same detail
                // page again; the name, tag, quiz and episode extras stay on the intent.
                getIntent().removeExtra("story_id");
                getIntent().removeExtra("subType");
                getIntent().removeExtra("deep_linking");
            }
        }

    }

    @Override
    public void onOpen() {
        // Acts only if a login was requested for TurnMeOnFragment: opens LoginActivity, then
        // dismisses and drops the dialog.
        if (loginPending) {
            loginPending = false;
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            if (customDialog != null) {
                customDialog.dismiss();
            }
            customDialog = null;
        }
    }

    @Override
    public void onClose2() {
        // Clears the pending login only when a dialog is showing, so with no dialog loginPending
        // keeps its value.
        if (customDialog != null) {
            loginPending = false;
            customDialog.dismiss();
            customDialog = null;
        }
    }

    @Override
    public void onPopcornClick() {
        // Offline opens the default alert; online but signed out starts login; otherwise
        // TurnMeOnFragment opens.
        if (NetworkUtils.isAnyNetworkConnected(this)) {
            if (AppUtils.isUserLoggedIn(getApplicationContext())) {

                FragmentStack navigationStack = FragmentStack.getInstance();
                // TurnMeOnFragment is pushed only when it is not already on top of FragmentStack,
                // so repeated taps do not stack copies; an empty stack opens it directly.
                if (navigationStack.size() > 0) {
                    Fragment lastNavigationFrag = navigationStack.getFragment(navigationStack.size() - 1);
                    if (!(lastNavigationFrag instanceof TurnMeOnFragment)) {
                        TurnMeOnFragment turnMeOnFragment = new TurnMeOnFragment();
                        FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, turnMeOnFragment, TurnMeOnFragment.TAG);

                    }
                } else {
                    TurnMeOnFragment turnMeOnFragment = new TurnMeOnFragment();
                    FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, turnMeOnFragment, TurnMeOnFragment.TAG);

                }
            } else {
                // The login intent carries a true "Turn On" extra; onNewIntent opens
                // TurnMeOnFragment for any incoming intent carrying that extra.
                loginPending = true;
                startLoginForTurnOn();
            }
        } else
            unregisterRegistrationReceiver();
    }

    @Override
    public void onProgress(int color) {
        // Replaces any SearchFragment with an AutoSearchFragment that receives the given color
        // under the "color" argument key.
        if (NetworkUtils.isAnyNetworkConnected(this)) {
            FragmentStack navigationStack = FragmentStack.getInstance();
            Fragment searchFragment = navigationStack.findByTag(SearchFragment.TAG);

            // The lookup result is passed to FragmentStack even when null; only a found fragment
            // is also removed from the fragment manager.
            navigationStack.remove(searchFragment);

            if (searchFragment != null) {
                FragmentNavigator.removeFragment(getSupportFragmentManager(), searchFragment);

            }

            AutoSearchFragment autoSearchFragment = new AutoSearchFragment();
            Bundle args = new Bundle();
            args.putInt("color", color);
            autoSearchFragment.setArguments(args);
            FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, autoSearchFragment, AutoSearchFragment.TAG);
        } else
            unregisterRegistrationReceiver();
    }

    /**
     * Shows the default alert dialog; the offline branches of onPopcornClick and onProgress end
     * here.
     */
    private void unregisterRegistrationReceiver() {
        DialogUtils.showDefaultAlert(getSupportFragmentManager(), this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data do nothing.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == REQUEST_CODE_FOR_SELECTION) {
                if (data != null) {
                if (NetworkUtils.isAnyNetworkConnected(this)) {
                    handleCategorySelection(data);
                } else {
                    DialogUtils.showDefaultAlert(getSupportFragmentManager(), this, this);
                }
                }
            } else if (requestCode == REQUEST_CODE_FOR_INTRO_SELECTION) {
                if (data != null) {
                    // Reads a boolean stored under "category_name", defaulting to false, so an
                    // intent without it shows no popup.
                    boolean isNewUserLanding = data.getBooleanExtra("category_name", false);
                    if (isNewUserLanding) {
                        DialogUtils.showFeedbackPopup(this);
                    }
                }
            }
        }
    }

    private void showLandingFragment() {
        LandingScreenFragment landingScreenFragment = new LandingScreenFragment();
        // Uses addFragment rather than showFragment, unlike the other screens opened here.
        FragmentNavigator.addFragment(getSupportFragmentManager(), R.id.base_container, landingScreenFragment);
    }

    private void startLoginForTurnOn() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // The "Turn On" extra is the key onNewIntent checks to open TurnMeOnFragment.
        loginIntent.putExtra("Turn On", true);
        startActivity(loginIntent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void showRotatoryWheel(final ArrayList<CategoryModel> rotatories) {
        // The wheel is started from LaunchHelper's callback; the ArrayList goes in as a
        // Serializable extra, and the chosen category returns through onActivityResult with
        // REQUEST_CODE_FOR_SELECTION.
        LaunchHelper.getInstance().launch(this, new LaunchCallback() {
            @Override
            public void onLaunch() {
                Intent intent = new Intent(getApplicationContext(), RotatoryWheelActivity.class);
                intent.putExtra("rotatory_values", rotatories);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECTION);
            }
        });

    }

    /**
     * Routes by category id: 160 opens TurnMeOnFragment, or login when signed out; 218 opens
     * TvFragment; 251 clears all of FragmentStack; any other id opens CardBaseFragment with the
     * full result extras as its arguments.
     */
    private void handleCategorySelection(Intent data) {
        CategoryModel categoryModel = (CategoryModel) data.getExtras().get("category");
        if (categoryModel.getCategoryId() == 160) {
            if (AppUtils.isUserLoggedIn(this)) {
                TurnMeOnFragment turnMeOnFragment = new TurnMeOnFragment();
                FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, turnMeOnFragment, TurnMeOnFragment.TAG);
            } else {
                loginPending = true;
                startLoginForTurnOn();
            }
        } else if (categoryModel.getCategoryId() == 218) {
            TvFragment tvFragment = new TvFragment();
            FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, tvFragment, TvFragment.TAG);
        } else if (categoryModel.getCategoryId() == 251) {
            FragmentStack.getInstance().clearAll(getSupportFragmentManager());
        } else {
            CardBaseFragment cardBaseFragment = new CardBaseFragment();
            cardBaseFragment.setArguments(data.getExtras());
            FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, cardBaseFragment, CardBaseFragment.TAG);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Connects on every new intent as well as in onStart.
        apiClient.connect();
        String action = intent.getAction();
        Uri data = intent.getData();
        // Only VIEW intents with a URI count as deep links; setting the action to "" afterwards
        // means the replay of this intent from onStart does not open the link a second time.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String dataString = data.toString();
            handleDeepLink(dataString.trim());
            intent.setAction("");
            deepLinkHandled = true;
        } else if (intent.getExtras() != null && intent.getExtras().getBoolean("Turn On")) {
            // Same top-of-stack check as onPopcornClick, so returning with "Turn On" does not push
            // a second TurnMeOnFragment.
            FragmentStack navigationStack = FragmentStack.getInstance();
            if (navigationStack.size() > 0) {
                Fragment lastNavigationFrag = navigationStack.getFragment(navigationStack.size() - 1);
                if (!(lastNavigationFrag instanceof TurnMeOnFragment)) {
                    TurnMeOnFragment turnMeOnFragment = new TurnMeOnFragment();
                    FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, turnMeOnFragment, TurnMeOnFragment.TAG);

                }
            } else {
                TurnMeOnFragment turnMeOnFragment = new TurnMeOnFragment();
                FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, turnMeOnFragment, TurnMeOnFragment.TAG);

            }
        }
        // Stores the intent so later getIntent calls in onResume and onStart read it.
        setIntent(intent);
        // Only intents carrying a "notification_msg" string are logged as notification clicks,
        // with the message as the event label.
        if(intent.getStringExtra("notification_msg") != null){
            AnalyticsManager.getInstance().trackEvent("notification", "Notification Clicked",intent.getStringExtra("notification_msg"));
        }
    }

    @Override
    protected void onStart() {
        // Order matters: onNewIntent replays the current intent first, so a URI deep link is
        // handled and deepLinkHandled set before the invitation lookup; false asks the invite API
        // not to launch the link itself.
        apiClient.connect();
        onNewIntent(getIntent());
        AppInvite.AppInviteApi.getInvitation(apiClient, this, false)
                .setResultCallback(new ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        handleInvitation((AppInviteInvitationResult) result);
                    }

                    public void handleInvitation(AppInviteInvitationResult result) {
                        // The invitation link is opened only if the lookup succeeded and no URI
                        // link was handled.
                        if (result.getStatus().isSuccess() && !deepLinkHandled) {
                            Intent intent = result.getInvitationIntent();
                            String deepLink = AppInviteReferral.getDeepLink(intent);
                            handleDeepLink(deepLink);
                        }
                    }
                });
        super.onStart();
    }

    private void handleDeepLink(String deepLink) {
        String[] deepLinkSplit = deepLink.split("/");
        String contentString;
        String idString;
        int subtype = 0;
        if (deepLinkSplit.length == 8) {
            String episodeIdString = "";

            // For "shows", part 5 is the id and part 7 the subtype: the eight-part example gives
            // id 12, subtype 5. Otherwise part 5 names the section and part 7 is the id, with
            // subtype 0.
            if (TextUtils.equals("shows", deepLinkSplit[4])) {
                contentString = deepLinkSplit[4];
                idString = deepLinkSplit[5];
                episodeIdString = deepLinkSplit[7];
                subtype = Integer.parseInt(stripQuery(episodeIdString));
            } else {
                contentString = deepLinkSplit[5];
                episodeIdString = deepLinkSplit[7];
                idString = episodeIdString;
            }
            int id = Integer.parseInt(stripQuery(idString));
            int type = AppUtils.getSectionType(contentString);
            AppUtils.showDetailFragment(getSupportFragmentManager(), R.id.base_container, type, subtype, id, "", "");

        } else if (deepLinkSplit.length == 7) {
            contentString = deepLinkSplit[4];
            String episodeIdString = deepLinkSplit[6];
            int count = Integer.parseInt(stripQuery(episodeIdString));
            int type = AppUtils.getSectionType(contentString);

            // For section type -6, a "quiz" link whose part 5 does not start with "quiz-time" uses
            // subtype 2 and a "survey" link uses subtype 3; everything else keeps 0.
            if (type == -6) {
                String surveyString = deepLinkSplit[5];
                if (TextUtils.equals("quiz", contentString)) {
                    if (!surveyString.startsWith("quiz-time"))
                        subtype = 2;
                } else if (TextUtils.equals("survey", contentString))
                    subtype = 3;

            }
            AppUtils.showDetailFragment(getSupportFragmentManager(), R.id.base_container, type, subtype, count, "", "");
        } else if (deepLinkSplit.length == 6) {
            contentString = deepLinkSplit[3];
            String episodeIdString = deepLinkSplit[5];
            int count = Integer.parseInt(stripQuery(episodeIdString));
            int type = AppUtils.getSectionType(contentString);
            AppUtils.showDetailFragment(getSupportFragmentManager(), R.id.base_container, type, subtype, count, "", "");
        }
        // Cleared on every call; onNewIntent sets it back to true after handling a URI link.
        deepLinkHandled = false;
    }

    /**
     * This method strips the query or fragment of URL if it exists
     */
    public String stripQuery(String urlString) {
        // Returned unchanged when neither marker occurs.
        String strippedUrlString = urlString;
        if (urlString.contains("?") || urlString.contains("#")) {
            // The first marker is searched first and, only when absent, the second; the string is
            // cut just before whichever is found, so the ids passed to Integer.parseInt carry no
            // trailing query.
            int queryIndex = urlString.indexOf((char) 63);
            if (queryIndex > -1) {
                strippedUrlString = urlString.substring(0, queryIndex);
            } else {
                int fragmentEndIndex = urlString.indexOf((char) 35);
                if (fragmentEndIndex > -1) {
                    strippedUrlString = urlString.substring(0, fragmentEndIndex);
                }
            }
        }
        return strippedUrlString;
    }

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart.
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onSavedVideos() {

        // OfflineVideoFragment is pushed unless it is already on top of FragmentStack, with the
        // same color string on both paths.
        FragmentStack navigationStack = FragmentStack.getInstance();
        if (navigationStack.size() > 0) {
            Fragment lastNavigationFrag = navigationStack.getFragment(navigationStack.size() - 1);
            if (!(lastNavigationFrag instanceof OfflineVideoFragment)) {
                OfflineVideoFragment videoFrag = OfflineVideoFragment.newInstance("#e83c1d");
                FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, videoFrag, OfflineVideoFragment.TAG);

            }
        } else {
            OfflineVideoFragment videoFrag = OfflineVideoFragment.newInstance("#e83c1d");
            FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.base_container, videoFrag, OfflineVideoFragment.TAG);

        }

    }

    @Override
    public void startRegistration() {
        // Adds another landing fragment through showLandingFragment.
        showLandingFragment();

    }

    @Override
    public void setFeedbackVisible(boolean show) {
        Log.d("Test", "setExpanded" + show);
        // Expects setAppBarLayout to have been called first, since appBarLayout is not
        // null-checked here.
        appBarLayout.setExpanded(show, true);
    }

    @Override
    public boolean isFeedbackEnabled() {
        // True only when the app bar has scrolled fully out of view: with height 168, y of -168
        // gives true and y of -100 gives false; the float offset is truncated before comparing.
        return appBarLayout != null &&
                (int) Math.abs(appBarLayout.getY()) == appBarLayout.getHeight();
    }

    /**
     * The only place appBarLayout is set, so both feedback methods depend on a caller providing
     * it.
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }
}
