/*
 * Fetches a description from ZoomApiRequests.getInfoDescription and shows it in a WebView, wrapped
 * in a small HTML page with a bundled font and justified grey text. newInstance stores a
 * "position" argument, and onViewCreated reads it, binds the views, then starts the request. The
 * request callback fills the WebView and hides the progress bar, which is otherwise hidden when a
 * page finishes loading. Links tapped inside the page never navigate the WebView: mailto links go
 * to a send intent, and others open in a WebFragment stacked over the activity. With no network, a
 * default alert is shown with this fragment as its ToggleListener.
 */
package com.galrivik.zoom.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.InfoDescriptionResponse;

import unnamed.AlertHelper;
import unnamed.DialogUtils;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class AboutUsFragment extends Fragment implements ToggleListener {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound and content loaded only when arguments exist, so a fragment created
        // without newInstance keeps null webView and progressBar and shows an empty layout.
        Bundle bundle = getArguments();
        if(bundle != null) {
            String position = bundle.getString("position");
            // getView() returns the view that onCreateView inflated, which is the same object as
            // the view parameter here.
            initViews(getView());
            loadAboutUs(position);
        }
    }

    /**
     * init the basic views..
     */
    private void initViews(View rootView) {

        if(null != rootView) {
            webView = (WebView) rootView.findViewById(R.id.webView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

            /**
             ** Need this  to remove progress bar and open unconvesion links to local web view
             **/
            webView.setWebViewClient(new WebViewClient(){

                /**
                 ** Need this  to remove progress bar and open unconvesional links to local web view
                 **/
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A mailto URL is handed to any app that handles ACTION_SENDTO, with the
                    // address kept in the Uri.
                    if (url.startsWith("mailto:")) {

                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);
                    }
                    else
                    {
                    openLink(url);
                    }
                    // Returning true for every URL keeps the WebView on the loaded description,
                    // because each link is routed by this method instead.
                    return true;
                }

                /**
                 * to detect end of loading
                 */
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar is only touched while the fragment is still attached to an
                    // activity.
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    super.onPageFinished(view, url);
                }

            });

            // The WebView takes focus, and the touch listener below takes it back on press and
            // release so focusable content in the page can get input. Returning false leaves the
            // touch unconsumed, so scrolling and link taps still reach the WebView.
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The WebView's context is the activity that inflated it, which is why it can be cast to
     * AppCompatActivity to reach the fragment manager. The WebFragment is added rather than
     * replaced, under tag "Feedback", and goes on the back stack so Back removes it and shows this
     * page again.
     */
    private void openLink(String webUrl){
        if (NetworkUtils.isAnyNetworkConnected(webView.getContext())) {
            Fragment fragmentObject = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("weburl", webUrl);
            bundle.putBoolean("page",true);
            fragmentObject.setArguments(bundle);
            (((AppCompatActivity) webView.getContext()).getSupportFragmentManager().beginTransaction()).add(R.id.frameLayout, fragmentObject, "Feedback").addToBackStack(null).commit();
        }else {
            DialogUtils.showAlert(webView.getContext(), webView.getContext().getResources().getString(R.string.no_network_title), webView.getContext().getResources().getString(R.string.no_network_msg));
        }
    }

    /**
     * The "position" key written here is the same key onViewCreated reads, and its value is passed
     * to the request as its last argument.
     */
    public static AboutUsFragment newInstance(String position) {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", position);
        aboutUsFragment.setArguments(bundle);
        return aboutUsFragment;
    }

    /**
     **  load abaout us for next taps,as given in index taps
     **/

    private void loadAboutUs(String position){
        // The request takes the fixed type "basic" plus the position. Failure hides the progress
        // bar and shows the no-network alert, an error response hides it and shows the server
        // alert, and success renders the HTML.
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                new ZoomApiRequests().getInfoDescription(new RequestCallback() {

                    @Override
                    public void onFailure() {
                        progressBar.setVisibility(View.GONE);
                        showNoNetworkDialog();
                    }

                    @Override
                    public void onError(Object response) {
                        showError((GenericResponse) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        showDescription((GenericResponse<InfoDescriptionResponse>) response);
                    }

                    public void showError(GenericResponse genericResponse){
                        progressBar.setVisibility(View.GONE);
                        AlertHelper.showResponseAlert(getFragmentManager(), genericResponse);
                    }

                    public void showDescription(GenericResponse<InfoDescriptionResponse> genericResponse) {
                        InfoDescriptionResponse infoDescriptionResponse = genericResponse.getResponse();
                        if(null != infoDescriptionResponse) {
                            String Description = infoDescriptionResponse.getmDescription();
                            if (null != webView) {
                                // JavaScript is enabled just before loading, so scripts contained
                                // in the returned description can run.
                                webView.getSettings().setJavaScriptEnabled(true);
                                // For example, a description of <p>Hi</p> becomes
                                // <html><head><style>…</style></head><body><p>Hi</p></body></html>.
                                // A null description is concatenated as the text "null".
                                String webText = "<html><head>"
                                        + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")}body {text-align:justify;line-height: 1.25;font-family: MyFont;color: #a3a3a3;}</style></head>"
                                        + "<body>"
                                        + Description
                                        + "</body></html>";
                                // With a null base URL and null history URL, the markup is loaded
                                // directly as UTF-8 text/html and no page URL is recorded in
                                // history.
                                webView.loadDataWithBaseURL(null, webText, "text/html", "UTF-8", null);
                            }

                        }
                        // The bar is hidden even when the response body is null and nothing was
                        // loaded.
                        progressBar.setVisibility(View.GONE);

                    }
                }, "basic", position);
            } else {
                showNoNetworkDialog();
            }
        }
    }

    /**
     * show network alert..
     * display alert if network is not found
     */
    private void showNoNetworkDialog() {
        // This fragment is passed as the ToggleListener, and both of its callbacks finish the host
        // activity.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    /**
     * Both toggle callbacks finish the activity, so either choice closes the screen.
     */
    @Override
    public void onOpen() {
        getActivity().finish();
    }

    @Override
    public void onClose2() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();    }

}
