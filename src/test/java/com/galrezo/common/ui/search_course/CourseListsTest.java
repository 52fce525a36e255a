/*
 * Drives the course list screens end to end against a backend reached through the post and signIn
 * helpers. Each test makes its own data with System.nanoTime() suffixes, so rows left by earlier
 * tests do not match its queries. The static helpers follow a fixed order: rows waits for a first
 * page, scrollToEnd loads the next one, row lays out a given course so its view can be clicked,
 * and dialogMessage reads the alert that replaces an empty list. The tests also use open,
 * clickInActionBar and clickInSheet from FindCourseByMapActivityTest to move between screens and
 * tap sheet buttons.
 */
package com.galrezo.common.ui.search_course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.ui.play_game.PlayGameSearchCourseActivity;
import com.galrezo.common.ui.search_course.adapter.CourseRVAdapter;
import com.galrezo.common.utils.custom_ui.StatsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

import static com.galrezo.common.TestMyApplication.post;
import static com.galrezo.common.TestMyApplication.signIn;
import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.search_course.FindCourseByMapActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The course lists: search by name or state, all courses, favourites, a row's top scores and details. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    /** Submits a one-hole course on the backend stand-in and returns its id. */
    static String course(String name, String state) throws Exception {
        // The id comes from the greedy regex, which keeps only the quoted digits after "courseId".
        // If the response has no such field, replaceAll leaves the whole response text as the
        // returned value. Each course has latitude 1.0, longitude 2.0 and one hole with empty tee
        // pad, basket, dogleg and mandos lists.
        return post("submitCourse", "{\"courseName\":\"" + name + "\",\"state\":\"" + state
                + "\",\"latitude\":\"1.0\",\"longitude\":\"2.0\",\"holes\":[{\"teePads\":[],\"baskets\":[],\"doglegs\":[],\"mandoses\":[]}]}").replaceAll(".*\"courseId\":\"(\\d+)\".*", "$1");
    }

    /**
     * Blocks until the adapter is attached and holds at least one row, so an empty result never
     * returns from here. The cast expects the list to use CourseRVAdapter.
     */
    static List<CourseDTO> rows(RecyclerView rv) throws InterruptedException {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return ((CourseRVAdapter) rv.getAdapter()).getListItems();
    }

    /** The user scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(RecyclerView rv) throws InterruptedException {
        // The list must already hold rows, which is why callers run rows first; the count taken
        // here is the baseline the next page must exceed.
        int before = rv.getAdapter().getItemCount();
        rv.scrollToPosition(before - 1);
        // Idling the main looper runs the scroll callbacks that ask for the next page before the
        // wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rv.getAdapter().getItemCount() > before);
    }

    /** The row of the course, laid out in the list. */
    static android.view.View row(RecyclerView rv, String courseId) {
        // Looks a course up by id, not by position, because the order of rows depends on the
        // server's paging.
        List<CourseDTO> items = ((CourseRVAdapter) rv.getAdapter()).getListItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).courseId.equals(courseId)) {
                rv.scrollToPosition(i);
                // Without a measure and a layout pass (here 480 by 800), no view holder is bound
                // and findViewHolderForAdapterPosition would return null.
                rv.measure(0, 0);
                rv.layout(0, 0, 480, 800);
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // The AssertionError carries the id that was not found among the loaded rows.
        throw new AssertionError(courseId);
    }

    /**
     * Reads the message of the most recent alert dialog once one has appeared.
     */
    static String dialogMessage() throws InterruptedException {
        // ProgressDialog is a subclass of AlertDialog, so a loading spinner must be excluded or
        // its empty message would be read instead.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void searchByNameThenByStateIsPagedAndARowOpensTheCourse() throws Exception {
        signIn("find" + System.nanoTime());
        String key = "Loop" + System.nanoTime(), state = "State" + System.nanoTime();
        String first = course(key + " 0", state);
        // Twelve matching courses give one full page of 10 and a second page of 2.
        for (int i = 1; i < 12; i++) course(key + " " + i, state);
        FindCourseByMapActivity map = Robolectric.buildActivity(FindCourseByMapActivity.class).setup().get();
        clickInActionBar(map, R.id.txt_search_course);
        SearchCourseActivity search = open(SearchCourseActivity.class, map);
        SearchView query = search.findViewById(R.id.search_players);
        RecyclerView rv = search.findViewById(R.id.rv);

        query.setQuery(key, true);
        assertEquals(10, rows(rv).size());
        scrollToEnd(rv);
        assertEquals(12, rv.getAdapter().getItemCount());
        // Index 11 must be the course submitted last, so the test expects rows in submission
        // order.
        assertEquals(key + " 11", ((CourseRVAdapter) rv.getAdapter()).getListItems().get(11).courseName);
        rv.scrollToPosition(11);   // all 12 are there: no request for a page past the end
        shadowOf(Looper.getMainLooper()).idle();
        // The test takes a dialog left showing as a sign that a further page was requested.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(rv, first).performClick();
        CourseViewActivity details = open(CourseViewActivity.class, search);
        assertEquals(first, details.getIntent().getStringExtra("course_id"));

        // Opens the filter sheet; choosing stateBtn switches the filter label and clears the list,
        // so the next query is matched on state.
        search.findViewById(R.id.courseDP).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickInSheet(R.id.stateBtn);
        assertEquals(search.getString(R.string.byState), ((TextView) search.findViewById(R.id.couseFilterTV)).getText().toString());
        assertEquals(0, rv.getAdapter().getItemCount());
        query.setQuery(state, true);
        // All 12 courses share the state, so the state search also pages at 10.
        assertEquals(10, rows(rv).size());
        assertEquals(state, rows(rv).get(0).state);

        query.setQuery(key, true);   // a course name is no state
        assertEquals(search.getString(R.string.courses_data_is_not_available), dialogMessage());
    }

    @Test
    public void allCoursesArePagedFromTheCourseSheet() throws Exception {
        signIn("all" + System.nanoTime());
        // Only 8 courses are made here, so the full first page of 10 depends on courses that
        // already exist.
        for (int i = 0; i < 8; i++) course("All " + System.nanoTime(), "Utah");
        FindCourseByMapActivity map = Robolectric.buildActivity(FindCourseByMapActivity.class).setup().get();
        clickInActionBar(map, R.id.txt_overflow);
        clickInSheet(R.id.allCourseBtn);
        AllCoursesActivity all = open(AllCoursesActivity.class, map);
        RecyclerView rv = all.findViewById(R.id.rv);

        assertEquals(10, rows(rv).size());
        scrollToEnd(rv);
        HashSet<String> ids = new HashSet<>();
        for (CourseDTO course : rows(rv)) ids.add(course.courseId);
        // Duplicates would collapse in the set, so equal sizes show that no row of the first page
        // came back again on the second.
        assertEquals(rv.getAdapter().getItemCount(), ids.size());   // the second page follows the first
        // Course "101" must be on one of the two loaded pages, or row throws.
        row(rv, "101").performClick();
        assertEquals("101", open(CourseViewActivity.class, all).getIntent().getStringExtra("course_id"));
    }

    @Test
    public void favouritesMarkedInAListAreListedAndUnmarkedThere() throws Exception {
        signIn("fav" + System.nanoTime());
        String name = "Fav " + System.nanoTime(), id = course(name, "Ohio");
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery(name, true);
        RecyclerView found = search.findViewById(R.id.rv);
        rows(found);
        row(found, id).findViewById(R.id.image_favorite_course).performClick();
        // The course name is unique, so index 0 is the starred course; isFavourite is held as the
        // string "true" rather than a boolean.
        assertEquals("true", rows(found).get(0).isFavourite);

        FindCourseByMapActivity map = Robolectric.buildActivity(FindCourseByMapActivity.class).setup().get();
        clickInActionBar(map, R.id.txt_overflow);
        clickInSheet(R.id.favouriteCourseBtn);
        FavoriteCoursesActivity favourites = open(FavoriteCoursesActivity.class, map);
        RecyclerView rv = favourites.findViewById(R.id.rv);
        assertEquals(id, rows(rv).get(0).courseId);
        row(rv, id).performClick();
        assertEquals(id, open(CourseViewActivity.class, favourites).getIntent().getStringExtra("course_id"));

        row(rv, id).findViewById(R.id.image_favorite_course).performClick();
        // Unmarking in the favourites list removes the row, so the count drops to zero.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, rv.getAdapter().getItemCount());
        // A fresh favourites screen with no favourite left reports that no course data is
        // available.
        Robolectric.buildActivity(FavoriteCoursesActivity.class).setup();
        assertEquals(favourites.getString(R.string.courses_data_is_not_available), dialogMessage());
    }

    @Test
    public void statsButtonOfARowShowsTheCoursesTopScores() throws Exception {
        String userId = signIn("top" + System.nanoTime());
        String name = "Top " + System.nanoTime(), id = course(name, "Iowa");
        // The game id is taken from the nested "game" object by a regex on the raw response.
        // Marking the game Completed is what lets its score count toward the course's top scores.
        String game = post("createGame", "{\"name\":\"g\",\"courseId\":\"" + id + "\",\"authorId\":\"" + userId
                + "\",\"numberOfHoles\":\"1\",\"players\":[{\"id\":" + userId + "}]}")
                .replaceAll(".*\"game\":\\{\"id\":(\\d+).*", "$1");
        post("updateGameStatus", "{\"id\":\"" + game + "\",\"gameStatus\":\"Completed\"}");
        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery(name, true);
        RecyclerView rv = search.findViewById(R.id.rv);
        rows(rv);

        row(rv, id).findViewById(R.id.statsBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StatsDialog);
        Dialog stats = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) stats.findViewById(R.id.courseNameTV)).getText().toString());
        RecyclerView scores = stats.findViewById(R.id.statsRV);
        scores.measure(0, 0);
        scores.layout(0, 0, 480, 800);
        // The signed-in user's name starts with "top", so only the first three characters are
        // compared.
        assertEquals("top", ((TextView) scores.getChildAt(0).findViewById(R.id.playerNameTV)).getText().toString().substring(0, 3));
        assertEquals("3", ((TextView) scores.getChildAt(0).findViewById(R.id.totalScoreTV)).getText().toString());
    }

    @Test
    public void statsButtonOfACourseWithoutRoundsSaysSoWhenPlaying() throws Exception {
        signIn("none" + System.nanoTime());
        String name = "Quiet " + System.nanoTime(), id = course(name, "Maine");
        // Uses the search screen of the play-game flow, to show that its rows offer the same stats
        // button.
        PlayGameSearchCourseActivity search = Robolectric.buildActivity(PlayGameSearchCourseActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery(name, true);
        RecyclerView rv = search.findViewById(R.id.rv);
        rows(rv);

        row(rv, id).findViewById(R.id.statsBtn).performClick();
        // The course has no games, so the stats button shows an alert instead of a StatsDialog.
        assertEquals(search.getString(R.string.noStatsAvailable), dialogMessage());
    }
}
