package com.elvodex.navigation;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.ScoreCardFixture;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.graphs_n_statistics.BirdiesBogeysGraphActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.galrezo.common.ScoreCardFixture.players;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard (J7): average and best score and the five charts, and the chart headers. */
@RunWith(RobolectricTestRunner.class)
public class NavigationMainTest {

    Application app = RuntimeEnvironment.getApplication();
    PlayerDTO ann, bob;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        ann = ScoreCardFixture.user(app);
        bob = ScoreCardFixture.savedPlayer(app, "bob", "2");
    }

    static NavigationMain open(Intent intent) throws InterruptedException {
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class, intent).setup().get();
        for (int i = 0; i < 100 && main.task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** "label=value" of each entry of the chart's data set, the label taken by the entry's x index. */
    static List<String> figures(Chart<?> chart, int set) {
        ChartData<?> data = chart.getData();
        List<String> figures = new ArrayList<>();
        for (Entry e : ((DataSet) data.getDataSets().get(set)).getEntries())
            figures.add((e.getData() != null ? e.getData() : data.getXVals().get(e.getXIndex())) + "=" + e.getVal());
        return figures;
    }

    static String text(NavigationMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsSignedInUsersFiguresAndHeadersOpenDetails() throws Exception {
        ScoreCardDTO card = ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3, 3, 4}, true,
                players(ann, bob), new int[]{2, 3, 6}, new int[]{3, 4, 5});
        new SQLiteScoreCardDAO(app).insertAllThrowsByDistanceEntry("" + card.scorecard_id, "0", "1", "-1", "0",
                "0", "0", "0", "0", "120.5");

        NavigationMain main = open(new Intent(app, NavigationMain.class));

        assertEquals("ann", text(main, R.id.dashboard_player_name));
        assertEquals("0", text(main, R.id.txt_average_score));   // (-1 + 0 + 2) / 3 per hole, truncated
        assertEquals("-1", text(main, R.id.txt_best_score));
        assertEquals(List.of("Birdies=33.0", "Pars=33.0", "Double+=33.0"),
                figures(main.findViewById(R.id.birdies_bogeys_pia_chart), 0));
        assertEquals(List.of("Wins=100.0", "Loses=0.0", "Ties=0.0"),
                figures(main.findViewById(R.id.wins_loses_ties_pia_chart), 0));
        assertEquals(List.of("Oak Park=11.0"), figures(main.findViewById(R.id.overall_score_line_chart), 0));
        assertEquals(List.of("Oak Park=10.0"), figures(main.findViewById(R.id.overall_score_line_chart), 1));
        assertEquals(List.of("Oak Park=1.0"), figures(main.findViewById(R.id.avg_over_under_line_chart), 0));
        assertEquals(List.of("Oak Park=120.5"), figures(main.findViewById(R.id.all_throws_by_distance_line_chart), 0));

        main.findViewById(R.id.header_birdies_bogeys).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BirdiesBogeysGraphActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("-1", ((PlayerDTO) detail.getParcelableExtra("player")).getId());
    }

    @Test
    public void playerWithoutGamesLeavesChartsEmpty() throws Exception {
        ScoreCardFixture.play(app, "501", "Oak Park", new int[]{3}, true, players(ann), new int[]{2});

        NavigationMain main = open(new Intent(app, NavigationMain.class).putExtra("player_id", bob.getId()));

        assertEquals("bob", text(main, R.id.dashboard_player_name));
        assertEquals("0", text(main, R.id.txt_average_score));
        assertNull(((Chart<?>) main.findViewById(R.id.birdies_bogeys_pia_chart)).getData());
        assertNull(((Chart<?>) main.findViewById(R.id.wins_loses_ties_pia_chart)).getData());
    }
}
