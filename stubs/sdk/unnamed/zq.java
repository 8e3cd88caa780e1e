// Stand-in for the Twitter SDK's API client, under the minified name the app calls: b() the
// favorites service, c() the statuses service. Nothing goes to the network: every call posts a
// TwitterException to the callback on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterException;

public class zq {
    public FavoriteService b() {
        return new FavoriteService();
    }

    public StatusesService c() {
        return new StatusesService();
    }

    static void fail(final zh<abp> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new TwitterException("no network"));
            }
        });
    }

    public static class FavoriteService {
        public void create(Long id, Boolean includeEntities, zh<abp> callback) {
            fail(callback);
        }

        public void destroy(Long id, Boolean includeEntities, zh<abp> callback) {
            fail(callback);
        }
    }

    public static class StatusesService {
        /**
         * Every argument is ignored and nothing is posted; the callback only ever gets the
         * failure.
         */
        public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                           Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                           String mediaIds, zh<abp> callback) {
            fail(callback);
        }

        public void retweet(Long id, Boolean trimUser, zh<abp> callback) {
            fail(callback);
        }
    }
}
