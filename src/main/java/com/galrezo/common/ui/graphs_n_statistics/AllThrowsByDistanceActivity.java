/*
 * Shows one line chart of a player's recorded throw distances, with one point per row the DAO
 * returns, in that order. onCreate reads the player passed under the "player" intent extra and
 * builds a custom action bar from its name. Each onResume queries SQLiteGraphsNStatsDAO on the
 * main thread with the player's id and sizes the chart to the screen. Only when rows exist does it
 * build the LineData and apply the styling. The playerDTO field carries the player from onCreate
 * to onResume, so onResume relies on onCreate having set it.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.galrezo.common.model.graphs_n_stats.AllThrowsByDistanceDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.save_player.PlayerDTO;

import java.util.ArrayList;

public class AllThrowsByDistanceActivity extends BaseActivity {
    /**
     * Set in onCreate and read in onResume; getParcelableExtra gives null when the intent has no
     * "player" extra, and the calls on it then throw.
     */
    PlayerDTO playerDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.over_all_scores);

        playerDTO = this.getIntent().getParcelableExtra("player");
        initializeActionBar(playerDTO.getName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads and redraws on every resume, so coming back to this screen picks up throws saved
        // in the meantime.
        show(playerDTO.getId());
    }

    /**
     * Hides the standard title and home icon, turns on the custom view and uses the inflated
     * header instead, whose back image closes the activity. It also writes the heading into a view
     * of the content layout, so it must run after setContentView.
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
        // This heading view belongs to over_all_scores, not to the header, which is why it is
        // looked up on the activity.
        tvHeaderText.setText(getResources().getString(R.string.str_recorded_throws));
    }

    /**
     * Runs the database query synchronously on the calling thread, here the main thread from
     * onResume, then hands the list to the chart builder.
     */
    private void show(final String playerId) {
        SQLiteGraphsNStatsDAO sqLiteGraphsNStatsDAO = new SQLiteGraphsNStatsDAO(this);
        ArrayList<AllThrowsByDistanceDTO> allThrowsByDistance = sqLiteGraphsNStatsDAO.getAllThrowsByDistance(playerId);
        getAllThrowsByDistanceView(allThrowsByDistance);
    }

    private void getAllThrowsByDistanceView(ArrayList<AllThrowsByDistanceDTO> allThrowsByDistance) {
        LineChart allThrowsByDistanceLineChart = (LineChart) findViewById(R.id.overall_scores_line_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        // The chart takes five sixths of the screen width and the height minus
        // (int)(height*1.5/3.5); e.g. 1080x1920 gives 1080-180 = 900 wide and 1920-822 = 1098
        // tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outMetrics.widthPixels - (outMetrics.widthPixels / 6), outMetrics.heightPixels - (int)(outMetrics.heightPixels * 1.5 / 3.5));
        allThrowsByDistanceLineChart.setLayoutParams(params);
        Typeface openSansRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        // With a null or empty list no data is set and the chart keeps the library's no-data
        // state, though the sizing above still applies.
        if (allThrowsByDistance != null && allThrowsByDistance.size() > 0) {
            this.setupChartForAllThrowsByDistance(allThrowsByDistanceLineChart, this.getAllThrowsByDistanceData(allThrowsByDistance), 0, openSansRegular);
        }
    }

    /**
     * The caller passes 0 as color, which is fully transparent, so the activity background shows
     * through the chart.
     */
    private void setupChartForAllThrowsByDistance(LineChart chart, LineData data, int color, Typeface tf) {

        // Lets the left axis range fit the distances instead of starting at zero, and drops the
        // top label on both y axes.
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisLeft().setDrawTopYLabelEntry(false);
        chart.getAxisRight().setDrawTopYLabelEntry(false);

        chart.setDescription("");
        chart.setNoDataTextDescription("NO data found.");

        chart.getXAxis().setDrawGridLines(true);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.setDrawGridBackground(false);

        //Setting X-Axis grid color
        chart.getXAxis().setGridColor(0xAAFFFFFF);
        //Setting Y-Axis text color
        chart.getAxisLeft().setTextColor(0xAAFFFFFF);
        chart.getAxisRight().setTextColor(0xAAFFFFFF);

        //Line Width
        chart.getXAxis().setGridLineWidth(.75f);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        // set background color
        chart.setBackgroundColor(color);

        chart.setDescriptionTypeface(tf);

        //MarkerView
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

        // set the marker to the chart
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        // The marker is shifted left by half its measured width and up by its full height relative
        // to the touched point.
        chart.setMarkerView(mv);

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

    // This is the structure of the values for AllThrowsByDistance
    private LineData getAllThrowsByDistanceData(ArrayList<AllThrowsByDistanceDTO> allThrowsByDistance) {
        // Builds one blank x label per row, so the x value count matches the entry count while no
        // text is drawn under the points.
        ArrayList<String> xAxisHoles = new ArrayList<String>();

        for (int index2 = 0; index2 < allThrowsByDistance.size(); index2++) {
            xAxisHoles.add("");
        }

        ArrayList<Entry> yAxisThrowDistance = new ArrayList<>();

        for (int index2 = 0; index2 < allThrowsByDistance.size(); index2++) {
            float val = (float) allThrowsByDistance.get(index2).distance;
            // Each point's y is the distance cast to float and its x index is the row position;
            // e.g. the third row becomes x index 2. The course name and the row count are passed
            // along with each entry.
            Entry entryRightHand = new Entry(val, index2, allThrowsByDistance.get(index2).courseName, allThrowsByDistance.size());
            yAxisThrowDistance.add(entryRightHand);
        }

        // create a dataset and give it a type
        // y-axis
        LineDataSet throwDistance = new LineDataSet(yAxisThrowDistance, "Disc Distance");
        // Every color setting of this single series uses the first ORANGE_COLOR template entry.
        throwDistance.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        throwDistance.setLineWidth(1.75f);
        throwDistance.setCircleSize(5f);
        throwDistance.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        throwDistance.setColor(ColorTemplate.ORANGE_COLOR[0]);
        throwDistance.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        throwDistance.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        throwDistance.setValueTextColor(0xAAFFFFFF);

        ArrayList<LineDataSet> yAxisScoreCollection = new ArrayList<LineDataSet>();
        yAxisScoreCollection.add(throwDistance);

        // create a data object with the datasets
        LineData data = new LineData(xAxisHoles, yAxisScoreCollection);

        // Holds a single series labelled "Disc Distance" over the blank x labels.
        return data;
    }
}
