/*
 * Builds a tabbed info screen from menu entries fetched with getInfoTab("mobile", "menu",
 * "topMenu,footer"), adding one custom text tab per entry and a FooterPagerAdapter for the pages.
 * Tabs and pager follow each other: page swipes update the TabLayout through
 * TabLayoutOnPageChangeListener, and tab selection sets the pager item. The optional arguments
 * "fromsignup" and "menuid" choose how onClick closes the screen and which tab opens first. Each
 * selection plays a TransitionDrawable animation on the new tab and reverses it on the tab
 * recorded in the static selectedTabPosition.
 */
package com.galrivik.zoom.Settings;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.InfoFooterModel;
import com.galrivik.zoom.model.InfoTabResponse;

import java.util.List;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.BackButtonListener;
import unnamed.DialogUtils;
import unnamed.FooterPagerAdapter;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class InfoFragment extends Fragment implements View.OnClickListener, BackButtonListener,ToggleListener {


    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * This is static, so the last selected index is shared by every instance and kept across
     * fragment recreation. animateTab reads it as the previously selected tab.
     */
    private static int selectedTabPosition = 0;
    /**
     * Stays true until the first selection, so the first animation has no previous tab to reverse.
     */
    private boolean initialTab = true;
    /**
     * -1 means no argument bundle was given. With a bundle that lacks "fromsignup", getInt returns
     * 0, which sends onClick down the popBackStack path.
     */
    private int fromSignUp = -1;
    private String menuId="";
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).setBackButtonListener(this);
        }
        if (getArguments() != null) {
            fromSignUp = getArguments().getInt("fromsignup");
            menuId=getArguments().getString("menuid");
        }
        // bindViews must run before loadTabs, because the request callback uses the tab layout,
        // pager and progress bar it binds.
        bindViews(getView());
        loadTabs();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        AnalyticsManager.getInstance().trackScreen("Channel:".concat("Info"));
    }

    private void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
    }

    /**
     ** Load the tabs from API call and populate
     **/
    private void loadTabs() {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                new ZoomApiRequests().getInfoTab(new RequestCallback() {

                    @Override
                    public void onFailure() {
                        if (getActivity() !=null) {
                            if (progressBar !=null)
                                progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.err_msg_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        showError((GenericResponse) object);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        showTabs((GenericResponse<InfoTabResponse>) response);
                    }

                    public void showError(GenericResponse genericResponse){
                        AlertHelper.showResponseAlert(getFragmentManager(), genericResponse);
                    }

                    public void showTabs(GenericResponse<InfoTabResponse> genericResponse){
                        // Views are updated only while the fragment is attached, but the progress
                        // bar is hidden in every case.
                        if (isAdded()){
                            InfoTabResponse infoTabResponse = genericResponse.getResponse();
                            if (null != infoTabResponse) {
                                List<InfoFooterModel> infoFooterModelList = infoTabResponse.getInfoFooterResponses();
                                // Tabs are added before the pager is built, because the adapter
                                // takes its page count from tabLayout.getTabCount().
                                addTabs(infoFooterModelList);
                                setupPager(infoFooterModelList);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, "mobile", "menu", "topMenu,footer");
            } else {
                showNoNetworkDialog();
            }
        }
    }

    /**
     ** Add the tab using custom tab layout
     **/
    private void addTabs(List<InfoFooterModel> infoTabList) {
        if (getActivity() != null) {
            for (int i = 0; i < infoTabList.size(); i++) {
                // TabLayout selects the first tab added to an empty layout. This fires
                // onTabSelected for index 0 while initialTab is still true, which animates it and
                // records position 0. The custom view's background must be a TransitionDrawable,
                // because animateTab casts it.
                TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.info_custom_tab, null);
                view.setText(infoTabList.get(i).getMenuName());
                tabLayout.addTab(tabLayout.newTab().setCustomView(view), i);
            }
            // The first menu name is tracked only when the list has entries.
            if (!infoTabList.isEmpty()) {
                // Only the first entry's menu name is reported, as the screen's initial tab.
                AnalyticsManager.getInstance().trackEvent("Info", "Info", infoTabList.get(0).getMenuName());
            }
        }
    }

    /**
     ** Add the pager adapter and select tab based on menu id
     **/

    private void setupPager(List<InfoFooterModel> infoTabList) {
        // With an empty list, both the tab count and the page count are 0.
        FooterPagerAdapter pagerAdapter = new FooterPagerAdapter(getFragmentManager(), tabLayout.getTabCount(), infoTabList);
        viewPager.setAdapter(pagerAdapter);

        /**
         ** if a menu id was passed in, open the matching tab
         **/
        for(int i=0;i<infoTabList.size();i++) {
            if (!TextUtils.isEmpty(menuId)&& TextUtils.equals(infoTabList.get(i).getMenuId(), menuId)){
                viewPager.setCurrentItem(i);
                if (tabLayout.getTabCount() > i) {
                    // Selecting the tab also runs the tab listener, which animates it and sets the
                    // same position.
                    tabLayout.getTabAt(i).select();
                }
                selectedTabPosition = i;
            }
        }
    }

    /**
     ** Tab listener to retrieve page content

     **/
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // animateTab must run before selectedTabPosition is overwritten. For example, moving
            // from tab 0 to tab 2 starts tab 2's transition, reverses tab 0's, and then stores 2.
            animateTab(tab);
            initialTab = false;
            selectedTabPosition = tab.getPosition();
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Animate the tab using transition drawables
     **/
    private void animateTab(TabLayout.Tab selectedTab) {
        TransitionDrawable currentTabBackground = (TransitionDrawable) selectedTab.getCustomView().getBackground();
        // Both directions of the transition take 800 ms.
        currentTabBackground.startTransition(800);
        if (!initialTab) {
            TransitionDrawable previousTabBackground = (TransitionDrawable) tabLayout.getTabAt(selectedTabPosition).getCustomView().getBackground();
            previousTabBackground.reverseTransition(800);
        }
    }


    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            // A fragment that was opened without arguments finishes the activity, while one with a
            // "fromsignup" value pops itself off the back stack.
            if (fromSignUp == -1) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onBackClick() {
        getActivity().finish();
    }

    /**
     * show network alert..
     * display alert if network is not found
     */
    private void showNoNetworkDialog() {
        // This fragment is passed as the ToggleListener, and both of its callbacks finish the
        // activity.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {
    getActivity().finish();
    }

    @Override
    public void onClose2() {
        getActivity().finish();

    }
}
