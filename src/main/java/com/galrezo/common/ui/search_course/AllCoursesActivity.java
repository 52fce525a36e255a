/*
 * Lists every course ("*" search key by course name) in pages of ten, loading the next page as the
 * list is scrolled and appending it to one CourseRVAdapter. callWSSearchCourses advances startIdx
 * and sends the request. courseWSCallback records the total, builds the adapter for the first page
 * or appends later ones, and steps startIdx back when a page fails so that the same offset is
 * requested again. Row taps open CourseViewActivity, the stats button fetches highest scores into
 * a StatsDialog, and favourite toggles go to the server without changing the list. When a static
 * refresh flag is set, onResume reloads from offset zero.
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
import com.galrezo.common.network.requestmodels.CourseRequestModel;
import com.galrezo.common.network.requestmodels.FavouriteRequestModel;
import com.galrezo.common.ui.search_course.adapter.CourseRVAdapter;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.StatsDialog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.PaginationScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCoursesActivity extends BaseActivity implements CourseRVAdapter.FavouriteListener {

    private CourseRVAdapter coursesAdapter;
    private ArrayList<CourseDTO> coursesList;
    private RecyclerView listCourses;
    /**
     * startIdx is the offset of the last requested page, length is the page size, and totalItems
     * is the server's total count; together they decide whether another page exists.
     */
    private int startIdx = 0, length = 10, totalItems = 0;
    /**
     * Starts true so the scroll listener cannot request a second page before the first response
     * arrives; both outcomes of courseWSCallback clear it.
     */
    private boolean isLoading = true;
    /**
     * selectedCourseName carries the name from the latest stats tap to scoreStatsApiCallback,
     * which uses it as the dialog title.
     */
    private String userId, selectedCourseName;
    private WeakReference<AllCoursesActivity> allCoursesActivityWR;
    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_list);
        mainView = findViewById(R.id.mainView);
        allCoursesActivityWR = new WeakReference<>(this);
        userId = new Appstore().getUserId(allCoursesActivityWR.get());
        setUpUI();
    }

    /**
     * Handles every page response; an exact, case-sensitive "SUCCESS" status with a non-empty
     * course list is the only path that adds rows.
     */
    private Callback<CourseWrapperModel> courseWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            isLoading = false;
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equals("SUCCESS")) {
                    if (response.body().getCourses() != null && !response.body().getCourses().isEmpty()) {
                        // The body's list is cast to ArrayList, so the adapter built for the first
                        // page receives this same list object.
                        coursesList = (ArrayList<CourseDTO>) response.body().getCourses();
                        // Refreshed on each page so the scroll check uses the latest total.
                        totalItems = response.body().getTotalElements();
                        setRVAdapter(response.body().getCourses());
                    } else {
                        // Any rejected page rolls the offset back one step. For example, a
                        // rejected request for offset 20 returns startIdx to 10, so the next
                        // scroll asks for offset 20 again; offset 0 is left as is.
                        if (startIdx > 0) startIdx -= length;
                        CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), allCoursesActivityWR.get());
                    }
                } else {
                    if (startIdx > 0) startIdx -= length;
                    CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), allCoursesActivityWR.get());
                }
            } else {
                if (startIdx > 0) startIdx -= length;
                CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), allCoursesActivityWR.get());
            }
        }

        // A network failure takes the same rollback as a rejected page but shows a retry message
        // instead of the no-data one.
        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            isLoading = false;
            if (startIdx > 0) startIdx -= length;
            showHideProgress(false);
            t.printStackTrace();
            CustomDailog.displayDialog(getString(R.string.tryLater), allCoursesActivityWR.get());
        }
    };


    private void setUpUI() {
        getSupportActionBar().setTitle(getResources().getString(R.string.str_all_courses));
        listCourses = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        listCourses.setLayoutManager(linearLayoutManager1);
        // PaginationScrollListener calls loadMoreItems as the user scrolls; the guard below
        // decides whether a request is sent.
        listCourses.addOnScrollListener(new PaginationScrollListener(linearLayoutManager1) {
            @Override
            protected void loadMoreItems() {
                // Fetches another page only while none is pending and one remains. With totalItems
                // 25, offsets 0, 10 and 20 are loaded; at 20 the check 20 + 10 < 25 fails, so
                // scrolling stops sending requests.
                if (!isLoading && startIdx + length < totalItems) {
                    callWSSearchCourses(false);
                }
            }

        });

        // The shared layout's player search controls are hidden because this screen has no search
        // box.
        findViewById(R.id.linear_search_players).setVisibility(View.GONE);
        findViewById(R.id.search_players).setVisibility(View.GONE);
        callWSSearchCourses(true);
    }

    /**
     * Reloads the list from the first page when the shared static flag is set, then clears the
     * flag so later resumes do not reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstants.isRefreshRequired) {
            startIdx = 0;
            callWSSearchCourses(true);
            AppConstants.isRefreshRequired = false;
        }
    }

    /**
     * When isFirstHit is true the current offset is kept (0 on start or refresh); otherwise the
     * offset moves forward one page before the request. Without a connection nothing changes
     * except a toast.
     */
    private void callWSSearchCourses(boolean isFirstHit) {
        if (CheckConnection.CheckInternet(allCoursesActivityWR.get())) {
            isLoading = true;
            if (!isFirstHit) {
                startIdx += length;
            }

            showHideProgress(true);
            final CourseRequestModel model = new CourseRequestModel();
            model.setSearchKey("*");
            model.setSearchFilterType(AppConstants.COURSE_NAME);
            model.setUserId(userId);
            // Offset and page size are sent as strings.
            model.setStartIdx(String.valueOf(startIdx));
            model.setLength(String.valueOf(length));
            Connection.getConnectionInstance().getCoursesList(model, courseWSCallback);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Page 0 gets a new adapter, which also discards rows from before a refresh; every later page
     * is appended to the existing adapter.
     */
    private void setRVAdapter(List<CourseDTO> courses) {
        if (startIdx == 0) {
            coursesAdapter = new CourseRVAdapter(coursesList, allCoursesActivityWR.get(), clickListener, allCoursesActivityWR.get());
            listCourses.setAdapter(coursesAdapter);
        } else {
            coursesAdapter.addAll(courses);
        }
    }

    /**
     * Shared by all rows: a row tap opens its course, and the stats button reads the course id and
     * name from keyed view tags and requests highest scores.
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
     * Opens a StatsDialog over a blurred copy of mainView when statistics exist; a failed HTTP
     * response or a null body only hides the progress.
     */
    private Callback<HighestScoreByCourseModel> scoreStatsApiCallback = new Callback<HighestScoreByCourseModel>() {
        @Override
        public void onResponse(Call<HighestScoreByCourseModel> call, Response<HighestScoreByCourseModel> response) {
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.body().getPlayerStatistics() == null || response.body().getPlayerStatistics().isEmpty()) {
                        CustomDailog.displayDialog(getString(R.string.noStatsAvailable), allCoursesActivityWR.get());
                    } else {
                        new StatsDialog(selectedCourseName, response.body().getPlayerStatistics(), allCoursesActivityWR.get(), ColorHelper.blur(allCoursesActivityWR.get(), mainView)).show();
                    }
                } else {
                    // On a non-success status the server's own message is shown.
                    CustomDailog.displayDialog(response.body().getMessage(), allCoursesActivityWR.get());
                }
            }
        }

        @Override
        public void onFailure(Call<HighestScoreByCourseModel> call, Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), allCoursesActivityWR.get());
        }
    };

    /**
     * Only hides the progress; the row list stays as it is whatever the favourite outcome.
     */
    private Callback<CourseWrapperModel> favoriteWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            showHideProgress(false);
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            showHideProgress(false);
        }
    };

    @Override
    public void addToFavourite(String courseId, String userId, int curIdx) {
        showHideProgress(true);
        FavouriteRequestModel model = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().addToFavourite(model, favoriteWSCallback);
    }

    @Override
    public void removeFavourite(String courseId, String userId, int curIdx) {
        showHideProgress(true);
        FavouriteRequestModel model = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().removeFromFavourite(model, favoriteWSCallback);
    }

    /**
     * Passes the course's latitude, longitude and id as extras for CourseViewActivity.
     */
    public void showCourseDetails(CourseDTO course) {
        Intent intent = new Intent(this, CourseViewActivity.class);
        intent.putExtra("course_lat", course.latitude);
        intent.putExtra("course_lng", course.longitude);
        intent.putExtra("course_id", course.courseId);
        startActivity(intent);
    }

    /**
     * Back finishes the activity here, and the key event is still passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(this.getClass().getName(), "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalLog.d(this.getClass().getName(), "back button pressed");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
