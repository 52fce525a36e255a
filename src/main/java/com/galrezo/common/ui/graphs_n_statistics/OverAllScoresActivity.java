/*
 * Shows a line chart comparing a player's average score with the average par on each course.
 * onCreate reads the PlayerDTO from the "player" extra, builds the header and starts
 * IAmABackgroundTask. The task shows a modal progress dialog, fills overAllScoresDTOList from
 * SQLiteGraphsNStatsDAO on a worker thread, then on the main thread closes the dialog and calls
 * show. show sizes the chart and, when the list has rows, builds two data sets and styles the
 * chart. mDialog and mTask are shared with the task, and onDestroy cancels the task and dismisses
 * the dialog.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.OverAllScoresDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class OverAllScoresActivity extends BaseActivity {

    /*OVERALL SCORES GRAPH*/
    private ProgressDialog mDialog;
    /**
     * Held so onDestroy can cancel it; a cancelled task does not run onPostExecute, so no chart is
     * built for a destroyed screen.
     */
    private IAmABackgroundTask mTask;
    PlayerDTO playerDTO;
    /**
     * Starts empty and is replaced by the DAO result in the background task; the chart reads it
     * only after onPostExecute.
     */
    ArrayList<OverAllScoresDTO> overAllScoresDTOList = new ArrayList<>();
    /**
     * Copy of the player's id taken in onCreate; the background task queries with this field
     * rather than the value passed to execute.
     */
    String playerID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_all_scores);

        Intent intent = getIntent();
        playerDTO = intent.getParcelableExtra("player");

        // Must come after setContentView, because it also sets text on a view inside this
        // activity's layout.
        initializeActionBar(playerDTO.getName());

        playerID = playerDTO.getId();
        mTask = new IAmABackgroundTask();
        // Starts the load; the results reach the screen only through onPostExecute.
        mTask.execute(playerDTO.getPlayerId());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mTask != null) {
            // Passing false lets a running query finish instead of interrupting the thread, and
            // the result then goes to onCancelled instead of onPostExecute.
            mTask.cancel(false);
        }
        // Dismissing here keeps the dialog from staying attached to a window that is being
        // destroyed.
        closeProgressDialog();
        super.onDestroy();
    }

    public void initializeActionBar(String name) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(actionBar
                .getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layout.rightMargin = 15;
        layout.bottomMargin = 15;
        layout.leftMargin = 15;
        layout.topMargin = 15;
        View v = LayoutInflater.from(this).inflate(
                R.layout.header_with_title_at_middle, null);

        TextView textView = (TextView) v.findViewById(R.id.tv_back_text);
        textView.setText(name);
        ImageView backBtn = (ImageView) v.findViewById(R.id.img_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(v);
        // Sets the heading text in the content layout, not in the action bar view inflated above.
        TextView tvHeaderText = (TextView) findViewById(R.id.launch_overall_scores);
        tvHeaderText.setText(getResources().getString(R.string.str_players_avg_scores_per_course));
    }

    /**
     * Draws from overAllScoresDTOList as filled by the background task.
     */
    private void show(String playerID) {

        getOverAllScoreOfAPlayerView(overAllScoresDTOList);

    }


    private void getOverAllScoreOfAPlayerView(ArrayList<OverAllScoresDTO> overAllScoresDTOList) {

        LineChart lineChartOverAllScoreOfAPlayer = (LineChart) findViewById(R.id.overall_scores_line_chart);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        // Same sizing as the pie chart: five sixths of the width and four sevenths of the height,
        // e.g. 900 by 1098 pixels on a 1080 by 1920 screen.
        lineChartOverAllScoreOfAPlayer.setLayoutParams(new RelativeLayout.LayoutParams(width - width / 6, height - (int) (height*1.5/3.5)));
        Typeface openSans = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // apply styling
        if(overAllScoresDTOList != null && overAllScoresDTOList.size() > 0) {
            // Reached only with at least one course; with a null or empty list no data is attached
            // and none of the chart styling is applied.
            LineData lineData = getOverAllScoreData(overAllScoresDTOList);
            setupChartForOverAllScoreOfAPlayer(lineChartOverAllScoreOfAPlayer, lineData, 0, openSans);
        }
    }

    /**
     * Builds two parallel data sets over the same x-indexes, where index i is the i-th course:
     * set1 holds the player's average score there and set2 the average par. Each entry carries the
     * course name as its data and the list size as its point count, which MyMarkerView uses to
     * show the name and to find the first and last points.
     */
    private LineData getOverAllScoreData(ArrayList<OverAllScoresDTO> overAllScoresDTOList) {

        ArrayList<String> xVals = new ArrayList<String>();

        // One empty label per course keeps the x-axis as long as the number of points while
        // showing no text under them; course names appear only in the marker. E.g. three courses
        // give three blank labels and entries at x 0, 1 and 2 with a count of 3.
        for(int i = 0; i < overAllScoresDTOList.size(); i++) {
            xVals.add("");
        }

        ArrayList<Entry> y1Points = new ArrayList<>();
        ArrayList<Entry> y2Points = new ArrayList<>();
        for(int i = 0; i < overAllScoresDTOList.size(); i++) {
            // The DTO fields are cast to float because chart entries hold float values.
            float score = (float) overAllScoresDTOList.get(i).avg_score;
            y1Points.add(new Entry(score,i, overAllScoresDTOList.get(i).course_name, overAllScoresDTOList.size()));
            float par = (float) overAllScoresDTOList.get(i).avg_Par;
            y2Points.add(new Entry(par,i, overAllScoresDTOList.get(i).course_name, overAllScoresDTOList.size()));
            LocalLog.d("y1pointsOTTO"," avg_score = " + overAllScoresDTOList.get(i).avg_score + ", par = " + overAllScoresDTOList.get(i).avg_Par + ", name = " + overAllScoresDTOList.get(i).course_name);
        }
        //Creating a LineDataSet for the variable that you want to plot.
        LineDataSet set1 = new LineDataSet(y1Points,"Player Score");

        set1.setFillColor(ColorTemplate.RED_COLOR[0]);
        //Drawing options:
        set1.setCircleColor(ColorTemplate.RED_COLOR[0]);
        set1.setLineWidth(1.75f);
        set1.setCircleSize(5f);
        set1.setColor(ColorTemplate.RED_COLOR[0]);
        set1.setCircleColor(ColorTemplate.RED_COLOR[0]);
        set1.setHighLightColor(ColorTemplate.RED_COLOR[0]);
        // 0xAAFFFFFF is white with alpha 0xAA, so the value labels are partly transparent.
        set1.setValueTextColor(0xAAFFFFFF);

        LineDataSet set2 = new LineDataSet(y2Points,"Course Par");

        set2.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        //Drawing options:
        set2.setLineWidth(1.75f);
        set2.setCircleSize(5f);
        set2.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        set2.setColor(ColorTemplate.ORANGE_COLOR[0]);
        set2.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        set2.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        set2.setValueTextColor(0xAAFFFFFF);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); //add the dataSet
        dataSets.add(set2);

        // Both sets share the one label list, so their points line up course by course.
        LineData lineData = new LineData(xVals, dataSets);

        return lineData;
    }

    private void setupChartForOverAllScoreOfAPlayer(LineChart lineChartOverAllScoreOfAPlayer, LineData lineData, int backgroundColor, Typeface openSans) {


        // Letting the left axis start above zero fits the scale to the data, so scores and pars
        // that lie close together are drawn visibly apart.
        lineChartOverAllScoreOfAPlayer.getAxisLeft().setStartAtZero(false);
        lineChartOverAllScoreOfAPlayer.getAxisLeft().setDrawTopYLabelEntry(false);
        lineChartOverAllScoreOfAPlayer.getAxisRight().setDrawTopYLabelEntry(false);

        lineChartOverAllScoreOfAPlayer.setDescription("");    // Hide the description
        lineChartOverAllScoreOfAPlayer.setNoDataTextDescription("NO data found.");

        lineChartOverAllScoreOfAPlayer.getAxisLeft().setDrawGridLines(true);

        lineChartOverAllScoreOfAPlayer.getAxisRight().setDrawGridLines(true);

        lineChartOverAllScoreOfAPlayer.getAxisLeft().setTextColor(0xAAFFFFFF);
        lineChartOverAllScoreOfAPlayer.getAxisRight().setTextColor(0xAAFFFFFF);

        lineChartOverAllScoreOfAPlayer.setDrawGridBackground(false);

        lineChartOverAllScoreOfAPlayer.getXAxis().setGridColor(0xAAFFFFFF);

        lineChartOverAllScoreOfAPlayer.getXAxis().setTextColor(0xAAFFFFFF);

        // Zero decimal places, so the left-axis labels are whole numbers.
        lineChartOverAllScoreOfAPlayer.getAxisLeft().setValueFormatter(new DefaultYAxisValueFormatter(0));

        lineChartOverAllScoreOfAPlayer.getXAxis().setGridLineWidth(.75f);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        // Measuring with unspecified specs gives the marker its natural size, which the next line
        // needs in order to centre it above a point before any touch.
        mv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Starting offsets centre the marker horizontally and place it fully above the point;
        // refreshContent replaces them for each entry.
        mv.setOffsets(-mv.getMeasuredWidth()/2, -mv.getMeasuredHeight());
        lineChartOverAllScoreOfAPlayer.setMarkerView(mv);


        lineChartOverAllScoreOfAPlayer.setTouchEnabled(true);

        lineChartOverAllScoreOfAPlayer.setHighlightPerDragEnabled(true);
        lineChartOverAllScoreOfAPlayer.setHighlightPerTapEnabled(true);


        lineChartOverAllScoreOfAPlayer.setDragEnabled(true);
        lineChartOverAllScoreOfAPlayer.setScaleEnabled(true);
        lineChartOverAllScoreOfAPlayer.setPinchZoom(false);
        // The caller passes 0, which as an ARGB colour is fully transparent, so the layout's
        // background shows through.
        lineChartOverAllScoreOfAPlayer.setBackgroundColor(backgroundColor);

        lineChartOverAllScoreOfAPlayer.setDescriptionTypeface(openSans);

        //Setting the data we set before for the chart
        lineChartOverAllScoreOfAPlayer.setData(lineData);

        Legend legend = lineChartOverAllScoreOfAPlayer.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(8f);
        legend.setTextColor(Color.WHITE);
        legend.setTypeface(openSans);
        legend.setTextSize(12f);

        //Y axis styling
        YAxis y = lineChartOverAllScoreOfAPlayer.getAxis(YAxis.AxisDependency.LEFT);
        y.setTextColor(Color.WHITE);
        y.setTypeface(openSans);
        // Forces exactly four left-axis labels, spread over the axis range.
        y.setLabelCount(4, true);

        //X axis styling
        XAxis x = lineChartOverAllScoreOfAPlayer.getXAxis();
        x.setTextColor(Color.WHITE);
        x.setTypeface(openSans);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChartOverAllScoreOfAPlayer.animateX(2500);

    }

    private void showProgressDialog() {
        // Closing any open dialog first keeps repeated calls from stacking dialogs or losing the
        // reference to one that is still visible.
        closeProgressDialog();
        mDialog = new ProgressDialog(new ContextThemeWrapper(OverAllScoresActivity.this, R.style.DialogStyle));
        mDialog.setTitle(OverAllScoresActivity.this.getString(R.string.app_name));
        mDialog.setMessage(OverAllScoresActivity.this.getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        // Not cancelable, so the user waits for the load; only task completion or onDestroy
        // dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void closeProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the list is assigned off the main thread and drawn on it.
     */
    class IAmABackgroundTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            closeProgressDialog();
            // Drawing happens here on the main thread, after doInBackground has assigned the list.
            show(playerID);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            SQLiteGraphsNStatsDAO sqLiteGraphsNStatsDAO = new SQLiteGraphsNStatsDAO(OverAllScoresActivity.this);
            overAllScoresDTOList = sqLiteGraphsNStatsDAO.getPlayerAvgScoresParCourse(playerID);

            // The result is always true, and onPostExecute does not branch on it.
            return true;
        }

    }
}
