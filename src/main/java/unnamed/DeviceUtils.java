/*
 * Static helpers that read display metrics and build information to convert between pixel units,
 * identify the device and app version, check and request runtime permissions, toggle full-screen
 * system UI flags, and pick an image URL sized for the screen. The image-URL methods rely on
 * getDensityBucket, which checks the is_7_inch and isTablet resource booleans before looking at
 * screen density, so both agree on which devices count as tablets. The permission requests and the
 * navigation-bar check cast the Context to Activity, so callers must pass one.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.ImageModel;

public class DeviceUtils {
    @SuppressWarnings("unused")
    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * Uses the system display density, not the app's resources, and truncates the product: 8 dp at
     * density 1.5 gives 12 px, and 5 dp at 1.5 gives 7 (7.5 cut down).
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Divides by the system scaledDensity, which includes the user's font scale, and truncates: 40
     * px at scaledDensity 3.0 gives 13.
     */
    public static int pxToSp(int px) {
        float scaledDensity =  Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    /**
     * Width in pixels for the current orientation, so it trades places with the height on
     * rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Falls back to Build.SERIAL when the telephony id is null or empty. getTelephonyDeviceId
     * needs READ_PHONE_STATE granted; see hasPhoneStatePermission and requestPhoneStatePermission.
     */
    public static String getDeviceIdOrSerial(Context context) {
        String deviceId = getTelephonyDeviceId(context);
        if(TextUtils.isEmpty(deviceId)){
            deviceId = getSerial(context);
        }
        return deviceId;
    }

    public static String getSerial(Context context) {
        return Build.SERIAL;
    }

    public static String getTelephonyDeviceId(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Returns an empty string rather than null when the package lookup fails.
     */
    public static String getAppVersionName(Context context){
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo == null ? "" : pInfo.versionName;
    }

    /**
     * Tries the store-app scheme first. When no activity handles it, the ActivityNotFoundException
     * triggers a second attempt with the web URL prefix. That second startActivity is outside the
     * try, so if it also finds no handler the exception reaches the caller.
     */
    public static void openInPlayStore(Context context, String packageId) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_schema) + packageId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_url) + packageId)));
        }
    }

    /**
     * Divides by xdpi, the physical horizontal dots per inch, over the 160 dpi baseline and
     * rounds: 100 px at xdpi 320 gives 50 dp. Unlike dpToPx, it uses the passed context's metrics.
     */
    public static int pxToDp(Context context, int px) {
        return Math.round(px/(context.getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Casts the context to Activity, so any other Context throws ClassCastException. Request code
     * 1, and 2 for phone state below, lets the activity's onRequestPermissionsResult tell the two
     * requests apart.
     */
    public static void requestStoragePermissions(Context context) {
        final String [] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions((Activity) context, permissions, 1);
    }

    public static void requestPhoneStatePermission(Context context) {
        final String [] permissions=new String[]{Manifest.permission.READ_PHONE_STATE};
        ActivityCompat.requestPermissions((Activity) context, permissions, 2);
    }

    /**
     * On API 12 to 18 the status and navigation bars are hidden but come back on user interaction.
     * From API 19 the sticky immersive flag shows them only briefly after a swipe. API 11 and
     * below are left unchanged.
     */
    public static void enableImmersiveMode(Activity activity) {
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Setting zero clears every system UI flag (View.VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both
     * 0), undoing enableImmersiveMode on the same API ranges.
     */
    public static void disableImmersiveMode(Activity activity) {
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    //LDPI = 120
    //MDPI = 160
    //HDPI = 240
    //XHDPI = 320
    public static String getDensityBucket(Context c) {
        // Devices flagged by either resource boolean are labelled XXXHDPI whatever their density.
        // Densities not listed in the switch, such as 400 dpi, keep the initial TVDPI. A phone at
        // 480 dpi returns XXHDPI, and one at 280 dpi returns XHDPI.
        String ID = "TVDPI";
        if (c.getResources().getBoolean(R.bool.is_7_inch)) {
            ID = "XXXHDPI";
        } else if(c.getResources().getBoolean(R.bool.isTablet)) {
            ID = "XXXHDPI";
        } else {
            switch (c.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    ID = "LDPI";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    ID = "MDPI";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    ID = "HDPI";
                    break;
                case DisplayMetrics.DENSITY_280:
                case DisplayMetrics.DENSITY_XHIGH:
                    ID = "XHDPI";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    ID = "XXHDPI";
                    break;
                case DisplayMetrics.DENSITY_560:
                case DisplayMetrics.DENSITY_XXXHIGH:
                    ID = "XXXHDPI";
                    break;
            }
        }

        return ID;
    }

    /**
     * Picks a density variant from imgModel: 7-inch devices get the xhdpi URL, other tablets the
     * xxhdpi URL, phones the URL for their bucket, and LDPI, MDPI or unmatched buckets the
     * thumbnail. An empty or null choice falls back to getImageUri. A null context returns
     * getImageUri at once, without that check. imgModel must not be null.
     */
    public static String getImageUrl(Context c, ImageModel imgModel)  {
        if(c == null) {
            return imgModel.getImageUri();
        }

        String url = null;

        if(c.getResources().getBoolean(R.bool.is_7_inch)) {
            url = imgModel.getImageUriXhdpi();
        } else if(c.getResources().getBoolean(R.bool.isTablet)) {
            url = imgModel.getImageUriXXhdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "HDPI") {
            url = imgModel.getImageUriHdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XHDPI") {
            url = imgModel.getImageUriXhdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XXHDPI") {
            url = imgModel.getImageUriXXhdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XXXHDPI") {
            url = imgModel.getImageUriXXXHdpi();
        } else {
            url = imgModel.getImageThumb();
        }

        if(TextUtils.isEmpty(url)) {
            url = imgModel.getImageUri();
        }

        return url;
    }


    /**
     * Same selection as getImageUrl except for tablets that are not 7-inch, where the current
     * screen width decides: 800 px wide gets the xxhdpi URL, 1280 px the xxxhdpi one.
     */
    public static String getImageUrlWithFallback( Context c, ImageModel imgModel) {
        if(c == null) {
            return imgModel.getImageUri();
        }
        String url = null;
        if(c.getResources().getBoolean(R.bool.is_7_inch)) {
            url = imgModel.getImageUriXhdpi();
        } else if(c.getResources().getBoolean(R.bool.isTablet)) {
            // Tablets wider than 800px get the largest image
            if (getScreenWidth(c) <= 800) {
                url = imgModel.getImageUriXXhdpi();
            } else {
                url = imgModel.getImageUriXXXHdpi();
            }
        } else if(DeviceUtils.getDensityBucket(c) == "HDPI") {
            url = imgModel.getImageUriHdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XHDPI") {
            url = imgModel.getImageUriXhdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XXHDPI") {
            url = imgModel.getImageUriXXhdpi();
        } else if(DeviceUtils.getDensityBucket(c) == "XXXHDPI") {
            url = imgModel.getImageUriXXXHdpi();
        } else {
            url = imgModel.getImageThumb();
        }

        if(TextUtils.isEmpty(url)) {
            url = imgModel.getImageUri();
        }

        return url;
    }

    /**
     * Masks the size bits out of screenLayout, so both large and xlarge layouts return true.
     */
    public static boolean isLargeScreen( Context c) {
        if( c == null) {
            return false;
        }

        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * On API 17 and later the context is cast to Activity, so an Activity must be passed there.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;

        if (Build.VERSION.SDK_INT >= 17) {
            //use the fact the real display size differs from the usable display size when the navigation bar is shown
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            // Any positive gap in either dimension counts: a real height of 1920 against 1794
            // usable pixels reports a bar, as does a width gap in landscape.
            hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            // without a hardware menu or back key the device uses on-screen navigation
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasNavigationBar = !(hasMenuKey || hasBackKey);
        }

        return hasNavigationBar;
    }

}
