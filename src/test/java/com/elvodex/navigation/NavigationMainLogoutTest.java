/*
 * Signs a user in through the stored preferences, opens the main screen and waits for its chart
 * load. The test then taps drawer row 10 and checks that the session flag and the stored name, id
 * and email are cleared. It also checks that the screen finishes after starting sign-in, and that
 * a fresh splash screen then sends the user to sign-in too.
 */
package com.elvodex.navigation;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.widget.ListView;

import com.galrezo.common.R;
import com.galrezo.common.SplashScreenActivity;
import com.galrezo.common.ui.login_registration.SignInActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.Appstore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.login_registration.SignInActivityTest.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the drawer's last item. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMainLogoutTest {

    @Test
    public void logoutClearsSessionAndNextStartGoesToSignIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Without both grants the main screen's permission gate would ask for them instead of
        // showing the dashboard.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        new Appstore().saveUser(app, "ivy", "7", "ivy@mail.example", "user");
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        // The drawer is used only once the chart task started by the screen has finished.
        waitFor(() -> main.task.getStatus() == AsyncTask.Status.FINISHED);

        ListView drawer = main.findViewById(R.id.listDrawer);
        // The adapter's row view for position 10 is built and passed with position and id 10, as a
        // tap on that row would pass them.
        drawer.performItemClick(drawer.getAdapter().getView(10, null, drawer), 10, 10);

        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Each default is the opposite of the expected value, so a removed key fails the check:
        // the flag must be stored as false and the strings as empty text.
        assertFalse(preferences().getBoolean(AppConstants.ISSESSION, true));
        assertEquals("", preferences().getString(AppConstants.USERNAME, null));
        assertEquals("", preferences().getString(AppConstants.USERID, null));
        assertEquals("", preferences().getString(AppConstants.EMAIL, null));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
