/*
 * Creates Glide's singleton on a background thread from the application context, so the instance
 * exists once the task finishes. Any exception is swallowed, and the default warmUpCache always
 * reports true.
 */
package unnamed;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.galrivik.zoom.Common.ZoomApplication;

public class WarmUpTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Void... params) {
        return warmUpCache(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected Boolean warmUpCache(Void... params) {
        try {
            Glide.get(ZoomApplication.getAppContext()); // ImageLoader is Glide: getting it sets its caches up
        } catch (Exception ex) {
            // failures are ignored
        }

        return true;
    }

    protected void handleResult(Boolean b) {
        // Hands the result to AsyncTask's default onPostExecute, so a subclass that overrides
        // handleResult decides what the result does.
        super.onPostExecute(b);
    }
}
