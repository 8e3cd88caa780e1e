/*
 * File helpers for deleting an article's downloaded video (located through VideoDownloader),
 * replacing the single splash image in app-specific external storage, and writing or reading text
 * files in internal storage by name. Write and read failures are printed or turned into an empty
 * string rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.galrivik.zoom.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * Shows the removal toast whenever the file existed, whether or not delete() succeeded. An
     * article with no downloaded Uri does nothing.
     */
    public static void deleteVideo(Context context, long articleId) {
        VideoDownloader videoDownloader = VideoDownloader.getInstance(context);
        Uri videoUri = videoDownloader.getDownloadedUri(articleId);
        if (videoUri != null) {
            File videoFile = new File(videoUri.getPath());
            if (videoFile != null && videoFile.exists()) {
                videoFile.delete();
                Toast.makeText(context, context.getResources().getString(R.string.remove_video), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and then nothing is
     * written.
     */
    public static void saveSplashImage(Context context, byte[] bytes) {
        File folder = context.getExternalFilesDir("Zoom");
        if (folder != null) {
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File splashFolder = new File(folder.getPath() + "/Splash");
            if (!splashFolder.exists()) {
                splashFolder.mkdirs();
            }
            // Deletes each entry in Splash before writing the new splash.gif. A non-empty
            // subdirectory there would remain, because File.delete does not recurse.
            if (splashFolder.isDirectory()) {
                String[] children = splashFolder.list();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        new File(splashFolder, children[i]).delete();
                    }
                }
            }
            File file = new File(splashFolder.toString(), "splash.gif");
            // A failed write is only printed, which can leave splash.gif partial or missing.
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(bytes);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static File getInternalFile(Context context, String fileName) {
        File target = context != null ? new File(context.getFilesDir(), fileName) : null;
        return target;
    }

    /**
     * getInternalFile serves here only as a null check on context. openFileOutput with mode 0
     * (MODE_PRIVATE) replaces any existing file of that name, and the writer uses the platform
     * default charset.
     */
    public static void writeInternalFile(Context context, String fileName, String content) {
        File target = getInternalFile(context, fileName);
        if (target != null) {
            try {
                OutputStreamWriter osw = new OutputStreamWriter(context.openFileOutput(fileName, 0));
                osw.write(content);
                osw.flush();
                osw.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * readLine drops line terminators and the lines are joined with nothing between them, so a
     * file holding "a" and "b" on two lines reads back as "ab". A missing or unreadable file gives
     * an empty string.
     */
    public static String readInternalFile(Context context, String fileName) {
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            ret = "";
        } catch (IOException e) {
            ret = "";
        }

        return ret;
    }
}
