/*
 * Robolectric tests that pages reached from the main screen and from settings open the expected
 * address, reusing mainScreen and follow from UserProfileActivityTest. Privacy policy, help and
 * the disc product page must start WebViewActivity and load the matching URLS constant into its
 * web view. The social icons must instead start an ACTION_VIEW intent carrying the URL as data.
 */
package com.galrezo.common.ui.web_view;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.ui.settings.SettingsActivity;
import com.galrezo.common.utils.helpers.URLS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.follow;
import static com.galrezo.common.ui.user_profile.UserProfileActivityTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: privacy policy, help, the disc product page in the app's web view; social pages in the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The page that the web view opened from from loads. */
    static String pageOpenedFrom(Activity from) {
        // follow checks that a WebViewActivity was started and builds it from that intent; the
        // shadow WebView records the last URL it was asked to load.
        WebViewActivity page = follow(from, WebViewActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void privacyPolicyAndHelpFromSettings() throws Exception {
        NavigationMain main = mainScreen("pages" + System.nanoTime());
        // Position 8 of the drawer list is expected to start the settings screen.
        shadowOf((ListView) main.findViewById(R.id.listDrawer)).performItemClick(8);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.rl_privacy_policy).performClick();
        assertEquals(URLS.URL_PRIVACY_POLICY, pageOpenedFrom(settings));
        // Each pageOpenedFrom call consumes one started intent, so this second click is checked on
        // its own.
        settings.findViewById(R.id.rl_change_help_faq).performClick();
        assertEquals(URLS.URL_HELP, pageOpenedFrom(settings));
    }

    @Test
    public void discProductPageFromFlightDataMenu() throws Exception {
        NavigationMain main = mainScreen("disc" + System.nanoTime());
        // Position 5 of the drawer opens a dialog that holds the disc product link.
        shadowOf((ListView) main.findViewById(R.id.listDrawer)).performItemClick(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tobuDiscLink).performClick();
        assertEquals(URLS.URL_TOBU_DISC, pageOpenedFrom(main));
    }

    @Test
    public void socialPagesOpenInTheBrowser() throws Exception {
        NavigationMain main = mainScreen("social" + System.nanoTime());
        int[] icons = {R.id.img_facebook_icon, R.id.img_twitter_icon, R.id.img_instgram_icon};
        String[] urls = {URLS.URL_FACEBOOK, URLS.URL_TWITTER, URLS.URL_INSTAGRAM};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            // Social links leave the app: they start ACTION_VIEW intents rather than
            // WebViewActivity.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }
}
