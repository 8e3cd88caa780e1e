/*
 * Collects feedback, an email address, an optional phone number and a name, validates them in a
 * fixed order, and sends them with device details through ZoomApiRequests.submitFeedback. The name
 * and email fields are prefilled from the UserProfile singleton when the views are bound. On
 * Android M and later, sending waits for the phone-state permission. A successful send sets
 * RESULT_OK with "category_name" true and finishes the activity. Back, handled through
 * SettingsActivity's listener, sets the same result with false.
 */
package com.galrivik.zoom.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.FeedBackModel;
import com.galrivik.zoom.model.UserProfile;

import java.util.regex.Pattern;

import unnamed.AnalyticsManager;
import unnamed.AppUtils;
import unnamed.BackButtonListener;
import unnamed.DeviceUtils;
import unnamed.DialogUtils;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ToggleListener;
import unnamed.ZoomApiRequests;

public class FeedBackFragment extends Fragment implements BackButtonListener, ToggleListener {

    private EditText emailField, nameField, phoneField, feedbackField;
    private Button submitButton;
    private UserProfile userProfile;
    private ProgressBar progressBar;

    /**
     * Checks run in order feedback, email, phone, name, and only the first failing field gets a
     * toast and focus. For example, an empty feedback field together with a bad email shows only
     * the feedback message.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             /**
              ** Check the user have entered all and validated the fields
              **/
            String FeedbackText = feedbackField.getText().toString();
            String EmailText = emailField.getText().toString().trim();
            String NameText = nameField.getText().toString().trim();
            String MobileText = phoneField.getText().toString().trim();
            if (TextUtils.isEmpty(FeedbackText)) {
                Toast.makeText(getActivity(), getString(R.string.feedback_entry), Toast.LENGTH_SHORT).show();
                feedbackField.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(EmailText).matches()) {
                Toast.makeText(getActivity(), getString(R.string.email_entry), Toast.LENGTH_SHORT).show();
                emailField.requestFocus();
            } else if ((!TextUtils.isEmpty(MobileText) && !isValidPhone(MobileText))) {
                Toast.makeText(getActivity(), getString(R.string.phone_entry), Toast.LENGTH_SHORT).show();
                phoneField.requestFocus();
            } else if (!isValidName(NameText)) {
                Toast.makeText(getActivity(), getString(R.string.name_entry), Toast.LENGTH_SHORT).show();
                nameField.requestFocus();
            } else {
                checkPermissionAndSubmit(view);
            }
        }
    };

    /**
     * On M and later without the permission, this call only requests it and sends nothing. Because
     * submitFeedback is private, the form is sent only on a later tap that finds the permission
     * granted.
     */
    private void checkPermissionAndSubmit(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.hasPhoneStatePermission(getActivity())) {
                submitFeedback(view);
            } else {
                DeviceUtils.requestPhoneStatePermission(getActivity());
            }
        } else {
            submitFeedback(view);
        }
    }

    /**
     * Name and feedback are sent exactly as typed, while phone and email are trimmed, matching the
     * values that were validated.
     */
    private void submitFeedback(View view) {
        FeedBackModel model = new FeedBackModel();
        model.setName(nameField.getText().toString());
        model.setMobNo(phoneField.getText().toString().trim());
        model.setEmail(emailField.getText().toString().trim());
        model.setFeedback(feedbackField.getText().toString());
        model.setDeviceId(DeviceUtils.getDeviceIdOrSerial(getActivity()));
        // Produces "Android - <brand> <model> - Version : <os>". For example, brand X, model Y and
        // OS 10 give "Android - X Y - Version : 10".
        model.setDeviceOs("Android".concat(" - ").concat(DeviceUtils.getDeviceBrand()).concat(" ").concat(DeviceUtils.getDeviceModel()).concat(" - Version : ").concat(DeviceUtils.getOsVersion()));
        model.setAppVersion(String.valueOf(DeviceUtils.getAppVersionName(getActivity())));
        model.setUserId(UserProfile.getInstance().getUserId());
        model.setNetwork(NetworkUtils.getNetworkClass(getActivity()));
        sendFeedback(model);
        // The keyboard is hidden once the request has been started, before its result arrives.
        KeyboardUtils.hideKeyboard(getContext(), view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SettingsActivity) getActivity()).setBackButtonListener(this);
        bindViews(getView());
        AnalyticsManager.getInstance().trackScreen("Channel:".concat("Feedback"));
    }

    /**
     ** Bind all the views here
     **/

    private void bindViews(View view) {
        emailField = (EditText) view.findViewById(R.id.feedback_email);
        nameField = (EditText) view.findViewById(R.id.ed_name);
        phoneField = (EditText) view.findViewById(R.id.feedback_phonenumber);
        feedbackField = (EditText) view.findViewById(R.id.ed_feedback);
        submitButton = (Button) view.findViewById(R.id.bt_submit);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        submitButton.setOnClickListener(submitClickListener);
        // The email is prefilled only when the profile has a non-empty one, but the name is always
        // copied, even if empty.
        userProfile= UserProfile.getInstance();
        if (userProfile != null){
            if (!TextUtils.isEmpty(userProfile.getEmailId())) {
               emailField.setText(userProfile.getEmailId());
            }
            nameField.setText(userProfile.getUserName());
        }
    }

    private void sendFeedback(FeedBackModel model) {
        if (getActivity() != null) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                // Failure and error responses only hide the progress bar, with no message, and
                // leave the form as it is for another attempt.
                new ZoomApiRequests().submitFeedback(new RequestCallback() {

                    @Override
                    public void onFailure() {
                        if (progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        if (progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (getActivity() !=null) {
                            AnalyticsManager.getInstance().trackEvent("Feedback", "Feedback Submitted", AppUtils.getCurrentUserId());
                            Intent intent = new Intent();
                            // The boolean under "category_name" tells the calling activity whether
                            // feedback was sent: true here and false from onBackClick.
                            intent.putExtra("category_name", true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                        if (progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                },model);
            } else {
                showNoNetworkDialog();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fewer than 10 characters always fails, and longer input must match Patterns.PHONE as a
     * whole. For example, "12345" is rejected and "9876543210" is accepted.
     */
    private boolean isValidPhone(String input) {
     if(input.length() < 10)
            return false;
     else
         return Patterns.PHONE.matcher(input).matches();

    }

    /**
     * find() looks for a match anywhere in the input, so any ASCII letter is enough. For example,
     * "J9" passes, while "123" and "" fail.
     */
    public static boolean isValidName(String input) {


         return Pattern.compile("[a-zA-Z]+\\.?",Pattern.CASE_INSENSITIVE).matcher(input).find();
    }

    @Override
    public void onBackClick() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("category_name", false);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * This fragment is passed as the ToggleListener, and its callbacks below are empty.
     */
    private void showNoNetworkDialog() {
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose2() {

    }
}
