/*
 * Static helpers that each change one setting of the given WebView. They are independent of one
 * another and can be applied in any order.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Shared WebView setup for article cards, listicles and the web screen.
 */
public class WebViewConfig {

    /** Scripts (the card wrapper's myFunction) and DOM storage are enabled. */
    public static void applySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // DOM storage gives pages localStorage and sessionStorage, which scripts can use once
        // JavaScript is on.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public static void applyFontSize(WebView webView) {
        // 15 is the default size in CSS pixels, used for text whose page sets no size of its own.
        webView.getSettings().setDefaultFontSize(15);
    }

    /** No inner padding: the card's own layout gives the spacing. */
    public static void applyCompactMargins(WebView webView) {
        webView.setPadding(0, 0, 0, 0);
    }

    /** 8dp inner padding on every side. */
    public static void applyStandardMargins(WebView webView) {
        // If dpToPx scales by screen density, 8dp comes to 24 px at xxhdpi, where the density is
        // 3.
        int pad = DeviceUtils.dpToPx(8);
        webView.setPadding(pad, pad, pad, pad);
    }
}
