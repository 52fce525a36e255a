/*
 * Checks the map of nearby courses and the help sheet shared by map screens, and supplies static
 * helpers that CourseListsTest also imports. Tests reach the map either through the drawer flow in
 * openMapIn, which sets a last known GPS location, or by building an activity directly. Markers
 * and info windows are read from CreatorImpl.lastMap(), and a course's favourite flag is read from
 * the activity's courseDTOList. The sheet helpers expect the sheet to be the latest dialog, so
 * each action first reopens it from the action bar's overflow item.
 */
package com.galrezo.common.ui.search_course;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.ui.course.CourseSubmitActivity;
import com.galrezo.common.ui.course.map.BuildCourseActivity;
import com.galrezo.common.ui.settings.AboutActivity;
import com.galrezo.common.ui.settings.UserManualActivity;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.helpers.URLS;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.galrezo.common.TestMyApplication.signIn;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Courses near me on the map (markers, info window, favourite badge), the map type, the help pages. */
@RunWith(RobolectricTestRunner.class)
public class FindCourseByMapActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one start
     * and builds the new activity from that same intent, keeping its extras.
     */
    static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void clickInActionBar(AppCompatActivity activity, int id) {
        // The buttons sit in the action bar's custom view, not in the activity layout, so
        // findViewById on the activity would not reach them.
        activity.getSupportActionBar().getCustomView().findViewById(id).performClick();
        // Idling lets the click's posted work run, such as showing the sheet, before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickInSheet(int id) {
        // Relies on the sheet opened by the previous click being the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers) titles.add(marker.getTitle());
        return titles;
    }

    static Marker marker(String title) {
        // Throws with the title when no marker on the map returned by lastMap() has it.
        for (Marker marker : CreatorImpl.lastMap().markers()) if (marker.getTitle().equals(title)) return marker;
        throw new AssertionError(title);
    }

    static int mapType(AppCompatActivity activity, int mapId) {
        // A one-slot array lets the lambda store the type; -1 is returned if the map callback did
        // not run before the looper went idle.
        int[] type = {-1};
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapId))
                .getMapAsync(map -> type[0] = map.getMapType());
        shadowOf(Looper.getMainLooper()).idle();
        return type[0];
    }

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        // Granted before every test so that the map screen may read the location set by openMapIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Dashboard, Courses, "find by map" with the phone in Denver. */
    FindCourseByMapActivity openMapIn(double lat, double lng) throws Exception {
        // The position comes from the arguments, and the current time is stamped on it as its fix
        // time.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Drawer item 3 opens a list dialog whose item 0 starts the map screen.
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ((ListView) main.findViewById(R.id.listDrawer)).performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        FindCourseByMapActivity map = open(FindCourseByMapActivity.class, main);
        // Course markers arrive asynchronously, so this waits until at least one is on the map.
        waitFor(() -> !CreatorImpl.lastMap().markers().isEmpty());
        return map;
    }

    @Test
    public void coursesNearMeShowAsMarkersWhoseInfoWindowOpensTheCourse() throws Exception {
        signIn("near" + System.nanoTime());
        FindCourseByMapActivity map = openMapIn(39.75, -105.0);

        List<String> titles = titles(CreatorImpl.lastMap().markers());
        assertTrue(titles.contains("Riverside Park"));
        // Courses are filtered by distance from the location passed to openMapIn.
        assertFalse(titles.contains("Default Course"));   // Austin is further than 300 miles
        // The camera is centred on the phone's latitude, checked to within 1e-6.
        assertEquals(39.75, map.mGoogleMap.getCameraPosition().target.latitude, 1e-6);
        Marker riverside = marker("Riverside Park");
        CreatorImpl.lastMap().clickMarker(riverside);
        // The info window view is only available after the marker click.
        View window = (View) CreatorImpl.lastMap().value(riverside.getId(), "InfoWindow");
        // The snippet is built as address, " - ", the hole count and the holes label.
        assertEquals("200 River Dr, Denver - 9 " + map.getString(R.string.str_holes),
                ((TextView) window.findViewById(R.id.snippet)).getText().toString());

        CreatorImpl.lastMap().clickInfoWindow(riverside);
        shadowOf(Looper.getMainLooper()).idle();
        CourseViewActivity course = open(CourseViewActivity.class, map);
        TextView name = course.findViewById(R.id.txt_course_name);
        // The course details load asynchronously, so the test waits for a non-empty name.
        waitFor(() -> name.length() > 0);
        assertEquals("Riverside Park", name.getText().toString());
        assertEquals("9 " + map.getString(R.string.str_holes),
                ((TextView) course.findViewById(R.id.txt_course_holes)).getText().toString());
    }

    static void touchBadge(Marker marker) {
        CreatorImpl.lastMap().clickMarker(marker);
        View window = (View) CreatorImpl.lastMap().value(marker.getId(), "InfoWindow");
        long now = SystemClock.uptimeMillis();
        // Sends a single ACTION_UP at 0,0 with equal down and event times, rather than a click, to
        // the badge in the info window.
        window.findViewById(R.id.badge).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void starInInfoWindowMarksAndUnmarksFavourite() throws Exception {
        signIn("star" + System.nanoTime());
        FindCourseByMapActivity map = openMapIn(39.75, -105.0);

        touchBadge(marker("Riverside Park"));
        // The flag flips in the activity's courseDTOList after the request completes; the markers
        // are redrawn afterwards and Riverside Park must still be among them.
        waitFor(() -> "true".equals(courseOf(map, "Riverside Park").isFavourite));
        assertEquals("true", courseOf(map, "Riverside Park").isFavourite);
        assertTrue(titles(CreatorImpl.lastMap().markers()).contains("Riverside Park"));   // redrawn

        touchBadge(marker("Riverside Park"));
        waitFor(() -> "false".equals(courseOf(map, "Riverside Park").isFavourite));
        assertEquals("false", courseOf(map, "Riverside Park").isFavourite);
    }

    static CourseDTO courseOf(FindCourseByMapActivity map, String name) {
        // Returns null when no course has that name, which keeps the waitFor conditions false
        // instead of throwing.
        for (CourseDTO course : map.courseDTOList) if (course.courseName.equals(name)) return course;
        return null;
    }

    @Test
    public void nothingNearMeSaysSo() throws Exception {
        signIn("none" + System.nanoTime());
        // A position with no course nearby leaves the map without markers and shows the no-data
        // alert.
        FindCourseByMapActivity map = openMapIn(-45.0, 170.0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(map.getString(R.string.courses_data_is_not_available),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(CreatorImpl.lastMap().markers().isEmpty());
    }

    @Test
    public void withoutInternetTheMapIsNotLoaded() {
        // A null active network makes the activity show the no-internet alert and leave mGoogleMap
        // unset.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FindCourseByMapActivity map = Robolectric.buildActivity(FindCourseByMapActivity.class).setup().get();
        assertEquals(map.getString(R.string.str_internet_not_avilable),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(map.mGoogleMap);
    }

    @Test
    public void mapTypeAndHelpFromTheCourseSheet() throws Exception {
        signIn("sheet" + System.nanoTime());
        FindCourseByMapActivity map = openMapIn(39.75, -105.0);
        // The course map opens in hybrid mode.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mGoogleMap.getMapType());

        clickInActionBar(map, R.id.txt_overflow);
        clickInSheet(R.id.satelliteBtn);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mGoogleMap.getMapType());
        clickInActionBar(map, R.id.txt_overflow);
        // The sheet is built again on each open, and its radio button reflects the current map
        // type.
        assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.satelliteBtn)).isChecked());
        clickInSheet(R.id.userManualBtn);
        open(UserManualActivity.class, map);
    }

    @Test
    public void mapTypeAndHelpFromTheBuildCourseSheet() throws Exception {
        // BuildCourseActivity reads the static CourseSubmitActivity.courseDTO, so it must be
        // filled before the activity is built; this static state carries over to any later code
        // that reads it.
        CourseSubmitActivity.courseDTO = new CourseDTO();
        CourseSubmitActivity.courseDTO.latitude = "39.75";
        CourseSubmitActivity.courseDTO.longitude = "-105.0";
        CourseSubmitActivity.courseDTO.noOfHoles = "1";
        BuildCourseActivity build = Robolectric.buildActivity(BuildCourseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The build map opens in satellite mode and is read through getMapAsync because its map is
        // held by the fragment.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapType(build, R.id.course_submit_map));

        // Each sheet action is reached after reopening the sheet from the overflow item.
        clickInActionBar(build, R.id.txt_overflow);
        clickInSheet(R.id.terrainBtn);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, mapType(build, R.id.course_submit_map));
        clickInActionBar(build, R.id.txt_overflow);
        clickInSheet(R.id.aboutUsBtn);
        open(AboutActivity.class, build);
        clickInActionBar(build, R.id.txt_overflow);
        clickInSheet(R.id.faqBtn);
        WebViewActivity faq = open(WebViewActivity.class, build);
        assertEquals(URLS.URL_FAQ, faq.getIntent().getStringExtra("URL"));
        clickInActionBar(build, R.id.txt_overflow);
        clickInSheet(R.id.userManualBtn);
        open(UserManualActivity.class, build);
        clickInActionBar(build, R.id.txt_overflow);
        clickInSheet(R.id.howToVideoBtn);
        // The how-to video item only shows a coming-soon toast.
        assertEquals(build.getString(R.string.str_coming_soon), ShadowToast.getTextOfLatestToast());
    }
}
