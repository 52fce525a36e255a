/*
 * Walks the play-game screens by building each activity from the intent the previous one started.
 * Users, courses and games are created through post calls from TestMyApplication. Helpers sign
 * users up, create games, wait for the next started intent and click rows in laid-out
 * RecyclerViews. newGame and choosePlayersAndPlay chain disc and player selection into a scorecard
 * intent. The tests cover free play, course search, favourite and nearby courses, a scanned disc,
 * resuming an own game, opening an invited game and deleting a game, each with user names made
 * unique by a nanosecond suffix.
 */
package com.galrezo.common.ui.play_game;

import android.app.Activity;
import android.app.AlertDialog;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.register_disc.ScanDiscActivity;
import com.galrezo.common.ui.score_board.ScoreCardViewPagerFragmentActivity;
import com.galrezo.common.utils.custom_ui.StatsDialog;
import com.galrezo.common.utils.helpers.Appstore;

import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static com.galrezo.common.TestMyApplication.post;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playing a game: picking the course, discs and players, creating the game, resuming, invited games, deleting. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    /** Signs a new user up on the backend stand-in and returns the id. */
    public static String signUp(String name) throws Exception {
        // The greedy pattern keeps the digits after the last "userId": in the reply, so
        // {"ok":true,"userId":57} gives "57". If the reply has no such key, replaceAll matches
        // nothing and the reply comes back whole.
        return post("signup", "{\"userName\":\"" + name + "\",\"password\":\"pw\"}").replaceAll(".*\"userId\":(\\d+).*", "$1");
    }

    public static String signIn(String name) throws Exception {
        // Signing in means signing up and then storing the name, id, a mail address built from the
        // name, and a role through Appstore, so later screens act for this user.
        String id = signUp(name);
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), name, id, name + "@mail.example", "user");
        return id;
    }

    /** Main screen, drawer "play game", then the option {@code which} of its popup. */
    static NavigationMain fromMainMenu(int which) {
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;   // its permission requests
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 2, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        return main;
    }

    /** A game created on the backend stand-in by another device; returns its id. */
    public static String serverGame(String authorId, int courseId, String... playerIds) throws Exception {
        // The players array is built by joining ids with the glue between objects, so ids 5 and 7
        // give [{"id":5},{"id":7}], and every game gets nine holes. The lazy pattern takes the
        // digits after the first "game":{"id": in the reply.
        return post("createGame", "{\"name\":\"g\",\"authorId\":" + authorId + ",\"courseId\":" + courseId
                + ",\"numberOfHoles\":9,\"players\":[{\"id\":" + String.join("},{\"id\":", playerIds) + "}]}")
                .replaceAll(".*?\"game\":\\{\"id\":(\\d+).*", "$1");
    }

    public static Intent next(Activity activity) throws InterruptedException {
        final Intent[] found = new Intent[1];
        // getNextStartedActivity hands each intent out once, so the lambda keeps the first
        // non-null one in the array; calling it again would return a different intent or null.
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for the app's message dialog (CustomDailog) to show this message. */
    public static void assertAlert(String message) throws InterruptedException {
        // The latest alert is read on each check, so a dialog that appears later with the expected
        // text still satisfies the wait.
        BooleanSupplier shown = () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        waitFor(shown);
        // The check after waiting names the expected message if that message is still not shown.
        assertTrue(message, shown.getAsBoolean());
    }

    static void clickRow(RecyclerView list, int row, int id) {
        // A RecyclerView built in a test has no child views until it is measured and laid out.
        // Laying it out in a 1000 by 2000 box creates the first rows, and row indexes then count
        // laid-out children, not adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(id).performClick();
    }

    /** Free play with one registered disc selected, through the app's screens; returns the scorecard's intent. */
    public static Intent newGame(String user) throws Exception {
        // Only the sign-in matters here; the id it returns is not used.
        signIn(user + System.nanoTime());
        DiscDTO disc = new DiscDTO();
        disc.setName("Tobu");
        disc.setBdAddress("00:11:22:33:44:55");
        // The disc must exist locally so the selection list has a row to pick.
        new SQLiteDiscDAO(RuntimeEnvironment.getApplication()).insertDisc(disc);
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        play.findViewById(R.id.btn_free_play).performClick();
        SelectDiscForPlayGameActivity discs = Robolectric.buildActivity(SelectDiscForPlayGameActivity.class, next(play)).setup().get();
        ListView discList = discs.findViewById(R.id.swipeListView1);
        // Clicking the image in the view returned by the adapter's getView marks the disc as
        // selected.
        discList.getAdapter().getView(0, null, discList).findViewById(R.id.image_selected_disc).performClick();
        discs.findViewById(R.id.btn_start_game).performClick();
        return choosePlayersAndPlay(next(discs));
    }

    static Intent choosePlayersAndPlay(Intent players) throws InterruptedException {
        SelectPlayerForPlayGameActivity playerScreen = Robolectric.buildActivity(SelectPlayerForPlayGameActivity.class, players).setup().get();
        playerScreen.findViewById(R.id.btn_start_game_or_play).performClick();
        Intent card = next(playerScreen);
        // Both routes into this helper must end on the scorecard pager and not on any other
        // screen.
        assertEquals(ScoreCardViewPagerFragmentActivity.class.getName(), card.getComponent().getClassName());
        return card;
    }

    @Test
    public void freePlayWithDiscAndSavedPlayerCreatesGame() throws Exception {
        String bob = "bob" + System.nanoTime(), bobId = signUp(bob);
        signIn("ann" + System.nanoTime());
        // Option 3 skips course choice, so the disc screen arrives with a scorecard that already
        // holds course 181.
        Intent discsIntent = next(fromMainMenu(3));
        assertEquals("181", ((ScoreCardDTO) discsIntent.getParcelableExtra("parcable_score")).courseDTO.courseId);
        SelectDiscForPlayGameActivity discs = Robolectric.buildActivity(SelectDiscForPlayGameActivity.class, discsIntent).setup().get();
        discs.findViewById(R.id.btn_start_game).performClick();
        // Starting without a disc only warns with a toast, and the next started intent still leads
        // to player selection.
        assertTrue(ShadowToast.showedToast(discs.getString(R.string.str_no_disc_selected)));
        SelectPlayerForPlayGameActivity players = Robolectric.buildActivity(SelectPlayerForPlayGameActivity.class, next(discs)).setup().get();
        // "+": the player search screen hands back the player to save
        players.getSupportActionBar().getCustomView().performClick();
        Intent search = shadowOf(players).getNextStartedActivity();
        PlayerDTO found = new PlayerDTO();
        found.setName(bob);
        found.setPlayerId(bobId);
        shadowOf(players).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("CREATE_PLAYER", found));
        // Delivering the same player twice checks that duplicates are refused: the toast says so
        // and the list keeps a single row.
        shadowOf(players).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("CREATE_PLAYER", found));
        assertEquals(players.getString(R.string.str_player_already_exist), ShadowToast.getTextOfLatestToast());
        ListView list = players.findViewById(R.id.list_discs);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_selected_disc).performClick();
        players.findViewById(R.id.btn_start_game_or_play).performClick();
        // Selecting that row and starting stores a game with two players.
        Intent card = next(players);
        ScoreCardDTO game = new SQLiteScoreCardDAO(players).getScoreCard(((ScoreCardDTO) card.getParcelableExtra("parcable_score")).scorecard_id);
        assertEquals(18, game.courseDTO.holeDTO.size());
        assertEquals(2, game.playerDTOList.size());
        // The stored score rows are one per hole and player: 18 holes times 2 players gives 36.
        assertEquals(36, new SQLiteScoreCardDAO(players).getScores(game).size());
    }

    @Test
    public void searchByStateShowsTopScoresAndPicksCourse() throws Exception {
        String eve = signUp("eve" + System.nanoTime());
        // A completed game by eve at course 102 gives that course's stats something to list.
        post("updateGameStatus", "{\"id\":" + serverGame(eve, 102, eve) + ",\"gameStatus\":\"Completed\"}");
        signIn("sea" + System.nanoTime());
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class, next(fromMainMenu(0))).setup().get();
        play.findViewById(R.id.txt_search_courses).performClick();
        PlayGameSearchCourseActivity search = Robolectric.buildActivity(PlayGameSearchCourseActivity.class, next(play)).setup().get();
        search.findViewById(R.id.courseDP).performClick();
        // Idling the main looper lets the bottom-sheet fragment attach before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) search.getSupportFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(R.id.stateBtn).performClick();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery("Colorado", true);
        RecyclerView list = search.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0, R.id.statsBtn);
        // The stats dialog appears later, so the test waits for it before reading its score list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StatsDialog);
        RecyclerView scores = ShadowDialog.getLatestDialog().findViewById(R.id.statsRV);
        assertTrue(scores.getAdapter().getItemCount() > 0);
        // Clicking the body of the row picks the course and starts disc selection for course 102.
        clickRow(list, 0, R.id.relative_courses_list);
        assertEquals("102", ((ScoreCardDTO) next(search).getParcelableExtra("parcable_score")).courseDTO.courseId);
    }

    static String courseIdOfNext(Activity screen) throws InterruptedException {
        // Consumes the next intent, checks that it opens disc selection, and returns the course id
        // inside its scorecard.
        Intent discs = next(screen);
        assertEquals(SelectDiscForPlayGameActivity.class.getName(), discs.getComponent().getClassName());
        return ((ScoreCardDTO) discs.getParcelableExtra("parcable_score")).courseDTO.courseId;
    }

    @Test
    public void favouriteOrNearbyCourseGoesToDiscSelection() throws Exception {
        String me = signIn("fav" + System.nanoTime());
        // The favourite is added before the screen opens, so it is listed on the first load.
        post("addFavouriteCourse", "{\"userId\":\"" + me + "\",\"courseId\":\"103\"}");
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        play.findViewById(R.id.txt_favorite_courses).performClick();
        PlayGameFavoriteCoursesActivity favourites = Robolectric.buildActivity(PlayGameFavoriteCoursesActivity.class, next(play)).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickRow(list, 0, R.id.relative_courses_list);
        assertEquals("103", courseIdOfNext(favourites));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.75);
        here.setLongitude(-105.0);
        shadowOf((LocationManager) play.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // A fresh PlayGameActivity is built only after the location is set.
        play = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
        play.findViewById(R.id.txt_nearby_courses).performClick();
        PlayGameFindCourseNearbyActivity nearby = Robolectric.buildActivity(PlayGameFindCourseNearbyActivity.class, next(play)).setup().get();
        // Nearby courses appear as map markers once loaded; tapping the info window of the marker
        // titled "Riverside Park" picks that course, which is expected to be 102.
        waitFor(() -> !CreatorImpl.lastMap().markers().isEmpty());
        for (Marker marker : CreatorImpl.lastMap().markers()) {
            if (marker.getTitle().equals("Riverside Park")) CreatorImpl.lastMap().clickInfoWindow(marker);
        }
        assertEquals("102", courseIdOfNext(nearby));
    }

    @Test
    public void scannedDiscIsRegisteredForTheGame() throws Exception {
        signIn("scan" + System.nanoTime());
        ScoreCardDTO card = new ScoreCardDTO();
        card.courseDTO = new com.galrezo.common.model.course.CourseDTO();
        card.courseDTO.courseId = "181";
        SelectDiscForPlayGameActivity discs = Robolectric.buildActivity(SelectDiscForPlayGameActivity.class,
                new Intent().putExtra("RDISC", true).putExtra("parcable_score", card)).setup().get();
        shadowOf(discs.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // BLE support and an enabled adapter are set before the click, so the click can start the
        // scan screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        discs.getSupportActionBar().getCustomView().performClick();
        Intent scan = shadowOf(discs).getNextStartedActivity();
        assertEquals(ScanDiscActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result passes the address as a String under EXTRA_DEVICE, and the disc screen
        // stores a new disc with that address.
        shadowOf(discs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, "AA:BB:CC:DD:EE:FF"));
        assertEquals("AA:BB:CC:DD:EE:FF", new SQLiteDiscDAO(discs).getDiscList().get(0).getBdAddress());
        ListView list = discs.findViewById(R.id.swipeListView1);
        assertEquals(1, list.getAdapter().getCount());
        // the new disc keeps its row id, so the game records it and gives it back on resuming
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_selected_disc).performClick();
        discs.findViewById(R.id.btn_start_game).performClick();
        ScoreCardDTO game = choosePlayersAndPlay(next(discs)).getParcelableExtra("parcable_score");
        // The disc list saved with the game holds the scanned address.
        assertEquals("AA:BB:CC:DD:EE:FF", new SQLiteScoreCardDAO(discs).getScoreCard(game.scorecard_id).discDTOList.get(0).getBdAddress());
    }

    /** The games list (own or invited), waiting for its rows. */
    static RecyclerView gameList(ContinueGameActivity games) throws InterruptedException {
        RecyclerView list = games.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void resumeMyUnfinishedGame() throws Exception {
        // newGame leaves an unfinished game, and the own-games list (option 1) should show it as
        // its only row.
        ScoreCardDTO mine = newGame("res").getParcelableExtra("parcable_score");
        ContinueGameActivity games = Robolectric.buildActivity(ContinueGameActivity.class, next(fromMainMenu(1))).setup().get();
        RecyclerView list = gameList(games);
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0, R.id.parentView);
        Intent card = next(games);
        assertEquals(ScoreCardViewPagerFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(mine.scorecard_id, ((ScoreCardDTO) card.getParcelableExtra("parcable_score")).scorecard_id);
        // The static FINISH_MODE flag stays false when the game is resumed.
        assertFalse(ScoreCardViewPagerFragmentActivity.FINISH_MODE);
    }

    @Test
    public void openGameIWasInvitedTo() throws Exception {
        String host = signUp("host" + System.nanoTime()), me = signIn("guest" + System.nanoTime());
        // host authors the game, and both host and me play it at course 102 with nine holes.
        String game = serverGame(host, 102, host, me);
        ContinueGameActivity games = Robolectric.buildActivity(ContinueGameActivity.class, next(fromMainMenu(2))).setup().get();
        RecyclerView list = gameList(games);
        clickRow(list, 0, R.id.parentView);
        Intent cardIntent = next(games);
        ScoreCardDTO card = cardIntent.getParcelableExtra("parcable_score");
        assertEquals(game, String.valueOf(card.scorecard_id));
        // authorId is an int, so the host's string id is parsed before comparing.
        assertEquals(Integer.parseInt(host), card.authorId);
        // Nine holes times two players gives 18 score rows stored locally, and both players are
        // saved on the phone.
        assertEquals(18, new SQLiteScoreCardDAO(games).getScores(card).size());
        assertEquals(2, new SQLiteSavedPlayerDAO(games).getPlayerList().size());
        // only the game's author may score the others: a guest gets + and - on their own row alone
        ScoreCardViewPagerFragmentActivity board = Robolectric.buildActivity(ScoreCardViewPagerFragmentActivity.class, cardIntent).setup().get();
        waitFor(() -> board.findViewById(R.id.score_card_list) != null);
        ListView rows = board.findViewById(R.id.score_card_list);
        for (int i = 0; i < 2; i++) {
            // The test pairs row i with the i-th score of the first hole to find whose row it is.
            boolean mine = board.scoreCardDTO.courseDTO.holeDTO.get(0).scoreDTOList.get(i).playerDTO.getPlayerId().equals(me);
            assertEquals(mine ? View.VISIBLE : View.GONE, rows.getAdapter().getView(i, null, rows).findViewById(R.id.str_score_plus).getVisibility());
        }
    }

    @Test
    public void deleteGameFromServerAndPhone() throws Exception {
        // Creates one game of the user's own, so the list has a row to delete.
        newGame("del");
        ContinueGameActivity games = Robolectric.buildActivity(ContinueGameActivity.class).setup().get();
        RecyclerView list = gameList(games);
        clickRow(list, 0, R.id.deleteBtn);
        // The delete button asks for confirmation, and okBtn confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The removal completes later, so the test waits for the adapter to empty.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(games);
        assertTrue(dao.getAllScoreCards().isEmpty());
        // A raw query checks that the holesm table has lost its rows as well, not just the
        // scorecard list.
        Cursor rows = dao.getReadableDatabase().rawQuery("select * from holesm", null);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}
