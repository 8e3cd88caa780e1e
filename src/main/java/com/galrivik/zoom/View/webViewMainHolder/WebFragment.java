/*
 * Shows a web page in a WebView inside a fragment. The fragment works with one of two host
 * activities, chosen by the boolean "page" argument. In page mode it hides the host
 * SettingsActivity toolbar in onCreate and restores it in onStop. Otherwise it tells the
 * LandingScreenActivity when loading starts and finishes, and again after a back press. The back
 * action comes from the fragment's own toolbar, wired in setupToolbar.
 */
package com.galrivik.zoom.View.webViewMainHolder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrivik.zoom.Common.BaseToolbar;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import unnamed.BackButtonListener;
import unnamed.FragmentStack;
import unnamed.WebViewConfig;

public class WebFragment extends Fragment implements BackButtonListener {


    /**
     * Set in onViewCreated; it is null until then.
     */
    private WebView webView ;
    /**
     * Read from the "weburl" argument and handed to loadUrl in onViewCreated.
     */
    private  String webUrl ;
    /**
     * Chooses the host activity type. True means a SettingsActivity host; false, which is the
     * default when the argument is absent, means a LandingScreenActivity host.
     */
    private  boolean isPage;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied, because the two reads below dereference the bundle directly.
        Bundle bundle = getArguments();
        webUrl = bundle.getString("weburl");
        isPage = bundle.getBoolean("page",false);
        // In page mode the host toolbar is hidden here, and onStop shows it again.
        if (isPage){
            ((SettingsActivity)getActivity()).hideToolbar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.webView);
        setupToolbar();
        // The page-load callbacks notify the landing activity only outside page mode, since only
        // that activity type has these methods.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isPage){
                    // Each finished load, including redirects that WebView reports as separate
                    // loads, triggers a notification count fetch.
                    notifyLandingPageFinished();

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!isPage){
                    notifyLandingPageStarted();
                }
            }
        });
        webView.loadUrl(webUrl);
        // WebViewConfig settings are applied after loadUrl has been called.
        WebViewConfig.applySettings(webView);
    }

    /**
     * Skipped when the fragment is detached, because getActivity() is then null.
     */
    private void notifyLandingPageStarted() {
        if (getActivity() != null ){
            ((LandingScreenActivity)getActivity()).sendDeviceInfo();
        }
    }

    private void notifyLandingPageFinished() {
        if (getActivity() != null ){
            ((LandingScreenActivity)getActivity()).fetchNotificationCount();
        }
    }

    /**
     * Called by the toolbar's back button, which setupToolbar registers.
     */
    @Override
    public void onBackClick() {
        if (getActivity() != null){
            // In landing mode, the fragment is popped through the shared FragmentStack and the
            // notification count is fetched again.
            if (!isPage){
                FragmentStack.getInstance()
                        .pop(getActivity().getSupportFragmentManager());
                notifyLandingPageFinished();




            }else {
                // In page mode, the pop happens only when the back stack has entries, so with zero
                // entries the click does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Reads the toolbar from getView(), so it needs the fragment's view to exist; onViewCreated
     * calls it for that reason. It registers this fragment as the back-click listener and sets a
     * white theme and a capitalised "browser" title with a close icon.
     */
    public void setupToolbar() {
        if (isAdded()) {
            BaseToolbar toolbar = getView().findViewById(R.id.toolbar);
            toolbar.setBackButtonClickListener(this);
            toolbar.applyWhiteTheme(getActivity());
            toolbar.showTitleAllCaps(getString(R.string.browser), R.drawable.close_btn);
            toolbar.hidePopcorn();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the hideToolbar call in onCreate, so the settings toolbar comes back whenever
        // this fragment stops.
        if (isPage){
            ((SettingsActivity)getActivity()).showToolbar();

        }
    }

}
