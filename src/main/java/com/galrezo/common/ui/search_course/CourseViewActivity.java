package com.galrezo.common.ui.search_course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.ui.edit_course.EditCourseActivity;
import com.galrezo.common.utils.helpers.Appstore;

import java.lang.ref.WeakReference;

/**
 * One course's details, loaded by the String extra "course_id", with the way to edit the course.
 * The lists, the map and the course editor open it with "course_id", "course_lat" and
 * "course_lng".
 */
public class CourseViewActivity extends BaseActivity {
    private CourseDTO courseDTO;
    private WeakReference<CourseViewActivity> courseViewActivityWR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_view);
        courseViewActivityWR = new WeakReference<>(this);
        getSupportActionBar().setTitle(getString(R.string.str_course_details));
        findViewById(R.id.btn_edit_course).setOnClickListener(this);
        callWSCourseDetails(getIntent().getStringExtra("course_id"));
    }

    /**
     * The request and the parsing run on a worker thread; the parser itself shows the server's
     * message when the course cannot be read, and courseId then stays null.
     */
    private void callWSCourseDetails(final String courseId) {
        if (CheckConnection.CheckInternet(courseViewActivityWR.get())) {
            showHideProgress(true);
            final String userId = new Appstore().getUserId(courseViewActivityWR.get());
            new Thread() {
                public void run() {
                    String response = new RestfulWebserviceCourseDAO().getCourseDetails(courseId, userId);
                    final CourseDTO course = new ParseJsonForCourses(CourseViewActivity.this).parseCourseDetailsResponce(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHideProgress(false);
                            if (course.courseId != null) {
                                bindCourse(course);
                            }
                        }
                    });
                }
            }.start();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    private void bindCourse(CourseDTO course) {
        courseDTO = course;
        ((TextView) findViewById(R.id.txt_course_name)).setText(course.courseName);
        ((TextView) findViewById(R.id.txt_course_address)).setText(course.address + ", " + course.city + ", " + course.state);
        ((TextView) findViewById(R.id.txt_course_holes)).setText(course.noOfHoles + " " + getString(R.string.str_holes));
        findViewById(R.id.btn_edit_course).setEnabled(true);
    }

    /**
     * EditCourseActivity reads the course from its static field. The editor comes back here with
     * the course's extras, so this screen closes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_edit_course) {
            EditCourseActivity.courseDTO = courseDTO;
            startActivity(new Intent(courseViewActivityWR.get(), EditCourseActivity.class));
            finish();
        }
    }
}
