/*
 * Sends one recommended-for-you request through ZoomApiRequests, using fixed "global_search" and
 * "mobile" arguments plus the caller's paging values, and passes the outcome to a SearchListener.
 * On success the payload and the refresh flag go to onResult, and onDone is not called. An error
 * response calls onDone and then shows an alert through the fragment manager. A failure with no
 * response only calls onDone.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.RecommendedForYou;

/**
 * Performs a search of Recommendation for Your model
 *
 */
public class RecommendedSearchLoader {

    private SearchListener listener;

    public RecommendedSearchLoader(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The refresh argument reaches onResult unchanged as its reset flag.
     */
    public void search(final FragmentManager fragmentManager, String entityId, int page, String sectionId, int offset, int itemLimit, boolean refresh) {
        new ZoomApiRequests().getRecommendedForYouByTag(new RequestCallback<GenericResponse<RecommendedForYou>>() {
            @Override
            public void onError(GenericResponse<RecommendedForYou> response) {
                handleError(response);
            }

            @Override
            public void onSuccess(GenericResponse<RecommendedForYou> response) {
                handleResponse(response);
            }

            public void handleResponse(GenericResponse<RecommendedForYou> response) {
                // Any end-of-loading work after a result is left to the listener, because onDone
                // is not called on this path.
                listener.onResult(response.getResponse(), refresh);
            }

            @Override
            public void onFailure() {
                listener.onDone();
            }

            public void handleError(GenericResponse<RecommendedForYou> response) {
                listener.onDone();
                AlertHelper.showResponseAlert(fragmentManager, response);
            }
        }, "global_search", "mobile", entityId, page, sectionId, offset, itemLimit);
    }

    public interface SearchListener {
        public void onResult(RecommendedForYou entityIndex, boolean reset);

        public void onDone();
    }
}
