/*
 * Shows a wheel menu with one slice per category from the "rotatory_values" intent extra and
 * returns the picked category to the caller. Loading first builds placeholder slices and the chart
 * view, then starts one image load per category; when the last image callback arrives, the
 * image-bearing slices are handed to the chart. Tapping a slice finishes with RESULT_OK and the
 * chosen CategoryModel under "category". The centre button, a touch on the root layout, or back
 * slides the wheel out and finishes after a short delay, and menuExpanded lets those closing paths
 * fire once.
 */
package com.galrivik.zoom.Common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Consumption.rotatarymenu.PieChartView;
import com.galrivik.zoom.model.CategoryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.AppUtils;
import unnamed.AnalyticsManager;
import unnamed.LaunchHelper;
import unnamed.DeviceUtils;
import unnamed.ImageCallback;
import unnamed.ImageUtils;
import unnamed.PieCenterClickListener;
import unnamed.PieChartData;
import unnamed.PieSliceValue;
import unnamed.PieValueTouchListener;

public class RotatoryWheelActivity extends AppCompatActivity implements PieCenterClickListener {

    private boolean menuExpanded;
    private PieChartView pieChart;
    private FrameLayout chartContainer;
    private RelativeLayout rootContainer;
    private ArrayList<CategoryModel> categories;
    private ArrayList<PieSliceValue> slices = new ArrayList<>();
    private PieChartData pieData;
    /**
     * Keyed by category name in insertion order, so the slice list keeps the same order as
     * categories, which slice clicks index into; two categories with the same name share one
     * entry.
     */
    private LinkedHashMap<String, PieSliceValue> slicesByName;
    /**
     * Counts finished image callbacks and is compared with the category count to detect the last
     * one.
     */
    private int loadedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotatory_wheel);
        AnalyticsManager.getInstance().trackEvent("Menu Expand", "", "");

        loadCategories();
        showWheel();

    }

    private void loadCategories() {

        if (getIntent() != null) {
            categories = (ArrayList<CategoryModel>) getIntent().getSerializableExtra("rotatory_values");

            slicesByName = new LinkedHashMap<>();
            // Runs before the image loads start so that pieChart and pieData exist by the time a
            // callback replaces the slices.
            buildSlices();
            if (categories != null) {
                for (CategoryModel category : categories) {
                    String imageURL = DeviceUtils.getImageUrlWithFallback(getApplicationContext(), category);
                    loadCategoryImage(category, imageURL);
                }
            }
        }
    }

    private void loadCategoryImage(CategoryModel category, String imageURL) {

        // A slice without a bitmap is stored now and the callback fills in its bitmap, so map
        // order follows the category order, not the order in which loads finish.
        PieSliceValue currentSlice = new PieSliceValue(category.getCategoryName(), Color.WHITE);
        slicesByName.put(category.getCategoryName(), currentSlice);
        ImageUtils.loadBitmapOnUiThread(this, imageURL, new ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                currentSlice.setBitmap(bitmap);
                loadedCount++;
                // once every category image is loaded, replace the placeholder slices
                if (loadedCount == categories.size()) {
                    // Each category bumps the count once, so with 3 categories the third callback,
                    // whichever finishes last, publishes all three slices into the initially empty
                    // list.
                    slices.addAll(slicesByName.values());
                    pieData.setValues(slices);
                    pieChart.setPieChartData(pieData);
                }
            }

            @Override
            public void onLoadStarted() {
            }

        });
    }

    private void buildSlices() {

        ArrayList<PieSliceValue> values = new ArrayList<>();
        if (null != categories) {
            for (CategoryModel category : categories) {
                // Every placeholder is the same drawable scaled to a dimen_35_dp square; for
                // example, 3 categories give 3 white slices with identical icons and their own
                // names.
                Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                int dimen = (int) getResources().getDimension(R.dimen.dimen_35_dp);
                Bitmap bitmap = Bitmap.createScaledBitmap(temp, dimen, dimen, false);
                PieSliceValue val = new PieSliceValue(category.getCategoryName(), Color.WHITE, bitmap);
                values.add(val);
            }
            // initViews must come before setupPieData, which hands the data to the pieChart
            // created there.
            initViews();
            setupPieData(values);
        }
    }

    private void showWheel() {
        LaunchHelper.getInstance().setAlpha(80).setColorFilter(Color.parseColor("#000000"))
                .apply(this);
    }

    private void slideIn() {
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
        chartContainer.setAnimation(slideIn);
        // Marks the wheel as open, which enables the three closing paths.
        menuExpanded = true;
    }

    @Override
    public void onCenterClick() {
        if (menuExpanded) {
            AnalyticsManager.getInstance().trackEvent("Menu Collapse", "", "");
            slideOut();
            finishAfterDelay();
        }
    }

    private void initViews() {
        chartContainer = (FrameLayout) findViewById(R.id.chart_container);
        // Inflated without a parent and then added to chartContainer by hand.
        pieChart = (PieChartView) LayoutInflater.from(this).inflate(R.layout.dialer_layout, null);
        slideIn();
        pieChart.setOnValueTouchListener(new SliceClickListener());
        pieChart.setPieChartCenterClickListener(this);
        chartContainer.addView(pieChart);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuExpanded) {
                    AnalyticsManager.getInstance().trackEvent("Menu Collapse", "", "");
                    slideOut();
                    finishAfterDelay();
                }
                // Touches on the root are always consumed, whether or not they close the menu.
                return true;
            }
        });
    }

    private void setupPieData(ArrayList<PieSliceValue> slices) {

        float pieces = (float) slices.size();
        pieData = new PieChartData(slices);
        // Each slice gets an equal share of the circle; for example, 4 categories give 360 / 4f =
        // 90 degrees.
        pieData.setSliceAngle(360 / pieces);
        Drawable icon = AppUtils.getDrawableCompat(getApplicationContext(), R.drawable.turnon);
        pieData.setCenterIcon(icon);
        pieData.setLineColor(R.color.dialer_line);
        pieData.setCenterCircleScale(0.55f);
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
        pieData.setTypeface(tf);
        int dialerTextSize = (int) getResources().getDimension(R.dimen.dimen_dialer_text);
        pieData.setTextSize(dialerTextSize);
        pieData.setLabelsEnabled(true);
        pieData.setIconsEnabled(true);
        pieChart.setPieChartData(pieData);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not finish the activity directly; it closes the
        // screen only through the slide-out path while the menu is expanded.
        if (menuExpanded) {
            AnalyticsManager.getInstance().trackEvent("Menu Collapse", "", "");
            slideOut();
            finishAfterDelay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the chart's listeners before the references are released.
        if (pieChart != null) {
            pieChart.setOnValueTouchListener(null);
            pieChart.setPieChartCenterClickListener(null);
        }
        slicesByName.clear();
        if (categories != null) {
            categories.clear();
        }
        slicesByName = null;
        categories = null;

        pieChart = null;
        chartContainer = null;
        rootContainer = null;
        pieData = null;
    }

    private void slideOut() {
        Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
        slideOut.setDuration(600);
        chartContainer.startAnimation(slideOut);
        menuExpanded = false;
    }


    private void finishAfterDelay() {
        // Cleared again here so that a second tap during the 200 ms wait cannot post another
        // finish.
        menuExpanded = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    class SliceClickListener implements PieValueTouchListener {

        private SliceClickListener() {
        }

        @Override
        public void onValueSelected(int slicePosition, PieSliceValue slice) {
            // slicePosition indexes categories directly, which relies on the slices being in
            // category order.
            CategoryModel category = categories.get(slicePosition);
            AnalyticsManager.getInstance().trackEvent("Turn On Expand", category.getCategoryName(),
                    AppUtils.getCurrentUserId());
            Intent intent = new Intent();
            intent.putExtra("category", (Serializable) categories.get(slicePosition));
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
