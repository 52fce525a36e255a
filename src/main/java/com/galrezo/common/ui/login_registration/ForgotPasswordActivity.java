/*
 * Runs a three-step password recovery screen. The user enters a username to fetch a security
 * question, answers it to get the current password, then submits a new password, which is sent
 * together with that old password to reset it. A single submit button drives every step: its click
 * handler validates the fields, advances taskCount and starts a new ForgotPasswordTask. The task
 * reads taskCount in doInBackground to pick the UserManager call, and again in onPostExecute to
 * update the form, storing securityQuestionId and oldPassword in activity fields for the next
 * step. A failed step lowers taskCount so that the same step runs again on the next click.
 */
package com.galrezo.common.ui.login_registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.httpconnection.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    EditText edt_username;
    EditText edt_question;
    EditText edt_answer;
    EditText edt_new_password;
    Button btn_submit;
    TableRow question;
    TableRow answer;
    TableRow table_row_new_password;
    // Step of the flow: 1 = fetch security question, 2 = verify answer, 3 = reset password
    int taskCount = 0;
    /**
     * Id returned by step 1 and sent back with the typed answer in step 2.
     */
    String securityQuestionId;
    /**
     * Password returned by step 2 and sent as oldPassword with the new password in step 3, so step
     * 3 only has a value to send after step 2 has succeeded.
     */
    String oldPassword;
    /**
     * Latest task, kept so that onDestroy can cancel it and dismiss its dialog.
     */
    ForgotPasswordTask forgotPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityforgotpassword);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_question = (EditText) findViewById(R.id.edt_question);
        edt_answer = (EditText) findViewById(R.id.edt_answer);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        question = (TableRow) findViewById(R.id.table_row_question);
        answer = (TableRow) findViewById(R.id.table_row_answer);
        getSupportActionBar().setTitle(getString(R.string.str_forgot_password));
        table_row_new_password = (TableRow) findViewById(R.id.table_row_new_password);
        // Pre-filling question and answer lets the first submit pass the non-empty checks with
        // only a username. Step 1's result then replaces the question and clears the answer, so
        // later steps need a typed answer.
        edt_question.setText("123456");
        edt_answer.setText("123456");
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order and stop at the first one that fails, each showing its
                // own centered toast; a step starts only when all pass and a connection is
                // available.
                if (isValidEntry()) {
                    if(isUsernamelength())
                    {
                        if (isValidEntryForQuestion()) {
                            if (isValidEntryForAnswer()) {
                                if(isAnswerlength())
                                {
                                    if(isNetworkAvailable()){
                                        // taskCount 2 means steps 1 and 2 have succeeded and the
                                        // next submit is the reset, which needs a non-empty new
                                        // password; returning here leaves taskCount unchanged.
                                        if (taskCount == 2 && edt_new_password.getText().toString().length() == 0) {
                                            Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                                    getString(R.string.missing_new_password),
                                                    Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            return;
                                        }
                                        // Incremented before execute because doInBackground and
                                        // onPostExecute both read taskCount to know which step
                                        // they run; for example, 0 becomes 1 on the first submit,
                                        // which selects the security question request.
                                        taskCount++;
                                        // A new task is created per click, since an AsyncTask
                                        // instance can be executed only once.
                                        forgotPasswordTask = new ForgotPasswordTask();
                                        forgotPasswordTask.execute();
                                    }else{
                                        Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                                getString(R.string.network_not_available),
                                                Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }


                                }else{
                                    Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                            getString(R.string.missing_answer_length),
                                            Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }

                            } else {
                                Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                        getString(R.string.missing_answer), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                    getString(R.string.missing_question), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }else{
                        Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                                getString(R.string.missing_username_toast), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(ForgotPasswordActivity.this,
                            getString(R.string.missing_username), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (forgotPasswordTask != null) {
            // cancel(false) does not interrupt a running request, but it keeps onPostExecute from
            // being called; the dialog is dismissed so it is not left showing on a destroyed
            // activity.
            forgotPasswordTask.cancel(false);
            if (forgotPasswordTask.progressDialog != null
                    && forgotPasswordTask.progressDialog.isShowing()) {
                forgotPasswordTask.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when the username field is non-empty; there is no trimming, so spaces count as input.
     */
    private boolean isValidEntry() {
        boolean rlt = true;
        if (edt_username.getText().toString().length() > 0) {
            rlt = true;
        } else {
            rlt = false;
        }
        return rlt;
    }


    private boolean isUsernamelength() {
        boolean rlt = true;
        if (edt_username.getText().toString().length() > 0) {
            rlt = true;
        } else {
            rlt = false;
        }
        return rlt;


    }

    /**
     * The question field is pre-filled in onCreate and set from the server after step 1, so this
     * fails only after the user clears it.
     */
    private boolean isValidEntryForQuestion() {
        boolean rlt = true;
        if (edt_question.getText().toString().length() > 0) {
            rlt = true;
        } else {
            rlt = false;
        }
        return rlt;
    }

    /**
     * The answer field is cleared when step 1 succeeds, so from then on this requires a typed
     * answer.
     */
    private boolean isValidEntryForAnswer() {
        boolean rlt = true;
        if (edt_answer.getText().toString().length() > 0) {
            rlt = true;
        } else {
            rlt = false;
        }
        return rlt;
    }


    private boolean isAnswerlength() {
        boolean rlt = true;
        if (edt_answer.getText().toString().length() > 0) {
            rlt = true;
        } else {
            rlt = false;
        }
        return rlt;
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which is treated the same
     * as not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(this.getClass().getName(), "onKeyDown");
        // The back key finishes the screen, and the event is still passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs one step of the flow off the UI thread. Success is a JSONObject for steps 1 and 2 and a
     * Boolean for step 3; any other result is cast to String and shown as an error message.
     */
    private class ForgotPasswordTask extends AsyncTask<String, Integer, Object> {
        /**
         * Shown from onPreExecute until onPostExecute, and also read by onDestroy.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ContextThemeWrapper ctw = new ContextThemeWrapper(
                    ForgotPasswordActivity.this, R.style.DialogStyle);
            progressDialog = new ProgressDialog(ctw);


            progressDialog.setMessage(getString(R.string.wait_progress));
            // A non-cancelable, indeterminate dialog blocks the form while the request runs; the
            // key listener returns false, so it consumes no key events.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });

        }

        @Override
        protected Object doInBackground(String... arg0) {
            UserManager userManager = new UserManager();
            // taskCount was already advanced by the click, so 1 here means fetching the question
            // for the typed username.
            if (taskCount == 1) {
                return userManager.getSecurityQuestion(ForgotPasswordActivity.this, edt_username
                        .getText().toString());

            } else if (taskCount == 2) {
                try {
                    // The step 2 body pairs the username with the question id saved by step 1 and
                    // the typed answer.
                    JSONObject obj = new JSONObject();
                    obj.put("userName", edt_username.getText().toString());
                    obj.put("securityQuestionId", securityQuestionId);
                    obj.put("securityAnswer", edt_answer.getText().toString());
                    String json = obj.toString();
                    return userManager.getPassword( ForgotPasswordActivity.this, json);
                } catch (Exception e) {
                    // On an exception, execution falls through both remaining checks and null is
                    // returned.
                    e.printStackTrace();
                }
            }
            if (taskCount == 3) {
                try {
                    // The step 3 body sends the old password obtained in step 2 alongside the new
                    // one.
                    JSONObject obj = new JSONObject();
                    obj.put("userName", edt_username.getText().toString());
                    obj.put("oldPassword", oldPassword);
                    obj.put("newPassword", edt_new_password.getText().toString());
                    String json = obj.toString();
                    return userManager.resetPassword( ForgotPasswordActivity.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // These are separate ifs, not else-ifs. Each branch either keeps taskCount or lowers
            // it, so at most one block acts: for example, a failed step 2 drops taskCount from 2
            // to 1, and the step 3 check that follows is then false.
            if (taskCount == 1) {
                if (result instanceof JSONObject) {
                    try {
                        // Saves the id for step 2, shows the question and answer rows with the
                        // returned question text, and clears the answer.
                        securityQuestionId = ((JSONObject) result).getString("securityQuestionId");
                        String questionText = ((JSONObject) result).getString("securityQuestion");
                        question.setVisibility(View.VISIBLE);
                        answer.setVisibility(View.VISIBLE);
                        edt_answer.setText("");
                        edt_question.setText(questionText);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else {
                    String error = (String) result;
                    Toast.makeText(ForgotPasswordActivity.this, error, Toast.LENGTH_LONG)
                            .show();
                    // Back to 0, so the next submit repeats step 1.
                    taskCount--;
                }
            }

            if (taskCount == 2) {
                if (result instanceof JSONObject) {
                    try {
                        // The returned password becomes oldPassword for step 3, and the new
                        // password row is revealed for input.
                        oldPassword = ((JSONObject) result).getString("password");
                        table_row_new_password.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }

                } else {
                    String error = (String) result;
                    Toast.makeText(ForgotPasswordActivity.this, error, Toast.LENGTH_LONG)
                            .show();
                    // Back to 1, so the next submit repeats step 2 with whatever answer is then
                    // typed.
                    taskCount--;
                }
            }
            if (taskCount == 3) {
                // Any Boolean result counts as success, whatever its value; a toast is shown and
                // the screen closes.
                if (result instanceof Boolean) {
                    Toast.makeText(ForgotPasswordActivity.this, "Password reset successfully.",
                            Toast.LENGTH_LONG).show();
                    ForgotPasswordActivity.this.finish();
                } else {
                    String error = (String) result;
                    Toast.makeText(ForgotPasswordActivity.this, error, Toast.LENGTH_LONG)
                            .show();
                    // Back to 2, so the next submit retries the reset with the same oldPassword.
                    taskCount--;
                }
            }

        }

    }


}
