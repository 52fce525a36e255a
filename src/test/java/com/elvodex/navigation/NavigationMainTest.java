/*
 * Robolectric tests of the main screen. Each test starts with the fixture's signed-in user and one
 * saved player, and with both permissions granted unless the test revokes them. Screens are built
 * through open or loaded, which wait for the background chart task before any view is read. Chart
 * contents are compared as label=value strings taken from figures. Update-prompt tests set their
 * remote values as system properties, and clearRemoteConfig removes these after each test.
 */
package com.elvodex.navigation;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.ScoreCardFixture;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.graphs_n_statistics.AllThrowsByDistanceActivity;
import com.galrezo.common.ui.graphs_n_statistics.AvgOverUnderScoreActivity;
import com.galrezo.common.ui.graphs_n_statistics.BirdiesBogeysGraphActivity;
import com.galrezo.common.ui.graphs_n_statistics.OverAllScoresActivity;
import com.galrezo.common.ui.graphs_n_statistics.StatisticsActivity;
import com.galrezo.common.ui.graphs_n_statistics.TotalWinsLosesTiesGraphActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.galrezo.common.ScoreCardFixture.players;
import static com.galrezo.common.TestMyApplication.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the dashboard (average and best score, the five charts, the chart headers), the
 * update prompt from Remote Config, the rating prompt on Back and the permission gate.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMainTest {

    Application app = RuntimeEnvironment.getApplication();
    PlayerDTO ann, bob;

    @Before
    public void setUp() {
        // Without these grants the screen asks for the permissions and, when they are refused,
        // finishes, as the last permission test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        ann = ScoreCardFixture.user(app);
        // The saved player gets id "2"; the screen shows the signed-in user unless the intent
        // names another player.
        bob = ScoreCardFixture.savedPlayer(app, "bob", "2");
    }

    /**
     * setup runs through onResume, which starts the chart load, so the screen is returned only
     * after that load.
     */
    public static NavigationMain open(Intent intent) throws InterruptedException {
        return loaded(Robolectric.buildActivity(NavigationMain.class, intent).setup().get());
    }

    /** Waits for the chart load that each onResume starts. */
    static NavigationMain loaded(NavigationMain main) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is about five seconds. It idles the main
        // looper on each round so work the task posts to the main thread can run.
        for (int i = 0; i < 100 && main.task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything the finished task posted last, such as chart updates.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** "label=value" of each entry of the chart's data set, the label taken by the entry's x index. */
    public static List<String> figures(Chart<?> chart, int set) {
        ChartData<?> data = chart.getData();
        List<String> figures = new ArrayList<>();
        for (Entry e : ((DataSet) data.getDataSets().get(set)).getEntries())
            figures.add((e.getData() != null ? e.getData() : data.getXVals().get(e.getXIndex())) + "=" + e.getVal());
        return figures;
    }

    @Test
    public void dashboardShowsSignedInUsersFiguresAndHeadersOpenDetails() throws Exception {
        // Three holes with pars 3, 3 and 4, where the user takes 2, 3 and 6 strokes and the saved
        // player takes 3, 4 and 5.
        ScoreCardDTO card = ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3, 3, 4}, true,
                players(ann, bob), new int[]{2, 3, 6}, new int[]{3, 4, 5});
        // One throw-by-distance row for this card; its last value, 120.5, is the figure the
        // distance chart shows.
        new SQLiteScoreCardDAO(app).insertAllThrowsByDistanceEntry("" + card.scorecard_id, "0", "1", "-1", "0",
                "0", "0", "0", "0", "120.5");

        NavigationMain main = open(new Intent(app, NavigationMain.class));

        assertEquals("ann", text(main, R.id.dashboard_player_name));
        assertEquals("0", text(main, R.id.txt_average_score));   // (-1 + 0 + 2) / 3 per hole, truncated
        assertEquals("-1", text(main, R.id.txt_best_score));
        // The holes score -1, 0 and +2, so birdie, par and double-or-worse each get a third, shown
        // as 33.0.
        assertEquals(List.of("Birdies=33.0", "Pars=33.0", "Double+=33.0"),
                figures(main.findViewById(R.id.birdies_bogeys_pia_chart), 0));
        // The user's 11 strokes are fewer than the other player's 12, so the wins slice is the
        // whole pie.
        assertEquals(List.of("Wins=100.0", "Loses=0.0", "Ties=0.0"),
                figures(main.findViewById(R.id.wins_loses_ties_pia_chart), 0));
        // The first set holds the user's total, 2 + 3 + 6 = 11, and the second the course par, 3 +
        // 3 + 4 = 10; the over-under chart shows their difference, 1.
        assertEquals(List.of("Oak Park=11.0"), figures(main.findViewById(R.id.overall_score_line_chart), 0));
        assertEquals(List.of("Oak Park=10.0"), figures(main.findViewById(R.id.overall_score_line_chart), 1));
        assertEquals(List.of("Oak Park=1.0"), figures(main.findViewById(R.id.avg_over_under_line_chart), 0));
        assertEquals(List.of("Oak Park=120.5"), figures(main.findViewById(R.id.all_throws_by_distance_line_chart), 0));

        int[] headers = {R.id.header_birdies_bogeys, R.id.header_overall_score, R.id.header_avg_over_under,
                R.id.header_wins_loses_ties, R.id.header_all_throws_by_distance, R.id.header_player_statistics};
        Class<?>[] details = {BirdiesBogeysGraphActivity.class, OverAllScoresActivity.class, AvgOverUnderScoreActivity.class,
                TotalWinsLosesTiesGraphActivity.class, AllThrowsByDistanceActivity.class, StatisticsActivity.class};
        // Each header opens its own detail screen, and each gets the signed-in user as its player
        // extra, whose id here is "-1".
        for (int i = 0; i < headers.length; i++) {
            main.findViewById(headers[i]).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            assertEquals("-1", ((PlayerDTO) detail.getParcelableExtra("player")).getId());
        }
    }

    @After
    public void clearRemoteConfig() {
        // System properties live for the whole JVM, so values left set would bring an update
        // prompt into later tests.
        System.clearProperty("androidAppVersion");
        System.clearProperty("isForceUpdate");
    }

    /**
     * The latest dialog counts as the update prompt only if it has the prompt's message view; any
     * other dialog, or none, yields null.
     */
    static Dialog updatePrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.txvTextMessage) != null ? dialog : null;
    }

    @Test
    public void forcedUpdatePromptLeadsOnlyToTheStore() throws Exception {
        // Version 99 together with forcing must give a prompt without Cancel whose OK button opens
        // the store page.
        System.setProperty("androidAppVersion", "99");
        System.setProperty("isForceUpdate", "true");
        NavigationMain main = open(new Intent(app, NavigationMain.class));

        Dialog prompt = updatePrompt();
        assertEquals(app.getString(R.string.applicationUpateMsg),
                ((TextView) prompt.findViewById(R.id.txvTextMessage)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.cancelBtn).getVisibility());
        prompt.findViewById(R.id.okBtn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptOnlyForNewerVersionAndCancellableUnlessForced() throws Exception {
        // Version 81 yields no prompt while 82 yields one. isForceUpdate is unset, so Cancel stays
        // visible.
        System.setProperty("androidAppVersion", "81");
        open(new Intent(app, NavigationMain.class));
        assertNull(updatePrompt());

        System.setProperty("androidAppVersion", "82");
        open(new Intent(app, NavigationMain.class));
        assertEquals(View.VISIBLE, updatePrompt().findViewById(R.id.cancelBtn).getVisibility());
    }

    @Test
    public void backAsksForRatingAfterTenLaunchesAndTenDaysUntilRated() throws Exception {
        NavigationMain main = open(new Intent(app, NavigationMain.class));
        // While the prompt's conditions are unmet, Back finishes the screen instead of asking.
        for (int i = 1; i < 10; i++)
            main.onBackPressed();
        assertTrue(main.isFinishing());

        // RateMeMaybe reads the wall clock: the first launch is moved ten days back instead.
        SharedPreferences rating = app.getSharedPreferences("rate_me_maybe", 0);
        rating.edit().putLong("since", rating.getLong("since", 0) - Duration.ofDays(10).toMillis()).apply();
        main = open(new Intent(app, NavigationMain.class));
        // With ten days added, the next launch's Back shows the rating dialog and the screen stays
        // open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The idle lets the click's posted work start the store intent checked next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // With since set to 0, Back finishes the screen again instead of asking.
        rating.edit().putLong("since", 0).apply();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenAsksForLocationThenBluetoothAndClosesWhenRefused() throws Exception {
        // With both permissions denied, the gate first asks for location alone, under request code
        // 100.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        ActivityController<NavigationMain> controller = Robolectric.buildActivity(NavigationMain.class).setup();
        NavigationMain main = loaded(controller.get());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting location keeps the screen open; the pause and resume cycle runs the gate again,
        // which now asks for the two Bluetooth permissions.
        main.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(main.isFinishing());
        loaded(controller.pause().resume().get());
        request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED},
                request.requestedPermissions);

        // Refusing both ends with a toast and the screen finishing.
        main.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tobu app requires Location permission"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void playerWithoutGamesLeavesChartsEmpty() throws Exception {
        // Only the signed-in user plays. The saved player opened through player_id therefore has
        // no games, so the average shows 0 and neither pie has data.
        ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3}, true, players(ann), new int[]{2});

        NavigationMain main = open(new Intent(app, NavigationMain.class).putExtra("player_id", bob.getId()));

        assertEquals("bob", text(main, R.id.dashboard_player_name));
        assertEquals("0", text(main, R.id.txt_average_score));
        assertNull(((Chart<?>) main.findViewById(R.id.birdies_bogeys_pia_chart)).getData());
        assertNull(((Chart<?>) main.findViewById(R.id.wins_loses_ties_pia_chart)).getData());
    }
}
