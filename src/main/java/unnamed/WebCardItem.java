/*
 * Data for one web card: the HTML content, a context that onPageFinished casts to
 * LandingScreenActivity, a handler whose playback stops on link taps, and a listener told when a
 * fullscreen view is shown or hidden. Its view type, 29, equals WebCardDelegate's.
 */
package unnamed;

import android.content.Context;

public class WebCardItem implements MultiTypeAdapter.ItemType {
    private WebHandler webHandler;
    private String content;
    private Context context;
    private ViewStateListener fullscreenHandler;

    @Override
    public int getViewType() {
        return 29;
    }
    public String getContent() {
        return content;
    }
    public Context getContext() {
        return context;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public WebHandler getWebHandler() {
        return webHandler;
    }

    public void setWebHandler(WebHandler webHandler) {
        this.webHandler = webHandler;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public void setFullscreenHandler(ViewStateListener fullscreenHandler) {
        this.fullscreenHandler = fullscreenHandler;
    }

    public ViewStateListener getFullscreenHandler() {
        return fullscreenHandler;
    }


}
