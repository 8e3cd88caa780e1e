/*
 * Collects an email address, checks its format and asks AuthRepository to send a password reset
 * link. A valid address starts a network call while the host LoginActivity shows progress. On
 * success, an alert names the address and the user returns to SignInFragment. API errors, failures
 * or no connection show an alert or the retry dialog instead. The resetSent flag links the two
 * paths: once a reset has been sent, the dialog's onOpen callback also returns to sign-in.
 */
package com.galrivik.zoom.View.Login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivik.zoom.R;
import com.galrivik.zoom.model.ForgotPasswordRequest;
import com.galrivik.zoom.model.GenericResponse;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AuthRepository;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.RequestCallback;
import unnamed.ToggleListener;

/**
 * Fragment for requesting a password reset link
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, ToggleListener {
    private EditText emailField;
    private TextView errorText;
    private LinearLayout errorLayout;
    /**
     * Set only after a 200 response; read by onOpen.
     */
    private boolean resetSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the same view just passed in, since onCreateView has already returned
        // it.
        bindViews(getView());
    }

    /**
     * initializes views
     *
     * @param fragmentRootView is the fragment root view
     */
    private void bindViews(View fragmentRootView) {
        fragmentRootView.findViewById(R.id.bt_reset_password).setOnClickListener(this);
        fragmentRootView.findViewById(R.id.iv_backward).setOnClickListener(this);
        emailField = (EditText) fragmentRootView.findViewById(R.id.ed_email);
        errorText = (TextView)fragmentRootView.findViewById(R.id.txt_err_msg);
        errorLayout = (LinearLayout) fragmentRootView.findViewById(R.id.tv_err_msg);
        // The tracked screen name is "Channel:ForgotPassword".
        AnalyticsManager.getInstance().trackScreen("Channel:".concat("ForgotPassword"));
    }

    /**
     * capture clicks of the views of this fragment and process them
     *
     * @param v of the view for which click event has been triggered
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backward:
                // The keyboard is hidden before the back stack is cleared, while this fragment's
                // view is still attached.
                KeyboardUtils.hideKeyboard(getActivity(),getView());
                FragmentNavigator.popAllBackStack(getFragmentManager());
                break;
            case R.id.bt_reset_password:
                KeyboardUtils.hideKeyboard(getActivity(),getView());
                validateEmail(emailField.getText().toString());
                break;
        }
    }

    private void validateEmail(final String email){
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.email));
            emailField.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            emailField.requestFocus();
        }else{
            errorLayout.setVisibility(View.GONE);
            emailField.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            requestPasswordReset(email);
        }
    }

    private void showProgress(){
        // The null check skips the call once the fragment is detached. The cast assumes the host
        // is LoginActivity and would throw otherwise.
        if(getActivity() != null){
            ((LoginActivity)getActivity()).showProgress();
        }
    }

    private void hideProgress(){
        if(getActivity() != null){
            ((LoginActivity)getActivity()).hideProgress();
        }
    }

    /**
     * request for reset password
     */
    private void requestPasswordReset(final String email){
        // With no connection, no request is made and the retry dialog opens directly.
        if(NetworkUtils.isAnyNetworkConnected(getActivity())){
            showProgress();
            ForgotPasswordRequest request = buildResetRequest(email);
            AuthRepository authRepository = new AuthRepository();
            authRepository.forgotPassword(request, new RequestCallback<GenericResponse>() {
                @Override
                public void onError(GenericResponse response) {
                    handleError(response);
                }

                @Override
                public void onSuccess(GenericResponse response) {
                    handleResponse(response);
                }

                @Override
                public void onFailure() {
                    // A failure with no response hides progress and offers a retry.
                    hideProgress();
                    showRetryDialog();
                }

                /**
                 * handle the api error
                 */
                public void handleError(GenericResponse response) {
                    hideProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(),response);
                }

                /**
                 * handle api response
                 */
                public void handleResponse(GenericResponse response){
                    if(response != null){
                        // Success needs both status 200 and an attached fragment, because
                        // getString and the activity's fragment manager need a host. A 200 that
                        // arrives after detach falls to the else branch, which also checks isAdded
                        // and so does nothing.
                        if(response.getHttpStatusCode() == 200 && isAdded()){
                            StringBuilder builder = new StringBuilder();
                            // The text is the sent-link string, then the address, then the reset
                            // string, joined with no added spaces.
                            builder.append(getString(R.string.msg_sent_link)).append(email).append(getString(R.string.msg_to_reset_psw));
                            resetSent = true;
                            DialogUtils.showFragmentAlert(getFragmentManager(), getString(R.string.sent), builder.toString());
                            FragmentNavigator.openRootFragment(getActivity().getSupportFragmentManager(),new SignInFragment());
                       }else{
                           if(isAdded()){
                               errorLayout.setVisibility(View.VISIBLE);
                               errorText.setText(response.getHttpStatusMessage());
                           }
                        }
                    }
                    // Progress is hidden on every path, including a null response.
                    hideProgress();
                }
            });
        }else{
            showRetryDialog();
        }
    }

    /**
     * build the request object
     */
    private ForgotPasswordRequest buildResetRequest(final String email){
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setmEmail(email);
        return request;
    }

    /**
     * show retry dialog on network failure
     */
    private void showRetryDialog(){
        // This fragment is passed as the dialog's ToggleListener, so onOpen and onClose2 receive
        // its events.
        DialogUtils.showDefaultAlert(getFragmentManager(),this,getActivity());
    }

    @Override
    public void onOpen() {
        // After a successful reset, the dialog opening also sends the user to sign-in; before
        // that, it does nothing.
        if(resetSent){
            FragmentNavigator.openRootFragment(getActivity().getSupportFragmentManager(),new SignInFragment());
        }
    }

    @Override
    public void onClose2() {

    }

    /**
     * releases view references when the fragment is detached
     */
    @Override
    public void onDetach() {
        // Drops the view references so the detached fragment no longer holds them.
        super.onDetach();
        emailField = null;
        errorLayout = null;
    }
}
