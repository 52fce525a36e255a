package com.galrezo.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.ui.login_registration.SignInActivity;
import com.galrezo.common.utils.helpers.Appstore;

/**
 * First screen: opens the main screen for a signed-in user and sign-in for anyone else. Settings
 * restarts the app through it after a language change, so the task is cleared and the screens are
 * built again.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Class<?> next = new Appstore().isSession(this) ? NavigationMain.class : SignInActivity.class;
        Intent intent = new Intent(this, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
