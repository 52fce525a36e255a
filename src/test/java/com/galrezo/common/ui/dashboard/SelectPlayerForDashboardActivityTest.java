/*
 * Checks that a player picked in the dashboard's picker becomes the dashboard player and stays so
 * when the dashboard is opened again. ScoreCardFixture stores the signed-in user, a saved player
 * and one finished three-hole game for both. The dashboard, the picker and the dashboard again are
 * each built from the Intent the previous screen started.
 */
package com.galrezo.common.ui.dashboard;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvodex.navigation.NavigationMain;
import com.elvodex.navigation.NavigationMainTest;
import com.galrezo.common.R;
import com.galrezo.common.ScoreCardFixture;
import com.galrezo.common.model.save_player.PlayerDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galrezo.common.ScoreCardFixture.players;
import static com.galrezo.common.TestMyApplication.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the dashboard's player: the avatar opens the picker, a row brings the dashboard back. */
@RunWith(RobolectricTestRunner.class)
public class SelectPlayerForDashboardActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenSavedPlayerStaysOnTheDashboard() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        PlayerDTO ann = ScoreCardFixture.user(app);
        PlayerDTO bob = ScoreCardFixture.savedPlayer(app, "bob", "2");
        // Every hole is par 3, so ann scores 0, 0, 0 and bob scores -1, 2, 2; the average and best
        // asserts below use these.
        ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3, 3, 3}, true,
                players(ann, bob), new int[]{3, 3, 3}, new int[]{2, 5, 5});
        NavigationMain main = NavigationMainTest.open(new Intent(app, NavigationMain.class));
        main.findViewById(R.id.profilepic).performClick();
        // Tapping the avatar finishes the dashboard and starts the picker.
        assertTrue(main.isFinishing());

        SelectPlayerForDashboardActivity picker = Robolectric.buildActivity(SelectPlayerForDashboardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.list_discs);
        // Row 1 is ann, the signed-in user, so row 0, clicked next, is bob.
        assertEquals("ann", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_disc_name)).getText());
        list.getAdapter().getView(0, null, list).findViewById(R.id.relative_disc_list).performClick();
        assertTrue(picker.isFinishing());

        main = NavigationMainTest.open(shadowOf(picker).getNextStartedActivity());
        assertEquals("bob", text(main, R.id.dashboard_player_name));
        assertEquals("1", text(main, R.id.txt_average_score));   // (-1 + 2 + 2) / 3
        // Best is bob's lowest hole score, -1 on the first hole.
        assertEquals("-1", text(main, R.id.txt_best_score));

        // A fresh dashboard, without the picker's Intent, still shows bob, so the choice is kept
        // beyond that Intent.
        main = NavigationMainTest.open(new Intent(app, NavigationMain.class));
        assertEquals("bob", text(main, R.id.dashboard_player_name));
    }
}
