/*
 * Searches courses through a paged web service and lists them in a RecyclerView, with a bottom
 * sheet that switches the search between course name and state. A submitted query, or the refresh
 * flag seen in onResume, starts a fresh request at index 0. The scroll listener's loadMoreItems
 * requests the next page of ten. courseWSCallback then either builds a new adapter or appends to
 * the current one, depending on startIdx. The startIdx, totalItems and isLoading fields are shared
 * by the scroll listener, the request method and the callbacks, so they change together. Row
 * clicks open course details, the stats button fetches highest scores for one course, and
 * favourite toggles are sent without touching the list.
 */
package com.galrezo.common.ui.search_course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.CourseRequestModel;
import com.galrezo.common.network.requestmodels.FavouriteRequestModel;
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

public class SearchCourseActivity extends BaseActivity implements
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        CourseRVAdapter.FavouriteListener {

    /**
     * Replaced by each page's list in courseWSCallback rather than accumulated; a new adapter is
     * built from this field when the first page arrives.
     */
    private ArrayList<CourseDTO> coursesList;

    /**
     * Weak self-reference used as the Context for helpers, dialogs and the adapter throughout the
     * class.
     */
    private WeakReference<SearchCourseActivity> searchCourseActivityWR;

    private CourseRVAdapter coursesAdapter;
    private String userId, selectedCourseName;
    private SearchView searchView;
    private RecyclerView listCourses;

    /**
     * startIdx is the offset of the last page requested and length is the page size. totalItems is
     * the server's total count from the last non-empty response, or 0 after an empty new search.
     */
    private int startIdx = 0, length = 10, totalItems = 0;
    /**
     * Starts true so the scroll listener cannot request a page before the first response arrives;
     * both course callbacks reset it to false.
     */
    private boolean isLoading = true;
    /**
     * filterType is sent with every search request and changes only through dialogCallback;
     * searchKey changes only on submit.
     */
    private String searchKey = "", filterType = AppConstants.COURSE_NAME;
    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_list);
        mainView = findViewById(R.id.mainView);

        searchCourseActivityWR = new WeakReference<SearchCourseActivity>(SearchCourseActivity.this);

        // Read once here and sent with every course search.
        userId = new Appstore().getUserId(searchCourseActivityWR.get());
        setUpUI();
    }


    private void setUpUI() {
        getSupportActionBar().setTitle(getResources().getString(R.string.str_search_course));
        listCourses = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listCourses.setLayoutManager(mLayoutManager);
        listCourses.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Worked example with totalItems 25: startIdx 0 gives 10 < 25 and loads, startIdx
                // 10 gives 20 < 25 and loads, startIdx 20 gives 30, so no fourth request. The
                // isLoading check stops a second page request while one is in flight.
                if (!isLoading && startIdx + length < totalItems && coursesList.size() < totalItems) {
                    callWSSearchCourses(false);
                }
            }
        });
        searchView = findViewById(R.id.search_players);

        searchView.setQueryHint(getString(R.string.courseName));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Both calls keep the search field expanded rather than collapsed to an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        // The filter view shares clickListener with the list rows and stats buttons, so the
        // listener switches on the view id.
        findViewById(R.id.courseDP).setOnClickListener(clickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Apart from a submit, the list loads only here when the flag is set. The flag is cleared
        // after the request is sent, so coming back again does not reload.
        if (AppConstants.isRefreshRequired) {
            startIdx = 0;
            callWSSearchCourses(true);
            AppConstants.isRefreshRequired = false;
        }
    }

    /**
     * This method will make WS call
     */
    private void callWSSearchCourses(boolean isNewRequest) {
        // Without a connection only a toast is shown; startIdx and isLoading stay as they were.
        if (CheckConnection.CheckInternet(searchCourseActivityWR.get())) {
            isLoading = true;
            // Page requests advance the offset before sending, and the callbacks step it back by
            // length on failure so a retry asks for the same page. For example, 10 becomes 20, and
            // a failure returns it to 10.
            if (!isNewRequest) startIdx = startIdx + length;

            showHideProgress(true);
            CourseRequestModel requestModel = new CourseRequestModel();
            requestModel.setSearchKey(searchKey);
            requestModel.setSearchFilterType(filterType);
            requestModel.setUserId(userId);
            requestModel.setStartIdx(String.valueOf(startIdx));
            requestModel.setLength(String.valueOf(length));

            Connection.getConnectionInstance().getCoursesList(requestModel, courseWSCallback);
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
    }


    /**
     * Setting data to courses Adapter
     *
     * @param coursesList courses of the page just loaded
     */
    private void setRVAdapter(List<CourseDTO> coursesList) {

        // startIdx 0 means a new search, so a fresh adapter replaces the old one and its rows. It
        // uses the field, which courseWSCallback has just set to this page. Later pages append the
        // parameter list to the existing adapter.
        if (startIdx == 0) {
            coursesAdapter = new CourseRVAdapter(this.coursesList, searchCourseActivityWR.get(), clickListener, searchCourseActivityWR.get());
            listCourses.setAdapter(coursesAdapter);
        } else {
            coursesAdapter.addAll(coursesList);
        }
    }


    /**
     * Reached from a row click, whose view tag carries the CourseDTO.
     */
    public void showCourseDetails(CourseDTO course) {
        Intent intent = new Intent(SearchCourseActivity.this, CourseViewActivity.class);
        intent.putExtra("course_lat", course.latitude);
        intent.putExtra("course_lng", course.longitude);
        intent.putExtra("course_id", course.courseId);
        startActivity(intent);
    }


    /* Search text listener */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false without acting means typing does not search; only a submit sends a
        // request.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The offset reset makes the callback build a new adapter instead of appending to the old
        // results.
        searchView.clearFocus();
        startIdx = 0;
        searchKey = query;
        callWSSearchCourses(true);
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false leaves closing to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and finishes with RESULT_OK and an empty result intent; the
        // event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HelperFunctions.hideKeyboard(searchCourseActivityWR.get());
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /* Async api's callback listener */
    private Callback<CourseWrapperModel> courseWSCallback = new Callback<CourseWrapperModel>() {
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response) {
            // Cleared before any check, so every outcome lets paging resume.
            isLoading = false;
            showHideProgress(false);
            // The status must equal "SUCCESS" exactly, case-sensitive, unlike the stats callback,
            // which ignores case.
            if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("SUCCESS")) {
                // An empty page shows a dialog. An empty new search also clears the earlier
                // results.
                if (response.body().getCourses() != null && !response.body().getCourses().isEmpty()) {
                    coursesList = (ArrayList<CourseDTO>) response.body().getCourses();
                    totalItems = response.body().getTotalElements();
                    setRVAdapter(response.body().getCourses());
                } else {
                    // An empty later page leaves startIdx advanced and the existing rows in place.
                    // The dialog is shown in both cases.
                    if (startIdx == 0) {
                        totalItems = 0;
                        if (coursesAdapter != null) {
                            coursesAdapter.removeAll();
                        }
                    }
                    CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), searchCourseActivityWR.get());
                }
            } else {
                // Undoes the advance made in callWSSearchCourses; the first page at offset 0 needs
                // no rollback.
                if (startIdx > 0) startIdx -= length;
                CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), searchCourseActivityWR.get());
            }
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t) {
            isLoading = false;
            if (startIdx > 0) startIdx -= length;
            showHideProgress(false);
            t.printStackTrace();
            CustomDailog.displayDialog(getString(R.string.tryLater), searchCourseActivityWR.get());
        }
    };


    /**
     * Views carry their data in tags: the course id and name for statsBtn, and the whole CourseDTO
     * for a row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.statsBtn:
                    showHideProgress(true);
                    String courseId = (String) view.getTag(R.id.courseIdx);
                    // Kept in a field because scoreStatsApiCallback gets only the response and
                    // needs the name as the dialog title.
                    selectedCourseName = (String) view.getTag(R.id.courseName);
                    Connection.getConnectionInstance().getHighestScoreByCourse(courseId, scoreStatsApiCallback);
                    break;

                case R.id.courseDP:
                    searchView.clearFocus();
                    CourseFilterBottomSheet spinnerDialog = new CourseFilterBottomSheet();
                    spinnerDialog.setDialogCallback(dialogCallback);
                    spinnerDialog.show(getSupportFragmentManager(), spinnerDialog.getTag());

                    break;

                case R.id.relative_courses_list:
                    CourseDTO course = (CourseDTO) view.getTag();
                    showCourseDetails(course);
                    break;
            }
        }
    };


    private Callback<HighestScoreByCourseModel> scoreStatsApiCallback = new Callback<HighestScoreByCourseModel>() {

        @Override
        public void onResponse(Call<HighestScoreByCourseModel> call, Response<HighestScoreByCourseModel> response) {
            // An unsuccessful response or a null body only hides the progress indicator and shows
            // nothing.
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().getStatus().equalsIgnoreCase("SUCCESS")) {
                    if (response.body().getPlayerStatistics() != null && !response.body().getPlayerStatistics().isEmpty()) {
                        // The stats dialog is shown over a blurred image of mainView.
                        new StatsDialog(selectedCourseName, response.body().getPlayerStatistics(), searchCourseActivityWR.get(), ColorHelper.blur(searchCourseActivityWR.get(), mainView)).show();
                    } else {
                        CustomDailog.displayDialog(getString(R.string.noStatsAvailable), searchCourseActivityWR.get());
                    }
                } else {
                    // A status other than SUCCESS shows the server's own message.
                    CustomDailog.displayDialog(response.body().getMessage(), searchCourseActivityWR.get());
                }
            }
        }

        @Override
        public void onFailure(Call<HighestScoreByCourseModel> call, Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), searchCourseActivityWR.get());
        }
    };

    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onSelected(int position, Object selectedData) {
            // Position 0 searches by course name and 1 by state; other positions are ignored. A
            // change clears the rows but sends no request, so the new filter applies on the next
            // submit, with searchKey unchanged.
            switch (position) {

                case 0:
                    filterType = AppConstants.COURSE_NAME;
                    ((TextView) findViewById(R.id.couseFilterTV)).setText(getString(R.string.byCourse));
                    searchView.setQueryHint(getString(R.string.courseName));
                    if (coursesAdapter != null) coursesAdapter.removeAll();
                    break;

                case 1:
                    filterType = AppConstants.STATE;
                    ((TextView) findViewById(R.id.couseFilterTV)).setText(getString(R.string.byState));
                    searchView.setQueryHint(getString(R.string.stateName));
                    if (coursesAdapter != null) coursesAdapter.removeAll();
                    break;

                default:

                    break;
            }
        }
    };


    /* Favourite api callback */
    private Callback<CourseWrapperModel> favoriteWSCallback = new Callback<CourseWrapperModel>() {
        // Both paths only hide the progress indicator; the response is not read and the list is
        // not updated.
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
    public void addToFavourite(String courseId, String userId, int position) {
        // Uses the userId passed in by the adapter, not the field; position is not used.
        showHideProgress(true);
        FavouriteRequestModel requestModel = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().addToFavourite(requestModel, favoriteWSCallback);
    }

    @Override
    public void removeFavourite(String courseId, String userId, int position) {
        showHideProgress(true);
        FavouriteRequestModel requestModel = new FavouriteRequestModel(userId, courseId);
        Connection.getConnectionInstance().removeFromFavourite(requestModel, favoriteWSCallback);
    }
}
