/*
 * Turns incoming push messages into system notifications, and routes taps to the landing screen or
 * a share screen. onMessageReceived filters by sender and payload, then passes the string fields
 * to showNotification. showNotification may download an image, picks a NotificationCompat style,
 * and then replaces the built notification's normal and expanded views with custom RemoteViews
 * layouts. The layouts are chosen by whether an image path arrived and whether imageType is "1".
 * Each notification gets a random id and random PendingIntent request codes, so a new notification
 * does not replace an earlier one. Any failure inside showNotification is caught and printed, and
 * nothing is posted.
 */
package com.galrivik.zoom.View.Gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.net.URL;
import java.util.Random;

import unnamed.DateUtils;

public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Three gates run in order: a payload must exist, messages from "google.com/iid" are
        // dropped, and only the configured sender string passes.
        if (data != null) {
            if (!TextUtils.equals("google.com/iid", from)) {
                if (TextUtils.equals(from, "YOUR_GCM_SENDER_ID")) {
                    // Delivery is blocked only when the "nm" key is present with a null or empty
                    // value. For example {"nm": ""} is dropped, while {"nm": "x"} or a payload
                    // with no nm key goes on.
                    boolean shouldDeliver = !(data.containsKey("nm") && TextUtils.isEmpty(data.getString("nm")));
                    if (shouldDeliver) {
                        String msg = data.getString("message");
                        String imagePath = data.getString("image");
                        String storyId = data.getString("nodeId");
                        String episodeId = data.getString("showId");
                        String subType = data.getString("subType");
                        String shareUrl = data.getString("shareUrl");
                        String hashTagName = data.getString("categoryName");
                        String topicName = data.getString("tagName");
                        String sTimestamp = data.getString("timeStamp");
                        String imageType = data.getString("imageType");
                        String quiz = data.getString("type");
                        // A missing or empty message means no notification at all, even when the
                        // other fields are set.
                        if (!TextUtils.isEmpty(msg)) {
                            Context context = getBaseContext();
                            showNotification(context, msg, imagePath, subType, storyId, hashTagName, topicName, sTimestamp, imageType, shareUrl,quiz,episodeId);
                        }
                    }
                }
            }
        }
    }

    /**
     * This may block on the image download and runs on the caller's thread. The custom views are
     * assigned only after build(), because bigContentView and contentView are fields of the built
     * Notification, not of the builder.
     */
    public void showNotification(Context context, String msg, String imagePath, String subType, String storyId, String hashTagName, String topicName, String sTimestamp, String imageType, String shareUrl,String quiz,String episodeId) {
        try {
            Bitmap largeMsgBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_not);
            Bitmap bigPictureBitmap = null;
            int smallIconResId = R.mipmap.zoom_notification_icn;
            // API 21 and newer use the transparent drawable as the small icon; older versions keep
            // the mipmap icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                smallIconResId = R.drawable.notificationicon_transperent;
            }
            NotificationCompat.Builder builder;
            if (imagePath != null) {
                // Only spaces are escaped before parsing, so "a b.jpg" becomes "a%20b.jpg". An
                // empty string fails to parse as a URL and goes to the catch block, so the later
                // empty-path checks only ever see null.
                imagePath = imagePath.replaceAll(" ", "%20");
                URL imgeurl = new URL(imagePath);
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // to the builder and the views.
                bigPictureBitmap = BitmapFactory.decodeStream(imgeurl.openConnection().getInputStream());
                if (imageType != null) {
                    // imageType "1" uses the downloaded image as the large icon of a big-text
                    // style. Any other value, including null, uses the big-picture style with the
                    // launcher bitmap.
                    if (imageType.equals("1")) {
                        builder = buildBigTextSummaryNotification(context, bigPictureBitmap, smallIconResId, msg);
                    } else {
                        builder = buildBigPictureNotification(context, largeMsgBitmap, smallIconResId, msg);
                    }
                } else {
                    builder = buildBigPictureNotification(context, largeMsgBitmap, smallIconResId, msg);
                }
            } else {
                builder = buildBigTextNotification(context, largeMsgBitmap, smallIconResId, msg);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, LandingScreenActivity.class);
            notificationIntent.putExtra("subType", subType);
            notificationIntent.putExtra("story_id", storyId);
            notificationIntent.putExtra("episode_id", episodeId);
            notificationIntent.putExtra("categoryname", hashTagName);
            notificationIntent.putExtra("tagname", topicName);
            notificationIntent.putExtra("notification_msg", msg);
            notificationIntent.putExtra("quiz",quiz);
            notificationIntent.putExtra("deep_linking", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntents that differ only in their extras count as the same. With a fixed
            // request code, FLAG_UPDATE_CURRENT would overwrite an older notification's extras, so
            // a random code keeps each tap target separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            Notification big_notifications = builder.build();
            // A missing timeStamp gives 0. A non-numeric one makes Long.parseLong throw, the outer
            // catch swallows it, and no notification is shown.
            long timestamp = 0L;
            if (sTimestamp != null)
                timestamp = Long.parseLong(sTimestamp);
            // The expanded view follows the same split as the builder: no image gives the
            // collapsed layout, "1" gives the icon layout with the downloaded image, and anything
            // else gives the large-picture layout.
            if (TextUtils.isEmpty(imagePath)) {
                big_notifications.bigContentView = createCollapsedRemoteViews(context, largeMsgBitmap, msg, timestamp,shareUrl,storyId);
            } else {
                if (imageType != null) {
                    if (imageType.equals("1")) {
                        big_notifications.bigContentView = createExpandedIconRemoteViews(context, largeMsgBitmap, msg, bigPictureBitmap, timestamp,shareUrl,storyId);
                    } else {
                        big_notifications.bigContentView = createExpandedRemoteViews(context, largeMsgBitmap, msg, bigPictureBitmap, timestamp,shareUrl,storyId);
                    }
                } else {
                    big_notifications.bigContentView = createExpandedRemoteViews(context, largeMsgBitmap, msg, bigPictureBitmap, timestamp,shareUrl,storyId);
                }
            }
            // The compact view depends only on imageType, not on whether an image was sent. With
            // imageType "1" and no image, the icon layout receives a null bitmap.
            if (imageType != null) {
                if (imageType.equals("1")) {
                    big_notifications.contentView = createCompactIconRemoteViews(context, bigPictureBitmap, msg, timestamp);
                } else {
                    big_notifications.contentView = createCompactRemoteViews(context, largeMsgBitmap, msg, timestamp);
                }
            } else {
                big_notifications.contentView = createCompactRemoteViews(context, largeMsgBitmap, msg, timestamp);
            }
            big_notifications.flags |= Notification.FLAG_AUTO_CANCEL;
            big_notifications.defaults |= Notification.DEFAULT_SOUND;
            big_notifications.defaults |= Notification.DEFAULT_VIBRATE;
            // A random id means a new message does not replace an earlier one in the shade.
            notificationManager.notify(new Random().nextInt(), big_notifications);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets BigPictureStyle with only a summary line. The picture is shown through the custom
     * expanded view assigned afterwards.
     */
    private NotificationCompat.Builder buildBigPictureNotification(Context context, Bitmap largeMsgBitmap, int smallIconResId, String msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .setSummaryText(msg))
                .setSmallIcon(smallIconResId)
                .setLargeIcon(largeMsgBitmap)
                .setPriority(Notification.PRIORITY_MAX);
        return builder;
    }

    private NotificationCompat.Builder buildBigTextNotification(Context context, Bitmap largeMsgBitmap, int smallIconResId, String msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setSummaryText(msg))
                .setSmallIcon(smallIconResId)
                .setLargeIcon(largeMsgBitmap)
                .setPriority(Notification.PRIORITY_MAX);
        return builder;
    }

    /**
     * Same configuration as buildBigTextNotification. The caller passes the downloaded image
     * instead of the launcher bitmap as the large icon.
     */
    private NotificationCompat.Builder buildBigTextSummaryNotification(Context context, Bitmap largeMsgBitmap, int smallIconResId, String msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setSummaryText(msg))
                .setSmallIcon(smallIconResId)
                .setLargeIcon(largeMsgBitmap)
                .setPriority(Notification.PRIORITY_MAX);
        return builder;
    }

    /**
     * Compact layout with the launcher icon, the formatted time and the message. A timestamp of 0
     * is still passed to DateUtils.formatTime.
     */
    private RemoteViews createCompactRemoteViews(Context context, Bitmap largeMsgBitmap, String msg, long timestamp) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_colapse_layout);
        contentView.setImageViewBitmap(R.id.image_large_icon, largeMsgBitmap);
        contentView.setTextViewText(R.id.text_time, DateUtils.formatTime(timestamp));
        contentView.setTextViewText(R.id.text_msg, msg);
        return contentView;
    }

    /**
     * The share click is wired before the button may be hidden, so a missing story id only removes
     * the button from view.
     */
    private RemoteViews createExpandedRemoteViews(Context context, Bitmap largeMsgBitmap, String msg, Bitmap bigPictureBitmap, long timestamp, String shareUrl, String storydId) {
        RemoteViews expandedContentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        expandedContentView.setImageViewBitmap(R.id.image_large_icon, largeMsgBitmap);
        expandedContentView.setImageViewBitmap(R.id.image_big, bigPictureBitmap);
        expandedContentView.setTextViewText(R.id.text_msg, msg);
        expandedContentView.setTextViewText(R.id.text_time, DateUtils.formatTime(timestamp));
        setSharePendingIntent(expandedContentView,new Random().nextInt(),msg,context,0,shareUrl);
        if (TextUtils.isEmpty(storydId)) {
            expandedContentView.setViewVisibility(R.id.share_notification, View.GONE);
        }
        return expandedContentView;
    }

    /**
     * Used as the expanded view when no image was sent; it has the same share handling as
     * createExpandedRemoteViews but no picture.
     */
    private RemoteViews createCollapsedRemoteViews(Context context, Bitmap largeMsgBitmap, String msg, long timestamp, String shareUrl, String storydId) {
        RemoteViews expandedContentView = new RemoteViews(context.getPackageName(), R.layout.notification_colapse_layout);
        expandedContentView.setImageViewBitmap(R.id.image_large_icon, largeMsgBitmap);
        expandedContentView.setTextViewText(R.id.text_msg, msg);
        expandedContentView.setTextViewText(R.id.text_time, DateUtils.formatTime(timestamp));
        setSharePendingIntent(expandedContentView,new Random().nextInt(),msg,context,0,shareUrl);
        if (TextUtils.isEmpty(storydId)) {
            expandedContentView.setViewVisibility(R.id.share_notification, View.GONE);
        }
        return expandedContentView;
    }


    private RemoteViews createCompactIconRemoteViews(Context context, Bitmap largeMsgBitmap, String msg, long timestamp) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_colapseforicon_layout);
        contentView.setImageViewBitmap(R.id.image_large_icon, largeMsgBitmap);
        contentView.setImageViewResource(R.id.image_small_icon, R.mipmap.zoom_notification_icn);
        contentView.setTextViewText(R.id.text_time, DateUtils.formatTime(timestamp));
        contentView.setTextViewText(R.id.text_msg, msg);
        return contentView;
    }

    /**
     * The largeMsgBitmap argument is not placed. The downloaded image fills the large icon slot
     * and the app icon resource fills the small one.
     */
    private RemoteViews createExpandedIconRemoteViews(Context context, Bitmap largeMsgBitmap, String msg, Bitmap bigPictureBitmap, long timestamp, String shareUrl, String storydId) {
        RemoteViews expandedContentView = new RemoteViews(context.getPackageName(), R.layout.notification_colapseicon_layout);
        expandedContentView.setImageViewBitmap(R.id.image_large_icon, bigPictureBitmap);
        expandedContentView.setImageViewResource(R.id.image_small_icon, R.mipmap.zoom_notification_icn);
        expandedContentView.setTextViewText(R.id.text_msg, msg);
        expandedContentView.setTextViewText(R.id.text_time, DateUtils.formatTime(timestamp));
        setSharePendingIntent(expandedContentView,new Random().nextInt(),msg,context,0,shareUrl);
        if (TextUtils.isEmpty(storydId)) {
            expandedContentView.setViewVisibility(R.id.share_notification, View.GONE);
        }
        return expandedContentView;
    }

    /**
     * With flags 0, an existing PendingIntent with the same request code would be reused with its
     * old extras, so callers pass a random code. The colapse value becomes the "id" extra, and
     * every caller passes 0.
     */
    private static void setSharePendingIntent(RemoteViews views, int requestCode, String msg, Context context,int colapse, String shareUrl) {
        Intent shareintent = new Intent(context, NotificationShareActivity.class);
        shareintent.putExtra("notification_msg", msg);
        shareintent.putExtra("share", shareUrl);
        shareintent.putExtra("id", colapse);
        views.setOnClickPendingIntent(R.id.share_notification,
                PendingIntent.getActivity(context, requestCode, shareintent, 0));
    }


}
