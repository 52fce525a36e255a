package com.galrezo.common.ui.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.SplashScreenActivity;
import com.galrezo.common.utils.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.follow;
import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.mainScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SettingsActivity settings(NavigationMain main) {
        shadowOf((ListView) main.findViewById(R.id.listDrawer)).performItemClick(8);
        return follow(main, SettingsActivity.class);
    }

    @Test
    public void languageIsSavedAppliedAndAppRestarts() throws Exception {
        SettingsActivity settings = settings(mainScreen("lang" + System.nanoTime()));
        settings.findViewById(R.id.image_selected_spanish).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        SplashScreenActivity splash = follow(settings, SplashScreenActivity.class);
        NavigationMain main = follow(splash, NavigationMain.class);
        assertEquals("es", main.getSharedPreferences(AppConstants.MyPREFERENCES, 0).getString(AppConstants.USERLANGUAGE, ""));
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void savedLanguageIsAppliedWhenTheAppStarts() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppConstants.MyPREFERENCES, 0).edit().putString(AppConstants.USERLANGUAGE, "ja").commit();
        app.onCreate();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("ja", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
