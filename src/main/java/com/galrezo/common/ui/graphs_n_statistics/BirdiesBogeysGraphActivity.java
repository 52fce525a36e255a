/*
 * Shows a pie chart of how one player's hole results split across six categories, from aces to
 * double bogey or worse. The player arrives as a PlayerDTO parcel under the "player" extra, and
 * onCreate puts the player's name in a custom action bar. Every onResume reloads the figures from
 * SQLiteGraphsNStatsDAO and rebuilds the chart, so the view matches the database each time the
 * screen returns. getBirdiesBogeysView sizes and styles the chart, then setBirdiesBogeysData turns
 * the DTO into slices whose order matches birdiesBogeysOptions.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.content.Intent;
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
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.BirdiesBogeysGraphDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.save_player.PlayerDTO;

import java.util.ArrayList;

public class BirdiesBogeysGraphActivity extends AppCompatActivity {

    /*BIRDIES, BOGEYS GRAPH*/
    private PieChart birdiesBogeysPieChart;
    /**
     * Slice labels; their order must match the x-indexes 0 to 5 given to the entries in
     * setBirdiesBogeysData, so reordering them here relabels the slices.
     */
    protected String[] birdiesBogeysOptions = new String[] {
            "Aces",
            "Eagles",
            "Birdies",
            "Pars",
            "Bogeys",
            "Double+"
    };

    /**
     * Set once in onCreate from the launching intent and read again on every resume for the
     * player's id.
     */
    PlayerDTO playerDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_birdies_bogeys);

        Intent intent = getIntent();
        // Precondition: the caller put a PlayerDTO under the "player" key; a missing extra leaves
        // this null and the next line throws.
        playerDTO = intent.getParcelableExtra("player");

        initializeActionBar(playerDTO.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means the chart is queried and redrawn each time
        // the activity comes to the foreground.
        show(playerDTO.getId());
    }

    /**
     * Replaces the standard title and home button with a custom header holding the player's name
     * and a back image; tapping the image finishes the activity.
     */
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
    }

    /**
     * Runs the database query on the calling thread, which is the main thread when reached from
     * onResume, then hands the DTO to the view builder.
     */
    private void show(String playerID) {

        SQLiteGraphsNStatsDAO sqLiteGraphsNStatsDAO = new SQLiteGraphsNStatsDAO(this);
        BirdiesBogeysGraphDTO birdiesBogeysGraphDTO = sqLiteGraphsNStatsDAO.getBirdiesBogeysForAPlayer(playerID);

        getBirdiesBogeysView(birdiesBogeysGraphDTO);

    }



    /**
     * Fetches the chart, sizes it to the screen and styles it, but adds data, animation and legend
     * settings only when at least one category is non-zero.
     */
    private void getBirdiesBogeysView(BirdiesBogeysGraphDTO birdiesBogeysGraphDTO) {

        birdiesBogeysPieChart = (PieChart)findViewById(R.id.birdies_bogeys_pia_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The chart takes five sixths of the screen width and four sevenths of the height, e.g. on
        // 1080 by 1920 pixels: width 1080 - 180 = 900, height 1920 - (int) 822.86 = 1920 - 822 =
        // 1098.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outMetrics.widthPixels - (outMetrics.widthPixels / 6), outMetrics.heightPixels - (int) (outMetrics.heightPixels*1.5/3.5));
        birdiesBogeysPieChart.setLayoutParams(params);
        birdiesBogeysPieChart.setHoleColor(getResources().getColor(R.color.Navg_Background));
        Typeface openSans = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");


        birdiesBogeysPieChart.setDescriptionTypeface(openSans);

        birdiesBogeysPieChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
        birdiesBogeysPieChart.setHoleRadius(0);
        birdiesBogeysPieChart.setDescription("");
        birdiesBogeysPieChart.setDrawCenterText(true);
        birdiesBogeysPieChart.setDrawHoleEnabled(false);
        birdiesBogeysPieChart.setRotationAngle(270);
        birdiesBogeysPieChart.setRotationEnabled(false);
        // Percent mode shows each slice as its share of the sum of the six values rather than the
        // raw numbers.
        birdiesBogeysPieChart.setUsePercentValues(true);

        // When every category is zero the method returns before any data is set, so there are no
        // slices and the animation and legend settings below are skipped.
        if(birdiesBogeysGraphDTO.ace_percentage == 0 && birdiesBogeysGraphDTO.eagles_percentage == 0 && birdiesBogeysGraphDTO.birdies_percentage == 0 && birdiesBogeysGraphDTO.pars_percentage == 0 && birdiesBogeysGraphDTO.bogeys_percentage == 0 && birdiesBogeysGraphDTO.double_plus_percentage == 0) {
            return;
        }
        float spread = 100;
        // A count of 5 yields six labels, indexes 0 through 5, one for each of the six entries.
        setBirdiesBogeysData(5, spread, birdiesBogeysGraphDTO);


        birdiesBogeysPieChart.animateXY(1500, 1500);


        Legend l = birdiesBogeysPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(2f);
        l.setTextColor(Color.rgb(255,255,255));

    }

    /**
     * Builds one entry per category with x-index 0 to 5, pairs them with labels from
     * birdiesBogeysOptions, and assigns a palette before attaching the data and redrawing.
     */
    private void setBirdiesBogeysData(int count, float range, BirdiesBogeysGraphDTO birdiesBogeysGraphDTO) {

        ArrayList<Entry> entries = new ArrayList<Entry>();


        entries.add(new Entry(birdiesBogeysGraphDTO.ace_percentage, 0));
        entries.add(new Entry(birdiesBogeysGraphDTO.eagles_percentage, 1));
        entries.add(new Entry(birdiesBogeysGraphDTO.birdies_percentage, 2));
        entries.add(new Entry(birdiesBogeysGraphDTO.pars_percentage, 3));
        entries.add(new Entry(birdiesBogeysGraphDTO.bogeys_percentage, 4));
        entries.add(new Entry(birdiesBogeysGraphDTO.double_plus_percentage, 5));




        ArrayList<String> xVals = new ArrayList<String>();
        // Loops count + 1 times; with count 5 that is indexes 0 to 5, one label per entry, and the
        // modulo wraps back to "Aces" if a larger count would run past the six labels.
        for (int i = 0; i < count + 1; i++) {
            xVals.add(birdiesBogeysOptions[i % birdiesBogeysOptions.length]);}

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(0f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Palettes are concatenated in this order, and slice i takes the colour at position i of
        // the list, cycling when there are more slices than colours.
        for (int c : ColorTemplate.RED_COLOR)
            colors.add(c);

        for (int c : ColorTemplate.PURPLE_COLOR)
            colors.add(c);


        for (int c : ColorTemplate.SKY_BLUE_COLOR)
            colors.add(c);

        for (int c : ColorTemplate.ORANGE_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.GREEN_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.BLUE_COLOR)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);

        birdiesBogeysPieChart.setData(data);

        // undo all highlights
        birdiesBogeysPieChart.highlightValues(null);
        // Forces a redraw so the new data appears right away.
        birdiesBogeysPieChart.invalidate();
    }
}
