/*
 * Splash screen that shows an image from the app's external "Zoom/Splash" folder, or a bundled
 * default, plus an optional ad image from "Zoom/AdImage", then moves on after five seconds.
 * onResume posts message 0 with a 5000 ms delay and onPause removes it, so the full wait restarts
 * each time the screen returns to the foreground. When the message arrives, the "is_boarding_load"
 * preference, true by default, chooses between onboarding and the landing screen. Either way the
 * splash finishes itself.
 */
package com.galrivik.zoom.Common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.OnBoardingActivity;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.DeviceUtils;
import pl.droidsonroids.gif.GifDrawable;
import unnamed.AppConfigManager;
import unnamed.PrefStore;

public class SplashScreenActivity extends FragmentActivity {

    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    boolean isBoarding = PrefStore.getInstance(getApplicationContext())
                            .getBoolean("is_boarding_load", true);
                    if (isBoarding) {
                        Intent boardingIntent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                        boardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(boardingIntent);
                        finish();
                    } else {

                        goToLanding();
                    }
                    break;
            }
            return false;
        }
    });
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        AppConfigManager.getInstance().load();
        loadSplash();

    }

    private void loadSplash() {

        splashImage = (ImageView) findViewById(R.id.splash_image);

        String path = getApplicationContext().getExternalFilesDir("Zoom") + "/Splash";
        File dir = new File(path);
        // File.list returns null when the folder is missing or unreadable and lists names in no
        // guaranteed order, so files[0] is whichever entry comes first.
        String[] files = dir.list();
        if (null != files) {
            if (files.length > 0) {
                String file_name = files[0];
                String filePath = path + "/" + file_name;
                // Only a file named exactly splash.gif is decoded as an animated GIF; any other
                // name is read as a still bitmap.
                if (file_name.equals("splash.gif")) {
                    loadGifSplash(filePath);
                } else {
                    loadBitmapFile(filePath);
                }
                // The ad image is attempted on every path, whether or not a custom splash was
                // found.
                loadAdImage();
            } else {
                showDefaultSplash();
                loadAdImage();
            }
        } else {
            showDefaultSplash();
            loadAdImage();
        }

    }

    private void showDefaultSplash() {

        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.static_splash);
        // Stretched to the full screen size, which ignores the source aspect ratio; filtering is
        // off.
        source = Bitmap.createScaledBitmap(source,
                DeviceUtils.getScreenWidth((Context) this), DeviceUtils.getScreenHeight((Context) this), false);
        splashImage.setImageBitmap(source);
    }

    private void loadBitmapFile(String filePath) {

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode, so a missing or unreadable file
        // leaves the view as it was.
        if (null != bitmap) {
            splashImage.setVisibility(View.VISIBLE);
            splashImage.setImageBitmap(bitmap);
        }
    }

    private void loadGifSplash(String gifpath) {
        File file = new File(gifpath);

        // The buffer is sized from the file length and filled by a single read call before being
        // handed whole to GifDrawable.
        int size = (int) file.length();
        byte[] byte_array = new byte[size];
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(byte_array, 0, byte_array.length);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            GifDrawable gifDrawable = new GifDrawable(byte_array);
            splashImage.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadAdImage() {
        ImageView publisherAdView = (ImageView) findViewById(R.id.publisherAdView);
        String path = getApplicationContext().getExternalFilesDir("Zoom") + "/AdImage";
        if (path == null) {
            return;
        }
        File dir = new File(path);

        String[] files = dir.list();

        // A missing or empty folder leaves the ad view in its layout state.
        if (files == null || files.length == 0) {
            return;
        }
        String file_name = files[0];
        String filePath = path + "/" + file_name;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null != bitmap) {
            publisherAdView.setVisibility(View.VISIBLE);
            publisherAdView.setImageBitmap(bitmap);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending navigation so it never fires while the screen is in the background.
        handler.removeMessages(0);
    }

    private void goToLanding() {
        Intent intent = new Intent(getApplicationContext(), LandingScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here removes the splash, so back from the landing screen does not return to
        // it.
        finish();
    }

    @Override
    protected void onDestroy() {
        handler = null;
        splashImage.setImageDrawable(null);
        super.onDestroy();
    }


}
