/*
 * Drives the sign-in screen. It checks the email and password locally, sends sign-in or social
 * sign-up requests through AuthRepository, and on success stores the profile in PrefStore and in
 * the UserProfile singleton before it leaves the login activity. Each social login starts a
 * provider activity with startActivityForResult, and onActivityResult turns every OK result into
 * one signUpWithSocial call. Every network path first checks connectivity, then shows the host
 * LoginActivity's progress bar, and the request callbacks hide it again. The fragment also serves
 * as the ToggleListener for the no-network dialog, and the turnOn flag decides whether
 * LandingScreenActivity is opened before the activity finishes.
 */
package com.galrivik.zoom.View.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.landing.LandingScreenActivity;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.ResendLink;
import com.galrivik.zoom.model.SignUpRequestForSocial;
import com.galrivik.zoom.model.SigninRequest;
import com.galrivik.zoom.model.UserProfile;
import com.twitter.sdk.android.core.TwitterAuthToken;

import unnamed.AlertHelper;
import unnamed.AnalyticsManager;
import unnamed.AuthRepository;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.KeyboardUtils;
import unnamed.NetworkUtils;
import unnamed.PrefStore;
import unnamed.RequestCallback;
import unnamed.ShareHelper;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.SessionManager;
import unnamed.TwitterSession;

/**
 * Sign in screen with email/password and social logins.
 */
public class SignInFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ToggleListener
{

    private ImageView showPasswordIcon;
    private EditText passwordField, emailField;
    private LinearLayout errorLayout;
    /**
     * Records which transformation the password field uses at the moment. togglePasswordVisibility
     * flips this flag, the icon and the transformation together, so all three stay in step.
     */
    private boolean passwordVisible = false;
    /**
     * Copied from the host intent's "Turn On" extra in onCreate. When it is true,
     * navigateToLanding starts LandingScreenActivity with the same extra set to true. The Skip
     * button clears it, so skipping only finishes the activity.
     */
    private boolean turnOn;
    private CheckBox rememberMeCheckBox;
    private TextView errorText ;
    /**
     * Hidden at the start of every sign-in attempt and shown only when the server answers with
     * status 1021. It then holds a clickable span that calls sendResendLink.
     */
    private TextView resendLinkText ;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getActivity().getIntent() != null)
        {
            // getBooleanExtra returns false when the extra is absent, so the landing screen opens
            // only if the launching intent asked for it.
            turnOn = getActivity().getIntent().getBooleanExtra("Turn On", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_in, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (getView() != null)
        {
            initViews(getView());
            // Resets the activity's shared progress bar every time this view is built, including
            // when the fragment comes back from the back stack.
            hideProgress();
            AnalyticsManager.getInstance().trackScreen("Channel:".concat("Login"));
        }
    }


    /**
     * Both progress helpers delegate to the host and cast it to LoginActivity. The null check
     * covers callbacks that arrive after the fragment has detached, when getActivity returns null.
     */
    private void showProgress() {
       if(getActivity() != null) {
           ((LoginActivity) getActivity()).showProgress();
       }
    }

    private void hideProgress() {
        if(getActivity() != null) {
            ((LoginActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Sends every clickable view to this fragment's onClick, which dispatches on the view id. It
     * then sets the labels and restores any remembered credentials from PrefStore.
     */
    private void initViews(View view)
    {
        view.findViewById(R.id.iv_facebook_login).setOnClickListener(this);
        view.findViewById(R.id.iv_google_plus_login).setOnClickListener(this);
        view.findViewById(R.id.iv_twitter_login).setOnClickListener(this);
        view.findViewById(R.id.txt_skip).setOnClickListener(this);
        view.findViewById(R.id.bt_login).setOnClickListener(this);
        view.findViewById(R.id.txt_forgot_password).setOnClickListener(this);

        TextView mTextViewSignType = (TextView) view.findViewById(R.id.txt_sign_type);
        TextView mTextViewSign = (TextView) view.findViewById(R.id.txt_sign);
        resendLinkText = (TextView) view.findViewById(R.id.txt_resend_link);


        emailField = (EditText) view.findViewById(R.id.ed_email_id);
        passwordField = (EditText) view.findViewById(R.id.ed_password);
        showPasswordIcon = (ImageView) view.findViewById(R.id.iv_show_password);
        errorLayout = (LinearLayout) view.findViewById(R.id.tv_err_msg);
        errorText = (TextView) view.findViewById(R.id.txt_err_msg);
        rememberMeCheckBox = (CheckBox) view.findViewById(R.id.rb_rem_me);

        mTextViewSignType.setText(TextSpacer.insertDoubleSpaces(getString(R.string.sign_in)));
        mTextViewSign.setText(getString(R.string.sign_up));

        mTextViewSign.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        // The email cursor stays hidden until the field is tapped. The ed_email_id case in onClick
        // turns it back on.
        emailField.setCursorVisible(false);
        emailField.setOnClickListener(this);
        resendLinkText.setOnClickListener(this);
        // LinkMovementMethod lets the ClickableSpan built by makeResendLinkSpan receive taps
        // inside this TextView.
        resendLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        rememberMeCheckBox.setOnCheckedChangeListener(this);
        // The box is checked by default, so after a successful sign-in saveCredentials stores the
        // email and password unless the user unticks it. If this call changes the state,
        // onCheckedChanged runs and applies the on drawable.
        rememberMeCheckBox.setChecked(true);

        // Whether the email key is present decides if anything is restored. The password falls
        // back to an empty string when only the email was stored.
        if (PrefStore.getInstance(getActivity()).contains("rememeberMe"))
        {
            emailField.setText(PrefStore.getInstance(getActivity()).getString(
                    "rememeberMe", ""));
            passwordField.setText(PrefStore.getInstance(getActivity())
                    .getString("remMePassword", ""));
            rememberMeCheckBox.setChecked(true);
        }
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.iv_google_plus_login:
                // Each social button checks connectivity before it logs the analytics event, so no
                // event is recorded while offline.
                if (NetworkUtils.isAnyNetworkConnected(getActivity()))
                {
                    AnalyticsManager.getInstance().trackEvent("Login",
                            "G+".concat("/"), "");

                    startGoogleLogin();
                }
                else
                {
                    showNoNetworkError();
                }
                break;

            case R.id.iv_facebook_login:
                if (NetworkUtils.isAnyNetworkConnected(getActivity()))
                {
                    AnalyticsManager.getInstance().trackEvent("Login",
                            "Facebook".concat("/"), "");
                    startFacebookLogin();
                }
                else
                {
                    showNoNetworkError();
                }
                break;

            case R.id.iv_twitter_login:
                if (NetworkUtils.isAnyNetworkConnected(getActivity()))
                {

                    AnalyticsManager.getInstance().trackEvent("Login",
                            "Twitter".concat("/"), "");
                    startTwitterLogin();
                }
                else
                {
                    showNoNetworkError();
                }
                break;

            case R.id.txt_sign:
                openSignUp();
                break;

            case R.id.txt_skip:
                // Clearing turnOn means navigateToLanding only finishes the activity and does not
                // open the landing screen.
                this.turnOn = false;
                AnalyticsManager.getInstance().trackEvent("Login",
                        "Skip", "");
                navigateToLanding();
                break;

            case R.id.txt_forgot_password:
                KeyboardUtils.hideKeyboard(getActivity(), getView());
                FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),R.id.fragment_host_container,new ForgotPasswordFragment(),SignInFragment.class.getSimpleName());
                AnalyticsManager.getInstance().trackEvent("Login",
                        "Clicked", "Forgot Your Password");
                break;

            case R.id.iv_show_password:
                togglePasswordVisibility();
                break;

            case R.id.bt_login:
                // The fields are read at the moment of the tap, and validation runs before any
                // connectivity check.
                validateAndSignIn(emailField.getText().toString(), passwordField.getText()
                        .toString());
                break;

            case R.id.ed_email_id:
                emailField.setCursorVisible(true);
                break;

        }

    }
    /**
     * Sends the email typed in the field to the resend request. It is reached only from the
     * clickable span that appears after a 1021 sign-in answer.
     */
    private void sendResendLink(final String email)
    {
        if(NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showProgress();
            ResendLink resendLinkItem = new ResendLink();
            resendLinkItem.setEmail(email);

            AuthRepository authRepository = new AuthRepository();
            authRepository.resendLink(resendLinkItem, new RequestCallback() {
                @Override
                public void onError(Object o) {
                    handleError((GenericResponse) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((GenericResponse) o);
                }

                // A 200 hides the resend prompt and the error row, then shows a thank-you dialog
                // with the address appended. Any other status also hides the prompt but shows the
                // server's message in the error row. The bar is hidden in both cases, and also
                // when the response is null.
                public void handleSuccess(GenericResponse response) {
                    if (response != null) {
                        if (response.getHttpStatusCode() == 200) {
                            if (resendLinkText != null) {
                                resendLinkText.setVisibility(View.GONE);
                            }
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.GONE);
                            }
                            DialogUtils.showFragmentAlert(getFragmentManager(), getString(R.string.thankyou), getString(R.string.mail_sent_provided_email) + email);

                        } else {
                            if (resendLinkText != null) {
                                resendLinkText.setVisibility(View.GONE);
                            }
                            if (errorLayout != null) {
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                            errorText.setText(response.getHttpStatusMessage());

                        }
                    }
                    hideProgress();
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showNoNetworkError();
                }

                // Server-side errors appear as an alert built from the response, not in the inline
                // error row.
                public void handleError(GenericResponse genericResponse) {
                    hideProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(), genericResponse);
                }
            });
        }
        else{
            showNoNetworkError();
        }

    }
    private void validateAndSignIn(String emailId, String password)
    {
        // Hides any resend prompt left from an earlier 1021 answer before the new attempt.
        resendLinkText.setVisibility(View.GONE);

        if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches())
        {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.email));
            emailField.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            passwordField.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            emailField.requestFocus();

        }
        else if (TextUtils.isEmpty(password))
        {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.ent_password));
            emailField.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            passwordField.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            emailField.requestFocus();
        }
        else
        {
            errorLayout.setVisibility(View.GONE);
            emailField.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            passwordField.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            AnalyticsManager.getInstance().trackEvent(
                    "Login",
                    "Sign In", "");

            signIn(emailId, password);
        }

    }

    /**
     * Only swaps the radio-style drawable. saveCredentials reads the checked state itself later.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        if (b)
        {
            rememberMeCheckBox.setButtonDrawable(R.drawable.radiobtn_on);
        }
        else
        {
            rememberMeCheckBox.setButtonDrawable(R.drawable.radiobtn_off);
        }
    }


    private void startFacebookLogin()
    {
        Intent intent = new Intent(getActivity(), FacebookLoginActivity.class);
        intent.putExtra("isPublishPage", false);
        // The request code given here comes back in onActivityResult and later becomes the source
        // value of the social sign-up request.
        startActivityForResult(intent, 2);
    }

    private void startTwitterLogin()
    {
        startActivityForResult(new Intent(getActivity(), TwitterActivity.class),
                3);
    }

    private void startGoogleLogin()
    {
        startActivityForResult(new Intent(getActivity(), GooglePlusLoginActivity.class),
                4);
    }

    // Request codes: 2 = Facebook, 3 = Twitter, 4 = Google+
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 2:
                // Results other than RESULT_OK, such as a cancelled login, are dropped without any
                // message.
                if (resultCode == Activity.RESULT_OK)
                {
                    // The Facebook token is read from the SDK's current AccessToken, not from the
                    // result intent.
                    signUpWithSocial(data.getStringExtra("name"),
                            data.getStringExtra("email"), requestCode, AccessToken
                                    .getCurrentAccessToken().getToken(), data
                                    .getStringExtra("userid"), data
                                    .getStringExtra("socialprofilepic"));

                }
                break;
            case 3:

                if (resultCode == Activity.RESULT_OK)
                {
                    // Twitter's token comes from the session that SessionManager keeps. The user
                    // id arrives as a long extra, so a missing id becomes the string "0".
                    TwitterAuthToken authTocken = ((TwitterSession) SessionManager.getInstance()
                            .getTwitterSession()).getAuthToken();
                    signUpWithSocial(data.getStringExtra("name"),
                            data.getStringExtra("email"), requestCode,
                                    authTocken.token,
                            String.valueOf(data.getLongExtra("userid", 0L)),
                            data.getStringExtra("socialprofilepic"));

                }
                break;

            case 4:

                if (resultCode == Activity.RESULT_OK)
                {
                    // Google returns its token in the "tocken" extra of the result intent.
                    signUpWithSocial(data.getStringExtra("name"),
                            data.getStringExtra("email"), requestCode,
                            data.getStringExtra("tocken"),
                            data.getStringExtra("userid"),
                            data.getStringExtra("socialprofilepic"));

                }
                break;

        }

    }

    private void navigateToLanding()
    {
        // Does nothing once the fragment is detached.
        if (getActivity() != null)
        {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
            // When turnOn is false no activity is started, so finishing returns the user to
            // whatever launched the login activity.
            if (turnOn)
            {
                Intent intent = new Intent(getActivity(), LandingScreenActivity.class);
                Bundle extras = new Bundle();
                extras.putBoolean("Turn On", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
            // The host activity always finishes while attached, whether or not the landing screen
            // was started.
            getActivity().finish();
        }
    }

    private void togglePasswordVisibility()
    {
        if (!passwordVisible)
        {
            showPasswordIcon.setImageResource(R.drawable.show_password);
            passwordVisible = true;
            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moving the cursor to the end keeps it after the last character once the
            // transformation changes; otherwise it jumps to the start.
            passwordField.setSelection(passwordField.length());
        }
        else
        {
            showPasswordIcon.setImageResource(R.drawable.hide_password);
            passwordVisible = false;
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordField.setSelection(passwordField.length());
        }
    }


    /**
     * Builds the request from the validated fields and hands it to a new AuthRepository. Results
     * come back through RequestCallback, and every path through onSuccess, onError and onFailure
     * ends by hiding the progress bar.
     */
    private void signIn(final String emailId, final String password)
    {
        if (NetworkUtils.isAnyNetworkConnected(getActivity()))
        {
            showProgress();

            SigninRequest signinRequest = buildSigninRequest(emailId, password);

            AuthRepository authRepository = new AuthRepository();
            authRepository.signIn(signinRequest, new RequestCallback() {
                @Override
                public void onError(Object o) {
                    handleError((GenericResponse) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((GenericResponse) o);
                }

                public void handleSuccess(GenericResponse<UserProfile> response) {
                    if (response != null) {
                        // A 200 saves the profile, applies the remember-me choice and leaves the
                        // screen. A 1021 shows the resend link, and any other status shows the
                        // server's message in the error row.
                        if (response.getHttpStatusCode() == 200) {

                            // isAdded guards against the request finishing after the fragment has
                            // left its activity, when getString and getActivity would no longer
                            // work.
                            if (isAdded()) {

                                UserProfile userProfile = response.getResponse();
                                saveUserProfile(userProfile, emailId);
                                saveCredentials(emailId, password);
                                errorText.setText(response.getHttpStatusMessage());
                                navigateToLanding();
                            }

                        } else if (response.getHttpStatusCode() == 1021) {
                            // offer to resend the confirmation link
                            if (isAdded()) {
                                resendLinkText.setVisibility(View.VISIBLE);
                                resendLinkText.setText(makeResendLinkSpan(getString(R.string.resend_link)));

                            }
                        } else {
                            if (isAdded()) {
                                errorLayout.setVisibility(View.VISIBLE);
                                errorText.setText(response.getHttpStatusMessage());
                            }
                        }
                    }
                    hideProgress();
                }

                @Override
                public void onFailure() {
                    // onFailure is treated as a connectivity problem and shows the same dialog as
                    // the offline check.
                    hideProgress();
                    showNoNetworkError();
                }

                public void handleError(GenericResponse genericResponse) {
                    hideProgress();
                    AlertHelper.showResponseAlert(getFragmentManager(), genericResponse);
                }
            });

            }
            else {
                showNoNetworkError();
            }
    }

    /**
     * setSpan needs the resend_link string to be at least 51 characters long; otherwise it throws
     * IndexOutOfBoundsException.
     */
    private SpannableString makeResendLinkSpan(String resendText) {

        SpannableString spannableText = new SpannableString(resendText);
        // only characters 29..51 of the text act as the link
        spannableText.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget)
                    {
                        // The email is read when the link is tapped, so the address sent is
                        // whatever is in the field at that moment.
                        sendResendLink(emailField.getText().toString());
                    }
                }, 29, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableText;
    }

    /**
     * Uses the same keys that initViews reads. A checked box overwrites both stored values; an
     * unchecked box removes them, so nothing is restored next time.
     */
    private void saveCredentials(String emailId, String password)
    {
        if (rememberMeCheckBox.isChecked())
        {
            PrefStore.getInstance(getActivity()).putString("rememeberMe", emailId);
            PrefStore.getInstance(getActivity()).putString("remMePassword", password);
        }
        else
        {
            PrefStore.getInstance(getActivity()).remove("rememeberMe");
            PrefStore.getInstance(getActivity()).remove("remMePassword");
        }
    }

    private void signUpWithSocial(String username, final String emailID, int source, String token,
                                  String userId, String profilePic)
    {
        if (NetworkUtils.isAnyNetworkConnected(getActivity()))
        {
            // A missing or empty email from the provider stops the flow before any request is sent
            // and shows the email error dialog instead.
            if(!TextUtils.isEmpty(emailID)) {
            showProgress();

            // The name and email are written before the request is sent, so they stay stored even
            // if the request fails.
            PrefStore.getInstance(getActivity()).putString("username", username);
            PrefStore.getInstance(getActivity()).putString("useremail", emailID);

            SignUpRequestForSocial signUpRequestForSocial = buildSocialRequest(username, emailID,
                    source, token,
                    userId, profilePic);

            AuthRepository authRepository = new AuthRepository();
            authRepository.signUpSocial(signUpRequestForSocial, new RequestCallback() {
                @Override
                public void onError(Object o) {
                    handleError((GenericResponse) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((GenericResponse) o);
                }

                public void handleSuccess(GenericResponse<UserProfile> response) {
                    // A null response, a detached fragment or a null profile leaves the screen
                    // unchanged. The bar is hidden here only when the response is non-null and the
                    // fragment is attached.
                    if (response != null && isAdded()) {
                        UserProfile userProfile = response.getResponse();
                        if (userProfile != null) {
                            if (response.getHttpStatusCode() == 200) {
                                // Unlike email sign-in, this path never touches the remembered
                                // credentials.
                                saveUserProfile(userProfile, emailID);
                                errorText.setText(response.getHttpStatusMessage());
                                navigateToLanding();

                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                                errorText.setText(response.getHttpStatusMessage());
                            }
                        }
                        hideProgress();
                    }
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    showNoNetworkError();
                }

                // Every error reply is reported with the same account-not-activated toast, not the
                // server's own message.
                public void handleError(GenericResponse genericResponse) {
                    hideProgress();
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.accnt_not_activated), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }

            else {
               showSocialEmailError();
            }
        }
        else
        {
            showNoNetworkError();
        }
    }


    private void showSocialEmailError() {

        // The dialog offers the regular sign-up form. Choosing it clears Twitter session cookies
        // and logs out of Facebook when those sessions exist, then opens SignUpFragment. onClose2
        // does nothing.
        DialogUtils.showCustomDialog(getFragmentManager(), getString(R.string.sign_up_error),
                getString(R.string.err_email_fetch), getString(R.string.sign_up), null, true,
                new ToggleListener() {
                    @Override
                    public void onOpen() {

                        if (SessionManager.getInstance().getTwitterSession() != null) {
                            ShareHelper.clearSessionCookies(getActivity());
                        }
                        if (AccessToken.getCurrentAccessToken() != null) {
                            ShareHelper.logOutFacebook();
                        }
                        openSignUp();
                    }

                    @Override
                    public void onClose2() {

                    }
                }, getActivity());
    }

    /**
     * Used by the sign-up label and by the email error dialog. It replaces this fragment with
     * SignUpFragment in the container the activity hosts.
     */
    private void openSignUp() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        AnalyticsManager.getInstance().trackEvent(
                "Login",
                "Sign Up", "");
        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                R.id.fragment_host_container, new SignUpFragment(),
                SignInFragment.class.getSimpleName());
    }


    private void saveUserProfile(UserProfile userDetail, String emailId)
    {
        // The profile's email is overwritten with the address used to sign in. Then the id, full
        // name and email go into PrefStore, and the profile is copied into the UserProfile
        // singleton.
        userDetail.setEmailId(emailId);
        PrefStore.getInstance(getActivity()).putString("userId",
                userDetail.getUserId());
        PrefStore.getInstance(getActivity()).putString("username",
                userDetail.getFullName());
        PrefStore.getInstance(getActivity()).putString("useremail", emailId);
        UserProfile.getInstance().copyUserProfile(userDetail);
    }

    private SigninRequest buildSigninRequest(String emailId, String password)
    {
        // Every email sign-in sends fixed source, media and platform values; only the email and
        // password vary.
        SigninRequest signinRequest = new SigninRequest();
        signinRequest.setmSource(1);
        signinRequest.setmEmail(emailId);
        signinRequest.setmPassword(password);
        signinRequest.setmMedia(3);
        signinRequest.setmPlatform(4);
        return signinRequest;
    }

    private SignUpRequestForSocial buildSocialRequest(String username, String emailID, int source,
                                                      String token, String userId, String profilePic)
    {
        SignUpRequestForSocial signUpRequestForSocial = new SignUpRequestForSocial();
        // source is the provider request code from onActivityResult. Country code and phone are
        // sent empty, and gender is fixed.
        signUpRequestForSocial.setmSource(source);
        signUpRequestForSocial.setmFullName(username);
        signUpRequestForSocial.setmEmail(emailID);
        signUpRequestForSocial.setmCountrycode("");
        signUpRequestForSocial.setMgender(1);
        signUpRequestForSocial.setmMedia(3);
        signUpRequestForSocial.setmPhone("");
        signUpRequestForSocial.setplatform(4);
        signUpRequestForSocial.setprofilePic(profilePic);
        signUpRequestForSocial.setMsocialMediaToken(token);
        signUpRequestForSocial.setmSocialMediaId(userId);

        return signUpRequestForSocial;
    }

    private void showNoNetworkError()
    {
        // Passes this fragment as the dialog's ToggleListener. Its onOpen and onClose2 both hide
        // the progress bar.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }
    @Override
    public void onOpen()
    {
hideProgress();
    }

    @Override
    public void onClose2()
    {
   hideProgress();
    }


    @Override
    public void onDetach() {
        // Releases the field and icon references once the fragment leaves its activity.
        super.onDetach();

        emailField= null;
        passwordField= null;
        showPasswordIcon= null;
        errorLayout=null;
    }
}
