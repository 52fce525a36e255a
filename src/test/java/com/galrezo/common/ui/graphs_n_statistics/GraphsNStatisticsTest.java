/*
 * Checks the graph and statistics screens against rounds that ScoreCardFixture writes before each
 * test. Each chart's figures are read once its screen has loaded them in the background. setUp
 * stores two players, a finished three-hole round for both, and an unfinished two-hole round for
 * bob with one recorded throw. Most tests read bob's figures from this data, and some add rounds
 * first. show opens a screen for one player through the "player" extra, and chart waits for the
 * chart's data before returning its figures. One test follows the path from the drawer through the
 * statistics menu and the player picker.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvodex.navigation.NavigationMain;
import com.elvodex.navigation.NavigationMainTest;
import com.galrezo.common.R;
import com.galrezo.common.ScoreCardFixture;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.elvodex.navigation.NavigationMainTest.figures;
import static com.galrezo.common.ScoreCardFixture.players;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The six detail screens with a chosen player's figures, and the way to them from the drawer's
 * saved statistics. Bob (a saved player) lost a finished round to ann on Oak Park (pars 3 3 4) and
 * is halfway through a round alone on Elm Hill (pars 3 4) with an ace.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphsNStatisticsTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in setUp; bob is the player most screens are opened for.
     */
    PlayerDTO ann, bob;
    ScoreCardDTO elmHill;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        ann = ScoreCardFixture.user(app);
        bob = ScoreCardFixture.savedPlayer(app, "bob", "2");
        // Finished round 501 against pars 3, 3, 4 (total 10): ann scores 2, 3, 6 (total 11) and
        // bob scores 3, 4, 5 (total 12), so ann wins.
        ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3, 3, 4}, true,
                players(ann, bob), new int[]{2, 3, 6}, new int[]{3, 4, 5});
        // Unfinished round 502 for bob alone: 1 on the par 3 and 4 on the par 4, total 5 against
        // par 7. The card is kept for its id.
        elmHill = ScoreCardFixture.play(app, "502", "Elm Hill", new int[]{3, 4}, false,
                players(bob), new int[]{1, 4});
        // A throw-distance row for bob on the Elm Hill card; its last value, 95.5, is the distance
        // the throws chart shows.
        new SQLiteScoreCardDAO(app).insertAllThrowsByDistanceEntry("" + elmHill.scorecard_id, "0", "1", bob.getId(),
                "0", "0", "0", "0", "0", "95.5");
    }

    <T extends Activity> ActivityController<T> show(Class<T> screen, PlayerDTO player) {
        // setup runs the activity through create, start and resume, so its load has begun when
        // this returns. The controller is returned so a test can pause and resume the screen.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("player", player)).setup();
    }

    /** The chart's figures once its screen's background load has drawn it. */
    static List<String> chart(Activity screen, int id, int set) throws InterruptedException {
        Chart<?> chart = screen.findViewById(id);
        // Polls at most 100 times, 50 ms apart, idling the main looper each time so results posted
        // from the background load get delivered. The loop stops as soon as the chart has data.
        for (int i = 0; i < 100 && chart.getData() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return figures(chart, set);
    }

    @Test
    public void drawerSavedStatisticsLeadThroughThePlayerPickerToHisGraph() throws Exception {
        NavigationMain main = NavigationMainTest.open(new Intent(app, NavigationMain.class));
        ListView drawer = main.findViewById(R.id.listDrawer);
        // Position 6 is the drawer's saved statistics; the item's view is built through the
        // adapter and passed along with the click.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        // Item 1 of the alert that follows opens the statistics menu, whose Intent is taken next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent menu = shadowOf(main).getNextStartedActivity();

        GraphsNStatisticsActivity graphs = Robolectric.buildActivity(GraphsNStatisticsActivity.class, menu).setup().get();
        // Total birdies leads to the player picker before any graph is shown.
        graphs.findViewById(R.id.rl_total_birdies).performClick();
        Intent pick = shadowOf(graphs).getNextStartedActivity();

        SelectPlayerForGraphsNStatisticsActivity picker =
                Robolectric.buildActivity(SelectPlayerForGraphsNStatisticsActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list_discs);
        assertEquals(2, list.getAdapter().getCount());   // the saved player, then the signed-in user
        // Clicking bob's row, the first one, opens the birdies graph and closes the picker.
        list.getAdapter().getView(0, null, list).findViewById(R.id.relative_disc_list).performClick();
        Intent graph = shadowOf(picker).getNextStartedActivity();
        assertEquals(BirdiesBogeysGraphActivity.class.getName(), graph.getComponent().getClassName());
        assertTrue(picker.isFinishing());

        Activity birdies = Robolectric.buildActivity(BirdiesBogeysGraphActivity.class, graph).setup().get();
        // Index 3 is the pars figure, the same 33.0 the next test finds for bob.
        assertEquals("Pars=33.0", chart(birdies, R.id.birdies_bogeys_pia_chart, 0).get(3));
    }

    @Test
    public void birdiesBogeysCountEveryScoreRowOfThePlayer() throws Exception {
        // the ace on a par 3 is an eagle too; the unfinished round counts
        assertEquals(List.of("Aces=16.0", "Eagles=16.0", "Birdies=0.0", "Pars=33.0", "Bogeys=33.0", "Double+=0.0"),
                chart(show(BirdiesBogeysGraphActivity.class, bob).get(), R.id.birdies_bogeys_pia_chart, 0));
    }

    @Test
    public void winsLossesTiesCountFinishedRoundsAgainstOthers() throws Exception {
        // bob's only finished round is the Oak Park loss, 12 against ann's 11, so he has 100
        // percent losses; ann's side of that round is her single win.
        assertEquals(List.of("Wins=0.0", "Loses=100.0", "Ties=0.0"),
                chart(show(TotalWinsLosesTiesGraphActivity.class, bob).get(), R.id.birdies_bogeys_pia_chart, 0));
        assertEquals(List.of("Wins=100.0", "Loses=0.0", "Ties=0.0"),
                chart(show(TotalWinsLosesTiesGraphActivity.class, ann).get(), R.id.birdies_bogeys_pia_chart, 0));

        // ann trails bob but beats carl, the opponent compared last: a loss
        PlayerDTO carl = ScoreCardFixture.savedPlayer(app, "carl", "3");
        // Pine Ridge totals against pars of 6: ann 6, bob 5, carl 8. With the Oak Park win, ann's
        // two rounds read 50 percent each way.
        ScoreCardFixture.play(app, "503", "Pine Ridge", new int[]{3, 3}, true,
                players(ann, bob, carl), new int[]{3, 3}, new int[]{2, 3}, new int[]{4, 4});
        assertEquals(List.of("Wins=50.0", "Loses=50.0", "Ties=0.0"),
                chart(show(TotalWinsLosesTiesGraphActivity.class, ann).get(), R.id.birdies_bogeys_pia_chart, 0));
    }

    @Test
    public void overAllScoresAverageEachCoursesRoundTotalsAgainstPar() throws Exception {
        // a round on Oak Park without bob is left out of his averages
        ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3, 3, 4}, true, players(ann), new int[]{3, 3, 4});
        // Set 0 holds bob's round total per course and set 1 the course's par total: Oak Park 12
        // against 10, Elm Hill 5 against 7. The second Oak Park round, with ann alone, changes
        // neither.
        Activity screen = show(OverAllScoresActivity.class, bob).get();
        assertEquals(List.of("Oak Park=12.0", "Elm Hill=5.0"), chart(screen, R.id.overall_scores_line_chart, 0));
        assertEquals(List.of("Oak Park=10.0", "Elm Hill=7.0"), chart(screen, R.id.overall_scores_line_chart, 1));
    }

    @Test
    public void avgOverUnderShowsEachCoursesScoreToPar() throws Exception {
        // Each course's total minus its par: Oak Park 12 - 10 = 2, Elm Hill 5 - 7 = -2.
        assertEquals(List.of("Oak Park=2.0", "Elm Hill=-2.0"),
                chart(show(AvgOverUnderScoreActivity.class, bob).get(), R.id.overall_scores_line_chart, 0));
    }

    @Test
    public void allThrowsByDistanceShowsRecordedDistancesWithTheirCourse() throws Exception {
        // ann's throw is not bob's
        new SQLiteScoreCardDAO(app).insertAllThrowsByDistanceEntry("" + elmHill.scorecard_id, "0", "2", ann.getId(),
                "0", "0", "0", "0", "0", "40.0");
        // Only bob's 95.5 from setUp is plotted, labelled with the course of its card; ann's 40.0
        // on the same card is left out.
        assertEquals(List.of("Elm Hill=95.5"),
                chart(show(AllThrowsByDistanceActivity.class, bob).get(), R.id.overall_scores_line_chart, 0));
    }

    @Test
    public void statisticsListRecordAndOneRowPerFinishedRoundAlsoAfterReturning() {
        // The controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<StatisticsActivity> controller = show(StatisticsActivity.class, bob);
        String overall = ((TextView) controller.get().findViewById(R.id.tv_overall_statistics)).getText().toString();
        // over/under per course: Oak Park +2, Elm Hill -2
        assertTrue(overall, overall.contains("Avg over/under par: 0.0strokes"));
        // Best is the lowest per-course over/under, which is Elm Hill's -2.
        assertTrue(overall, overall.contains("Best over/under par: -2.0 @ Elm Hill"));
        // Only Oak Park is a finished round against another player, and bob lost it 12 to 11.
        assertTrue(overall, overall.contains("Wins: 0 | Ties: 0 | Loses: 1"));
        // These are counts, not shares, of the same six holes the birdies chart uses.
        assertTrue(overall, overall.contains("Ace: 1 | Eagle: 1 | Birdies: 0 | Par: 2 | Bogey: 2 | Double+: 0"));

        // a round that bob wins, played before returning: each row counts its own round alone
        ScoreCardFixture.play(app, "503", "Pine Ridge", new int[]{3, 3}, true, players(ann, bob), new int[]{4, 4}, new int[]{3, 3});
        // Pausing and resuming stands for returning to the screen; the rows read afterwards
        // include the round added while it was paused.
        controller.pause().resume();
        LinearLayout rows = controller.get().findViewById(R.id.ll_course_stats);
        // Two rows, Oak Park and Pine Ridge, one for each finished round; the unfinished Elm Hill
        // card has no row.
        assertEquals(2, rows.getChildCount());
        String row = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_course_stats)).getText().toString();
        assertTrue(row, row.startsWith("Oak Park(Default Layout)"));
        // the card's over/under per hole: 4 throws a hole against par 3.33
        assertTrue(row, row.contains("Avg over/under par: 0.666") && row.contains("Best over/under par: 0.666"));
        assertTrue(row, row.contains("Wins: 0 | Ties: 0 | Loses: 1"));
        // Only the Oak Park holes count here: a par on the first hole and bogeys on the other two.
        assertTrue(row, row.contains("Ace: 0 | Eagle: 0 | Birdies: 0 | Par: 1 | Bogey: 2 | Double+: 0"));
        row = ((TextView) rows.getChildAt(1).findViewById(R.id.tv_course_stats)).getText().toString();
        // bob's 6 against ann's 8 on Pine Ridge is a win, and it does not change the Oak Park row.
        assertTrue(row, row.startsWith("Pine Ridge(Default Layout)") && row.contains("Wins: 1 | Ties: 0 | Loses: 0"));
    }
}
