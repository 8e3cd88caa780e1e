/*
 * Sharing and social helpers: a Facebook SDK link dialog, a text-input dialog whose result goes to
 * a SocialPostListener, an app chooser for sharing an article through a short link, and Facebook
 * logout with cookie and session clearing. shareArticle reports to AnalyticsManager using static
 * fields filled beforehand by setTrackingParams, setArticleId and setSubCategory. These fields
 * keep their values across calls, so a share made without setting them reports the previous
 * article's values.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galrivik.zoom.Common.SharedPlatformReceiver;
import com.galrivik.zoom.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Tracking state shared by all callers, starting as empty strings. Passing null to a setter
     * makes the concat calls in shareArticle throw NullPointerException.
     */
    private static String articleId = "";
    private static String section = "";
    private static String subSection = "";
    private static String contentType = "";
    private static String articleTitle = "";
    private static String subCategory = "";

    /**
     * The context must be an Activity for the dialog. The toast appears even when canShow is false
     * and no dialog opens. imgUrl must be non-null because Uri.parse rejects null. The shared link
     * is fixed to the Facebook home page, with title, description and image taken from the
     * arguments.
     */
    public static void shareViaFacebook(Context context, String title, String message, String imgUrl) {
        ShareDialog shareDialog = new ShareDialog((Activity) context);
        Toast.makeText(context, R.string.msg_share, Toast.LENGTH_SHORT).show();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(message)
                    .setImageUrl(Uri.parse(imgUrl))
                    .setContentUrl(Uri.parse("https://www.facebook.com/"))
                    .build();

            shareDialog.show(content);
        }
    }

    /**
     * Done passes the typed text, which may be empty, and the isEdit flag unchanged to
     * postListener.submitPost. Cancel only closes the dialog.
     */
    public static void showCommentDialog(final boolean isEdit, Context context, final SocialPostListener postListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Write a comment...");
        final EditText input = new EditText(context);
        input.findFocus();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String stringMessage = input.getText().toString();
                postListener.submitPost(isEdit, stringMessage);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * @param uri Uri containing the article URL.
     * @return Dynamic link Uri pointing at the article.
     */
    private static Uri buildShortLink(Uri uri) {
        // Both link and afl carry the full article URL as encoded query parameters. The host and
        // the apn, ibi and ius values are fixed.
        return new Uri.Builder().scheme("https").authority("YOUR_APP_CODE" + ".app.goo.gl").path("/")
                .appendQueryParameter("link", uri.toString())
                .appendQueryParameter("apn", "com.example.mediaapp")
                .appendQueryParameter("ibi", "com.example.mediaapptv")
                .appendQueryParameter("ius", "com.example.mediaapptv")
                .appendQueryParameter("afl", uri.toString())
                .build();
    }

    /**
     * Creates share options intent list for other apps.
     * Every app that can respond to the base intent gets its own send intent
     * targeting that app, with the text chosen per app; mms and talk apps are left out.
     */
    public static List<LabeledIntent> buildShareIntents(Context context, Intent baseIntent, String
            subject, String defaultTextToShare, String emailText, String shareLink) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> launchables = pm.queryIntentActivities(baseIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < launchables.size(); i++) {

            ResolveInfo resolveInfo = launchables.get(i);
            String packageName = resolveInfo.activityInfo.packageName;

            // Each resolved activity gets an explicit ACTION_SEND intent naming its component, so
            // choosing it opens that activity directly.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setAction(Intent.ACTION_SEND);

            // Matching is by package-name substring in this order. A package containing both
            // "facebook" and "email" takes the first branch, and any name containing "gm" gets
            // emailText. Only the facebook and twitter branches set a MIME type.
            if (packageName.contains("facebook")) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, defaultTextToShare);
            } else if (packageName.contains("twitter")) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, defaultTextToShare);
            } else if (packageName.contains("gm") || packageName.contains("email")) {
                intent.putExtra(Intent.EXTRA_TEXT, emailText);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, defaultTextToShare);
            }

            // Exclusion is also by substring, so any package name containing "talk" or "mms" is
            // dropped after its intent is built.
            if (!(packageName.contains("mms") || packageName.contains("talk"))) {
                intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
            }
        }

        return intentList;
    }

    public static void shareArticle(Context context, String articleTitle, String articleUrl) {
        String shareUrl = buildShortLink(Uri.parse(articleUrl)).toString();
        // text is the title, a blank line and the short link. emailText puts the
        // share_article_header string before it and the two closing strings after it.
        String text = articleTitle + "\n\n" + shareUrl;
        String emailText = context.getString(R.string.share_article_header) + text
                + context.getString(R.string.you_can_also_visit) + context.getString(R.string.share_zoom_ap);

        // The SMS send-to intent is the chooser's main target. The per-app intents are added as
        // EXTRA_INITIAL_INTENTS, which the chooser lists ahead of the apps that resolve smsIntent.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        smsIntent.putExtra(Intent.EXTRA_TEXT, text);                         // For text message.
        smsIntent.putExtra(Intent.EXTRA_SUBJECT, articleTitle);              // For email subject.

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<LabeledIntent> intentList = buildShareIntents(context, shareIntent, articleTitle, text, emailText, shareUrl);

        final String chooserTitle = "Share via";
        Intent chooser;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 and later the chooser reports the chosen component through this
            // IntentSender to SharedPlatformReceiver. Request code 0 with FLAG_UPDATE_CURRENT
            // reuses one PendingIntent for every share.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0,
                    new Intent(context, SharedPlatformReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            chooser = Intent.createChooser(smsIntent, chooserTitle, pendingIntent.getIntentSender());
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooser);
            // The event fires as soon as the chooser opens, not when a share completes. With a
            // non-empty subCategory, section "News", subSection "World" and contentType "Video",
            // the action is "News-WorldVideo"; otherwise it is "News-Video". The label uses the
            // title stored by setTrackingParams, not the articleTitle parameter, followed by "-"
            // and the article id.
            if (!TextUtils.isEmpty(subCategory))
                AnalyticsManager.getInstance().trackEvent("Share",
                        section.concat("-").concat(subSection).concat(contentType),
                        ShareHelper.articleTitle.concat("-").concat(articleId));
            else
                AnalyticsManager.getInstance().trackEvent("Share",
                        section.concat("-").concat(contentType),
                        ShareHelper.articleTitle.concat("-").concat(articleId));
        } else {
            chooser = Intent.createChooser(smsIntent, chooserTitle);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(chooser);
            // Before API 22 the same event is sent, but its label is the stored title alone,
            // without the article id.
            if (!TextUtils.isEmpty(subCategory))
                AnalyticsManager.getInstance().trackEvent("Share",
                        section.concat("-").concat(subSection).concat(contentType),
                        ShareHelper.articleTitle);
            else
                AnalyticsManager.getInstance().trackEvent("Share",
                        section.concat("-").concat(contentType),
                        ShareHelper.articleTitle);
        }
    }

    public static void setTrackingParams(String section, String subSection, String contentType, String articleTitle) {
        ShareHelper.section = section;
        ShareHelper.subSection = subSection;
        ShareHelper.contentType = contentType;
        ShareHelper.articleTitle = articleTitle;
    }

    public static void setArticleId(String articleId) {
        ShareHelper.articleId = articleId;
    }

    public static void setSubCategory(String subCategory) {
        ShareHelper.subCategory = subCategory;
    }

    public static void logOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    public static void clearSessionCookies(Context context) {
        // CookieSyncManager.createInstance must run before CookieManager is used on older API
        // levels. Only session cookies are removed; persistent ones stay. SessionManager is then
        // cleared and reset, in that order.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeSessionCookie();

        SessionManager.getInstance().clearSession();
        SessionManager.reset();
    }
}
