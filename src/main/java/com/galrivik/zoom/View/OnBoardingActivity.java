/*
 * Runs a walkthrough of onboarding pages in a pager with five indicator dots and a skip button,
 * ending at the landing screen. On creation it writes false to "is_boarding_load", switches to
 * immersive mode and attaches the pager. As pages change, the listener lights the dot for the
 * selected page and swaps the button text to the done string on the last page. Pressing the button
 * on any page opens the landing screen and finishes this activity.
 */
package com.galrivik.zoom.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;

import unnamed.DebouncedClickListener;
import unnamed.OnBoardingPagerAdapter;
import unnamed.DeviceUtils;
import unnamed.PrefStore;

public class OnBoardingActivity extends AppCompatActivity {

    private TextView skipButton;

    /**
     * Only page selection is handled; scroll progress and scroll-state changes are ignored.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pagePosition) {

            // Each case sets all five dots, so the previous highlight is cleared. Positions above
            // 4 match no case and leave the dots and label unchanged. Example: selecting position
            // 2 lights skipImg3 and dims the other four.
            switch (pagePosition) {
                case 0:
                    ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_on);
                    ((ImageView) findViewById(R.id.skipImg2)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg3)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg4)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg5)).setImageResource(R.drawable.circle_off);
                    skipButton.setText(getString(R.string.skip));
                    break;
                case 1:
                    ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg2)).setImageResource(R.drawable.circle_on);
                    ((ImageView) findViewById(R.id.skipImg3)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg4)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg5)).setImageResource(R.drawable.circle_off);
                    skipButton.setText(getString(R.string.skip));
                    break;
                case 2:

                    ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg2)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg3)).setImageResource(R.drawable.circle_on);
                    ((ImageView) findViewById(R.id.skipImg4)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg5)).setImageResource(R.drawable.circle_off);
                    skipButton.setText(getString(R.string.skip));
                    break;
                case 3:

                    ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg2)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg3)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg4)).setImageResource(R.drawable.circle_on);
                    ((ImageView) findViewById(R.id.skipImg5)).setImageResource(R.drawable.circle_off);
                    skipButton.setText(getString(R.string.skip));
                    break;

                case 4:

                    ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg2)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg3)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg4)).setImageResource(R.drawable.circle_off);
                    ((ImageView) findViewById(R.id.skipImg5)).setImageResource(R.drawable.circle_on);
                    // On the last position the button reads done instead of skip, but its click
                    // still calls openLandingScreen.
                    skipButton.setText(getString(R.string.done));
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_layout);

        ViewPager myPager = findViewById(R.id.viewPager);

        // Written on every creation of this activity, before the pager is set up.
        PrefStore.getInstance(getApplicationContext()).putBoolean("is_boarding_load", false);

        DeviceUtils.enableImmersiveMode(OnBoardingActivity.this);

        ((ImageView) findViewById(R.id.skipImg1)).setImageResource(R.drawable.circle_on);
        myPager.setAdapter(new OnBoardingPagerAdapter());
        myPager.addOnPageChangeListener(pageListener);
        myPager.setCurrentItem(0);

        skipButton = findViewById(R.id.skip);
        // The skip and done labels share this one handler, so leaving early and finishing the
        // walkthrough lead to the same place.
        skipButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                openLandingScreen();
            }
        });
    }

    private void openLandingScreen() {
        Intent intent = new Intent(getApplicationContext(), LandingScreenActivity.class);
        // NEW_TASK with CLEAR_TOP starts the landing screen and removes any activities above an
        // existing instance of it. Calling finish() then drops this screen, so back does not
        // return to the walkthrough.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
