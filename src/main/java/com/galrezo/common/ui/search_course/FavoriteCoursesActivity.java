/*
 * Shows the current user's favourite courses, fetched in one request without paging, and lets the
 * user open a course, view its highest-score statistics, or remove it from the list.
 * callGetFavouriteCoursesWS fetches the list, and favouriteCoursesWSCallback builds a fresh
 * adapter from it. Favourite toggles record the row index in currentIdx before calling the server.
 * favoriteWSCallback then drops that row only when the request URL is the removal endpoint and the
 * server reports success. When a static refresh flag is set, onResume fetches the list again.
 */
package com.galrezo.common.ui.search_course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.CourseWrapperModel;
import com.galrezo.common.model.graphs_n_stats.HighestScoreByCourseModel;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.FavouriteRequestModel;
import com.galrezo.common.ui.search_course.adapter.CourseRVAdapter;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.StatsDialog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteCoursesActivity extends BaseActivity implements CourseRVAdapter.FavouriteListener {
    private CourseRVAdapter coursesAdapter;
    private ArrayList<CourseDTO> coursesList;
    private RecyclerView listCourses;
    private String userId, selectedCourseName;
    private WeakReference<FavoriteCoursesActivity> favoriteCoursesActivityWR;
    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_list);
        mainView = findViewById(R.id.mainView);
        favoriteCoursesActivityWR = new WeakReference<>(this);
        userId = new Appstore().getUserId(favoriteCoursesActivityWR.get());
        setUpUI();
    }

    /**
     * A case-sensitive "SUCCESS" status with a non-empty list replaces the whole adapter; every
     * other outcome shows the same no-data dialog.
     */
    private Callback<CourseWrapperModel> favouriteCoursesWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equals("SUCCESS")) {
                    if (response.body().getCourses() != null && !response.body().getCourses().isEmpty()) {
                        // The body's list is cast to ArrayList and handed to the new adapter as it
                        // is.
                        coursesList = (ArrayList<CourseDTO>) response.body().getCourses();
                        setCourseAdapter();
                    } else {
                        CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), favoriteCoursesActivityWR.get());
                    }
                } else {
                    CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), favoriteCoursesActivityWR.get());
                }
            } else {
                CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), favoriteCoursesActivityWR.get());
            }
        }

        // A network failure only hides the progress and logs the stack trace; no message is shown
        // and the current list stays.
        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            showHideProgress(false);
            t.printStackTrace();
        }
    };


    private void setUpUI() {
        getSupportActionBar().setTitle(getResources().getString(R.string.str_favorite_courses));
        listCourses = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        listCourses.setLayoutManager(linearLayoutManager1);

        // Hides the shared layout's player search controls, which this screen does not use.
        findViewById(R.id.linear_search_players).setVisibility(View.GONE);
        findViewById(R.id.search_players).setVisibility(View.GONE);
        callGetFavouriteCoursesWS();
    }

    /**
     * Refetches the favourites when the static flag is set and then clears it, so only one resume
     * per setting reloads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstants.isRefreshRequired) {
            callGetFavouriteCoursesWS();
            AppConstants.isRefreshRequired = false;
        }
    }

    /**
     * Without a connection only a toast is shown and the current list is kept.
     */
    private void callGetFavouriteCoursesWS() {
        if (CheckConnection.CheckInternet(favoriteCoursesActivityWR.get())) {
            showHideProgress(true);
            Connection.getConnectionInstance().getFavouriteCourses(userId, favouriteCoursesWSCallback);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new adapter is built on each fetch, so a refetch replaces all rows rather than appending.
     */
    private void setCourseAdapter() {
        coursesAdapter = new CourseRVAdapter(coursesList, this, clickListener, this);
        listCourses.setAdapter(coursesAdapter);
    }

    /**
     * A row tap opens the tagged CourseDTO. The stats button reads the course id and name from
     * keyed tags and keeps the name in selectedCourseName for the dialog title.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.relative_courses_list:
                    final CourseDTO course = (CourseDTO) view.getTag();
                    showCourseDetails(course);
                    break;

                case R.id.statsBtn:
                    showHideProgress(true);
                    String courseId = (String) view.getTag(R.id.courseIdx);
                    selectedCourseName = (String) view.getTag(R.id.courseName);
                    Connection.getConnectionInstance().getHighestScoreByCourse(courseId, scoreStatsApiCallback);
                    break;
            }
        }
    };

    /**
     * A failed HTTP response or a null body only hides the progress; a non-success status shows
     * the server's message, and empty statistics show a no-stats dialog.
     */
    private Callback<HighestScoreByCourseModel> scoreStatsApiCallback = new Callback<HighestScoreByCourseModel>() {
        @Override
        public void onResponse(Call<HighestScoreByCourseModel> call, Response<HighestScoreByCourseModel> response) {
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.body().getPlayerStatistics() == null || response.body().getPlayerStatistics().isEmpty()) {
                        CustomDailog.displayDialog(getString(R.string.noStatsAvailable), favoriteCoursesActivityWR.get());
                    } else {
                        // The dialog is shown over a blurred copy of mainView.
                        new StatsDialog(selectedCourseName, response.body().getPlayerStatistics(), favoriteCoursesActivityWR.get(), ColorHelper.blur(favoriteCoursesActivityWR.get(), mainView)).show();
                    }
                } else {
                    CustomDailog.displayDialog(response.body().getMessage(), favoriteCoursesActivityWR.get());
                }
            }
        }

        @Override
        public void onFailure(Call<HighestScoreByCourseModel> call, Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), favoriteCoursesActivityWR.get());
        }
    };

    /**
     * Passes latitude, longitude and id as extras for CourseViewActivity.
     */
    public void showCourseDetails(CourseDTO course) {
        Intent intent = new Intent(this, CourseViewActivity.class);
        intent.putExtra("course_lat", course.latitude);
        intent.putExtra("course_lng", course.longitude);
        intent.putExtra("course_id", course.courseId);
        startActivity(intent);
    }

    /**
     * Back finishes the activity, and the event still goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Add and remove responses both arrive here through the same callback, so the request's URL is
     * what separates them.
     */
    private Callback<CourseWrapperModel> favoriteWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            showHideProgress(false);
            // Only a removal takes the course out of the favourites list
            if (String.valueOf(call.request().url()).contains("removeFavouriteCourse")
                    && response.isSuccessful() && response.body() != null
                    && "SUCCESS".equalsIgnoreCase(response.body().getStatus())) {
                // Uses the index recorded by the latest toggle; for example, a successful removal
                // started from the row at index 2 passes 2 here.
                coursesAdapter.remove(currentIdx);
            }
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            showHideProgress(false);
        }
    };

    /**
     * Row index of the most recent favourite toggle, shared by the two toggle methods and
     * favoriteWSCallback.
     */
    private int currentIdx;

    @Override
    public void addToFavourite(String courseId, String userId, int curIdx) {
        // Recorded even for an add, though the response handler removes rows only after a removal.
        currentIdx = curIdx;
        showHideProgress(true);
        FavouriteRequestModel model = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().addToFavourite(model, favoriteWSCallback);
    }

    @Override
    public void removeFavourite(String courseId, String userId, int curIdx) {
        // Set before the request so that the response handler knows which row to drop.
        currentIdx = curIdx;
        showHideProgress(true);
        FavouriteRequestModel model = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().removeFromFavourite(model, favoriteWSCallback);
    }
}
