/*
 * Collects the current password and a new password typed twice, checks them on the button tap, and
 * then runs a background task. That task sends the stored user name with the old and new
 * passwords, as a JSON string, to UserManager.resetPassword. The user name is read once in
 * onCreate from private shared preferences. While the task runs it shows a progress dialog that
 * cannot be cancelled. onPostExecute closes the screen only when the result is a Boolean true, and
 * every other result, including null after a thrown exception, shows the failure toast. onDestroy
 * cancels the task and dismisses its dialog if the activity goes away first.
 */
package com.galrezo.common.ui.user_profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.httpconnection.UserManager;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    EditText edtOldPassword, edtNewPassword, edtNewConfirmPassword;
    /**
     * Refers to this activity and serves as the Context for toasts and the connectivity check
     * inside the anonymous click listener.
     */
    ChangePasswordActivity _activity;
    /**
     * Kept so onDestroy can cancel the request and dismiss its dialog; each tap that passes every
     * check replaces it with a new task.
     */
    ChangePasswordTask changePasswordTask;

    /**
     * Stays "" when no user name is stored, and that empty value is then sent in the request
     * unchanged.
     */
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        _activity = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.change_password));

        SharedPreferences sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES,
                Context.MODE_PRIVATE);
        userName = sharedpreferences.getString(AppConstants.USERNAME, "");

        edtOldPassword = (EditText) findViewById(R.id.edt_old_password);
        edtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        edtNewConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);

        Button btnChangePassword = (Button) findViewById(R.id.btn_change_password);
        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast: old password present, new password present, confirmation present, new and
        // confirmation equal, then network available. For example, an empty old password together
        // with mismatched new passwords reports only the missing old password.
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isOldPasswordLength()) {
                    if(isNewPasswordLength()) {
                        if(isNewConfirmPasswordLength()) {
                            if(isNewPasswordsMatch()) {
                                if(CheckConnection.CheckInternet(_activity)) {
                                    changePasswordTask = new ChangePasswordTask();
                                    // The string argument is ignored, because doInBackground reads
                                    // the text fields directly.
                                    changePasswordTask.execute("");
                                } else {
                                    Toast.makeText(
                                            _activity,
                                            ChangePasswordActivity.this
                                                    .getString(R.string.network_not_available),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(
                                        _activity,
                                        ChangePasswordActivity.this
                                                .getString(R.string.password_and_confirm_pass_not_match),
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(
                                    _activity,
                                    ChangePasswordActivity.this
                                            .getString(R.string.missing_confirm_password),
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(
                                _activity,
                                ChangePasswordActivity.this
                                        .getString(R.string.missing_new_password),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            _activity,
                            ChangePasswordActivity.this
                                    .getString(R.string.missing_password),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * True when the old-password field holds at least one character; whitespace counts, so a
     * single space passes.
     */
    private boolean isOldPasswordLength() {
        String strOldPassword = edtOldPassword.getText().toString();
        if (strOldPassword.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same non-empty rule as the old password, applied to the new password.
     */
    private boolean isNewPasswordLength() {
        String strNewPassword = edtNewPassword.getText().toString();
        if (strNewPassword.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same non-empty rule, applied to the confirmation field.
     */
    private boolean isNewConfirmPasswordLength() {
        String strNewConfirmPassword = edtNewConfirmPassword.getText().toString();
        if (strNewConfirmPassword.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison, so "Abc" and "abc" do not match.
     */
    private boolean isNewPasswordsMatch() {
        String strNewPassword = edtNewPassword.getText().toString();
        String strNewConfirmPassword = edtNewConfirmPassword.getText().toString();
        if (strNewPassword.equals(strNewConfirmPassword)) {
            return true;
        }
        return false;
    }

    /**
     * Result is whatever resetPassword returns, or null if building the JSON or the call throws;
     * only a Boolean true counts as success.
     */
    private class ChangePasswordTask extends AsyncTask<String, Integer, Object> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any dialog still left from an earlier run of this task object before a new
            // one is created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(new ContextThemeWrapper(ChangePasswordActivity.this, R.style.DialogStyle));
            progressDialog.setMessage(getString(R.string.wait_progress));
            // Not cancelable, so Back cannot close the dialog while the request is running.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // Returning false leaves every key event to the dialog's default handling.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return false;
                }
            });

        }

        @Override
        protected Object doInBackground(String... param) {
            UserManager userManager = new UserManager();
            Object object = null;

            try {

                // The request body has exactly three keys: userName, oldPassword and newPassword.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", userName);
                jsonObject.put("oldPassword", edtOldPassword.getText().toString());
                jsonObject.put("newPassword", edtNewPassword.getText().toString());

                String requestString = jsonObject.toString();

                object = userManager.resetPassword(ChangePasswordActivity.this, requestString);

            } catch (Exception e) {
                // Exceptions are only logged; object stays null, so onPostExecute takes the
                // failure path.
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // The dialog is dismissed before any branch, so it never stays up once a result
            // arrives.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (object != null) {

                if (object instanceof Boolean) {

                    Boolean isSuccess = (Boolean) object;
                    if (isSuccess) {

                        String success = getString(R.string.str_change_password_success);
                        Toast.makeText(ChangePasswordActivity.this, success,
                                Toast.LENGTH_LONG).show();
                        // Finishing only on success keeps the typed values on screen after a
                        // failure so the user can retry.
                        finish();

                    } else {
                        String failed = getString(R.string.str_change_password_fail);
                        Toast.makeText(ChangePasswordActivity.this, failed,
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A non-null result that is not a Boolean is also reported as a failure.
                    String failed = getString(R.string.str_change_password_fail);
                    Toast.makeText(ChangePasswordActivity.this, failed,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // A null result, for example after an exception in doInBackground, shows the same
                // failure message.
                String failed = getString(R.string.str_change_password_fail);
                Toast.makeText(ChangePasswordActivity.this, failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (changePasswordTask != null) {
            // cancel(false) does not interrupt a request already running. It does make AsyncTask
            // call onCancelled instead of onPostExecute, so the dialog must be dismissed here.
            changePasswordTask.cancel(false);
            if (changePasswordTask.progressDialog != null
                    && changePasswordTask.progressDialog.isShowing()) {
                changePasswordTask.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes the screen, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and super still receives the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
