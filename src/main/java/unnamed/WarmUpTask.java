package unnamed;

import com.bumptech.glide.Glide;
import android.os.AsyncTask;

import com.galrivik.zoom.Common.ZoomApplication;

/**
 * Clears the Glide disk cache off the main thread; the result is always true because any exception
 * from the clearing is swallowed.
 */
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
            Glide.get(ZoomApplication.getAppContext()).clearDiskCache();
        } catch (Exception ex) {
            // failures are ignored
        }

        return true;
    }

    protected void handleResult(Boolean b) {
        super.onPostExecute(b);
    }
}
