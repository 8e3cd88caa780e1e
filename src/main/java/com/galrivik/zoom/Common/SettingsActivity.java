/*
 * Hosts one screen at a time in frameLayout, chosen by the "frag_id" string extra.
 * showFragmentFromIntent maps that string to a position and a toolbar title, showFragment builds
 * the fragment for that position, and replaceFragment swaps it into the container. The "movieId"
 * and "Moviename" extras are saved into fields first so the movie rating screen can receive them
 * as arguments. Permission results are relayed to every attached fragment, and back saves the
 * settings screen only if that screen was created.
 */
package com.galrivik.zoom.Common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrivik.zoom.R;
import com.galrivik.zoom.Settings.FeedBackFragment;
import com.galrivik.zoom.Settings.InfoFragment;
import com.galrivik.zoom.Settings.SettingsFragment;
import com.galrivik.zoom.View.Rateby.MovieRateFragment;

import java.util.List;

import unnamed.BackButtonListener;
import unnamed.TextSpacer;

/**
 * SettingsActivity is to show the settings menu items like Settings, Feedback and Local info.
 * It can handle intent inputs so that it can show fragment.
 */

public class SettingsActivity extends AppCompatActivity {

    private BaseToolbar toolbar;
    private int movieId;
    private String movieName;
    /**
     * Set only by showFragment(0); onBackPressed uses it to tell whether the settings screen
     * exists.
     */
    private SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_layout);
        // The toolbar must be bound before showFragmentFromIntent, which sets its title and
        // colour.
        initToolbar();
        showFragmentFromIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every attached fragment receives the same result, so each one has to check the request
        // code itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void initToolbar() {
        toolbar = (BaseToolbar) findViewById(R.id.toolbar);
        toolbar.applyBlackTheme(getApplicationContext());
        toolbar.hidePopcorn();
    }

    public void setBackButtonListener(BackButtonListener listener) {
        // toolbar is null until initToolbar runs in onCreate, so this and the show and hide
        // methods need onCreate to have run first.
        toolbar.setBackButtonClickListener(listener);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    private void showFragmentFromIntent() {
        Bundle extras = this.getIntent().getExtras();
        // Without "frag_id" nothing is shown and the activity stays open; an unrecognised value
        // finishes it.
        String stringExtra = extras.getString("frag_id");
        // Stored before the switch because showFragment(3) reads these fields; getInt yields 0
        // when the key is missing.
        movieId = extras.getInt("movieId");
        movieName = extras.getString("Moviename");
        if (null != stringExtra) {
            switch (stringExtra) {
                case "FRAGMENTSETTINGS":
                    showFragment(0);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.settings)),
                                    R.drawable.close_btn_black);
                    break;
                case "FRAGMENTINFO":
                    showFragment(1);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.info_title)),
                                    R.drawable.close_btn_black);
                    // Only the info and feedback screens force a white toolbar; the others keep
                    // the colours set by applyBlackTheme.
                    toolbar.setBackgroundColor(Color.WHITE);
                    break;
                case "SIGNUPTERMSCONDITION":
                    // The two signup entries reuse the info title and show InfoFragment with
                    // different arguments.
                    showFragment(4);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.info_title)),
                                    R.drawable.close_btn_black);
                    break;
                case "SIGNUPPRIVECYPOLICY":
                    showFragment(5);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.info_title)),
                                    R.drawable.close_btn_black);
                    break;
                case "FRAGMENTFEEDBACK":
                    showFragment(2);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.feedback_title)),
                                    R.drawable.close_btn_black);
                    toolbar.setBackgroundColor(Color.WHITE);
                    break;
                case "MOVIEFRAGMENT":
                    showFragment(3);
                    toolbar.showTitle
                            (TextSpacer.insertSpaces(getResources().getString(R.string.rated_by_heading)),
                                    R.drawable.close_btn_black);
                    break;
                default:
                    finish();
            }
        }
    }

    /**
     * Public method to switch fragment.
     *
     * @param position to decide fragment position
     */
    public void showFragment(int position) {
        switch (position) {
            case 0:
                settingsFragment = new SettingsFragment();
                replaceFragment(settingsFragment, "FRAGMENTSETTINGS");
                break;
            case 1:
                replaceFragment(new InfoFragment(), "FRAGMENTINFO");
                break;
            case 2:
                replaceFragment(new FeedBackFragment(), "FRAGMENTFEEDBACK");
                break;
            case 3:

                MovieRateFragment rateFragment = new MovieRateFragment();
                Bundle args = new Bundle();
                args.putInt("movieId", movieId);
                args.putString("Moviename", movieName);
                rateFragment.setArguments(args);
                replaceFragment(rateFragment, "MOVIEFRAGMENT");
                break;
            case 4:
                Bundle args2 = new Bundle();
                // Position 4 sets fromsignup to 1 and position 5 sets it to 0, and the two also
                // differ in the menuid string; both are committed under the same "FRAGMENTINFO"
                // tag as position 1.
                args2.putInt("fromsignup", 1);
                args2.putString("menuid", "2220");
                InfoFragment termfragment = new InfoFragment();
                termfragment.setArguments(args2);
                replaceFragment(termfragment, "FRAGMENTINFO");
                break;
            case 5:
                Bundle args3 = new Bundle();
                args3.putInt("fromsignup", 0);
                args3.putString("menuid", "9655");
                InfoFragment privecyfragment = new InfoFragment();
                privecyfragment.setArguments(args3);
                replaceFragment(privecyfragment, "FRAGMENTINFO");
                break;
            // Unknown positions leave the current fragment in place.
            default:
                break;
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, fragment, tag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and only then does the settings screen save its
        // state.
        super.onBackPressed();
        if (settingsFragment != null) {
            settingsFragment.saveAndExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
