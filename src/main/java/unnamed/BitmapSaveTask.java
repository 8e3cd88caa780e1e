/*
 * Built with a file name, a callback, two target flags and an activity, then executed with one
 * bitmap. doInBackground chooses the folder, writes the file and returns whether compression
 * succeeded. onPostExecute hands that Boolean to the callback. Every failure path returns false
 * instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap off the main thread and reports on the main thread whether it was written. App
 * images go to getExternalFilesDir("Zoom") + "/Splash" (splash) or "/AdImage" (ad), emptied first
 * because SplashScreenActivity shows the first entry; user downloads go to Pictures/Zoom.
 */
public class BitmapSaveTask extends AsyncTask<Bitmap, Void, Boolean> {

    public interface SaveCallback {
        void onResult(Boolean result);
    }

    private final String fileName;
    private final SaveCallback callback;
    private final boolean appImage;
    private final Activity activity;
    private final boolean adImage;

    public BitmapSaveTask(String fileName, SaveCallback callback, boolean appImage, Activity activity, boolean adImage) {
        this.fileName = fileName;
        this.callback = callback;
        this.appImage = appImage;
        this.activity = activity;
        this.adImage = adImage;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap is used. An empty argument array, a null bitmap or a null activity
        // each yield false.
        Bitmap bitmap = bitmaps.length > 0 ? bitmaps[0] : null;
        if (bitmap == null || activity == null) {
            return false;
        }
        File folder;
        if (appImage) {
            File base = activity.getExternalFilesDir("Zoom");
            // getExternalFilesDir returns null when shared storage is unavailable, and the save
            // then fails.
            if (base == null) {
                return false;
            }
            folder = new File(base, adImage ? "AdImage" : "Splash");
            // list() returns null when the folder does not exist yet. The results of delete are
            // ignored.
            String[] children = folder.list();
            if (children != null) {
                for (String child : children) {
                    new File(folder, child).delete();
                }
            }
        } else {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zoom");
        }
        // The result of mkdirs is ignored. A missing folder shows up as a FileNotFoundException,
        // an IOException, from FileOutputStream, which returns false.
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            // The extension decides the format, ignoring case. "logo.PNG" is written as PNG, while
            // "a.jpg" or a name with no extension is written as JPEG. Quality is 100, which PNG
            // ignores.
            boolean saved = fileName.toLowerCase().endsWith(".png")
                    ? bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    : bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With a null callback the result is simply discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
