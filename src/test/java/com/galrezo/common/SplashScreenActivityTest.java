/*
 * Checks where start-up leads. The launcher intent for the app's package must resolve to
 * SplashScreenActivity. The screen the splash starts next depends on whether a user session is
 * stored through Appstore. Each test builds the splash from that real launcher intent, so a change
 * to the manifest's launcher entry fails both tests.
 */
package com.galrezo.common;

import android.content.Intent;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.ui.login_registration.SignInActivity;
import com.galrezo.common.utils.helpers.Appstore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the launcher leads to sign-in, or to the main screen once a user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Runs setup on the splash and reads the first activity it started. If the splash started
     * nothing, getNextStartedActivity returns null and the getComponent call throws rather than
     * failing an assert.
     */
    private String nextScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherLeadsToSignInWithoutSession() {
        assertEquals(SignInActivity.class.getName(), nextScreen());
    }

    @Test
    public void launcherLeadsToMainScreenForSignedInUser() {
        // The session must be saved before nextScreen builds the splash, because the route is read
        // right after setup.
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), "ann", "1", "ann@mail.example", "user");
        assertEquals(NavigationMain.class.getName(), nextScreen());
    }
}
