/*
 * Holds the WebView plus the fullscreen view and its callback, which the delegate's chrome client
 * stores while one is showing and clears on hide.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galrivik.zoom.R;

public class WebCardHolder extends RecyclerView.ViewHolder {
    public WebView webView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebCardHolder(View itemView) {
        super(itemView);
        webView=(WebView)itemView.findViewById(R.id.webView);
    }
}
