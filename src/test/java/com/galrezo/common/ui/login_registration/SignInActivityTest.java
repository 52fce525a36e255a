/*
 * Checks the sign-in screen's buttons against accounts that the tests register through the app's
 * own Connection client. register, uniqueName and preferences are static so the other login tests
 * can reuse them. signIn builds a fresh screen, fills both fields and presses one button without
 * waiting for a reply. Facebook and Google accounts are picked through the signin.*.id system
 * properties, which forgetProviderAccounts clears after each test. Results are read from the next
 * started activity, the latest toast or dialog, and the SharedPreferences file the session is
 * written to.
 */
package com.galrezo.common.ui.login_registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UserManagementRequestModel;
import com.galrezo.common.ui.flight_data.FlightDataActivity;
import com.galrezo.common.utils.constants.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with user name and password, with Facebook or Google, and the offline way out. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    public static String uniqueName(String prefix) {
        // The nanoTime suffix gives each call a fresh name, which makes a clash with an account
        // made earlier unlikely.
        return prefix + System.nanoTime();
    }

    /** An account on the backend stand-in, made through the app's own signup call. */
    public static void register(String userName, String password, boolean social) throws InterruptedException {
        UserManagementRequestModel model = new UserManagementRequestModel();
        model.setUserName(userName);
        model.setPassword(password);
        model.setEmailAddress(userName + "@mail.example");
        // This question and answer are the ones ForgotPasswordActivityTest expects to see and
        // type.
        model.setSecurityQuestion("Name of your first dog?");
        model.setSecurityAnswer("Rex");
        model.setSocialLogin(social);
        // Both callbacks set the flag, so the wait ends whether the signup worked or not.
        boolean[] done = {false};
        Connection.getConnectionInstance().registerUser(model, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                done[0] = true;
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    public static SharedPreferences preferences() {
        // The file named by AppConstants.MyPREFERENCES, where the tests find the session flag,
        // user name and email.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    private static SignInActivity signIn(String userName, String password, int button) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        // Only clicks; tests that need the network reply wait for it themselves.
        activity.findViewById(button).performClick();
        return activity;
    }

    @After
    public void forgetProviderAccounts() {
        // System properties last for the whole JVM, so without this one test's provider account
        // would reach the next test.
        System.clearProperty("signin.facebook.id");
        System.clearProperty("signin.google.id");
    }

    @Test
    public void signInWithPasswordOpensMainScreen() throws InterruptedException {
        String name = uniqueName("ann");
        register(name, "secret1", false);

        SignInActivity activity = signIn(name, "secret1", R.id.btn_login);
        // Sign-in answers asynchronously; the screen finishing shows that the next screen has been
        // started.
        waitFor(activity::isFinishing);

        assertEquals(NavigationMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences().getBoolean(AppConstants.ISSESSION, false));
        assertEquals(name, preferences().getString(AppConstants.USERNAME, ""));
        assertEquals(name + "@mail.example", preferences().getString(AppConstants.EMAIL, ""));
    }

    @Test
    public void blankPasswordAsksForCredentialsWithoutSigningIn() {
        // Three spaces count as no password: the toast comes straight from the click, and no
        // activity is started.
        SignInActivity activity = signIn("somebody", "   ", R.id.btn_login);

        assertEquals(activity.getString(R.string.missing_credential_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws InterruptedException {
        String name = uniqueName("bob");
        register(name, "secret1", false);

        SignInActivity activity = signIn(name, "wrong", R.id.btn_login);
        // Waits for any toast, here the server's refusal, because the reply arrives
        // asynchronously.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(preferences().getBoolean(AppConstants.ISSESSION, false));
    }

    @Test
    public void facebookSignInOpensMainScreen() throws InterruptedException {
        String social = uniqueName("fb");
        // A social account is registered with an empty password; the property below makes the
        // Facebook button sign in as this account.
        register(social, "", true);

        System.setProperty("signin.facebook.id", social);
        // Both fields stay empty, so only the property identifies the user.
        SignInActivity activity = signIn("", "", R.id.fbLoginBtn);
        waitFor(activity::isFinishing);
        assertEquals(NavigationMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(social, preferences().getString(AppConstants.USERNAME, ""));
    }

    @Test
    public void everyButtonOfflineOffersFlightDataInstead() {
        // With no active network, every button has to treat the phone as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        System.setProperty("signin.google.id", "somebody");
        // Each button gets its own fresh screen, and the same checks run for all four.
        for (int button : new int[]{R.id.btn_login, R.id.btn_signup, R.id.fbLoginBtn, R.id.googleLoginBtn}) {
            SignInActivity activity = signIn("somebody", "secret1", button);
            assertEquals(activity.getString(R.string.offlineMsg),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTV)).getText().toString());
            // OK on the offline dialog opens FlightDataActivity and closes the dialog, so the app
            // can be used without an account.
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

            assertEquals(FlightDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
