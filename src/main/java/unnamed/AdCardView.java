/*
 * A LinearLayout that shows one advertisement card. The placement constructor inflates ad_content
 * and caches its views. setCategory builds a section code, takes the matching ad unit code from
 * the app-wide ads configuration, and loads a medium-rectangle PublisherAdView into the ad slot.
 * dispatchDraw cuts half-circle notches into both side edges at the divider's height before it
 * draws the children. Call setIsFromCategory before setCategory, because setCategory starts the
 * load at once and the section code is built from both values. The other constructors inflate
 * nothing and leave the view fields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;

import java.util.ArrayList;

public class AdCardView extends LinearLayout {

    private PublisherAdView adView;
    private LinearLayout adLayout, dividerContainer, adLayoutContainer;
    private int placement;
    private View divider;
    /**
     * Notch radius in pixels, read from semicircle_dimen; each notch spans twice this value
     * vertically.
     */
    private int dividerRadius;
    private Path clipPath;
    private RectF clipRect;
    private int category;
    private String fromCategory;

    public AdCardView(Context context) {
        super(context);
    }

    public AdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdCardView(Context context, int placement) {
        super(context);
        this.placement = placement;
        LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.ad_content, this);
        initViews();
    }

    private void initViews() {
        adLayoutContainer = (LinearLayout) findViewById(R.id.adLayoutContainer);
        adLayout = findViewById(R.id.ad_layout);
        dividerContainer = findViewById(R.id.dividerContainer);
        TextView textAdv = findViewById(R.id.advTextview);
        textAdv.setText(getResources().getString(R.string.advertise));
        dividerRadius = getResources().getDimensionPixelSize(R.dimen.semicircle_dimen);
        clipPath = new Path();
        divider = findViewById(R.id.divider);
        // On API 16 through 19 this view is drawn in a software layer, so the software canvas does
        // the path clipping in dispatchDraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    private void loadConfiguredAd() {
        String sectionCode = AppUtils.getSectionCode(category, fromCategory);
        AdsConfigResponse adsConfig = AppConfigManager.getInstance().getAdsConfig();
        if (adsConfig != null) {
            ArrayList<AdsConfig> adsConfigList = adsConfig.getAdsConfigs();
            if (adsConfigList != null) {
                for (AdsConfig adsItem : adsConfigList) {
                    // TextUtils.equals also treats two nulls as equal. The first config entry
                    // whose key matches wins and ends the loop; with no match, or a null config or
                    // list, no ad is loaded.
                    if (TextUtils.equals(sectionCode, adsItem.getKey())) {
                        String adCode = adsItem.getCode();
                        loadAd(adCode);
                        break;
                    }
                }
            }
        }
    }

    private void loadAd(String adCode){
        if (getContext() != null) {
            adView = new PublisherAdView(getContext());
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adCode);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    // Cuts semicircular notches out of both edges at the divider line.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (divider != null) {
            // Left notch: a square of side 2 * dividerRadius, centred on the divider's x and at
            // the sum of the container, divider-row and divider Y offsets. With radius 12 and that
            // sum 200, it spans y 188 to 212.
            clipRect = new RectF(divider.getX() - dividerRadius, adLayoutContainer.getY() + dividerContainer.getY() + divider.getY() - dividerRadius
                    , divider.getX() + dividerRadius, adLayoutContainer.getY() + dividerContainer.getY() + divider.getY() + dividerRadius);
            // The 180-degree sweep from 270 traces the right half of the circle, and DIFFERENCE
            // removes that area, leaving a notch cut in from the left edge.
            clipPath.addArc(clipRect, 270, 180);
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            clipRect = new RectF(divider.getWidth() - dividerRadius, adLayoutContainer.getY() + dividerContainer.getY() + divider.getY() - dividerRadius
                    , divider.getWidth() + dividerRadius, adLayoutContainer.getY() + dividerContainer.getY() + divider.getY() + dividerRadius);
        }

        // Right notch: a fresh path that holds only the left half of a circle centred at the
        // divider's width, removed in the same way.
        clipPath = new Path();
        clipPath.addArc(clipRect, 90, 180);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        super.dispatchDraw(canvas);
    }

    public void setCategory(int category) {
        this.category = category;
        loadConfiguredAd();
    }

    public void setIsFromCategory(String fromCategory) {
        this.fromCategory = fromCategory;
    }
}
