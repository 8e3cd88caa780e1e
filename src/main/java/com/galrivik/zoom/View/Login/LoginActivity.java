/*
 * Hosts the sign-in flow. It inflates the login layout, keeps a reference to a progress bar that
 * fragments share, and places a SignInFragment in the fragment host container when it is created.
 * Fragments call showProgress and hideProgress to toggle that bar. The back key always hides the
 * bar before the normal back handling runs.
 */
package com.galrivik.zoom.View.Login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.galrivik.zoom.R;

import unnamed.FragmentNavigator;

public class LoginActivity extends FragmentActivity
{

    /**
     * Both toggles check for null, so a call made before onCreate finds the bar does nothing.
     */
    private ProgressBar progressBar ;


    @Override
    protected void onCreate(Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState );
        setContentView( R.layout.activity_login);
        progressBar = (ProgressBar) findViewById(R.id.loginProgressBar);
        FragmentNavigator.addFragment(getSupportFragmentManager(), R.id.fragment_host_container,new SignInFragment());
    }

    public void hideProgress()
    {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress()
    {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The bar belongs to the activity layout, not to a fragment, so it stays visible unless it
        // is hidden here.
        hideProgress();
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }
}
