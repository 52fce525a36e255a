/*
 * Collects a new user's sign-up details and sends them to the registration service, either as
 * typed into the form or filled in from a social sign-in. One click listener routes every tap. The
 * register button validates the fields before calling callRegisterWS. The social buttons set
 * isSocialLogin and start a sign-in whose result arrives in getLoginData, which calls
 * callRegisterWS directly. Gender and birth date are kept in strGender and edt_date by the toggle
 * and date-picker handlers and read when the request is built. registerCallback then saves the
 * user and opens NavigationMain on success, or shows a message.
 */
package com.galrezo.common.ui.login_registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.SocialLoginBaseActivity;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UserManagementRequestModel;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.SocialLoginListener;
import com.galrezo.common.utils.helpers.URLS;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends SocialLoginBaseActivity implements SocialLoginListener {

    EditText edt_confirmPassword, edt_userName, edt_password, edt_emailId, edt_date, edt_city, edt_security_Question, edt_answer;
    TextView txt_male, txt_female;
    /**
     * Starts as Male and is overwritten only by selectMale or selectFemale, so the request is only
     * ever sent with "Male" or "Female".
     */
    String strGender = "Male";
    /**
     * Used as the Context for toasts, intents, dialogs and the connection check. It is created in
     * onCreate before addListener receives it and before any click handler can run.
     */
    private WeakReference<SignUpActivity> signUpActivityWR;
    /**
     * Set by the click handler just before each path starts, so callRegisterWS reports whether the
     * current attempt came from the form (false) or a social sign-in (true).
     */
    private boolean isSocialLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysignup);
        signUpActivityWR = new WeakReference<SignUpActivity>(SignUpActivity.this);
        initComponent();
        // Hands this activity, which implements SocialLoginListener, to the base class;
        // getLoginData is the method that receives the sign-in result.
        addListener(signUpActivityWR.get());
    }

    private void initComponent() {
        getSupportActionBar().setTitle(getString(R.string.str_signup));
        edt_userName = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        edt_emailId = (EditText) findViewById(R.id.edt_emailid);
        edt_security_Question = (EditText) findViewById(R.id.edt_sequerty_question);
        edt_answer = (EditText) findViewById(R.id.edt_answer);
        edt_city = (EditText) findViewById(R.id.edt_city);
        txt_male = (TextView) findViewById(R.id.txt_male);
        txt_female = (TextView) findViewById(R.id.txt_female);
        txt_male.setOnClickListener(clickListener);
        txt_female.setOnClickListener(clickListener);

        // By default, registration will be with male gender
        txt_male.setTextColor(getResources().getColor(R.color.white));
        txt_female.setTextColor(getResources().getColor(R.color.white));

        // Runs the male handler so strGender, text colours and backgrounds all start in the male
        // state, replacing the two white colours set just above.
        txt_male.performClick();

        edt_date = (EditText) findViewById(R.id.edt_date);
        edt_date.setOnClickListener(clickListener);

        // On click of Privacy Policy, will redirect to respective website
        findViewById(R.id.txt_privacy_policy).setOnClickListener(clickListener);

        findViewById(R.id.btn_registration).setOnClickListener(clickListener);
        // For Social Logins
        findViewById(R.id.fbRegisterBtn).setOnClickListener(clickListener);
        findViewById(R.id.googleLoginBtn).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view here. The view id picks the handler, and
            // ids not listed do nothing.
            switch (v.getId()) {

                case R.id.txt_female:
                    selectFemale();
                    break;

                case R.id.txt_male:
                    selectMale();
                    break;

                case R.id.edt_date:
                    setDateOnDatePicker();
                    break;

                case R.id.txt_privacy_policy:
                    openPrivacyPolicy();
                    break;

                case R.id.btn_registration:
                    isSocialLogin = false;
                    validateAndProceedRegistration();
                    break;

                case R.id.fbRegisterBtn:
                    isSocialLogin = true;
                    initiateFBlogin();
                    break;

                case R.id.googleLoginBtn:
                    isSocialLogin = true;
                    initGoogleSignIn();
                    break;

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                return  true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void getLoginData(String strLoginName, String name, String strLoginEmail, Uri uri) {
        // Fills the name and email from the sign-in result and registers at once, skipping
        // validateAndProceedRegistration. Password, city, question, answer and date are therefore
        // sent as they currently stand in the form, which may be empty.
        edt_userName.setText(strLoginName);
        edt_emailId.setText(strLoginEmail);
        callRegisterWS();
    }

    private void validateAndProceedRegistration() {

        // Every field is trimmed before checking, so a value made only of spaces counts as empty.
        String userName = edt_userName.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        String confPassword = edt_confirmPassword.getText().toString().trim();
        String emailId = edt_emailId.getText().toString().trim();
        String cityName = edt_city.getText().toString().trim();
        String question = edt_security_Question.getText().toString().trim();
        String answer = edt_answer.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, showing only that field's
        // toast. For example, a user name of "abc" has length 3, below the minimum of 5, so no
        // later field is checked and nothing is sent. User name, password, confirmation and
        // security question need at least 5 characters, while city and answer only have to pass
        // isInValidString.
        if (HelperFunctions.isInValidString(userName) || userName.length() < 5) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_username_toast), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(password) || password.length() < 5) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_answer_length), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(confPassword) || confPassword.length() < 5) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_confirm_password_lenght), Toast.LENGTH_SHORT).show();

        } else if (!password.equals(confPassword)) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.password_and_confirm_pass_not_match), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(emailId) || !HelperFunctions.isValidEmail(emailId)) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.valid_email_id), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(cityName)) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_city), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(question) || question.length() < 5) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_questionlenght), Toast.LENGTH_SHORT).show();

        } else if (HelperFunctions.isInValidString(answer)) {
            Toast.makeText(signUpActivityWR.get(), getString(R.string.missing_answer), Toast.LENGTH_SHORT).show();

        } else {
            callRegisterWS();
        }
    }

    private void callRegisterWS() {

        // With no connection only a toast is shown and no request is made, so the progress
        // indicator is never turned on.
        if (CheckConnection.CheckInternet(signUpActivityWR.get())) {
            showHideProgress(true);
            UserManagementRequestModel requestModel = new UserManagementRequestModel();
            // Set sign up details into model
            requestModel.setUserName(edt_userName.getText().toString().trim().toLowerCase());
            requestModel.setEmailAddress(edt_emailId.getText().toString());
            requestModel.setPassword(edt_password.getText().toString());
            requestModel.setLocation(edt_city.getText().toString());
            requestModel.setSecurityQuestion(edt_security_Question.getText().toString());
            requestModel.setSecurityAnswer(edt_answer.getText().toString());
            requestModel.setGender(strGender);
            // The displayed date text is converted by HelperFunctions.formatServerDate into the
            // form the request carries.
            requestModel.setBirthYear(HelperFunctions.formatServerDate(edt_date.getText().toString()));
            requestModel.setSocialLogin(isSocialLogin);
            requestModel.setLastLoginTimestamp(HelperFunctions.getCurrentDateForServer());

            // The call is asynchronous. registerCallback receives the result and hides the
            // progress indicator turned on above.
            Connection.getConnectionInstance().registerUser(requestModel, registerCallback);
        } else
            Toast.makeText(signUpActivityWR.get(), getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * finishAffinity clears this task's activities so Back cannot return to sign-up, and then
     * NavigationMain is started. The stored user role is always empty here.
     */
    private void proceedToDashboard(UserModel userInfo) {
        // Saving and proceeding the user to Dashboard
        Appstore appstore = new Appstore();
        String userRole = "";
        // The saved name is the field text, while the user id and email come from the server's
        // response body.
        appstore.saveUser(signUpActivityWR.get(), edt_userName.getText().toString(), String.valueOf(userInfo.getUserId()),
                userInfo.getEmail(), userRole);
        ActivityCompat.finishAffinity(signUpActivityWR.get());    // all activity will be cleared/finished.
        startActivity(new Intent(signUpActivityWR.get(), NavigationMain.class));
    }

    private void openPrivacyPolicy() {
        Intent privacyIntent = new Intent(signUpActivityWR.get(), WebViewActivity.class);
        // The page address and the caller's label travel to WebViewActivity as the "URL" and
        // "FROM_PAGE" extras.
        privacyIntent.putExtra("URL", URLS.URL_PRIVACY_POLICY);
        privacyIntent.putExtra("FROM_PAGE", getString(R.string.app_name));
        startActivity(privacyIntent);
    }

    private void selectFemale() {
        // selectFemale and selectMale mirror each other. Each sets strGender and swaps text
        // colours and backgrounds, so only the chosen option shows its selected drawable.
        strGender = "Female";
        txt_male.setTextColor(getResources().getColor(R.color.Navg_Background));
        txt_male.setBackgroundResource(R.drawable.male);

        txt_female.setTextColor(getResources().getColor(R.color.white));
        txt_female.setBackgroundResource(R.drawable.female_selected);
    }

    private void selectMale() {
        strGender = "Male";
        txt_male.setTextColor(getResources().getColor(R.color.white));
        txt_male.setBackgroundResource(R.drawable.male_selected);

        txt_female.setTextColor(getResources().getColor(R.color.Navg_Background));
        txt_female.setBackgroundResource(R.drawable.female);
    }
    /**
     *  This method will open the Calender to select the user's DOB.
     */
    private void setDateOnDatePicker() {
        // Today's date is both the starting date and the latest one allowed, so a future birth
        // date cannot be picked.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder dialogBuilder = new SpinnerDatePickerDialogBuilder();
        dialogBuilder.context(signUpActivityWR.get())
                .callback(dateSetListener)
                .showTitle(true)
                .defaultDate(year, month, day)
                .maxDate(year, month, day)
                .showDaySpinner(true)
                .build()
                .show();
    }

    private final DatePickerDialog.OnDateSetListener dateSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picker's month is zero-based, hence the +1. Picking 5 March 2001 gives month 2
            // and builds "5-3-2001", which HelperFunctions.getFormattedDate turns into the text
            // shown in the field.
            edt_date.setText(HelperFunctions.getFormattedDate(day + "-" + (month + 1) + "-" + year));
        }
    };

    private final Callback<UserModel> registerCallback = new Callback<UserModel>() {
        @Override
        public void onResponse(@NonNull Call<UserModel> call, @NonNull Response<UserModel> response) {
            // Hidden first on every reply, whatever the outcome.
            showHideProgress(false);
            // Only a non-null body whose status is "SUCCESS" moves on to the dashboard. Any other
            // body shows the server's message, and a null body the try-later message; onFailure
            // shows the network message.
            if(response.body() != null && (response.body().getStatus().equals("SUCCESS"))) {
                proceedToDashboard(response.body());
            } else if (response.body() != null) {
                Toast.makeText(signUpActivityWR.get(), response.body().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(signUpActivityWR.get(), getString(R.string.tryLater), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(@NonNull Call<UserModel> call, @NonNull Throwable t) {
            // A transport failure shows the same network message as having no connection at all.
            showHideProgress(false);
            Toast.makeText(signUpActivityWR.get(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Will work on keydown event when user clicks on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        LocalLog.d(signUpActivityWR.get().getClass().getName(), "onKeyDown");
        // The back key finishes the activity, and the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// onBackPressed
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
