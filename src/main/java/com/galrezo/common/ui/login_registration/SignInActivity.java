/*
 * Signs a user in, either with a typed username and password or through the social login buttons,
 * then saves the user and opens NavigationMain. One click listener routes every button. The login
 * button and the social login result both end in callLoginWS, which sends the request through
 * Connection and handles the reply in loginCallback. isSocialLogin is set by whichever button
 * started the login and is copied into the request. When no connection is found, an offline dialog
 * opens FlightDataActivity instead.
 */
package com.galrezo.common.ui.login_registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.SocialLoginBaseActivity;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UserManagementRequestModel;
import com.galrezo.common.ui.flight_data.FlightDataActivity;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.SocialLoginListener;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends SocialLoginBaseActivity implements SocialLoginListener {
    EditText edt_username, edt_password;
    private View mainView;
    private boolean isSocialLogin;
    /**
     * Weak reference to this activity, used as the Context for intents, toasts and dialogs inside
     * the listener and callbacks.
     */
    private WeakReference<SignInActivity> signInActivityWR;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bnt_forgot_password:
                    Intent intent = new Intent();
                    intent.setClass(signInActivityWR.get(), ForgotPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_login:
                    isSocialLogin = false;
                    validateAndProceedLogin();
                    break;
                case R.id.btn_signup:
                    // Sign-up and both social logins need a connection; without one, the offline
                    // dialog is shown instead.
                    if (!CheckConnection.CheckInternet(signInActivityWR.get())) {
                        showOfflineMode();
                        return;
                    }
                    Intent i_signup = new Intent();
                    i_signup.setClass(signInActivityWR.get(), SignUpActivity.class);
                    startActivity(i_signup);
                    break;
                case R.id.fbLoginBtn:
                    if (!CheckConnection.CheckInternet(signInActivityWR.get())) {
                        showOfflineMode();
                        return;
                    }
                    // Set before the social flow starts, so the request later built in callLoginWS
                    // carries it.
                    isSocialLogin = true;
                    initiateFBlogin();
                    break;
                case R.id.googleLoginBtn:
                    if (!CheckConnection.CheckInternet(signInActivityWR.get())) {
                        showOfflineMode();
                        return;
                    }
                    isSocialLogin = true;
                    initGoogleSignIn();
                    break;
            }
        }
    };
    /**
     * Only a body whose status equals "SUCCESS" leads to the dashboard. A body with another status
     * shows its own message, and a missing body, as Retrofit gives for a non-2xx reply, shows a
     * generic try-later toast.
     */
    private final Callback<UserModel> loginCallback = new Callback<UserModel>() {
        @Override
        public void onResponse(Call<UserModel> call, Response<UserModel> response) {
            showHideProgress(false);
            if (response.body() != null && response.body().getStatus().equals("SUCCESS")) {
                proceedToDashboard(response.body());
            } else if (response.body() != null) {
                Toast.makeText(signInActivityWR.get(), response.body().getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(signInActivityWR.get(), getString(R.string.tryLater), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<UserModel> call, Throwable t) {
            // Progress is hidden on every outcome, including transport failures.
            showHideProgress(false);
            Toast.makeText(signInActivityWR.get(), getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysignin);
        signInActivityWR = new WeakReference<>(this);
        getSupportActionBar().setTitle(getString(R.string.str_signin));
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(clickListener);
        findViewById(R.id.fbLoginBtn).setOnClickListener(clickListener);
        findViewById(R.id.btn_signup).setOnClickListener(clickListener);

        findViewById(R.id.bnt_forgot_password).setOnClickListener(clickListener);
        findViewById(R.id.googleLoginBtn).setOnClickListener(clickListener);
        // Registers this activity, which implements SocialLoginListener, so that getLoginData
        // receives social login results.
        addListener(signInActivityWR.get());
        mainView = findViewById(R.id.rootView);
    }

    private void validateAndProceedLogin() {
        String userName = edt_username.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        // Both trimmed values go through HelperFunctions.isInValidString, and either one failing
        // stops the login with a toast.
        if (HelperFunctions.isInValidString(userName) || HelperFunctions.isInValidString(password)) {
            Toast.makeText(signInActivityWR.get(), getString(R.string.missing_credential_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        callLoginWS();
    }

    // call login service to authenticate user login request
    private void callLoginWS() {
        // The username is sent trimmed and lower-cased, the password only trimmed, and the last
        // login time comes from HelperFunctions.
        if (CheckConnection.CheckInternet(signInActivityWR.get())) {
            showHideProgress(true);
            UserManagementRequestModel userManagementRequestModel = new UserManagementRequestModel();
            userManagementRequestModel.setUserName(edt_username.getText().toString().trim().toLowerCase());
            userManagementRequestModel.setPassword(edt_password.getText().toString().trim());
            userManagementRequestModel.setSocialLogin(isSocialLogin);
            userManagementRequestModel.setLastLoginTimestamp(HelperFunctions.getCurrentDateForServer());
            Connection.getConnectionInstance().loginUser(userManagementRequestModel, loginCallback);
        } else {
            showOfflineMode();
        }
    }

    private void showOfflineMode() {
        // The dialog callback opens FlightDataActivity whichever button was pressed, because
        // isPositiveButtonClick is not read.
        DialogUtils.showAfterEffectsMessageDialog(signInActivityWR.get(),
                getString(R.string.offlineMsg), ColorHelper.blur(signInActivityWR.get(), mainView),
                "after_effects/warning.json", (isPositiveButtonClick, dialog, data) -> {
                    startActivity(new Intent(signInActivityWR.get(), FlightDataActivity.class));
                    dialog.dismiss();
                });
    }

    @Override
    public void getLoginData(String userName, String name, String email, Uri profilePicURI) {
        // Fills the username from the social login result and logs in with isSocialLogin already
        // set to true; the password sent is whatever the password field currently holds.
        edt_username.setText(userName);
        callLoginWS();
    }

    private void proceedToDashboard(UserModel userModel) {
        // Stores the username field as typed, not the lower-cased form sent to the server, along
        // with the id, email and role from the response; finish removes sign-in from the back
        // stack.
        new Appstore().saveUser(signInActivityWR.get(), edt_username.getText().toString(), String.valueOf(userModel.getUserId()), userModel.getEmail(), userModel.getUserRole());
        startActivity(new Intent(signInActivityWR.get(), NavigationMain.class));
        finish();
    }
}
