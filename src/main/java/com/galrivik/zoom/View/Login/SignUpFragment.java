/*
 * Runs the sign-up screen: it collects name, email, password, confirmation and an optional phone
 * number, checks them in a fixed order, and sends an email sign-up through AuthRepository. It also
 * starts Facebook, Twitter and Google Plus login activities and turns their results into a social
 * sign-up request. All clicks go through one onClick switch, and bindViews (called from
 * onViewCreated) must run first, because every handler uses the view fields it fills. Social
 * results come back through onActivityResult under request codes 2, 3 and 4, and the same numbers
 * are sent as the request's source. Progress is shown through the host LoginActivity, and the
 * fragment is also the listener of the network-error dialog, whose callbacks hide that progress.
 */
package com.galrivik.zoom.View.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.facebook.AccessToken;
import com.galrivik.zoom.Common.SettingsActivity;
import com.galrivik.zoom.R;
import com.galrivik.zoom.model.GenericResponse;
import com.galrivik.zoom.model.SignUpRequestForSocial;
import com.galrivik.zoom.model.SignupRequest;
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
import unnamed.SessionManager;
import unnamed.ShareHelper;
import unnamed.TextSpacer;
import unnamed.ToggleListener;
import unnamed.TwitterSession;

/*
 * Sign Up Fragment to sign up
 * It has Sign up with facebook,twitter and google plus && have Terms and Condition link, Privacy Policy link
 */

public class SignUpFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ToggleListener {

    /**
     * Input fields, bound in bindViews and read only when the sign-up button is pressed.
     */
    private EditText edEmailId, edPassword, edMobileNo, edConfirmPassword, edCountryCode, edFullName;
    private CheckBox radioButton;
    /**
     * Shared error text under the password field; validatePassword rewrites it with the rule that
     * failed before its panel is shown.
     */
    private TextView tvErrMsgInvalidPassword;
    private ImageView ivShowPassword, ivShowCnfrmPassword;
    /**
     * Error panels, one per check in validateSignUpForm; each failing branch shows its own panel
     * and hides the rest, so at most one check's message is visible.
     */
    private LinearLayout ll_ed_fullname, ll_ed_EmailId, ll_ed_inValidPassword;
    private LinearLayout ll_ed_ConfirmPassword, ll_ed_mobileNo, ll_ed_termCondition;
    /**
     * True while the password is shown as plain text; togglePasswordVisibility flips it together
     * with the eye icon and the transformation method.
     */
    private  boolean isPassEnable = false;
    /**
     * Same role as isPassEnable, for the confirm-password field.
     */
    private  boolean isConfPassEnable = false;


    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public SignUpFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view that onCreateView just built, so all listeners and field
        // references are set before the user can interact.
        bindViews(getView());

        //Analytics
        AnalyticsManager.getInstance().trackScreen("Channel:" + "Sign Up");
    }

    /**
     * Casts the host to LoginActivity, so this fragment must only be hosted by that activity; the
     * null check covers callbacks that arrive after detaching.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).showProgress();
        }
    }

    /**
     * Counterpart of showLoading; the network callbacks and the dialog callbacks call it on every
     * exit path.
     */
    private void hideLoading() {
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).hideProgress();
        }
    }

    /**
     * Finds every view, stores the ones other methods need in fields, and routes all clicks to
     * onClick and checkbox changes to onCheckedChanged.
     */
    private void bindViews(View view) {

        view.findViewById(R.id.iv_facebook_login).setOnClickListener(this);
        view.findViewById(R.id.iv_google_plus_login).setOnClickListener(this);
        view.findViewById(R.id.iv_twitter_login).setOnClickListener(this);
        view.findViewById(R.id.bt_sign_up).setOnClickListener(this);
        view.findViewById(R.id.txt_skip).setOnClickListener(this);

        TextView txtSignIn = (TextView) view.findViewById(R.id.txt_sign);
        TextView txtSignType = (TextView) view.findViewById(R.id.txt_sign_type);
        edConfirmPassword = (EditText) view.findViewById(R.id.txt_confirm_password);
        edFullName = (EditText) view.findViewById(R.id.ed_fullName);
        TextView termandCondition = (TextView) view.findViewById(R.id.term_and_condition);
        edMobileNo = (EditText) view.findViewById(R.id.ed_mob_num);
        edEmailId = (EditText) view.findViewById(R.id.ed_email_id);
        edCountryCode = (EditText) view.findViewById(R.id.edtxt_countrycode);
        edPassword = (EditText) view.findViewById(R.id.ed_password);
        radioButton = (CheckBox) view.findViewById(R.id.rb_terms_condition);
        ivShowPassword = (ImageView) view.findViewById(R.id.iv_show_password);
        ivShowCnfrmPassword = (ImageView) view.findViewById(R.id.iv_show_cnfm_pswd);
        tvErrMsgInvalidPassword = (TextView) view.findViewById(R.id.txt_err_password);
        ll_ed_fullname = (LinearLayout) view.findViewById(R.id.tv_err_msg_fullname);
        ll_ed_EmailId = (LinearLayout) view.findViewById(R.id.tv_err_msg_email);
        ll_ed_inValidPassword = (LinearLayout) view.findViewById(R.id.tv_err_msg_pswd);
        ll_ed_ConfirmPassword = (LinearLayout) view.findViewById(R.id.tv_err_msg_confirm_pswd);
        ll_ed_mobileNo = (LinearLayout) view.findViewById(R.id.tv_err_msg_mob_num);
        ll_ed_termCondition = (LinearLayout) view.findViewById(R.id.tv_err_msg_terms_condition);
        txtSignType.setText(TextSpacer.insertDoubleSpaces(getString(R.string.sign_up)));
        txtSignIn.setText(getString(R.string.sign_in));
        //setClickListeners
        txtSignIn.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        ivShowCnfrmPassword.setOnClickListener(this);
        // The terms box reports its changes here so its drawable follows its checked state.
        radioButton.setOnCheckedChangeListener(this);
        //Term and Condition Clickable strings
        termandCondition.setText(buildTermsSpan(getString(R.string.agree_terms_condition)));
        // Without LinkMovementMethod a TextView does not pass touches to ClickableSpans, so the
        // terms and privacy links would not respond.
        termandCondition.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The three social buttons check connectivity first
        // and show the network alert instead of launching a login activity when offline.
        switch (v.getId()) {
            case R.id.iv_show_password:
                togglePasswordVisibility();
                break;
            case R.id.iv_show_cnfm_pswd:
                toggleConfirmPasswordVisibility();
                break;
            case R.id.bt_sign_up:
                AnalyticsManager.getInstance().trackEvent("Login","Sign Up","");
                // Closes the keyboard so the error panels and the focused field are not covered.
                KeyboardUtils.hideKeyboard(getActivity(), getView());
                // Passes the current text of all six fields as strings; validation and submission
                // work on these copies, not on the views.
                validateSignUpForm(edFullName.getText().toString(), edEmailId.getText().toString(),
                        edPassword.getText().toString(), edConfirmPassword.getText().toString(), edMobileNo.getText().toString(), edCountryCode.getText().toString());
                break;
            case R.id.iv_google_plus_login:
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    AnalyticsManager.getInstance().trackEvent("Login","G+" +"/"+ "Sign Up","");
                    startGooglePlusLogin();
                } else {
                    showNetworkError();
                }
                break;
            case R.id.iv_facebook_login:
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    AnalyticsManager.getInstance().trackEvent("Login","Facebook"+"/"+"Sign Up","");
                    startFacebookLogin();
                } else {
                    showNetworkError();
                }
                break;
            case R.id.iv_twitter_login:
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    AnalyticsManager.getInstance().trackEvent("Login","Twitter"+"/"+"Sign Up","");
                    startTwitterLogin();
                } else {
                    showNetworkError();
                }

                break;
            case R.id.txt_sign:
                AnalyticsManager.getInstance().trackEvent("Login","Sign In","");
                KeyboardUtils.hideKeyboard(getActivity(), getView());
                // Moves to the sign-in screen through FragmentNavigator with a new SignInFragment.
                FragmentNavigator.openRootFragment(getActivity().getSupportFragmentManager(), new SignInFragment());
                break;
            case R.id.txt_skip:
                AnalyticsManager.getInstance().trackEvent("Login","Skip","");
                // Skip closes the whole host activity without signing up.
                skipSignUp();
                break;
            default:
                break;
        }

    }

    private void validateSignUpForm(String fullName, String emailId, String password, String confirmPswd,
                                    String mobileNo, String countryCode) {

        // TextUtils.isEmpty treats both null and "" as empty; a name made only of spaces is not
        // empty and passes.
        if (TextUtils.isEmpty(fullName)) {
            ll_ed_fullname.setVisibility(View.VISIBLE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_inValidPassword.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            ll_ed_mobileNo.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            edFullName.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.requestFocus();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            ll_ed_EmailId.setVisibility(View.VISIBLE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_inValidPassword.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            ll_ed_mobileNo.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            edEmailId.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edEmailId.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ll_ed_inValidPassword.setVisibility(View.VISIBLE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            ll_ed_mobileNo.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edPassword.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edPassword.requestFocus();

        } else if (!validatePassword(password)) {
            ll_ed_inValidPassword.setVisibility(View.VISIBLE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            ll_ed_mobileNo.setVisibility(View.GONE);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edPassword.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edPassword.requestFocus();
        } else if (!password.equals(confirmPswd)) {
            ll_ed_ConfirmPassword.setVisibility(View.VISIBLE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_inValidPassword.setVisibility(View.GONE);
            ll_ed_mobileNo.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edPassword.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edConfirmPassword.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edConfirmPassword.requestFocus();
        } else if (!TextUtils.isEmpty(mobileNo) && mobileNo.length() < 10) {
            ll_ed_mobileNo.setVisibility(View.VISIBLE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_inValidPassword.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            ll_ed_termCondition.setVisibility(View.GONE);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edConfirmPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.error_rounded_corner_edtxt);
            edMobileNo.requestFocus();
        } else {
            ll_ed_mobileNo.setVisibility(View.GONE);
            ll_ed_fullname.setVisibility(View.GONE);
            ll_ed_EmailId.setVisibility(View.GONE);
            ll_ed_inValidPassword.setVisibility(View.GONE);
            ll_ed_ConfirmPassword.setVisibility(View.GONE);
            edFullName.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edEmailId.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edConfirmPassword.setBackgroundResource(R.drawable.rounded_corner_edit_text);
            edMobileNo.setBackgroundResource(R.drawable.rounded_corner_edit_text);

            // Fields are valid at this point; sign-up is sent only with the terms box checked,
            // otherwise only the terms panel appears.
            if (radioButton.isChecked()) {

                submitSignUp(fullName, emailId, password, mobileNo, countryCode);

            } else {
                ll_ed_termCondition.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
    * Custom password validation 1. length 6 to 14 characters
    * 2. min one lower case letter
    * 3.  one number
    * 4. one special character
    * */

    public boolean validatePassword(String s) {
        // Checks run in order (length, lowercase, digit, special character) and only the first
        // failure's message is written. Example: "Abcdefg1" passes the length, lowercase and digit
        // checks but has none of !@#$%^&*, so it gets err_one_spcl_char and returns false;
        // "ABC12!" fails at the lowercase check.
        boolean isValid = false;

        // Length is counted in Java chars; 6 and 14 are both allowed.
        if (s.length() < 6 || s.length() > 14) {
            tvErrMsgInvalidPassword.setText(R.string.err_psw_length);

        } else if (!s.matches(".*[a-z].*")) {

            tvErrMsgInvalidPassword.setText(R.string.err_lower_case);

        } else if (!s.matches(".*\\d.*")) {

            tvErrMsgInvalidPassword.setText(R.string.err_one_numeric);

        } else if (!s.matches(".*[!@#$%^&*].*")) {

            tvErrMsgInvalidPassword.setText(R.string.err_one_spcl_char);

        } else
            isValid = true;
        return isValid;
    }

    /**
     * Marks two fixed character ranges of the agreement text as links. The indices assume the
     * layout of the agree_terms_condition string, which must be at least 58 characters long,
     * because setSpan throws for ranges past the end.
     */
    private SpannableString buildTermsSpan(String termsText) {
        SpannableString spannableString = new SpannableString(termsText);
        ClickableSpan termsConditionSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping either link also ticks the agreement box; setChecked fires
                // onCheckedChanged, which sets the same drawable.
                radioButton.setButtonDrawable(R.drawable.radiobtn_on);
                radioButton.setChecked(true);
                openTermsAndConditions();
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                radioButton.setButtonDrawable(R.drawable.radiobtn_on);
                radioButton.setChecked(true);
                openPrivacyPolicy();
            }
        };
        // Characters 15 to 34 open the terms (the end index is exclusive with
        // SPAN_EXCLUSIVE_EXCLUSIVE); characters 44 to 57 open the privacy policy.
        spannableString.setSpan(termsConditionSpan, 15, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 44, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Opens SettingsActivity with the frag_id and menuid extras; SettingsActivity reads them to
     * choose what to show.
     */
    private void openTermsAndConditions() {
        Bundle bundle = new Bundle();
        bundle.putString("frag_id", "SIGNUPTERMSCONDITION");
        bundle.putString("menuid", "2220");
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Same launch as openTermsAndConditions, with the privacy-policy frag_id and its own menuid.
     */
    private void openPrivacyPolicy() {
        Bundle bundle = new Bundle();
        bundle.putString("frag_id", "SIGNUPPRIVECYPOLICY");
        bundle.putString("menuid", "9655");
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*-------------Facebook Integration ----------------*/

    private void startFacebookLogin() {
        // Request code 2 is the Facebook case in onActivityResult and is also sent as the social
        // source.
        Intent intent = new Intent(getActivity(), FacebookLoginActivity.class);
        intent.putExtra("isPublishPage", false);
        startActivityForResult(intent, 2);
    }

    /*-------------Twitter Integration ----------------*/
    private void startTwitterLogin() {

        // Request code 3 ties this launch to the Twitter case in onActivityResult.
        Intent intent = new Intent(getActivity(), TwitterActivity.class);
        startActivityForResult(intent, 3);
    }

    private void startGooglePlusLogin() {
        // Request code 4 ties this launch to the Google Plus case in onActivityResult.
        Intent intent = new Intent(getActivity(), GooglePlusLoginActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Finishing the host activity ends the login flow; social sign-up success also exits through
     * here.
     */
    private void skipSignUp() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case runs only on RESULT_OK, so a cancelled login does nothing. All three read
        // name, email, user id and profile-picture URL from the result intent, then pass
        // requestCode through as the social media type.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("name");
                    String email = data.getStringExtra("email");
                    String id = data.getStringExtra("userid");
                    // The Facebook token is read from the SDK's current access token, not from the
                    // intent, so this relies on the login activity leaving a current token set.
                    String socialMediaToken = AccessToken.getCurrentAccessToken().getToken();
                    String profilePicUrl = data.getStringExtra("socialprofilepic");

                    submitSocialSignUp(name, email, requestCode, socialMediaToken, id, profilePicUrl);
                }
                break;

            case 3:

                // If the intent has no userid extra, getLongExtra returns 0 and the id sent is
                // "0".
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("name");
                    String email = data.getStringExtra("email");
                    // TwitterActivity sends the Twitter user id as a long.
                    String id = String.valueOf(data.getLongExtra("userid", 0L));
                    // The Twitter token comes from the session that SessionManager holds after
                    // TwitterActivity returns, cast to the SDK types.
                    TwitterSession twitterSession = (TwitterSession) SessionManager.getInstance().getTwitterSession();
                    TwitterAuthToken authToken = (TwitterAuthToken) twitterSession.getAuthToken();
                    String socialMediaToken = authToken.token;
                    String profilePicUrl = data.getStringExtra("socialprofilepic");

                    submitSocialSignUp(name, email, requestCode, socialMediaToken, id, profilePicUrl);
                }
                break;

            case 4:
                if (resultCode == Activity.RESULT_OK) {

                    String name = data.getStringExtra("name");
                    String email = data.getStringExtra("email");
                    // The Google Plus token is carried in the result intent under the "tocken"
                    // key.
                    String socialMediaToken = data.getStringExtra("tocken");
                    String id = data.getStringExtra("userid");
                    String profilePicUrl = data.getStringExtra("socialprofilepic");

                    submitSocialSignUp(name, email, requestCode, socialMediaToken, id, profilePicUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switching the transformation method changes how the text is shown but not the text itself.
     * setSelection puts the cursor back at the end, so typing continues there.
     */
    private void togglePasswordVisibility() {
        if (!isPassEnable) {
            ivShowPassword.setImageResource(R.drawable.show_password);
            isPassEnable = true;
            edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edPassword.setSelection(edPassword.length());
        } else {
            ivShowPassword.setImageResource(R.drawable.hide_password);
            isPassEnable = false;
            edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edPassword.setSelection(edPassword.length());
        }
    }

    private void toggleConfirmPasswordVisibility() {
        if (!isConfPassEnable) {
            ivShowCnfrmPassword.setImageResource(R.drawable.show_password);
            isConfPassEnable = true;
            edConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            edConfirmPassword.setSelection(edConfirmPassword.length());
        } else {
            ivShowCnfrmPassword.setImageResource(R.drawable.hide_password);
            isConfPassEnable = false;
            edConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            edConfirmPassword.setSelection(edConfirmPassword.length());
        }
    }

    /**
     * Keeps the checkbox drawable in step with its checked state, including changes made by the
     * link spans.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            radioButton.setButtonDrawable(R.drawable.radiobtn_on);
        } else {
            radioButton.setButtonDrawable(R.drawable.radiobtn_off);
        }
    }

    /**
     * Offline, only the network alert appears. Online, the progress indicator stays up until one
     * of the three callbacks hides it.
     */
    private void submitSignUp(String fullName, String emailId, String password, String mobile, String countryCode) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showLoading();
            SignupRequest request = buildSignupRequest(fullName, emailId, password, mobile, countryCode);
            AuthRepository repo = new AuthRepository();
            repo.signUp(request, new RequestCallback<GenericResponse>() {
                @Override
                public void onFailure() {
                    hideLoading();
                    showNetworkError();
                }

                @Override
                public void onSuccess(GenericResponse response) {
                    if (response != null) {
                        // Status 201 counts as success: a thank-you dialog names the email the
                        // message went to, then the screen moves to sign-in. Any other status with
                        // a body shows that response's alert, and a null response only hides the
                        // progress.
                        if (response.getHttpStatusCode() == 201) {
                            // The reply can arrive after the fragment has left its activity;
                            // getString and getFragmentManager need it attached, so the UI work is
                            // skipped then.
                            if (isAdded()) {
                                DialogUtils.showFragmentAlert(getFragmentManager(), getString(R.string.thankyou),
                                        getString(R.string.mail_sent_provided_email) +
                                                emailId);
                                FragmentNavigator.openRootFragment(getActivity().getSupportFragmentManager(), new SignInFragment());
                            }
                        } else {
                            if (isAdded()) {
                                AlertHelper.showResponseAlert(getFragmentManager(), response);
                            }
                        }
                    }
                    hideLoading();
                }

                @Override
                public void onError(GenericResponse response) {
                    hideLoading();
                    AlertHelper.showResponseAlert(getFragmentManager(), response);
                }
            });

        } else {
            showNetworkError();
        }
    }

    /**
     * Only the user's five values vary; source 1 and the gender, media and platform numbers are
     * fixed constants sent as they are.
     */
    private SignupRequest buildSignupRequest(String fullName, String emailId, String password, String mobile, String countryCode) {


        SignupRequest request = new SignupRequest();
        request.setmSource(1);
        request.setmFullName(fullName);
        request.setmEmail(emailId);
        request.setmPassword(password);
        request.setmCountrycode(countryCode);
        request.setmGender(1);
        request.setmMedia(3);
        request.setmPlatform(4);
        request.setmPhone(mobile);
        return request;
    }

    /**
     * Mirrors buildSignupRequest, but the source is the social request code (2, 3 or 4), country
     * code and phone are empty, and the social token, id and picture URL are added.
     */
    private SignUpRequestForSocial buildSocialRequest(String userName, String emailId, int socialMediaType,
                                                      String socialMediaToken, String socialMediaId, String profilePicUrl) {
        SignUpRequestForSocial request = new SignUpRequestForSocial();
        request.setmSource(socialMediaType);
        request.setmFullName(userName);
        request.setmEmail(emailId);
        request.setmCountrycode("");
        request.setMgender(1);
        request.setmMedia(3);
        request.setplatform(4);
        request.setmPhone("");
        request.setMsocialMediaToken(socialMediaToken);
        request.setmSocialMediaId(socialMediaId);
        request.setprofilePic(profilePicUrl);
        return request;

    }

    /**
     * A social login that returns no email (null or empty) sends nothing and shows the email-fetch
     * dialog instead. Otherwise it sends the request and, on status 200 with a profile, saves it
     * and closes the activity.
     */
    private void submitSocialSignUp(String userName, String emailId, int socialMediaType,
                                    String socialMediaToken, String socialMediaId, String profilePicUrl) {
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            if (!TextUtils.isEmpty(emailId)) {
                showLoading();
                SignUpRequestForSocial request = buildSocialRequest(userName, emailId, socialMediaType, socialMediaToken, socialMediaId, profilePicUrl);
                new AuthRepository().signUpSocial(request, new RequestCallback<GenericResponse<UserProfile>>() {
                    @Override
                    public void onFailure() {
                        hideLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onSuccess(GenericResponse<UserProfile> response) {
                        // A response without a profile only hides the progress, with no alert and
                        // no navigation.
                        UserProfile userProfile = response.getResponse();

                        if (userProfile != null) {
                            if (response.getHttpStatusCode() == 200) {
                                if (isAdded()) {
                                    // Passes the email from the login result so the stored profile
                                    // matches the address used to sign up.
                                    saveUserProfile(response.getResponse(), emailId);
                                    skipSignUp();
                                }
                            } else {
                                AlertHelper.showResponseAlert(getFragmentManager(), response);
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(GenericResponse<UserProfile> response) {
                        hideLoading();
                        AlertHelper.showResponseAlert(getFragmentManager(), response);
                    }
                });
            } else {
                showEmailFetchError();
            }
        } else {
            showNetworkError();
        }

    }

    private void showEmailFetchError() {
        // The dialog's open callback ends the social sessions that produced no email: it clears
        // Twitter cookies when a Twitter session exists and logs out of Facebook when a current
        // token exists.
        DialogUtils.showCustomDialog(getFragmentManager(), getString(R.string.sign_up_error), getString(R.string.err_email_fetch),
                getString(R.string.sign_up), null, true, new ToggleListener() {
                    @Override
                    public void onOpen() {
                        if (SessionManager.getInstance().getTwitterSession() != null) {
                            ShareHelper.clearSessionCookies(getActivity());
                        }
                        if (AccessToken.getCurrentAccessToken()  != null) {
                            ShareHelper.logOutFacebook();
                        }
                    }

                    @Override
                    public void onClose2() {

                    }
                }, getActivity());
    }

    /**
     * Writes the user id, email and name into PrefStore and copies the profile into the shared
     * UserProfile instance, so other screens can read the signed-in user. The email is set on the
     * object first so both copies hold it.
     */
    private void saveUserProfile(UserProfile profileObj, String email) {
        profileObj.setEmailId(email);
        PrefStore.getInstance(getActivity()).putString("userId", profileObj.getUserId());
        PrefStore.getInstance(getActivity()).putString("useremail", email);
        PrefStore.getInstance(getActivity()).putString("username", profileObj.getFullName());
        UserProfile.getInstance().copyUserProfile(profileObj);
    }

    private void showNetworkError() {
        // Passes this fragment as the dialog's ToggleListener, so its onOpen and onClose2 run when
        // the alert opens or closes.
        DialogUtils.showDefaultAlert(getFragmentManager(), this, getActivity());
    }

    @Override
    public void onOpen() {
        hideLoading();
    }

    @Override
    public void onClose2() {
        hideLoading();
    }

    @Override
    public void onDetach() {
        // Clears the listed view references after detaching; bindViews assigns them again when a
        // new view is created.
        super.onDetach();
        edEmailId = null;
        edPassword = null;
        edMobileNo = null;
        edConfirmPassword = null;
        edCountryCode = null;
        radioButton = null;
        ll_ed_ConfirmPassword = null;
        ll_ed_inValidPassword = null;
        ivShowPassword = null;
        ivShowCnfrmPassword = null;
    }
}
