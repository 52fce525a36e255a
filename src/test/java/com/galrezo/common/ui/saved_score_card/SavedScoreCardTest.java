/*
 * Robolectric tests for saved scorecards reached from the drawer. They cover list order and
 * status, the grid view of one card with pars, per-hole scores and totals, sharing the grid as an
 * image depending on the storage permission, and deleting a game with the server accepting or
 * refusing. setUp grants location and Bluetooth admin permissions and creates the user and one
 * saved player through ScoreCardFixture. Each test stores finished or unfinished games with
 * ScoreCardFixture.play before opening the list. savedCards, row and open walk the drawer, list
 * and card screens in that order, and cells flattens one grid row into text separated by bars so a
 * whole row can be compared at once.
 */
package com.galrezo.common.ui.saved_score_card;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.ScoreCardFixture;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.play_game.SelectPlayerForPlayGameActivity;
import com.galrezo.common.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.galrezo.common.ScoreCardFixture.players;
import static com.galrezo.common.TestMyApplication.signIn;
import static com.galrezo.common.TestMyApplication.text;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Saved scorecards: browse, view one as a grid, share it as an image, delete a game. */
@RunWith(RobolectricTestRunner.class)
public class SavedScoreCardTest {

    /**
     * ann and bob are the fixture user and a second saved player, created fresh in setUp for each
     * test and used as the players of stored games.
     */
    Application app = RuntimeEnvironment.getApplication();
    PlayerDTO ann, bob;

    @Before
    public void setUp() {
        // Location and Bluetooth admin are granted for every test; storage stays ungranted until
        // the share test grants it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        ann = ScoreCardFixture.user(app);
        bob = ScoreCardFixture.savedPlayer(app, "bob", "2");
    }

    /** The drawer's "saved data" item, then "Score cards". */
    private ScoreCardsForSavedScoreCardActivity savedCards() {
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ListView drawer = main.findViewById(R.id.listDrawer);
        // The test expects drawer position 6 to show a dialog of saved-data kinds, and that
        // dialog's item 0 to start the scorecard list.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScoreCardsForSavedScoreCardActivity.class.getName(), next.getComponent().getClassName());
        ScoreCardsForSavedScoreCardActivity list = Robolectric.buildActivity(ScoreCardsForSavedScoreCardActivity.class, next).setup().get();
        // populateItems lays out the rows so row() can read them by child index.
        shadowOf((ListView) list.findViewById(R.id.list_players)).populateItems();
        return list;
    }

    private static View row(ScoreCardsForSavedScoreCardActivity list, int index) {
        // The index counts laid-out child views; it is valid once savedCards has populated the
        // list.
        return ((ListView) list.findViewById(R.id.list_players)).getChildAt(index);
    }

    /** A row's tap opens the card; the grid is there once its loading task has finished. */
    private static SavedScoreCardActivity open(ScoreCardsForSavedScoreCardActivity list, int index) throws InterruptedException {
        row(list, index).findViewById(R.id.parentView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SavedScoreCardActivity card = Robolectric.buildActivity(SavedScoreCardActivity.class, next).setup().get();
        // The card is built by a loading task, so the test waits until the lengths row gains its
        // first child, the sign that the grid is built.
        waitFor(() -> ((LinearLayout) card.findViewById(R.id.linear_short_length)).getChildCount() > 0);
        return card;
    }

    private static String cells(LinearLayout row) {
        // Each cell's text is followed by a bar, so an empty cell shows as two bars in a row. For
        // example, the cells "PAR", "3" and "" give "PAR|3||".
        StringBuilder all = new StringBuilder();
        for (int c = 0; c < row.getChildCount(); c++)
            all.append(((TextView) row.getChildAt(c)).getText()).append('|');
        return all.toString();
    }

    @Test
    public void browseSavedScoreCardsUnfinishedFirst() throws Exception {
        // Two games are stored: the first is finished with 3 holes, the second unfinished with 2.
        ScoreCardDTO riverside = ScoreCardFixture.play(app, "102", "Riverside Park", new int[]{3, 4, 3}, true, players(ann), new int[]{3, 5, 2});
        ScoreCardFixture.play(app, "103", "Pine Ridge", new int[]{3, 3}, false, players(ann), new int[]{3, 3});
        ScoreCardsForSavedScoreCardActivity list = savedCards();
        assertEquals(2, ((ListView) list.findViewById(R.id.list_players)).getAdapter().getCount());
        // The unfinished game is listed first even though it was stored second.
        assertEquals("Pine Ridge", text(row(list, 0), R.id.gameNameTV));
        assertEquals(app.getString(R.string.str_incompleted), text(row(list, 0), R.id.gameStatusTV));
        assertEquals("Riverside Park", text(row(list, 1), R.id.gameNameTV));
        assertEquals(app.getString(R.string.str_completed), text(row(list, 1), R.id.gameStatusTV));
        // holesTV shows the finished game's hole count, which comes from its three pars.
        assertEquals("3", text(row(list, 1), R.id.holesTV));

        row(list, 1).findViewById(R.id.parentView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SavedScoreCardActivity.class.getName(), next.getComponent().getClassName());
        // The card's intent carries the chosen game under parcable_score, checked here by matching
        // its scorecard id.
        assertEquals(riverside.scorecard_id, next.<ScoreCardDTO>getParcelableExtra("parcable_score").scorecard_id);
    }

    @Test
    public void viewSavedScoreCardAsGridWithTotalsInChosenUnit() throws Exception {
        // The metric toggle is unchecked before the game is stored; the lengths header below is
        // then expected to read the meters string.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ToggleButton) settings.findViewById(R.id.switchMetric)).setChecked(false);
        // Three holes with pars 3, 4 and 3; ann throws 3, 5, 2 and bob throws 4, 4, 4.
        ScoreCardFixture.play(app, "102", "Riverside Park", new int[]{3, 4, 3}, true, players(ann, bob), new int[]{3, 5, 2}, new int[]{4, 4, 4});
        SavedScoreCardActivity card = open(savedCards(), 0);

        assertEquals("Riverside Park", ((TextView) card.findViewById(R.id.tv_title_course_name)).getText().toString());
        // The header has hole 1, its +/- and an In column, then holes 2 and 3, their +/- and an
        // Out column, then the two totals. On this course the In group holds only hole 1.
        assertEquals("Basket #|1|+/-|In||2|3|+/-|Out||Total +/-|Total score|", cells(card.findViewById(R.id.linear_baskets)));
        // In the par row, In is 3, Out is 4 + 3 = 7 and the total is 10; the +/- cells stay empty.
        assertEquals("PAR|3||3||4|3||7|||10|", cells(card.findViewById(R.id.linear_pars)));
        LinearLayout players = card.findViewById(R.id.linear_players_data);
        // ann scores 3 on par 3, so +/- 0 and In 3. Hole 2 is 5 and hole 3 is 2, together 7
        // against a par of 7: +/- 0 and Out 7. Totals are +/- 0 and score 10.
        assertEquals("ann|3|0|3||5|2|0|7||0|10|", cells((LinearLayout) players.getChildAt(0)));
        // bob scores 4 on par 3, so +1 and In 4. Holes 2 and 3 are 4 and 4, together 8 against 7:
        // +1 and Out 8. Totals are +/- 2 and score 12.
        assertEquals("bob|4|1|4||4|4|1|8||2|12|", cells((LinearLayout) players.getChildAt(1)));
        LinearLayout lengths = card.findViewById(R.id.linear_short_length);
        assertEquals(app.getString(R.string.str_length) + " (" + app.getString(R.string.meters) + ")", ((TextView) lengths.getChildAt(0)).getText().toString());
    }

    @Test
    public void holesOfATenHoleCourseStayInOrder() throws Exception {
        int[] pars = {3, 3, 3, 3, 3, 3, 3, 3, 3, 5};
        ScoreCardFixture.play(app, "104", "Long Meadow", pars, true, players(ann), pars);
        // Nine par-3 holes fill the In group, whose column is 27 (9 × 3). Hole 10's par 5 comes
        // after it, then Out 5 and a total of 32, so hole 10 stays after hole 9.
        assertEquals("PAR|3|3|3|3|3|3|3|3|3||27||5||5|||32|", cells(open(savedCards(), 0).findViewById(R.id.linear_pars)));
    }

    /** The overflow menu's popup item "share", as the user picks it. */
    private static void pickShare(SavedScoreCardActivity card) {
        // The overflow item shows a popup, and the popup's listener is called directly with the
        // share item, as if the user tapped it.
        shadowOf(card).clickMenuItem(R.id.menu_overflow);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_option_share_scorecard));
    }

    @Test
    public void shareSavedScoreCardAsImageOnceStorageIsAllowed() throws Exception {
        ScoreCardFixture.play(app, "102", "Riverside Park", new int[]{3, 4, 3}, true, players(ann), new int[]{3, 5, 2});
        SavedScoreCardActivity card = open(savedCards(), 0);
        pickShare(card);
        // Without storage permission, share requests WRITE_EXTERNAL_STORAGE, which Robolectric
        // records as a started REQUEST_PERMISSIONS intent.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(card).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(card).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the shadow grants the permission, the result callback is called directly with a
        // granted answer.
        card.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(card).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an image send intent; the stream is a content
        // URI from the app's file provider.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galrezo.common.fileProvider", image.getAuthority());
        View grid = card.findViewById(R.id.scoreView);
        // The file the URI names in the cache directory decodes to a bitmap as wide as the grid
        // view, so the shared image is a render of that view.
        assertEquals(grid.getWidth(), BitmapFactory.decodeFile(new File(app.getCacheDir(), image.getLastPathSegment()).getPath()).getWidth());
    }

    @Test
    public void shareWithRationaleDueOnlyExplainsThePermission() throws Exception {
        ScoreCardFixture.play(app, "102", "Riverside Park", new int[]{3}, true, players(ann), new int[]{3});
        SavedScoreCardActivity card = open(savedCards(), 0);
        // When a rationale is due, share only toasts an explanation: it makes no permission
        // request and starts no activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pickShare(card);
        assertNull(shadowOf(card).getLastRequestedPermission());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void deleteGameFromSavedList() throws Exception {
        signIn("del" + System.nanoTime());
        // This game is made through the real start button of a player selection, so the delete
        // goes against a game started through the app; the test waits for the selection screen to
        // finish.
        SelectPlayerForPlayGameActivity select = com.galrezo.common.ui.save_player.SavedPlayersTest.playerSelection();
        select.findViewById(R.id.btn_start_game_or_play).performClick();
        waitFor(select::isFinishing);
        ScoreCardsForSavedScoreCardActivity list = savedCards();
        assertEquals("Riverside Park", text(row(list, 0), R.id.gameNameTV));

        row(list, 0).findViewById(R.id.deleteBtn).performClick();
        // Confirming the delete starts background work, so the test waits for the list to empty,
        // then checks that the local card is gone as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        ListView cards = list.findViewById(R.id.list_players);
        waitFor(() -> cards.getAdapter().getCount() == 0);
        assertEquals(0, cards.getAdapter().getCount());
        assertTrue(new SQLiteScoreCardDAO(app).getAllScoreCards().isEmpty());
    }

    @Test
    public void deleteRefusedByServerKeepsGameAndShowsItsMessage() throws Exception {
        // This game is stored only through the fixture.
        ScoreCardFixture.play(app, "102", "Riverside Park", new int[]{3}, true, players(ann), new int[]{3});
        ScoreCardsForSavedScoreCardActivity list = savedCards();
        row(list, 0).findViewById(R.id.deleteBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okBtn).performClick();
        // After OK, the test waits for a new dialog, other than the confirmation, to be showing.
        // The game must then stay in both the list and the database.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ListView) list.findViewById(R.id.list_players)).getAdapter().getCount());
        assertEquals(1, new SQLiteScoreCardDAO(app).getAllScoreCards().size());
    }
}
