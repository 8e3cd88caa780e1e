/*
 * Wraps the system DownloadManager to fetch a MediaVideo's file into app-specific external storage
 * and keep the video's stored record in step with the download. startDownload enqueues the
 * download and saves the returned id on the record. On API 23+ without write permission, it
 * instead parks the video in pendingVideo and requests permission, so downloadPending can retry
 * later. handleDownloadStatus reads the download's status by id and, through syncVideoRecord,
 * saves the local URI on success or deletes matching records on failure.
 */
package unnamed;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.MediaVideo;

import java.util.List;

public class VideoDownloader {

    private static VideoDownloader instance;
    private DownloadManager downloadManager;
    private DownloadCallback callback;
    /**
     * Set only when startDownload had to request permission. downloadPending consumes it, and the
     * failure branch of handleDownloadStatus marks it as not started.
     */
    private MediaVideo pendingVideo;

    private VideoDownloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void onStop(Context context) {
    }

    /**
     * Clears pendingVideo before starting, so that if permission is still missing startDownload
     * can park the video again. The download may use both Wi-Fi and mobile networks.
     */
    public void downloadPending(Context context) {
        MediaVideo video = pendingVideo;
        pendingVideo = null;
        startDownload(context, video, DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
    }

    /**
     * Lazily created, process-wide instance. The first call's Context supplies the
     * DownloadManager, and Context arguments on later calls are ignored.
     */
    public static VideoDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloader(context);
        }
        return instance;
    }

    private String getFileName(String videoUrl) {
        return videoUrl.substring(videoUrl.lastIndexOf('/'), videoUrl.length());
    }

    /**
     * Below API 23, storage permission is granted at install, so the download is enqueued
     * directly. Returns the DownloadManager id, or 0 when only a permission request was made.
     */
    public long startDownload(Context context, MediaVideo video, int supportedNetworks) {
        long did = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            did = enqueueDownload(context, video, supportedNetworks);
            saveDownloadId(video, did);
        } else {
            if (DeviceUtils.hasWriteStoragePermission(context)) {
                did = enqueueDownload(context, video, supportedNetworks);
                saveDownloadId(video, did);
            } else {
                // remembered so the download can start once permission is granted
                pendingVideo = video;
                DeviceUtils.requestStoragePermissions(context);
            }
        }
        return did;
    }

    /**
     * Builds a request that shows a notification while running, lets the media scanner index the
     * file and saves it under a fixed subfolder of the app's external files directory. The
     * returned id is the key for every later status query and record lookup.
     */
    public long enqueueDownload(Context context, MediaVideo video, int supportedNetworks) {
        Uri uri = Uri.parse(video.getVideoUrl());
        Request request = new Request(uri);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
        request.setAllowedNetworkTypes(supportedNetworks);
        request.setDestinationInExternalFilesDir(context, "Zoom", getFileName(video.getVideoUrl()));
        request.setTitle(video.getVideoTitle());
        return downloadManager.enqueue(request);
    }

    /**
     * Reads the download's row by id; if several rows come back, the last row's values win. When
     * no row exists, status stays 0, which matches no case, so nothing happens.
     */
    public void handleDownloadStatus(Context context, long downloadId) {
        Query query = new Query();
        query.setFilterById(downloadId);
        int status;
        int reason;
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            do {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            } while (c.moveToNext());
        } else {
            status = 0;
            reason = 0;
        }
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                switch (reason) {
                    case DownloadManager.ERROR_CANNOT_RESUME:
                        break;
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        break;
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        break;
                    case DownloadManager.ERROR_FILE_ERROR:
                        break;
                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                        break;
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        break;
                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        break;
                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        break;
                    case DownloadManager.ERROR_UNKNOWN:
                        break;
                    default:
                        break;

                }
                // Order on failure: tell the user, mark the pending video (if any) as not started,
                // delete the stored records with this id, then notify the callback.
                String failed = context.getResources().getString(R.string.download_f);
                showToast(context, failed);
                if (pendingVideo != null) {
                    pendingVideo.setDownloadStarted(false);
                    pendingVideo.save();
                }
                // Any non-success status passed to syncVideoRecord deletes every stored MediaVideo
                // carrying this id.
                syncVideoRecord(DownloadManager.STATUS_FAILED, downloadId);
                if (callback != null) {
                    callback.onFailed();
                }
                break;
            case DownloadManager.STATUS_PAUSED:
                switch (reason) {
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        break;
                    case DownloadManager.PAUSED_UNKNOWN:
                        break;
                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        break;
                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        break;
                    default:
                        break;
                }
                break;
            case DownloadManager.STATUS_PENDING:

                break;
            case DownloadManager.STATUS_RUNNING:

                break;
            // Success: tells the user, then stores the file's local URI and the status on each
            // matching record.
            case DownloadManager.STATUS_SUCCESSFUL:
                String added = context.getResources().getString(R.string.video_added);
                showToast(context, added);
                syncVideoRecord(DownloadManager.STATUS_SUCCESSFUL, downloadId);
                break;
        }
    }

    /**
     * Posts to the main looper, so a toast can be requested from any thread, including one without
     * its own Looper.
     */
    private void showToast(final Context context, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * On API 23+ it reads COLUMN_LOCAL_URI only when the download succeeded, so an unfinished or
     * unknown download yields null. Below 23 it asks getUriForDownloadedFile directly.
     */
    public Uri getDownloadedUri(long downloadId) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DownloadManager.Query query2 = new DownloadManager.Query();
            query2.setFilterById(downloadId);
            Cursor cursor2 = downloadManager.query(query2);
            if (cursor2.moveToFirst() && (DownloadManager.STATUS_SUCCESSFUL == cursor2.getInt(cursor2
                    .getColumnIndex(DownloadManager.COLUMN_STATUS)))) {
                String uriString = cursor2.getString(cursor2.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                uri = Uri.parse(uriString);
            }
        } else uri = downloadManager.getUriForDownloadedFile(downloadId);
        return uri;
    }

    /**
     * DownloadManager.remove stops the download if it is running and deletes any partial or
     * complete file.
     */
    public void cancelDownload(long downloadId) {
        downloadManager.remove(downloadId);
    }

    /**
     * Loads every MediaVideo and acts on each one whose downloadId equals the given id, so
     * duplicates are all updated or all deleted. Nothing changes when no record saved this id.
     */
    private void syncVideoRecord(int status, long downloadId) {
        List<MediaVideo> videos = MediaVideo.listAll(MediaVideo.class);
        for (MediaVideo video : videos) {
            if (video.getDownloadId() == downloadId) {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriString = downloadManager.getUriForDownloadedFile(downloadId).toString();
                    video.setVideoUri(uriString);
                    video.setStatus(status);
                    video.save();
                } else video.delete();
            }
        }
    }

    /**
     * Persisting the id is what lets syncVideoRecord find this record when the download's status
     * is handled.
     */
    private void saveDownloadId(MediaVideo video, long downloadid) {
        video.setDownloadId(downloadid);
        video.save();
    }
}
