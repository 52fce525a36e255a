/*
 * Edits a course that is stored straight on the backend through TestMyApplication.post, then walks
 * the app's screens and checks what a second read of the course shows. The helpers chain: form()
 * opens the details screen through view(), clicks its edit button and builds the form from the
 * started Intent, and mapping() goes on from the form. EditCourseActivity.courseDTO is a static
 * the screens share, which the first test reads after a second form() call. Markers come from
 * CreatorImpl's last map state, which also lets the test drag one as a user would.
 */
package com.galrezo.common.ui.edit_course;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galrezo.common.R;
import com.galrezo.common.ui.search_course.CourseViewActivity;
import com.galrezo.common.utils.helpers.Appstore;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.galrezo.common.TestMyApplication.post;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Editing a course: details screen, edit form, hole mapping, send, read again. */
@RunWith(RobolectricTestRunner.class)
public class EditCourseTest {

    /** A one-hole course stored on the backend stand-in; its id. */
    static String storedCourse(String name) throws Exception {
        // Posts one hole with a short tee at latitude 30.3 and a short basket at 30.301, so the
        // basket is the only marker north of 30.3005.
        String body = post("submitCourse", "{\"courseName\":\"" + name + "\",\"address\":\"1 Oak St\",\"city\":\"Austin\",\"state\":\"Texas\","
                + "\"emailId\":\"club@mail.example\",\"website\":\"oak.example\",\"parkName\":\"Oak Park\","
                + "\"latitude\":\"30.3\",\"longitude\":\"-97.7\",\"noOfHoles\":\"1\",\"holes\":[{\"holeLength\":\"300\","
                + "\"baskets\":[{\"basketType\":\"Short\",\"latitude\":\"30.301\",\"longitude\":\"-97.7\"}],"
                + "\"teePads\":[{\"teeType\":\"Short\",\"latitude\":\"30.3\",\"longitude\":\"-97.7\"}],"
                + "\"doglegs\":[],\"mandoses\":[]}]}");
        // Cuts the courseId digits out of the raw response body.
        return body.replaceAll(".*\"courseId\":\"(\\d+)\".*", "$1");
    }

    static CourseViewActivity view(String courseId) throws InterruptedException {
        Intent intent = new Intent().putExtra("course_id", courseId);
        CourseViewActivity view = Robolectric.buildActivity(CourseViewActivity.class, intent).setup().get();
        // The edit button is enabled once the details have loaded, so waiting on it means the form
        // receives a full course.
        waitFor(() -> view.findViewById(R.id.btn_edit_course).isEnabled());
        return view;
    }

    static EditCourseActivity form(String courseId) throws InterruptedException {
        CourseViewActivity view = view(courseId);
        view.findViewById(R.id.btn_edit_course).performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        return Robolectric.buildActivity(EditCourseActivity.class, edit).setup().get();
    }

    /** The form's map button, continued: the hole mapping once its map has loaded. */
    static ActivityController<EditCourseMappingActivity> mapping(EditCourseActivity form) {
        form.findViewById(R.id.btn_map_new_course).performClick();
        // The map button opens a dialog, and its Continue button is what starts the mapping
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        Intent mappingIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(EditCourseMappingActivity.class.getName(), mappingIntent.getComponent().getClassName());
        ActivityController<EditCourseMappingActivity> mapping =
                Robolectric.buildActivity(EditCourseMappingActivity.class, mappingIntent).setup();
        // Runs a second of looper time so the map loads and delayed posts run before holes are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mapping;
    }

    @Test
    public void editedCourseIsSeenWhenReadAgain() throws Exception {
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), "edit", "1", "edit@mail.example", "user");
        String id = storedCourse("Oak Hollow " + System.nanoTime());
        EditCourseActivity form = form(id);
        String name = "Oak Hollow Renamed " + System.nanoTime();
        // the form shows the course's stored details, e-mail included
        assertEquals("club@mail.example", ((EditText) form.findViewById(R.id.edt_email)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_course_name)).setText(name);
        EditCourseMappingActivity mapping = mapping(form).get();
        CreatorImpl.MapState map = CreatorImpl.lastMap();
        Marker basket = null;
        for (Marker marker : map.markers()) {
            // The tee at 30.3 is below the 30.3005 threshold and the basket at 30.301 is above it,
            // so the loop picks the basket.
            if (marker.getPosition().latitude > 30.3005) basket = marker;
        }
        // The drag goes through the map's marker-drag path, which carries the new position into
        // the hole's short basket.
        map.dragMarker(basket, new LatLng(30.302, -97.701));
        shadowOf(Looper.getMainLooper()).idle();
        mapping.findViewById(R.id.submitButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();
        // The send runs behind a ProgressDialog; once another dialog replaces it, the answer has
        // arrived.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(mapping.getString(R.string.str_edit_course_alert_two),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // A new form() reads the course from the backend again. The renamed name, the untouched
        // website and park name, and the moved basket therefore come from what was stored.
        EditCourseActivity again = form(id);
        assertEquals(name, ((EditText) again.findViewById(R.id.edt_course_name)).getText().toString());
        assertEquals("oak.example", ((EditText) again.findViewById(R.id.edt_website)).getText().toString());
        assertEquals("Oak Park", ((EditText) again.findViewById(R.id.edt_park_name)).getText().toString());
        assertEquals("30.302", EditCourseActivity.courseDTO.holeDTO.get(0).shortBasketDTO.lat);
    }

    @Test
    public void formWithoutStateStaysWithCheckDialog() throws Exception {
        EditCourseActivity form = form(storedCourse("Elm Run " + System.nanoTime()));
        ((EditText) form.findViewById(R.id.edt_state)).setText("");
        form.findViewById(R.id.btn_map_new_course).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void mappingAnAddedHoleKeepsTheHoleCountOverAResume() throws Exception {
        EditCourseActivity form = form(storedCourse("Ash Glen " + System.nanoTime()));
        ((EditText) form.findViewById(R.id.edt_number_of_holes)).setText("2");   // one hole is stored
        ActivityController<EditCourseMappingActivity> controller = mapping(form);
        controller.pause().resume();   // sent to the background and brought back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditCourseMappingActivity mapping = controller.get();
        // The stored course has one hole and the form asks for two. After the pause and resume,
        // the mapping still holds the form's two.
        assertEquals(2, mapping.holeDTOList.size());

        mapping.findViewById(R.id.nextButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSkip).performClick();   // no long layout
        // Index 1 is zero-based, so this is the added second hole.
        assertEquals(1, mapping.currentHoleIndex);
        assertNull(mapping.holeDTOList.get(1).shortBasketDTO.lat);   // an empty hole to map
        // Submit shows on the last hole, here the added one.
        assertEquals(View.VISIBLE, mapping.findViewById(R.id.submitButton).getVisibility());
    }
}
