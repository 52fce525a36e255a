/*
 * Shows a line chart comparing a player's average score with the course par, with one pair of
 * points per row the DAO returns. onCreate reads the "player" extra, builds the header and starts
 * IAmABackgroundTask, whose doInBackground loads the rows into the allAverageOverUnderDTOList
 * field off the main thread. onPostExecute then runs on the main thread, closes the progress
 * dialog and calls show to size and fill the chart. That list field is the hand-off between the
 * two threads, and since onResume adds nothing, the chart is built once per creation. onDestroy
 * cancels the task and closes the dialog.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.app.ProgressDialog;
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
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.AllAverageOverUnderScoreDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class AvgOverUnderScoreActivity extends BaseActivity {
    /**
     * Holds the last dialog shown; closeProgressDialog dismisses it but leaves the reference set.
     */
    private ProgressDialog mDialog;
    /**
     * Kept so onDestroy can cancel the load.
     */
    private IAmABackgroundTask mTask;
    PlayerDTO playerDTO;
    /**
     * Captured in onCreate; doInBackground queries with this field, not with the value passed to
     * execute.
     */
    private String playerID;
    /**
     * Starts empty, so the chart sees no rows until the background load replaces the list. It is
     * written on the worker thread and read on the main thread in onPostExecute.
     */
    ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList = new ArrayList<AllAverageOverUnderScoreDTO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_all_scores);

        playerDTO = this.getIntent().getParcelableExtra("player");
        initializeActionBar(playerDTO.getName());

        playerID = playerDTO.getId();
        mTask = new IAmABackgroundTask();
        // Runs after playerID is set because execute calls onPreExecute at once, and the later
        // callbacks read playerID.
        mTask.execute(playerDTO.getPlayerId());
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so new data shows only when the activity is created again.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mTask != null) {
            // cancel(false) lets a running query finish, but AsyncTask then skips onPostExecute,
            // so show is not called for a destroyed activity.
            mTask.cancel(false);
        }
        // Dismisses the dialog before the activity's window goes away.
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Same header setup as the throws screen, with the average over/under string as the heading,
     * so it must also run after setContentView.
     */
    public void initializeActionBar(String str_header_name) {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);

        // Create a new layout and add it
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp.rightMargin = 15;
        lp.bottomMargin = 15;
        lp.leftMargin = 15;
        lp.topMargin = 15;


        View headerView = LayoutInflater.from(this).inflate(R.layout.header_with_title_at_middle, null);
        TextView screenTitle = headerView.findViewById(R.id.tv_back_text);
        screenTitle.setText(str_header_name);
        ImageView imgBack = headerView.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar.setCustomView(headerView);

        //Setting header text
        final TextView tvHeaderText = findViewById(R.id.launch_overall_scores);
        tvHeaderText.setText(getResources().getString(R.string.str_avg_over_under));
    }

    /**
     * Renders whatever list the background task stored in the field; the playerId argument is not
     * used.
     */
    private void show(final String playerId) {
        getAvgOverUnderView(allAverageOverUnderDTOList);
    }

    private void getAvgOverUnderView(ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList) {
        LineChart avgOverUnderScoreLineChart = (LineChart) findViewById(R.id.overall_scores_line_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        // Same sizing rule as the throws chart; e.g. 720x1280 gives 720-120 = 600 wide and
        // 1280-(int)548.57 = 732 tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outMetrics.widthPixels - (outMetrics.widthPixels / 6), outMetrics.heightPixels - (int)(outMetrics.heightPixels * 1.5 / 3.5));
        avgOverUnderScoreLineChart.setLayoutParams(params);
        Typeface openSansRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // An empty list leaves the chart without data in its no-data state.
        if (allAverageOverUnderDTOList.size() > 0) {
            this.setupChartForAvgOverUnder(avgOverUnderScoreLineChart, this.getAvgOverUnderData(allAverageOverUnderDTOList), 0, openSansRegular);
        }
    }

    /**
     * The caller passes 0 as color, a fully transparent background. Unlike the throws chart, this
     * one also turns on highlighting on tap and on drag.
     */
    private void setupChartForAvgOverUnder(LineChart chart, LineData data, int color, Typeface tf) {

        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisLeft().setDrawTopYLabelEntry(false);
        chart.getAxisRight().setDrawTopYLabelEntry(false);

        chart.setDescription("");
        chart.setNoDataTextDescription("NO data found.");

        // Only the x grid lines are switched off here; the y axis grids keep the library default.
        chart.getXAxis().setDrawGridLines(false);

        chart.setDrawGridBackground(false);

        //Setting X-Axis grid color
        chart.getXAxis().setGridColor(0xAAFFFFFF);
        //Setting Y-Axis text color
        chart.getAxis(YAxis.AxisDependency.RIGHT).setTextColor(0xAAFFFFFF);

        //Line Width
        chart.getXAxis().setGridLineWidth(.75f);

        //MarkerView
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

        // set the marker to the chart
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        // The marker is offset left by half its measured width and up by its full height from the
        // touched point.
        chart.setMarkerView(mv);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable/disable highlight indicators (the lines that indicate where the values are) after a selection
        chart.setHighlightPerDragEnabled(true);
        // Highlight data values on tap or touch (displays the data point ...)
        chart.setHighlightPerTapEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        // set background color
        chart.setBackgroundColor(color);

        chart.setDescriptionTypeface(tf);

        // set data
        chart.setData(data);

        // get the legend
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setTextColor(Color.WHITE);
        l.setTypeface(tf);
        l.setTextSize(12f);

        YAxis leftAxis = chart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setTypeface(tf);
        // Forces exactly four evenly spaced labels on the left axis.
        leftAxis.setLabelCount(4, true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTypeface(tf);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // animate along the x-axis
        chart.animateX(2500);
    }

    // This is the structure of the values for AvgOverUnder Score
    private LineData getAvgOverUnderData(ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList) {
        // One blank x label per row keeps the label count equal to the entry count without drawing
        // text.
        ArrayList<String> xAxisHoles = new ArrayList<String>();

        for (int index = 0; index < allAverageOverUnderDTOList.size(); index++) {
            xAxisHoles.add("");
        }

        ArrayList<Entry> yAxisScore = new ArrayList<Entry>();
        ArrayList<Entry> yAxisPar = new ArrayList<Entry>();

        for (int index = 0; index < allAverageOverUnderDTOList.size(); index++) {
            float val = (float) allAverageOverUnderDTOList.get(index).avg_score;
            // Score and par points share the row's x index, so the two lines line up course by
            // course; e.g. row 0 with avg_score 58.5 and avg_Par 54 gives points (0, 58.5) and (0,
            // 54).
            Entry entryRightHand = new Entry(val, index, allAverageOverUnderDTOList.get(index).course_name, allAverageOverUnderDTOList.size());
            yAxisScore.add(entryRightHand);

            float val2 = (float) allAverageOverUnderDTOList.get(index).avg_Par;
            Entry entryRightHand1 = new Entry(val2, index, allAverageOverUnderDTOList.get(index).course_name, allAverageOverUnderDTOList.size());
            yAxisPar.add(entryRightHand1);
            // Writes each row's score, par and course name to the debug log.
            LocalLog.d("y1pointsDEV", " avg_score = " + allAverageOverUnderDTOList.get(index).avg_score + ", par = " + allAverageOverUnderDTOList.get(index).avg_Par + ", name = " + allAverageOverUnderDTOList.get(index).course_name);
        }

        // create a dataset and give it a type
        // y-axis
        LineDataSet playerScore = new LineDataSet(yAxisScore, "Player Score");
        // The player series uses the first RED_COLOR template entry for its fill, line, circles
        // and highlight.
        playerScore.setFillColor(ColorTemplate.RED_COLOR[0]);
        playerScore.setCircleColor(ColorTemplate.RED_COLOR[0]);
        playerScore.setLineWidth(1.75f);
        playerScore.setCircleSize(5f);
        playerScore.setColor(ColorTemplate.RED_COLOR[0]);
        playerScore.setCircleColor(ColorTemplate.RED_COLOR[0]);
        playerScore.setHighLightColor(ColorTemplate.RED_COLOR[0]);
        playerScore.setValueTextColor(0xAAFFFFFF);

        // y-axis
        LineDataSet coursePar = new LineDataSet(yAxisPar, "Course Par");
        // The par series uses the first ORANGE_COLOR entry, which sets it apart from the red score
        // line.
        coursePar.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        coursePar.setLineWidth(1.75f);
        coursePar.setCircleSize(5f);
        coursePar.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        coursePar.setColor(ColorTemplate.ORANGE_COLOR[0]);
        coursePar.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        coursePar.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        coursePar.setValueTextColor(0xAAFFFFFF);

        ArrayList<LineDataSet> yAxisScoreCollection = new ArrayList<LineDataSet>();
        // Score is added before par, so the two series are stored in that order in the LineData.
        yAxisScoreCollection.add(playerScore);
        yAxisScoreCollection.add(coursePar);

        // create a data object with the datasets
        LineData data = new LineData(xAxisHoles, yAxisScoreCollection);

        return data;
    }


    /**
     * Closes any open dialog first so only one is on screen. The indeterminate, non-cancelable
     * spinner then stays until closeProgressDialog runs, themed through the DialogStyle wrapper.
     */
    private void showProgressDialog() {
        closeProgressDialog();
        mDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
        mDialog.setTitle(getString(R.string.app_name));
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void closeProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so calls from both
        // onPostExecute and onDestroy never dismiss twice.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Always reports true; the Boolean result and the Integer progress type are not used by its
     * callbacks.
     */
    class IAmABackgroundTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            closeProgressDialog();
            // Runs on the main thread after doInBackground has replaced the list field, so the
            // chart sees the loaded rows.
            show(playerID);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // loads the player's average scores off the UI thread
            SQLiteGraphsNStatsDAO sqLiteGraphsNStatsDAO = new SQLiteGraphsNStatsDAO(AvgOverUnderScoreActivity.this);
            // Replaces the list field with the DAO's rows for playerID, on the worker thread.
            allAverageOverUnderDTOList = sqLiteGraphsNStatsDAO.getAllAverageOverUnderScores(playerID);
            return true;
        }
    }
}
