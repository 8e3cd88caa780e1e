/*
 * Lets a WebView navigate normally but catches any link that starts with a given prefix. For such
 * a link it passes the query parameters to a listener instead of loading the page. Page-finished,
 * load-error and SSL-error events go to the same listener, each after the default WebViewClient
 * handling has run.
 */
package unnamed;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

class UrlInterceptClient extends   WebViewClient {

    public UrlInterceptClient(String s, WebClientListener listener){
        interceptPrefix = s;
        this.listener = listener;
    }


    private final String interceptPrefix;
    private final WebClientListener listener;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageLoaded(view, url);
    }

    /**
     * Returning true stops the WebView from loading the intercepted URL. Other URLs go to the
     * default handling, which lets the WebView load them. URI.create throws on a string that is
     * not a valid URI.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean bRet ;
        if(url.startsWith(interceptPrefix)){
            // hand the query parameters of an intercepted URL to the listener
            TreeMap<String, String> mapParams = QueryParser.parseQuery(URI.create(url),false);

            // Sized from the map, with one string entry per parameter, added in the TreeMap's key
            // order.
            Bundle b = new Bundle(mapParams.size());

            for (Map.Entry<String, String> entry : mapParams.entrySet()){
                b.putString(entry.getKey(), entry.getValue());
            }


            listener.onIntercept(b);
            bRet = true;

        }else {
            bRet = super.shouldOverrideUrlLoading(view, url);
        }
        return bRet;
    }



    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        listener.onError(new WebError(errorCode, description, failingUrl));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient handling cancels the load. Only the primary error code is
        // passed on, with no description or URL.
        super.onReceivedSslError(view, handler, error);
        listener.onError(new WebError(error.getPrimaryError(), null, null));
    }

    interface WebClientListener{
        void onPageLoaded(WebView vw, String url);
        void onIntercept(Bundle params);
        void onError(WebError errWebError);
    }
}
