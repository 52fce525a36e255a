/*
 * An activity that searches courses by name or by state through a paged web call and lists the
 * results. The player can open a course's top-score statistics or pick a course to carry into the
 * next play screen. Paging state (startIdx, length, totalItems, isLoading) is shared by the scroll
 * listener, the request method and the response callback. A submitted query resets the offset to
 * 0, so the callback builds a fresh adapter; later pages are appended instead. A failed page
 * request rolls the offset back one page.
 */
package com.galrezo.common.ui.play_game;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.CourseWrapperModel;
import com.galrezo.common.model.graphs_n_stats.HighestScoreByCourseModel;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.CourseRequestModel;
import com.galrezo.common.ui.search_course.adapter.CourseRVAdapter;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CourseFilterBottomSheet;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.StatsDialog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.PaginationScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayGameSearchCourseActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private RecyclerView listCourses;

    private CourseRVAdapter coursesAdapter;

    /**
     * startIdx is the offset of the last page requested, and length is the page size. Example with
     * totalItems 25: the first page is at 0; 0+10<25 lets offset 10 load; 10+10<25 lets 20 load;
     * 20+10<25 is false, so paging stops.
     */
    private int startIdx = 0, length = 10, totalItems = 0;
    /**
     * Starts true, so scrolling cannot request a page until the first search response arrives and
     * clears it.
     */
    private boolean isLoading = true;
    private View mainView;
    /**
     * searchKey stays empty until a query is submitted; filterType defaults to the course-name
     * filter.
     */
    private String filterType = AppConstants.COURSE_NAME, userId, searchKey = "";
    private String selectedCourseName;
    /**
     * Holds only the most recently returned page. It is handed to the adapter only when a new
     * adapter is built at offset 0.
     */
    private ArrayList<CourseDTO> coursesList;
    private WeakReference<PlayGameSearchCourseActivity> playGameSearchCourseActivityWR;

    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_courses_list);

        mainView = findViewById(R.id.relative_play_game_course_list);
        playGameSearchCourseActivityWR = new WeakReference<>(this);
        // Read once here and sent with every search request.
        userId = new Appstore().getUserId(playGameSearchCourseActivityWR.get());
        setUpUI();
    }

    private void setUpUI() {
        getSupportActionBar().setTitle(getResources().getString(R.string.str_search_course));

        listCourses = findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        listCourses.setLayoutManager(llm);
        listCourses.addOnScrollListener(new PaginationScrollListener(llm) {

            @Override
            protected void loadMoreItems() {
                // Both guards are needed: one stops a second request while one is in flight, the
                // other stops paging once the next offset would reach the server's total.
                if (!isLoading && startIdx + length < totalItems) {
                    callWSSearchCourses(false);
                }
            }
        });
        searchView = findViewById(R.id.search_players);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        // The filter chip shares clickListener with the list rows; it opens the filter bottom
        // sheet.
        findViewById(R.id.courseDP).setOnClickListener(clickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button starts PlayGameActivity and finishes this screen; the item is still passed
        // to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, PlayGameActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no connection this only shows a toast, and startIdx and isLoading stay unchanged. A new
     * search relies on the caller having already set startIdx to 0. Paging moves the offset
     * forward before the request, so the request carries the next page.
     */
    private void callWSSearchCourses(boolean isNewSearch) {
        if (CheckConnection.CheckInternet(playGameSearchCourseActivityWR.get())) {
            isLoading = true;
            if (!isNewSearch) startIdx += length;
            showHideProgress(true);
            CourseRequestModel courseRequestModel = new CourseRequestModel();
            courseRequestModel.setSearchKey(searchKey);
            courseRequestModel.setSearchFilterType(filterType);
            courseRequestModel.setUserId(userId);
            courseRequestModel.setStartIdx(String.valueOf(startIdx));
            courseRequestModel.setLength(String.valueOf(length));
            Connection.getConnectionInstance().
                    getCoursesList(courseRequestModel, courseWSCallback);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    private Callback<CourseWrapperModel> courseWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            // The loading flag and spinner are cleared first, whatever the outcome.
            isLoading = false;
            showHideProgress(false);
            // The status must equal "SUCCESS" exactly, unlike the stats callback, which ignores
            // case.
            if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("SUCCESS")) {
                if (response.body().getCourses() != null && !response.body().getCourses().isEmpty()) {
                    coursesList = (ArrayList<CourseDTO>) response.body().getCourses();
                    // Overwritten with the server's total on every non-empty page.
                    totalItems = response.body().getTotalElements();
                    setRVAdapter(response.body().getCourses());
                } else {
                    // An empty page shows the same dialog as a failed call. An empty new search
                    // also clears the earlier results.
                    if (startIdx == 0) {
                        totalItems = 0;
                        if (coursesAdapter != null) {
                            coursesAdapter.removeAll();
                        }
                    }
                    CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), playGameSearchCourseActivityWR.get());
                }
            } else {
                // Rolls back the advance made in callWSSearchCourses so the next scroll retries
                // the same page. For example, a failed request for offset 20 returns startIdx to
                // 10, and the next load asks for 20 again.
                if (startIdx > 0) startIdx -= length;
                CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), playGameSearchCourseActivityWR.get());
            }
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            isLoading = false;
            // Same rollback as an unsuccessful response; a failed first page stays at 0.
            if (startIdx > 0) startIdx -= length;
            showHideProgress(false);
            t.printStackTrace();
            CustomDailog.displayDialog(getString(R.string.tryLater), playGameSearchCourseActivityWR.get());
        }
    };

    /**
     * startIdx 0 means a new search. The adapter is rebuilt from coursesList, which is the same
     * page as courses, with the favourite control hidden, replacing any earlier results. Any other
     * offset appends the page to the existing adapter.
     */
    private void setRVAdapter(List<CourseDTO> courses) {
        if (startIdx == 0) {
            coursesAdapter = new CourseRVAdapter(coursesList, playGameSearchCourseActivityWR.get(), clickListener, null);
            coursesAdapter.hideFavourite(true);
            listCourses.setAdapter(coursesAdapter);
        } else {
            coursesAdapter.addAll(courses);
        }
    }

    /**
     * Dispatches by view id. The adapter supplies the tags: the stats button carries the course
     * index and name, and a row carries its CourseDTO as its plain tag.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.statsBtn:
                showHideProgress(true);
                String courseIdx = (String) v.getTag(R.id.courseIdx);
                // Kept in a field so the stats callback can title its dialog.
                selectedCourseName = (String) v.getTag(R.id.courseName);
                Connection.getConnectionInstance().getHighestScoreByCourse(courseIdx, this.scoreStatsApiCallback);
                break;

            case R.id.relative_courses_list:
                showCourseDetails((CourseDTO) v.getTag());
                break;

            case R.id.courseDP:
                // Drops focus from the search field before the sheet opens.
                searchView.clearFocus();
                CourseFilterBottomSheet courseFilterBottomSheet=new CourseFilterBottomSheet();
                courseFilterBottomSheet.setDialogCallback(this.dialogCallback);
                courseFilterBottomSheet.show(getSupportFragmentManager(),courseFilterBottomSheet.getTag());
                break;
        }
    };

    /**
     * Position 0 selects the course-name filter and 1 the state filter; other positions do
     * nothing. The list is cleared but no search runs, and startIdx and totalItems are untouched,
     * so the new filter takes effect at the next submit.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onSelected(int pos, Object data) {
            switch (pos) {
                case 0:
                    filterType = AppConstants.COURSE_NAME;
                    ((TextView)findViewById(R.id.couseFilterTV)).setText(getString(R.string.byCourse));
                    searchView.setQueryHint(getString(R.string.courseName));
                    if (coursesAdapter != null) {
                        coursesAdapter.removeAll();
                    }
                    break;

                case 1:
                    filterType = AppConstants.STATE;
                    ((TextView)findViewById(R.id.couseFilterTV)).setText(getString(R.string.byState));
                    searchView.setQueryHint(getString(R.string.stateName));
                    if (coursesAdapter != null) {
                        coursesAdapter.removeAll();
                    }
                    break;
            }
        }
    };

    private Callback<HighestScoreByCourseModel> scoreStatsApiCallback = new Callback<HighestScoreByCourseModel>() {
        @Override
        public void onResponse(Call<HighestScoreByCourseModel> call, Response<HighestScoreByCourseModel> response) {
            // If the response is unsuccessful or has no body, the spinner is hidden and nothing
            // else is shown.
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.body().getPlayerStatistics() != null && !response.body().getPlayerStatistics().isEmpty()) {
                        // The dialog receives a blurred rendering of the main view along with the
                        // player statistics.
                        new StatsDialog(selectedCourseName, response.body().getPlayerStatistics(),
                                playGameSearchCourseActivityWR.get(), ColorHelper.blur(playGameSearchCourseActivityWR.get(), mainView)).show();
                    } else {
                        CustomDailog.displayDialog(getString(R.string.noStatsAvailable), playGameSearchCourseActivityWR.get());
                    }
                } else {
                    // A non-success status shows the server's own message instead of a fixed
                    // string.
                    CustomDailog.displayDialog(response.body().getMessage(), playGameSearchCourseActivityWR.get());
                }
            }
        }

        @Override
        public void onFailure(Call<HighestScoreByCourseModel> call, Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), playGameSearchCourseActivityWR.get());
        }
    };

    /**
     * Wraps the chosen course in a new score card marked unfinished (isFinished 0) and sends it
     * with the "RDISC" flag set to true. This screen is finished, so going back from the next
     * screen does not return here.
     */
    public void showCourseDetails(CourseDTO courseDTO) {
        Intent intent = new Intent(PlayGameSearchCourseActivity.this,
                SelectDiscForPlayGameActivity.class);
        intent.putExtra("RDISC", true);
        com.galrezo.common.model.score.ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
        scoreCardDTO.courseDTO = courseDTO;
        scoreCardDTO.isFinished = 0;
        intent.putExtra("parcable_score", scoreCardDTO);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Resetting the offset makes the callback build a new adapter instead of appending to the
        // old results.
        startIdx = 0;
        searchKey = query;
        callWSSearchCourses(true);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard, opens PlayGameActivity and finishes this screen, then still
        // passes the key event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HelperFunctions.hideKeyboard(playGameSearchCourseActivityWR.get());
            startActivity(new Intent(playGameSearchCourseActivityWR.get(), PlayGameActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
