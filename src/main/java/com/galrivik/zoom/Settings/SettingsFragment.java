/*
 * Fetches this device's notification setting from the server, shows it with locally stored
 * download and network toggles in a list, and sends any change back to the server when the user
 * leaves. When the view is created it checks connectivity and binds the list. From Android M
 * onward it then makes sure the phone-state permission is granted before loadSettings fetches
 * data. The fetched response and the resultItem built from it are shared fields that onBackClick
 * and saveAndExit read later, so neither does anything until a load has succeeded. The update and
 * submit callbacks close the host activity once the server has replied.
 */
package com.galrivik.zoom.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.PostNotification;
import com.galrivik.zoom.model.Setting;
import com.galrivik.zoom.model.SettingResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackButtonListener;
import unnamed.SoundAndNetworkSettings;
import unnamed.ToggleListener;
import unnamed.RequestCallback;
import unnamed.NotificationSettingsAdapter;
import unnamed.MultiTypeAdapter;
import unnamed.AnalyticsManager;
import unnamed.ZoomApiRequests;
import unnamed.DeviceUtils;
import unnamed.AlertHelper;
import unnamed.NetworkUtils;
import unnamed.PrefStore;
import unnamed.DialogUtils;

/**
 * Registers itself with the host activity as its back-button listener, so leaving the screen runs
 * onBackClick's save logic instead of a plain close.
 */
public class SettingsFragment extends Fragment implements BackButtonListener, ToggleListener {

    private NotificationSettingsAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Rows handed to the adapter; applySettings appends to this list and never clears it.
     */
    private ArrayList<MultiTypeAdapter.ItemType> items = new ArrayList<>();
    /**
     * Row built from the server's result item; its selected and updating flags decide what
     * onBackClick sends. It is set only inside applySettings, so it is non-null whenever response
     * is non-null.
     */
    private NotificationSettingsAdapter.NotificationItem resultItem;
    /**
     * Payload from the last getSettings answer; it stays null if the request failed or returned no
     * payload, and then back presses are ignored.
     */
    private SettingResponse response;

    public SettingsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((SettingsActivity) getActivity()).setBackButtonListener(this);

        // Without a connection the views are not bound and nothing is loaded, so progressBar and
        // recyclerView are never assigned; only the connection dialog is shown.
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            bindViews(getView());
            checkPermissions();
        } else {
            showConnectionDialog();
        }

        // Tracked on every view creation, whether or not the load was started.
        AnalyticsManager.getInstance().trackScreen("Channel:" + "Settings");
    }

    /**
     * Below Android M permissions need no runtime request, so settings load directly. From M
     * onward it loads only if phone-state permission is held, otherwise it requests it, and
     * onRequestPermissionsResult calls back in here after a grant.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.hasPhoneStatePermission(getActivity()))
                loadSettings();
            else
                DeviceUtils.requestPhoneStatePermission(getActivity());
        } else loadSettings();
    }

    /**
     * Returns exactly one group, so addDownloadSettings adds one network row; the label strings
     * passed in are not read by that caller.
     */
    private ArrayList<SoundAndNetworkSettings> buildSettingGroups() {
        ArrayList<SoundAndNetworkSettings> groups = new ArrayList<>();
        groups.add(new SoundAndNetworkSettings("Sounds", "Downloads", "Wifi", "3G", "2G"));
        return groups;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 2, a grant re-runs checkPermissions, which now takes the load
            // branch; a denial or an empty result array closes the whole activity.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    checkPermissions();
                else getActivity().finish();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.settings_recycler);
        progressBar = getView().findViewById(R.id.progressBar);
        // Vertical, not reversed: rows appear top to bottom in the order they were added to items.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void addResultItem(ArrayList<MultiTypeAdapter.ItemType> items, SettingResponse settingResponse) {
        resultItem = new NotificationSettingsAdapter.NotificationItem();
        resultItem.title = settingResponse.getResultItems().getName();
        // Only a status of exactly 0 counts as disabled; any other value, negatives included,
        // enables the row.
        if (settingResponse.getResultItems().getStatus() == 0)
            resultItem.enabled = false;
        else resultItem.enabled = true;
        resultItem.setSubCategories(settingResponse.getResultItems().getSubCat());
        items.add(resultItem);
    }

    /**
     * Each network row reads its three flags from PrefStore, each defaulting to false when never
     * stored; the server response passed in is not read here.
     */
    private void addDownloadSettings(ArrayList<MultiTypeAdapter.ItemType> items, SettingResponse settingResponse) {
        ArrayList<SoundAndNetworkSettings> soundAndNetworkSettingsList = buildSettingGroups();
        for (SoundAndNetworkSettings soundAndNetworkSettings : soundAndNetworkSettingsList) {
            NotificationSettingsAdapter.NetworkSettings networkSettings = new NotificationSettingsAdapter.NetworkSettings();
            networkSettings.download = PrefStore.getInstance(getActivity()).getBoolean("download", false);
            networkSettings.wifi = PrefStore.getInstance(getActivity()).getBoolean("wifi", false);
            networkSettings.mobileNetwork = PrefStore.getInstance(getActivity()).getBoolean("mobileNetwork", false);
            items.add(networkSettings);
        }
    }

    private void applySettings(SettingResponse settingResponse) {
        // The result row goes in first, then the network row, and a new adapter is built over the
        // whole list each time.
        addResultItem(items, settingResponse);
        addDownloadSettings(items, settingResponse);
        adapter = new NotificationSettingsAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the progress bar and requests the "settings" data for this device with the "mobile"
     * argument. Server errors go to handleFailure, which shows an alert. A request with no answer
     * goes to onFailure, which offers the connection dialog. Either way the bar is hidden.
     */
    public void loadSettings() {
        String deviceId = DeviceUtils.getDeviceIdOrSerial(getActivity());
        if (getActivity() != null) {
            progressBar.setVisibility(View.VISIBLE);
            ZoomApiRequests mRequestHelper = new ZoomApiRequests();
            mRequestHelper.getSettings(new RequestCallback<GenericResponse<SettingResponse>>() {

                @Override
                public void onSuccess(GenericResponse<SettingResponse> settingResponseGenericResponse) {
                    handleResponse(settingResponseGenericResponse);
                }

                @Override
                public void onError(GenericResponse<SettingResponse> settingResponseGenericResponse) {
                    handleFailure(settingResponseGenericResponse);
                }

                public void handleResponse(GenericResponse<SettingResponse> settingResponseGenericResponse) {
                    response = settingResponseGenericResponse.getResponse();
                    // A success without a payload builds no rows but still hides the spinner.
                    if (response != null)
                        applySettings(response);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    showConnectionDialog();
                }

                public void handleFailure(GenericResponse settingResponseGenericResponse) {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    AlertHelper.showResponseAlert(getFragmentManager(), settingResponseGenericResponse);
                }

            }, "settings", deviceId, "mobile");
        }
    }

    /**
     * Sends one key with its new status as this device's only setting. A status above 0 is logged
     * as Check, and 0 or below as Uncheck, under the result item's name. Success or transport
     * failure hides the bar and closes the activity. A server error instead falls back to
     * submitSettings. Example: updateSetting("k", 1) logs Check and posts [{key "k", status 1}].
     * It reads response, so a load must have succeeded first.
     */
    public void updateSetting(final String key, int setting) {
        if(getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                if (setting > 0)
                    AnalyticsManager.getInstance().trackEvent("Settings", "Check", response.getResultItems().getName());
                else
                    AnalyticsManager.getInstance().trackEvent("Settings", "Uncheck", response.getResultItems().getName());

                Setting setting1 = new Setting();
                setting1.setKey(key);
                setting1.setStatus(setting);
                List<Setting> settings = new ArrayList<>();
                settings.add(setting1);
                PostNotification postNotification = new PostNotification();
                postNotification.setSettings(settings);
                postNotification.setDeviceId(DeviceUtils.getDeviceIdOrSerial(getContext()));
                ZoomApiRequests requestHelper = new ZoomApiRequests();
                requestHelper.updateNotification(new RequestCallback() {

                    @Override
                    public void onFailure() {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onError(Object error) {
                        // Retries by posting the full sub-setting list instead of the single key.
                        submitSettings();
                    }
                }, postNotification);
            } else showConnectionDialog();
        }
    }

    /**
     * Posts all of resultItem's settings for this device and logs Check or Uncheck for each entry
     * by its status. Example: statuses [1, 0] log Check for the first and Uncheck for the second.
     * All three callback outcomes hide the bar and close the activity.
     */
    public void submitSettings() {
        if(getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                PostNotification postNotification = new PostNotification();
                postNotification.setDeviceId(DeviceUtils.getDeviceIdOrSerial(getContext()));
                int len = resultItem.getSettings().size();
                // With an empty list no settings are attached, and the request goes out carrying
                // only the device id.
                if (len > 0) {
                    postNotification.setSettings(resultItem.getSettings());
                    for(int i = 0; i < len; i++) {
                        if(resultItem.getSettings().get(i).getStatus() > 0)
                            AnalyticsManager.getInstance().trackEvent("Settings", "Check", resultItem.getSettings().get(i).getName());
                        else AnalyticsManager.getInstance().trackEvent("Settings", "Uncheck", resultItem.getSettings().get(i).getName());
                    }
                }
                ZoomApiRequests requestHelper = new ZoomApiRequests();
                requestHelper.sendNotification(new RequestCallback() {

                    @Override
                    public void onError(Object error) {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onFailure() {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        if(getActivity() != null) getActivity().finish();
                    }

                }, postNotification);
            } else showConnectionDialog();
        }
    }

    private void showConnectionDialog() {
        // Callbacks can arrive after the fragment has been removed, and getFragmentManager needs
        // an attached fragment, so the dialog is skipped in that case.
        if (isAdded()) {
            DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }

    /**
     * The three checks are mutually exclusive. If the row is selected, its single key is updated
     * with the row's status. If it is not selected but updating, the full list is submitted. If
     * neither, the activity simply closes. With no loaded response the press does nothing, and the
     * activity stays open.
     */
    @Override
    public void onBackClick() {
        if(response != null) {
            if (resultItem.isSelected2())
                updateSetting(response.getResultItems().getKey(), resultItem.status);

            if (!resultItem.isSelected2() && resultItem.isUpdating()) {
                submitSettings();
            }

            if (!resultItem.isSelected2() && !resultItem.isUpdating()) {
                if(getActivity() != null) getActivity().finish();
            }
        }
    }

    /**
     * Same decision as onBackClick, so the back button and an explicit save behave alike.
     */
    public void saveAndExit() {
        if(response != null) {
            if (resultItem.isSelected2())
                updateSetting(response.getResultItems().getKey(), resultItem.status);

            if (!resultItem.isSelected2() && resultItem.isUpdating()) {
                submitSettings();
            }

            // Nothing is pending to send, so the screen closes straight away.
            if (!resultItem.isSelected2() && !resultItem.isUpdating()) {
                if(getActivity() != null) getActivity().finish();
            }
        }
    }
}
