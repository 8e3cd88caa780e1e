/*
 * Shows an item's HTML content in a WebView as a list row of view type 29. bindWebCard wraps the
 * content in a page with fixed styles and a script that resizes unclassed iframes to their aspect
 * ratio, then runs that script when loading ends. Every link tap goes to a WebFragment or a
 * no-network alert, and fullscreen video views are passed to the item's handler. The last bound
 * holder is kept so onPause and onResume can forward to its WebView; before the first bind, both
 * do nothing.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.View.webViewMainHolder.WebFragment;

public class WebCardDelegate implements MultiTypeAdapter.ViewTypeDelegate {

    private WebCardHolder holder;
    private View fullscreenView;

    @Override
    public int getViewType() {
        return 29;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, MultiTypeAdapter.ItemType item, int position, MultiTypeAdapter.OnItemClickListener callback) {
        bindWebCard((WebCardHolder) holder, (WebCardItem) item, position, callback);
    }

    public void onPause() {
        if (holder != null)
            holder.webView.onPause();
    }

    public void onResume() {
        if (holder != null)
            holder.webView.onResume();
    }

    public WebCardHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.webview_layout, parent, false);
        return new WebCardHolder(view);
    }

    public void bindWebCard(final WebCardHolder holder, final WebCardItem item, int position, MultiTypeAdapter.OnItemClickListener callback) {
        this.holder = holder;
        String contentHTML = item.getContent().toString();

        int screenWidth = DeviceUtils.getScreenWidth(holder.itemView.getContext());
        String width = "\" " + screenWidth + "px" + " \"";
        // Compact margins, font size and settings are applied only when there is content; an empty
        // page loads with the WebView's existing settings.
        if (!TextUtils.isEmpty(contentHTML)) {
            WebViewConfig.applyCompactMargins(holder.webView);
            WebViewConfig.applyFontSize(holder.webView);
            WebViewConfig.applySettings(holder.webView);
        }

        // The page loads Roboto from the app's assets, caps image width at the page width and
        // defines myFunction. For each iframe with no class and a nonzero size, myFunction makes
        // the iframe fill an absolutely positioned box. It also sets the parent's bottom padding
        // to height over width: a 560 by 315 iframe gets 56.25%. parentStyle keeps growing across
        // iframes, but each later padding declaration overrides the earlier ones, so every parent
        // ends with its own ratio.
        String text = "<html><head>"
                + "<meta name='viewport' content='target-densityDpi=device-dpi'/>"
                + "<style type=text/css>@font-face {font-family: MyFont;src: url(file:///android_asset/fonts/Roboto-Regular.ttf)}"
                + "img{max-width: 100% !important; height : auto;}" + "body {" + "line-height: 1.5;" + "font-family: MyFont;" + "color: #6c6c6c;" + "}"
                + "</style>"
                + "<script> var myFunction = function() {" +
                "console.log('resize started');" +
                "var iframeStyle = 'position: absolute;top: 0;left: 0;width: 100%;height: 100%';" +
                "var parentStyle = 'position: relative;height: 0';" +
                "var iframeEls = document.querySelectorAll('iframe:not([class])');" +

                "for(var i = 0; i<iframeEls.length; i++){" +
                "var iframeEl = iframeEls[i];" +
                "console.log('iframe ',iframeEl);" +
                "var w = iframeEl.offsetWidth;" +
                "var h = iframeEl.offsetHeight;" +
                "if(w>0 && h>0){" +
                "parentStyle+=';padding-bottom:' +((h/w)*100)+'%';" +
                "iframeEl.style.cssText += iframeStyle;" +
                "iframeEl.parentElement.style.cssText += parentStyle;" +
                "}" +
                "}" +
                "};</script>" +
                "</head>" + "" + "<body>" + contentHTML + "</body>" + "" + "</html>";
        holder.webView.setLongClickable(false);
        holder.webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        holder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one fullscreen view is held at a time, and a second request is refused at
                // once through its callback. Otherwise the view and callback are stored on the
                // holder for onHideCustomView.
                if (holder.customView != null) {
                    callback.onCustomViewHidden();
                } else {
                    holder.customView = view;
                    item.getFullscreenHandler().onViewState(false, view);
                    holder.customViewCallback = callback;
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                // A new progress view is inflated, without a parent, on each call.
                View view = null;
                if (view == null) {
                    return LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.video_progress, null);
                } else {
                    return null;
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // The handler gets true with the stored view, the WebView is told the view is
                // gone, and the holder slot is cleared so a new fullscreen view can be shown.
                if (holder.customView != null) {
                    item.getFullscreenHandler().onViewState(true, holder.customView);
                    holder.customViewCallback.onCustomViewHidden();
                    holder.customView = null;
                }
            }
        });
        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any playing media is stopped before the tap is handled.
                if (item.getWebHandler() != null)
                    item.getWebHandler().stopPlayback();

                // the delegate's current holder, which a later bind may have replaced
                if (NetworkUtils.isAnyNetworkConnected(WebCardDelegate.this.holder.webView.getContext())) {
                    WebFragment fragment = new WebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", url);
                    fragment.setArguments(bundle);
                    // The holder's context must be an AppCompatActivity for this cast. The
                    // fragment is shown in base_container under WebFragment's simple name, with
                    // the tapped URL in its "weburl" argument.
                    FragmentNavigator.showFragment(((AppCompatActivity) holder.webView.getContext()).getSupportFragmentManager(), R.id.base_container, fragment, WebFragment.class.getSimpleName());
                } else {
                    DialogUtils.showAlert(WebCardDelegate.this.holder.webView.getContext(), WebCardDelegate.this.holder.webView.getContext().getResources().getString(R.string.no_network_title)
                            , WebCardDelegate.this.holder.webView.getContext().getResources().getString(R.string.no_network_msg));

                }
                // Returning true keeps the WebView from loading the URL itself, whether or not a
                // network is present.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The context, when set, must be a LandingScreenActivity for this cast.
                if(item.getContext() != null)
                ((LandingScreenActivity) item.getContext()).fetchNotificationCount();
                Log.d("TEST", "onPageFinished");

                // evaluateJavascript exists from API 19, so on those versions myFunction runs once
                // loading ends.
                if (Build.VERSION.SDK_INT > 18)
                    view.evaluateJavascript("myFunction()", null);
                else
                    view.loadUrl("javascript:function()");


                super.onPageFinished(view, url);

            }
        });
        holder.webView.requestFocus(View.FOCUS_DOWN);
        // The WebView takes focus on a press or release when it lacks it. Returning false leaves
        // the event to the WebView for scrolling and clicks.
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        // Relative links and resources in the content resolve against the fixed https base URL; no
        // history URL is given.
        holder.webView.loadDataWithBaseURL("https://www.instagram.com/", text, "text/html", "charset=utf-8", null);
    }

}
