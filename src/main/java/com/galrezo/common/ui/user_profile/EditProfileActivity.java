/*
 * Shows the profile passed in the launching intent and lets the user edit email, gender, birth
 * date, postal code, security question and answer, and player height. It then sends the edits
 * through a Retrofit call. Gender and birth date are picked from dialogs rather than typed; their
 * containers and the update button share one click listener. Input is validated field by field
 * before a UserProfile request is built from the edited text plus the user name and social-login
 * flag taken from the passed UserDTO. On a SUCCESS status the activity sets
 * UserProfileActivity.isRefresh and finishes, while other statuses and network failures show a
 * dialog.
 */
package com.galrezo.common.ui.user_profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.user.UserDTO;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UserProfile;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the parcelable UserDTO; when it is absent, initUI
     * leaves every field empty.
     */
    public static final String USER_DTO = "UserDTO";
    private UserDTO userDTO;
    private EditText emailET, genderET, dobET, postalcodeET, securityQuestionET, securityAnswerET, playerHeightET;
    /**
     * Weak reference to this activity, used as the Context for toasts, dialogs, the date picker
     * and Appstore.
     */
    private WeakReference<EditProfileActivity> activityWR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        userDTO = getIntent().getParcelableExtra(USER_DTO);
        activityWR = new WeakReference<>(this);
        initializeActionBar();
        initUI();
    }

    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.str_edit_profile));
        }
    }

    private void initUI(){
        emailET = findViewById(R.id.emailET);
        genderET = findViewById(R.id.genderET);
        dobET = findViewById(R.id.dobET);
        postalcodeET = findViewById(R.id.postalcodeET);
        securityAnswerET = findViewById(R.id.securityAnswerET);
        securityQuestionET = findViewById(R.id.securityQuestionEt);
        playerHeightET = findViewById(R.id.playerHeightET);
        findViewById(R.id.dobView).setOnClickListener(clickListener);
        findViewById(R.id.genderView).setOnClickListener(clickListener);
        findViewById(R.id.updateProfileBtn).setOnClickListener(clickListener);
        if(userDTO !=null){
            emailET.setText(userDTO.getEmailAddress());
            genderET.setText(userDTO.getGender());
            // The stored birth date is converted for display by changeDateFormat, and
            // callUpdateProfileWS converts the shown text back with formatServerDate.
            dobET.setText(HelperFunctions.changeDateFormat(userDTO.getBirthYear()));
            postalcodeET.setText(userDTO.getLocation());
            securityQuestionET.setText(userDTO.getSecurityQuestion());
            securityAnswerET.setText(userDTO.getSecurityAnswer());
            playerHeightET.setText(String.valueOf(userDTO.getPlayerHeight()));
        }
    }

    /**
     * Dispatches by view id, so a click on any other view does nothing.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.dobView) {
            setDateOnDatePicker();
        } else if (id == R.id.genderView) {
            showGenderOption();
        } else if (id == R.id.updateProfileBtn) {
            if(isValid()){
                callUpdateProfileWS();
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure, showing one toast. Email must pass both
     * isInValidString and isValidEmail, and both checks share one message. Birth date and height
     * are not checked here.
     */
    private boolean isValid(){
        if(HelperFunctions.isInValidString(emailET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseEnterValidEmail), Toast.LENGTH_SHORT).show();
            return false;
        }else if(!HelperFunctions.isValidEmail(emailET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseEnterValidEmail), Toast.LENGTH_SHORT).show();
            return false;
        }else if (HelperFunctions.isInValidString(genderET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseSelectGender), Toast.LENGTH_SHORT).show();
            return false;
        }else if (HelperFunctions.isInValidString(postalcodeET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseEnterValidPostalCode), Toast.LENGTH_SHORT).show();
            return false;
        }else if (HelperFunctions.isInValidString(securityQuestionET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseEnterValidQuestion), Toast.LENGTH_SHORT).show();
            return false;
        }else if (HelperFunctions.isInValidString(securityAnswerET.getText().toString())){
            Toast.makeText(activityWR.get(), getText(R.string.pleaseEnterValidAnswer), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private void callUpdateProfileWS(){
        // Progress is shown before the request, and both onResponse and onFailure hide it.
        showHideProgress(true);
        UserProfile userProfile = new UserProfile();
        userProfile.setUserName(userDTO.getUserName());
        userProfile.setEmailAddress(emailET.getText().toString());
        userProfile.setGender(genderET.getText().toString());
        userProfile.setBirthYear(HelperFunctions.formatServerDate(dobET.getText().toString()));
        userProfile.setLocation(postalcodeET.getText().toString());
        userProfile.setSecurityQuestion(securityQuestionET.getText().toString());
        userProfile.setSecurityAnswer(securityAnswerET.getText().toString());
        userProfile.setSocialLogin(userDTO.isSocialLogin());
        // Height defaults to 0 when the trimmed text is blank by isInValidString or is not a
        // number. For example, "5.9" gives 5.9f and "abc" gives 0.
        float height=0;
        if(!HelperFunctions.isInValidString(playerHeightET.getText().toString().trim())) {
            try {
                height = Float.parseFloat(playerHeightET.getText().toString().trim());
            } catch (NumberFormatException e) {
                height = 0;
            }
        }
        // Height is stored locally before the request is sent, so it is kept even if the update
        // later fails.
        new Appstore().setPlayerHeight(activityWR.get(),height);
        userProfile.setPlayerHeight(height);
        Connection.getConnectionInstance().updateUserProfile(userProfile,apiCallback);
    }

    private final Callback<UserModel> apiCallback = new Callback<UserModel>() {
        @Override
        public void onResponse(Call<UserModel> call, Response<UserModel> response) {
            // Progress is hidden on every response; a non-successful HTTP code or a null body
            // shows nothing further.
            showHideProgress(false);
            if(response.isSuccessful() && response.body() !=null){
                // Only the exact status "SUCCESS" counts as success; any other status shows the
                // server's message in a dialog.
                if(response.body().getStatus().equals("SUCCESS")){
                    Toast.makeText(activityWR.get(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Sets the static UserProfileActivity.isRefresh flag before this screen
                    // closes.
                    UserProfileActivity.isRefresh = true;
                    finish();
                }else{
                    CustomDailog.displayDialog(response.body().getMessage(),activityWR.get());
                }
            }
        }

        @Override
        public void onFailure(Call<UserModel> call, Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater),activityWR.get());

        }
    };

    private void showGenderOption(){

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activityWR.get(), R.style.DialogStyle));
        builder.setTitle(R.string.str_options).setItems(R.array.select_gender_option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String text = "";
                // The item index maps to a localized string, 0 to male and 1 to female; any other
                // index leaves the text empty and clears the field.
                switch (which){
                    case 0:
                        text = getString(R.string.str_male);
                        break;
                    case 1:
                        text = getString(R.string.str_female);
                        break;
                }
                genderET.setText(text);
                dialog.dismiss();
            }

        });
        builder.show();
    }
    private void setDateOnDatePicker() {
        // Today's date is both the default and the maximum, so a future birth date cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(activityWR.get())
                .callback(dateSetListener)
                .showTitle(true)
                .defaultDate(year, month, day)
                .maxDate(year, month, day)
                .showDaySpinner(true);

        DatePickerDialog dialog = builder.build();
        dialog.show();
    }


    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, hence the +1. For example, 5 March 1990 arrives as
            // month 2 and becomes "5-3-1990" before getFormattedDate reformats it.
            String newDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            dobET.setText(HelperFunctions.getFormattedDate(newDate));
        }
    };



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen without saving, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
