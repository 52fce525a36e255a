/*
 * Robolectric tests for the scorecard of a game in play, opened from the intent that
 * PlayGameTest.newGame returns. They cover throws and penalty throws against par with running
 * totals, a change of par, refreshing from a score posted to the server, pausing versus finishing,
 * the hole map and its map type, and the overflow menu, radar and flight-data buttons. The helpers
 * open the board and wait for its list, find the first player's row on a hole page through the
 * fragment manager, tap a control until the throws text changes, and read a hole's stored score
 * back from the local scorecard database. ScoreCardViewPagerFragmentActivity exposes PENALTY_MODE
 * and FINISH_MODE as static fields that the tests read directly.
 */
package com.galrezo.common.ui.score_board;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.ui.flight_data.FlightDataActivity;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.ui.play_game.PlayGameCourseWithHoleMappingActivity;
import com.galrezo.common.ui.settings.UserManualActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.URLS;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.galrezo.common.TestMyApplication.post;
import static com.galrezo.common.TestMyApplication.text;
import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.play_game.PlayGameTest.newGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The scorecard of a game in play: throws, penalties, par, refresh, finish or pause, the hole map, radar and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCardTest {

    static ScoreCardViewPagerFragmentActivity open(Intent card) throws Exception {
        ScoreCardViewPagerFragmentActivity board = Robolectric.buildActivity(ScoreCardViewPagerFragmentActivity.class, card).setup().get();
        // The scorecard list lives inside a page fragment created after setup, so the test waits
        // until the first one exists.
        waitFor(() -> board.findViewById(R.id.score_card_list) != null);
        return board;
    }

    /** The first player's row on the page of hole index {@code hole}. */
    static View row(ScoreCardViewPagerFragmentActivity board, int hole) {
        // Pages are matched by the position in their arguments, not by fragment order. A hole
        // whose page has not been created yet ends in the AssertionError.
        for (Fragment page : board.getSupportFragmentManager().getFragments()) {
            if (page instanceof ScoreFragment && page.getArguments().getInt(ScoreFragment.EXTRA_POSITION) == hole) {
                ListView list = page.getView().findViewById(R.id.score_card_list);
                // The adapter builds the first player's row with no view to recycle.
                return list.getAdapter().getView(0, null, list);
            }
        }
        throw new AssertionError("no page " + hole);
    }

    static void tap(View row, int id, String throwsNow) throws InterruptedException {
        // After the click, the test waits for the row's throws text to equal throwsNow, since the
        // update may land after other work.
        row.findViewById(id).performClick();
        waitFor(() -> text(row, R.id.str_score_throws).equals(throwsNow));
    }

    static ScoreDTO stored(ScoreCardViewPagerFragmentActivity board, int holeIndex) {
        // pk_hole_id is a string, so each stored score's numeric hole id is compared as text. The
        // method returns null when no stored score belongs to that hole.
        String holeId = board.scoreCardDTO.courseDTO.holeDTO.get(holeIndex).pk_hole_id;
        for (ScoreDTO score : new SQLiteScoreCardDAO(board).getScores(board.scoreCardDTO)) {
            if (String.valueOf(score.hole_id).equals(holeId)) return score;
        }
        return null;
    }

    @Test
    public void throwsAndPenaltiesScoreAgainstParWithRunningTotals() throws Exception {
        ScoreCardViewPagerFragmentActivity board = open(newGame("thr"));
        View first = row(board, 0);
        assertEquals("3", text(first, R.id.str_score_throws));        // par 3 to start
        // One throw over par 3 scores +1. The total cell shows the running score followed by the
        // throw count in brackets: 1(4).
        tap(first, R.id.str_score_plus, "4");
        assertEquals("+1", text(first, R.id.str_score_score));
        assertEquals("1(4)", text(first, R.id.str_score_total_final_score));

        // In penalty mode the plus button adds a penalty throw, shown with a prime as 4'. The
        // score rises to +2 while the throw count stays 4.
        board.findViewById(R.id.str_score_hole_ob).performClick();
        tap(first, R.id.str_score_plus, "4'");
        assertEquals("+2", text(first, R.id.str_score_score));
        // Done leaves penalty mode. The stored row keeps throws and penalty separate: 4 throws and
        // 1 penalty.
        board.findViewById(R.id.btn_ob_done_on_scroreboard).performClick();
        assertFalse(ScoreCardViewPagerFragmentActivity.PENALTY_MODE);
        assertEquals(4, stored(board, 0).nThrows);
        assertEquals(1, stored(board, 0).penalty);
        // hole 2 at par: the total carries hole 1's +1 and its penalty; throws add both pars
        assertEquals("2(8)", text(row(board, 1), R.id.str_score_total_final_score));

        View second = row(board, 1);
        // Hole 2 starts at par 3, and three minus taps take it through 2, 1 and 0.
        tap(second, R.id.str_score_minus, "2");
        tap(second, R.id.str_score_minus, "1");
        tap(second, R.id.str_score_minus, "0");
        // Reaching 0 throws shows the minus alert.
        assertEquals(board.getString(R.string.score_card_minus_alert),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // -1 is hole 1's +2 plus hole 2's 0 - 3. The 5 is hole 1's 4 throws plus its penalty, plus
        // hole 2's 0.
        assertEquals("-1(5)", text(second, R.id.str_score_total_final_score));
    }

    static void setPar(ScoreCardViewPagerFragmentActivity board, int value) throws InterruptedException {
        // The par label opens a dialog with a number picker, which button1 confirms. The label
        // then reads the par string, a space and the value.
        board.findViewById(R.id.str_score_par).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).setValue(value);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        TextView par = board.findViewById(R.id.str_score_par);
        waitFor(() -> par.getText().toString().equals(board.getString(R.string.str_par) + " " + value));
        assertEquals(board.getString(R.string.str_par) + " " + value, par.getText().toString());
    }

    @Test
    public void newParRescoresTheHoleWithItsLatestThrows() throws Exception {
        ScoreCardViewPagerFragmentActivity board = open(newGame("par"));
        // Par 4 is stored on the card's first hole, and the existing 3 throws are rescored as -1.
        setPar(board, 4);
        assertEquals("4", new SQLiteScoreCardDAO(board).getScoreCard(board.scoreCardDTO.scorecard_id).courseDTO.holeDTO.get(0).par);
        assertEquals(-1, stored(board, 0).score);               // 3 throws on a par 4
        assertEquals("-1", text(row(board, 0), R.id.str_score_score));
        // After a fourth throw, par 5 rescores the hole from its latest 4 throws, which is -1
        // again.
        tap(row(board, 0), R.id.str_score_plus, "4");
        setPar(board, 5);
        assertEquals(4, stored(board, 0).nThrows);
        assertEquals(-1, stored(board, 0).score);
    }

    @Test
    public void refreshTakesScoresEnteredOnAnotherPhone() throws Exception {
        ScoreCardViewPagerFragmentActivity board = open(newGame("ref"));
        int scoreId = board.scoreCardDTO.courseDTO.holeDTO.get(0).scoreDTOList.get(0).pk_scoreid;
        // A score update for this score id is posted to the server, as another phone would.
        // Refresh is expected to take its distanceThrown of 5 as the throw count, which gives +2
        // on par 3.
        post("updateScore", "{\"id\":" + scoreId + ",\"distanceThrown\":5,\"strokes\":0,\"penalty\":0,\"hole_par\":3,\"score\":2,\"average\":3}");
        board.getSupportActionBar().getCustomView().findViewById(R.id.refreshBtn).performClick();
        // Refresh works in the background, so the test polls the in-memory card until its first
        // hole's first score has 5 throws.
        waitFor(() -> board.scoreCardDTO.courseDTO.holeDTO.get(0).scoreDTOList.get(0).nThrows == 5);
        assertEquals(5, stored(board, 0).nThrows);
        assertEquals("+2", text(row(board, 0), R.id.str_score_score));
    }

    static AlertDialog finishDialog(ScoreCardViewPagerFragmentActivity board) {
        board.findViewById(R.id.str_score_finish).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pauseKeepsTheGameOpenAndFinishCompletesIt() throws Exception {
        Intent card = newGame("fin");
        ScoreCardViewPagerFragmentActivity board = open(card);
        String id = String.valueOf(board.scoreCardDTO.scorecard_id);
        // The negative button pauses. The app returns to NavigationMain and the card stays
        // unfinished, stored as "0".
        finishDialog(board).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationMain.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", new SQLiteScoreCardDAO(board).isScoreCardFinished(id));

        // The same intent opens the board again, as resuming the paused game would.
        ScoreCardViewPagerFragmentActivity again = open(card);
        // The positive button finishes. The screen closes, the card is stored as "1" and the
        // static FINISH_MODE is set.
        finishDialog(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        assertEquals("1", new SQLiteScoreCardDAO(again).isScoreCardFinished(id));
        assertTrue(ScoreCardViewPagerFragmentActivity.FINISH_MODE);
        // Once the game is finished, a throw tap is refused with the completed-course toast.
        row(again, 0).findViewById(R.id.str_score_plus).performClick();
        assertEquals(again.getString(R.string.str_alert_course_has_been_completed), ShadowToast.getTextOfLatestToast());
    }

    static int mapType(PlayGameCourseWithHoleMappingActivity map) {
        // The one-element array lets the lambda write the type out; idling the main looper runs
        // the callback, and -1 remains if it never ran.
        int[] type = {-1};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.course_submit_map)).getMapAsync(m -> type[0] = m.getMapType());
        shadowOf(Looper.getMainLooper()).idle();
        return type[0];
    }

    @Test
    public void mapShowsTheHoleAndTakesAnotherMapType() throws Exception {
        ScoreCardViewPagerFragmentActivity board = open(newGame("map"));
        board.findViewById(R.id.str_score_map).performClick();
        PlayGameCourseWithHoleMappingActivity map = Robolectric.buildActivity(PlayGameCourseWithHoleMappingActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        // CreatorImpl.lastMap() gives the map the screen drew on, and the test waits until it
        // holds two markers.
        waitFor(() -> CreatorImpl.lastMap().markers().size() == 2);
        List<String> titles = new ArrayList<>();
        for (Marker marker : CreatorImpl.lastMap().markers()) titles.add(marker.getTitle());
        // The two markers are titled with the tee-pad and basket strings, and the map holds one
        // polyline.
        assertTrue(titles.contains(map.getString(R.string.str_t_pad)) && titles.contains(map.getString(R.string.str_basket)));
        assertEquals(1, CreatorImpl.lastMap().polylines().size());
        assertEquals(map.getString(R.string.str_hole) + " 1", ((TextView) map.findViewById(R.id.txt_hole_number)).getText().toString());
        // On hole 1 the previous button is hidden. Next and previous move the hole label between 1
        // and 2.
        assertEquals(View.GONE, map.findViewById(R.id.prevButton).getVisibility());
        map.findViewById(R.id.nextButton).performClick();
        assertEquals(map.getString(R.string.str_hole) + " 2", ((TextView) map.findViewById(R.id.txt_hole_number)).getText().toString());
        map.findViewById(R.id.prevButton).performClick();
        assertEquals(map.getString(R.string.str_hole) + " 1", ((TextView) map.findViewById(R.id.txt_hole_number)).getText().toString());

        // The overflow shows a bottom sheet. Idling lets it attach, then the terrain button is
        // clicked on each DialogFragment found.
        map.getSupportActionBar().getCustomView().findViewById(R.id.txt_overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment sheet : map.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof DialogFragment) sheet.requireView().findViewById(R.id.terrainBtn).performClick();
        }
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapType(map));
    }

    static Intent menu(ScoreCardViewPagerFragmentActivity board, int item) {
        // The action bar overflow shows a popup, and its listener is called directly with the
        // item. The method returns the intent that item started and removes it from the queue.
        board.getSupportActionBar().getCustomView().findViewById(R.id.txt_overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(board).getNextStartedActivity();
    }

    @Test
    public void menuRadarAndFlightDataFromTheGame() throws Exception {
        ScoreCardViewPagerFragmentActivity board = open(newGame("menu"));
        assertEquals(UserManualActivity.class.getName(), menu(board, R.id.menu_help).getComponent().getClassName());
        // FAQ and rulebook each start a screen with its address in the "URL" extra.
        assertEquals(URLS.URL_FAQ, menu(board, R.id.menu_faq).getStringExtra("URL"));
        assertEquals(URLS.URL_PDGA_RULES, menu(board, R.id.menu_option_PDGA_rulebook).getStringExtra("URL"));
        // Share location wraps a send intent in a chooser; its text is a maps search link built
        // from the course's coordinates.
        Intent share = menu(board, R.id.menu_option_share_course_location).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.google.com/maps/search/?api=1&query=30.2672,-97.7431", share.getStringExtra(Intent.EXTRA_TEXT));

        // With Bluetooth off, the radar button asks the system to enable it instead of opening
        // radar.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        board.findViewById(R.id.str_score_hole_radar).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(board).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        board.findViewById(R.id.str_score_hole_radar).performClick();
        // With Bluetooth on, radar opens with the game's disc list in EXTRA_DISC_LIST, which holds
        // one disc here.
        Intent radar = shadowOf(board).getNextStartedActivity();
        assertEquals(RadarActivityNew.class.getName(), radar.getComponent().getClassName());
        assertEquals(1, radar.getParcelableArrayListExtra(AppConstants.EXTRA_DISC_LIST).size());
        board.findViewById(R.id.flightDataBtn).performClick();
        assertEquals(FlightDataActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }
}
