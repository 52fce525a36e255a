/*
 * Fills the sign-up form and checks what registering does, both with typed values and through the
 * Google button. openFilledForm reaches SignUpActivity through the sign-in screen's Sign up button
 * and fills every field with values that pass. A test can then spoil just the field it means to
 * check. nextScreen reports the started activity's class name, or null when the click started
 * none. Google accounts come from the signin.google.id and signin.google.email properties, which
 * forgetProviderAccount clears after each test.
 */
package com.galrezo.common.ui.login_registration;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.utils.constants.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.login_registration.SignInActivityTest.preferences;
import static com.galrezo.common.ui.login_registration.SignInActivityTest.uniqueName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new account from the form or with Google. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private SignUpActivity signUp;

    /** Sign-in's Sign up button leads here; the form is filled with valid values. */
    private void openFilledForm(String userName) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btn_signup).performClick();
        // Takes the Intent the button started, so sign-up receives what sign-in passes.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        set(R.id.edt_username, userName);
        set(R.id.edt_password, "secret1");
        set(R.id.edt_confirm_password, "secret1");
        set(R.id.edt_emailid, userName + "@mail.example");
        set(R.id.edt_city, "Austin");
        set(R.id.edt_sequerty_question, "Name of your first dog?");
        set(R.id.edt_answer, "Rex");
    }

    private void set(int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    private String nextScreen() {
        Intent next = shadowOf(signUp).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, and that null is returned as
        // it is.
        return next == null ? null : next.getComponent().getClassName();
    }

    @After
    public void forgetProviderAccount() {
        // Properties stay set for the whole JVM; clearing them keeps the Google account out of
        // other tests.
        System.clearProperty("signin.google.id");
        System.clearProperty("signin.google.email");
    }

    @Test
    public void registerNewAccountOpensMainScreen() throws InterruptedException {
        String name = uniqueName("carl");
        openFilledForm(name);
        signUp.findViewById(R.id.btn_registration).performClick();
        // Registration answers asynchronously; the screen finishes once it has opened the main
        // screen.
        waitFor(signUp::isFinishing);

        assertEquals(NavigationMain.class.getName(), nextScreen());
        assertTrue(preferences().getBoolean(AppConstants.ISSESSION, false));
        assertEquals(name, preferences().getString(AppConstants.USERNAME, ""));
        assertEquals(name + "@mail.example", preferences().getString(AppConstants.EMAIL, ""));
    }

    @Test
    public void formChecksStopAtFirstFailure() {
        // Each row spoils one field of a valid form and holds the field id, the bad value and the
        // expected toast. The rows follow the form's order, so every earlier field is still valid
        // when a check fails.
        Object[][] cases = {
                {R.id.edt_username, "abcd", R.string.missing_username_toast},
                {R.id.edt_password, "abc", R.string.missing_answer_length},
                {R.id.edt_confirm_password, "abc", R.string.missing_confirm_password_lenght},
                {R.id.edt_confirm_password, "secret2", R.string.password_and_confirm_pass_not_match},
                {R.id.edt_emailid, "dave.mail.example", R.string.valid_email_id},
                {R.id.edt_city, " ", R.string.missing_city},
                {R.id.edt_sequerty_question, "Why?", R.string.missing_questionlenght},
                {R.id.edt_answer, " ", R.string.missing_answer},
        };
        for (Object[] c : cases) {
            // A fresh form for each case, so the bad value from the previous case is gone.
            openFilledForm(uniqueName("dave"));
            set((int) c[0], (String) c[1]);
            signUp.findViewById(R.id.btn_registration).performClick();

            // The toast is read straight after the click, with no wait, and no next screen may
            // have started.
            assertEquals(signUp.getString((int) c[2]), ShadowToast.getTextOfLatestToast());
            assertNull(nextScreen());
        }
    }

    @Test
    public void offlineRegistrationSaysNetworkIsMissing() {
        openFilledForm(uniqueName("erin"));
        // The network is removed after the form is built, so offline is detected when Register is
        // pressed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signUp.findViewById(R.id.btn_registration).performClick();

        assertEquals(signUp.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void googleSignUpRegistersAccountThatGoogleSignInOpens() throws InterruptedException {
        String id = uniqueName("g");
        System.setProperty("signin.google.id", id);
        System.setProperty("signin.google.email", "frank@mail.example");
        // An empty user name: the Google account supplies the identity, and its email is the one
        // that gets saved.
        openFilledForm("");
        signUp.findViewById(R.id.googleLoginBtn).performClick();
        waitFor(signUp::isFinishing);
        assertEquals(NavigationMain.class.getName(), nextScreen());
        assertEquals("frank@mail.example", preferences().getString(AppConstants.EMAIL, ""));

        // Clearing the preferences ends the session, so the next screen has to sign in again with
        // Google.
        preferences().edit().clear().apply();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.googleLoginBtn).performClick();
        waitFor(signIn::isFinishing);
        assertEquals(NavigationMain.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        // The Google id is stored as the user name.
        assertEquals(id, preferences().getString(AppConstants.USERNAME, ""));
    }
}
