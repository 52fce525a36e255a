/*
 * Robolectric tests for saved players. They cover searching for a registered player from a new
 * game's player selection and saving the one picked, refusing a duplicate or the signed-in user,
 * searching with no match or no network, and viewing and deleting saved players from the drawer.
 * Accounts come from the signIn and signUp helpers of TestMyApplication, with System.nanoTime
 * suffixes so each name differs between tests and runs. search builds the search screen from the
 * selection's started intent and submits a query; pick then taps the first hit and delivers the
 * search result back to the selection. The tests expect the selection to store the picked player
 * in the local saved-player database.
 */
package com.galrezo.common.ui.save_player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.play_game.SelectPlayerForPlayGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import static com.galrezo.common.TestMyApplication.signIn;
import static com.galrezo.common.TestMyApplication.signUp;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Saved players: search a registered player online and save them, list and delete them. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlayersTest {

    /** The player selection of a new game, its "+" opening the search screen, the search for key run. */
    private static SearchPlayerActivity search(SelectPlayerForPlayGameActivity select, String key) throws Exception {
        // The action bar's custom view is the "+" control; clicking it starts the search screen.
        select.getSupportActionBar().getCustomView().performClick();
        Intent searchIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(SearchPlayerActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchPlayerActivity search = Robolectric.buildActivity(SearchPlayerActivity.class, searchIntent).setup().get();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery(key, true);
        // The test waits until the latest dialog is gone or hidden, which is taken as the point
        // where the search has answered and the list is filled.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return search;
    }

    /** The player selection of a new game on course 102, as disc selection opens it. */
    public static SelectPlayerForPlayGameActivity playerSelection() {
        // Only course id 102 and an empty disc list are set. The card is passed under the
        // parcable_score extra that the selection screen is built with.
        ScoreCardDTO card = new ScoreCardDTO();
        card.courseDTO = new CourseDTO();
        card.courseDTO.courseId = "102";
        card.discDTOList = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPlayerForPlayGameActivity.class).putExtra("parcable_score", card);
        return Robolectric.buildActivity(SelectPlayerForPlayGameActivity.class, intent).setup().get();
    }

    /** Searches key from the selection's "+", taps the first player found and hands the result back. */
    private static SearchPlayerActivity pick(SelectPlayerForPlayGameActivity select, String key) throws Exception {
        SearchPlayerActivity search = search(select, key);
        ListView found = search.findViewById(R.id.list_players);
        // populateItems lays out the ListView's children so getChildAt(0) returns a view instead
        // of null.
        shadowOf(found).populateItems();
        found.getChildAt(0).performClick();
        // Tapping a hit is expected to finish the search screen with its result set.
        assertTrue(search.isFinishing());
        // getNextStartedActivityForResult gives the request the selection made, so the search
        // result is delivered against that intent with RESULT_OK.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return search;
    }

    @Test
    public void searchRegisteredPlayerAndSaveFromPlayerSelection() throws Exception {
        // The nanoTime suffix keeps these account names distinct across tests and runs.
        signIn("host" + System.nanoTime());
        String friend = "friend" + System.nanoTime();
        String friendId = signUp(friend);
        SelectPlayerForPlayGameActivity select = playerSelection();
        SearchPlayerActivity search = pick(select, friend);
        // Because the friend's name is unique, the search lists exactly one player.
        assertEquals(1, ((ListView) search.findViewById(R.id.list_players)).getAdapter().getCount());

        ArrayList<PlayerDTO> saved = new SQLiteSavedPlayerDAO(select).getPlayerList();
        assertEquals(1, saved.size());
        // The stored entry carries the id returned by signUp, the friend's name, and an email
        // formed from that name.
        assertEquals(friendId, saved.get(0).getPlayerId());
        assertEquals(friend, saved.get(0).getName());
        assertEquals(friend + "@mail.example", saved.get(0).getEmail());
        // After the pick, the selection's list (id list_discs) holds one entry.
        assertEquals(1, ((ListView) select.findViewById(R.id.list_discs)).getAdapter().getCount());
    }

    @Test
    public void searchWithoutResultShowsEmptyListAndWithoutNetworkSendsNothing() throws Exception {
        signIn("lone" + System.nanoTime());
        SelectPlayerForPlayGameActivity select = playerSelection();
        SearchPlayerActivity search = search(select, "nobody" + System.nanoTime());
        // A query that matches nobody leaves an empty list and no dialog showing.
        assertEquals(0, ((ListView) search.findViewById(R.id.list_players)).getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no active network, the next submit is expected to show only the no-internet toast
        // and never show the dialog.
        shadowOf(search.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((SearchView) search.findViewById(R.id.search_players)).setQuery("lone", true);
        assertEquals(search.getString(R.string.str_internet_not_avilable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playerAlreadySavedOrTheUserIsNotSavedAgain() throws Exception {
        String user = "me" + System.nanoTime();
        signIn(user);
        String friend = "pal" + System.nanoTime();
        signUp(friend);
        SelectPlayerForPlayGameActivity select = playerSelection();
        pick(select, friend);
        // The second pick of the same player is refused with the already-exists toast.
        pick(select, friend);
        assertEquals(select.getString(R.string.str_player_already_exist), ShadowToast.getTextOfLatestToast());
        // Picking the signed-in user shows a toast that the user is selected for this game
        // automatically. Only the first pick of the friend is stored, so the count stays 1.
        pick(select, user);
        assertEquals(select.getString(R.string.str_user_will_automatically_selected_for_this_game, user), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SQLiteSavedPlayerDAO(select).getPlayerList().size());
    }

    @Test
    public void viewAndDeleteSavedPlayersFromDrawer() throws Exception {
        signIn("owner" + System.nanoTime());
        // A 40 by 30 PNG is written to the app's files directory; its width is later read back
        // from a row's image to show the stored photo path is loaded.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "amy.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two players go straight into the database, each with an id from signUp; only the first
        // has a photo.
        for (String name : new String[]{"amy", "ben"}) {
            PlayerDTO player = new PlayerDTO();
            player.setName(name);
            player.setPlayerphoto(name.equals("amy") ? photo.getPath() : null);
            player.setPlayerId(signUp(name + System.nanoTime()));
            new SQLiteSavedPlayerDAO(RuntimeEnvironment.getApplication()).insertPlayer(player);
        }
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ListView drawer = main.findViewById(R.id.listDrawer);
        // The test expects drawer position 0 to open the saved-players screen.
        // ListView.performItemClick needs a view, so the adapter builds one for that position.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedPlayerActivity.class.getName(), next.getComponent().getClassName());
        SavedPlayerActivity saved = Robolectric.buildActivity(SavedPlayerActivity.class, next).setup().get();
        ListView list = saved.findViewById(R.id.swipeListView1);
        shadowOf(list).populateItems();
        // Rows keep insertion order: row 0 is the player with the photo and row 1 the player
        // without one.
        assertEquals("ben", ((TextView) list.getChildAt(1).findViewById(R.id.playerlabel)).getText().toString());
        // A width of 40 matches the bitmap written above, so the first row's image was loaded from
        // the stored path.
        assertEquals(40, ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.playerPic)).getDrawable()).getBitmap().getWidth());

        list.getChildAt(0).findViewById(R.id.image_delete_player).performClick();
        // The delete icon opens a dialog; its skip button leaves both players stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        assertEquals(2, new SQLiteSavedPlayerDAO(saved).getPlayerList().size());
        list.getChildAt(0).findViewById(R.id.image_delete_player).performClick();
        // The continue button deletes the first row's player. The success toast shows, the adapter
        // drops to one row, and only the second player remains in the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        assertEquals(saved.getString(R.string.str_player_deleted_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ben", new SQLiteSavedPlayerDAO(saved).getPlayerList().get(0).getName());
    }
}
