/*
 * Covers the settings screen and the pages reached from it: the app language with its confirm
 * dialog and restart, metric units as used by the shot measure screen, About, the user manual and
 * the log file actions. Each test signs in through mainScreen, opens screens from the drawer by
 * position and moves to each started activity with follow. Language and units are checked through
 * the shared preferences file AppConstants.MyPREFERENCES and through activities built after the
 * change, so a setting is shown to last beyond the screen that set it.
 */
package com.galrezo.common.ui.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ListView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.SplashScreenActivity;
import com.galrezo.common.ui.login_registration.SignInActivity;
import com.galrezo.common.ui.measure_shot.MeasureShotActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.follow;
import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.mainScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static SettingsActivity settings(NavigationMain main) {
        // Drawer position 8 opens Settings.
        shadowOf((ListView) main.findViewById(R.id.listDrawer)).performItemClick(8);
        return follow(main, SettingsActivity.class);
    }

    @Test
    public void languageIsSavedAppliedAndAppRestarts() throws Exception {
        SettingsActivity settings = settings(mainScreen("lang" + System.nanoTime()));
        settings.findViewById(R.id.image_selected_spanish).performClick();
        // Confirming the change saves the language and finishes Settings, and the app goes back
        // through the splash screen to the main screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        SplashScreenActivity splash = follow(settings, SplashScreenActivity.class);
        NavigationMain main = follow(splash, NavigationMain.class);
        assertEquals("es", main.getSharedPreferences(AppConstants.MyPREFERENCES, 0).getString(AppConstants.USERLANGUAGE, ""));
        // Besides the saved preference, the locale of the new activity's configuration must be
        // Spanish, and strings from the drawer, the main screen and a newly built sign-in screen
        // must come out in Spanish.
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ListView drawer = main.findViewById(R.id.listDrawer);
        assertEquals("Jugadores guardados", ((TextView) drawer.getAdapter().getView(0, null, drawer)
                .findViewById(R.id.nav_item_title)).getText().toString());
        assertEquals("Nueva partida", ((Button) main.findViewById(R.id.btn_new_game)).getText().toString());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("Iniciar sesión", ((Button) signIn.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void cancelledLanguageChangeKeepsTheSavedOne() throws Exception {
        SettingsActivity settings = settings(mainScreen("keep" + System.nanoTime()));
        settings.findViewById(R.id.image_selected_chinese).performClick();
        // The negative button must leave the language key absent, keep English marked as selected
        // and start no activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getSharedPreferences(AppConstants.MyPREFERENCES, 0).contains(AppConstants.USERLANGUAGE));
        assertEquals(R.drawable.circle_selected, shadowOf(((ImageView) settings.findViewById(R.id.image_selected_english))
                .getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void savedLanguageIsAppliedWhenTheAppStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is in place before app.onCreate() runs the
        // application's startup again and applies it.
        app.getSharedPreferences(AppConstants.MyPREFERENCES, 0).edit().putString(AppConstants.USERLANGUAGE, "ja").commit();
        app.onCreate();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("ja", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        SignInActivity signIn = follow(splash, SignInActivity.class);   // no one is signed in
        assertEquals("ユーザー名", ((EditText) signIn.findViewById(R.id.edt_username)).getHint().toString());
    }

    @Test
    public void metersChosenInSettingsShowInMeasuredDistances() throws Exception {
        SettingsActivity settings = settings(mainScreen("units" + System.nanoTime()));
        ToggleButton metric = settings.findViewById(R.id.switchMetric);
        // The switch starts checked; one click stores "METERS" and leaves it unchecked, and a
        // newly built Settings reads that state back.
        assertTrue(metric.isChecked());
        metric.performClick();
        assertEquals("METERS", settings.getSharedPreferences(AppConstants.MyPREFERENCES, 0).getString("metricSystem", ""));
        assertFalse(((ToggleButton) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.switchMetric)).isChecked());

        MeasureShotActivity measure = Robolectric.buildActivity(MeasureShotActivity.class).setup().get();
        View bar = measure.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.txt_measure_shot_start).performClick();
        ((SupportMapFragment) measure.getSupportFragmentManager().findFragmentById(R.id.course_submit_map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0.001))));
        shadowOf(Looper.getMainLooper()).idle();
        bar.findViewById(R.id.txt_measure_shot_mark_throw).performClick();
        String distance = ((TextView) measure.findViewById(R.id.distanceTV)).getText().toString();
        assertTrue(distance, distance.endsWith(" 111.2 " + measure.getString(R.string.meters)));
    }

    @Test
    public void aboutShowsVersionAndBackers() throws Exception {
        SettingsActivity settings = settings(mainScreen("about" + System.nanoTime()));
        settings.findViewById(R.id.rl_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("Version 5.0.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // String.split drops trailing empty strings, so a final newline in the asset adds no
        // backer row.
        int lines = new String(about.getAssets().open("backers_list.txt").readAllBytes(), StandardCharsets.UTF_8).split("\n").length;
        assertEquals(lines, ((ListView) about.findViewById(R.id.lv_backers)).getAdapter().getCount());
    }

    @Test
    public void userManualFromMainScreen() throws Exception {
        NavigationMain main = mainScreen("manual" + System.nanoTime());
        // Drawer position 9 opens the user manual, which loads a page bundled in the assets.
        shadowOf((ListView) main.findViewById(R.id.listDrawer)).performItemClick(9);
        UserManualActivity manual = follow(main, UserManualActivity.class);
        WebView page = manual.findViewById(R.id.webview_usermanual);
        assertEquals("file:///android_asset/user_manual.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(manual.getAssets().open("user_manual.html").available() > 0);
    }

    @Test
    public void logFileIsMailedAndDeleted() throws Exception {
        SettingsActivity settings = settings(mainScreen("logs" + System.nanoTime()));
        settings.findViewById(R.id.rl_logs).performClick();
        LogsActivity logs = follow(settings, LogsActivity.class);
        // The log file must already be written and non-empty when the logs screen is open.
        File written = new File(Environment.getExternalStorageDirectory(), "ExampleData/exampleLog.txt");
        assertTrue(written.length() > 0);

        logs.findViewById(R.id.img_email).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, and
        // that send intent attaches the log file as EXTRA_STREAM.
        Intent mail = shadowOf(logs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(written.getAbsolutePath(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        logs.findViewById(R.id.img_delete).performClick();
        // Deleting removes the file from storage and shows a confirming toast.
        assertFalse(written.exists());
        assertEquals("File TobuLog.txt has been deleted.", ShadowToast.getTextOfLatestToast());
    }
}
