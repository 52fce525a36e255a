/*
 * Drives course submission through Robolectric activities, building each screen from the Intent
 * the previous one started: dashboard drawer, place map, form, hole mapping, then a send to the
 * backend that TestMyApplication started. The stored course is then read back and found by search.
 * CourseSubmitActivity.courseDTO is a static shared by the form and the mapping screen; mapping()
 * sets it directly to skip the earlier screens, and it lasts across builds in one process, as the
 * last test shows. Every pan and click idles the main looper, so callbacks have run before the
 * next assert.
 */
package com.galrezo.common.ui.course;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.ui.course.map.BuildCourseActivity;
import com.galrezo.common.ui.course.map.CourseSubmitMapActivity;
import com.galrezo.common.ui.search_course.SearchCourseActivity;
import com.galrezo.common.ui.search_course.adapter.CourseRVAdapter;
import com.galrezo.common.utils.helpers.Appstore;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galrezo.common.TestMyApplication.idle;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Submitting a new course: place, form with reverse-geocoded address, hole mapping, send. */
@RunWith(RobolectricTestRunner.class)
public class CourseSubmitTest {

    /** The user pans the map of the activity's fragment to the place. */
    static void pan(AppCompatActivity activity, int mapId, double lat, double lng) {
        // getMapAsync's callback and the camera move run only when the main looper is idled, hence
        // idle(). Later clicks place points where the camera is, as the stored basket latitude
        // shows.
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(mapId);
        fragment.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng))));
        idle();
    }

    static void click(AppCompatActivity activity, int id) {
        View view = activity.findViewById(id);
        // The tee, basket and similar buttons live in the action bar's custom view, not the
        // content view, so the lookup falls back to it when findViewById returns null.
        if (view == null) view = activity.getSupportActionBar().getCustomView().findViewById(id);
        view.performClick();
        idle();
    }

    @Test
    public void submitNewCourseFromDashboardIsFoundBySearch() throws Exception {
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), "sub", "1", "sub@mail.example", "user");
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ListView drawer = main.findViewById(R.id.listDrawer);
        // Picks the fourth drawer row, then the second item of the dialog it opens. These
        // positions depend on the drawer and dialog order, and the assert below checks that they
        // lead to the place map.
        drawer.performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent placeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseSubmitMapActivity.class.getName(), placeIntent.getComponent().getClassName());

        CourseSubmitMapActivity place = Robolectric.buildActivity(CourseSubmitMapActivity.class, placeIntent).setup().get();
        pan(place, R.id.course_place_map, 30.5090, -97.6790);
        // The chosen place reaches the form as lat and lng extras in the started Intent, as
        // formMissingNumberOfHolesStaysWithCheckDialog builds them by hand.
        click(place, R.id.btn_course_place_next);
        Intent formIntent = shadowOf(place).getNextStartedActivity();

        CourseSubmitActivity form = Robolectric.buildActivity(CourseSubmitActivity.class, formIntent).setup().get();
        EditText address = form.findViewById(R.id.edt_address);
        // The address comes back asynchronously from the geocode URL the test app set, so waitFor
        // polls until the field fills. That is at most 100 rounds of 50 ms, about five seconds.
        waitFor(() -> address.length() > 0);
        assertEquals("45 Pine Ridge Ave, Round Rock, Texas 78664, United States", address.getText().toString());
        assertEquals("Round Rock", ((EditText) form.findViewById(R.id.edt_city)).getText().toString());
        // The nanoTime suffix keeps the name unique: the backend keeps every course sent during
        // the run, and the search below expects exactly one match.
        String name = "Creek Loop 小川 " + System.nanoTime();   // found by name only if sent as UTF-8
        ((EditText) form.findViewById(R.id.edt_course_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_number_of_holes)).setText("2");
        click(form, R.id.btn_map_new_course);
        Intent mapIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(BuildCourseActivity.class.getName(), mapIntent.getComponent().getClassName());

        BuildCourseActivity build = Robolectric.buildActivity(BuildCourseActivity.class, mapIntent).setup().get();
        idle();
        // Submit stays hidden while holes remain. It shows on the last hole, as the one-hole case
        // in the last test shows.
        assertEquals(View.GONE, build.findViewById(R.id.submitButton).getVisibility());
        pan(build, R.id.course_submit_map, 30.5090, -97.6790);
        // Hole 1 gets a short tee at the first point, a dogleg and a mando at a second point, and
        // the basket at a third. The stored course is later checked for one dogleg and one mando.
        click(build, R.id.txt_tpad);
        pan(build, R.id.course_submit_map, 30.5092, -97.6785);
        click(build, R.id.txt_dogleg);
        click(build, R.id.txt_mandos);
        pan(build, R.id.course_submit_map, 30.5095, -97.6780);
        click(build, R.id.txt_basket);
        click(build, R.id.nextButton);
        // Skip on the dialog after Next moves on with only the short layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        idle();
        // Hole 2 appears only if Next accepted hole 1, which needs both a short tee and a basket
        // (see nextNeedsShortTeeAndBasket).
        assertEquals("Hole 2", ((TextView) build.findViewById(R.id.txt_hole_number)).getText().toString());
        click(build, R.id.txt_tpad);
        pan(build, R.id.course_submit_map, 30.5100, -97.6770);
        click(build, R.id.txt_basket);
        click(build, R.id.submitButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        // courseId is filled only once the backend answers the send, so a non-null id marks the
        // course as stored.
        waitFor(() -> CourseSubmitActivity.courseDTO.courseId != null);
        // Reads the course back through the app's own REST and JSON parsing code, so the asserts
        // check what the server stored, not what the activity still holds.
        CourseDTO stored = new ParseJsonForCourses(build).parseCourseDetailsResponce(
                new RestfulWebserviceCourseDAO().getCourseDetails(CourseSubmitActivity.courseDTO.courseId, "1"));
        assertEquals(2, stored.holeDTO.size());
        assertEquals(1, stored.holeDTO.get(0).dogLegList.size());
        assertEquals(1, stored.holeDTO.get(0).mandoList.size());
        // The basket was panned to 30.5100 and comes back as the string 30.51.
        assertEquals("30.51", stored.holeDTO.get(1).shortBasketDTO.lat);

        SearchCourseActivity search = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_players)).setQuery(name, true);
        RecyclerView rows = search.findViewById(R.id.rv);
        // The adapter is set only when search results arrive, so a non-null adapter marks the
        // answer.
        waitFor(() -> rows.getAdapter() != null);
        List<CourseDTO> found = ((CourseRVAdapter) rows.getAdapter()).getListItems();
        assertEquals(1, found.size());
        assertEquals("2", found.get(0).noOfHoles);
    }

    /**
     * Fills the shared static course that the mapping screen reads, in place of going through the
     * form, then builds BuildCourseActivity without an Intent. holes is the form's hole count as
     * text.
     */
    static BuildCourseActivity mapping(String holes) {
        CourseSubmitActivity.courseDTO = new CourseDTO();
        CourseSubmitActivity.courseDTO.courseName = "Rule Park";
        CourseSubmitActivity.courseDTO.latitude = "30.5090";
        CourseSubmitActivity.courseDTO.longitude = "-97.6790";
        CourseSubmitActivity.courseDTO.noOfHoles = holes;
        BuildCourseActivity build = Robolectric.buildActivity(BuildCourseActivity.class).setup().get();
        idle();
        return build;
    }

    @Test
    public void formMissingNumberOfHolesStaysWithCheckDialog() throws Exception {
        Intent intent = new Intent().putExtra("lat", "30.5090").putExtra("lng", "-97.6790");
        CourseSubmitActivity form = Robolectric.buildActivity(CourseSubmitActivity.class, intent).setup().get();
        EditText address = form.findViewById(R.id.edt_address);
        waitFor(() -> address.length() > 0);
        ((EditText) form.findViewById(R.id.edt_course_name)).setText("No Holes Park");
        click(form, R.id.btn_map_new_course);
        // No started activity, plus a dialog starting with Please fill in, means the empty hole
        // count blocked the move to mapping.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .startsWith("Please fill in"));
    }

    @Test
    public void nextNeedsShortTeeAndBasket() {
        BuildCourseActivity build = mapping("2");
        click(build, R.id.txt_tpad);
        click(build, R.id.nextButton);
        // Only the tee is placed, so Next shows the toast and the screen stays on hole 1.
        assertEquals(build.getString(R.string.str_tee_and_basket_must_present_to_move_forward), ShadowToast.getTextOfLatestToast());
        assertEquals("Hole 1", ((TextView) build.findViewById(R.id.txt_hole_number)).getText().toString());
    }

    /**
     * The first mapping is left unfinished with a tee placed. A second build in the same process
     * must size the static holeDTOList from the new course's single hole, not carry the first
     * one's state. It must also show Submit and the tee button for that only hole.
     */
    @Test
    public void secondMappingInOneProcessStartsWithTheFormsHoles() {
        BuildCourseActivity first = mapping("1");
        click(first, R.id.txt_tpad);
        BuildCourseActivity second = mapping("1");
        assertEquals(1, BuildCourseActivity.holeDTOList.size());
        assertEquals(View.VISIBLE, second.findViewById(R.id.submitButton).getVisibility());
        assertEquals(View.VISIBLE, second.getSupportActionBar().getCustomView().findViewById(R.id.txt_tpad).getVisibility());
    }
}
