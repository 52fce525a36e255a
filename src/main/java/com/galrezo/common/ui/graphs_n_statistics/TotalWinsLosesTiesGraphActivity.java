/*
 * Draws a player's win, loss and tie percentages as a pie chart with MPAndroidChart, reusing the
 * graph_birdies_bogeys layout and its chart view. onCreate reads the PlayerDTO from the "player"
 * extra and sets the heading and a custom action bar. Each onResume fetches a
 * TotalWinsLosesTiesGraphDTO for the player's id and rebuilds the chart. getTotalWinsLosesTiesView
 * sizes and styles the chart and stops if all three percentages are zero. Otherwise it hands the
 * DTO to setTotalWinsLosesTiesData, which builds the slices, labels and colours and redraws.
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
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.graphs_n_stats.TotalWinsLosesTiesGraphDTO;
import com.galrezo.common.model.save_player.PlayerDTO;

import java.util.ArrayList;

public class TotalWinsLosesTiesGraphActivity extends AppCompatActivity {

	PlayerDTO playerDTO;

	private PieChart totalWinsLosesTiesPieChart;
	/**
	 * These are the slice labels in entry order: index 0 wins, 1 loses, 2 ties, matching the entry
	 * indexes in setTotalWinsLosesTiesData.
	 */
	protected String[] totalWinsLosesTiesOptions = {"Wins", "Loses", "Ties"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_birdies_bogeys);
		TextView title = (TextView) findViewById(R.id.launch_birdies_bogeys);
		title.setText(R.string.str_players_record_graph_stats);
		playerDTO = getIntent().getParcelableExtra("player");
		// This must run after setContentView because initializeActionBar also writes to
		// launch_birdies_bogeys. It replaces the heading set just above with str_players_record.
		initializeActionBar(playerDTO.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		show(playerDTO.getId());
	}

	/**
	 * Builds the same name header as StatisticsActivity, and also sets the shared layout's heading
	 * text.
	 */
	public void initializeActionBar( String playerName ){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true); 
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layoutParams =
				new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		layoutParams.rightMargin = 15;
		layoutParams.bottomMargin = 15;
		layoutParams.leftMargin = 15;
		layoutParams.topMargin = 15;
		LayoutInflater inflator2 = LayoutInflater.from(this);
		View v2 = inflator2.inflate(R.layout.header_with_title_at_middle, null);
		((TextView) v2.findViewById(R.id.tv_back_text)).setText(playerName);
		ImageView imgBack = (ImageView) v2.findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.launch_birdies_bogeys)).setText(getResources().getString(R.string.str_players_record));

		actionBar.setCustomView(v2);

	}

	private void show( String playerId ){
		SQLiteGraphsNStatsDAO dao = new SQLiteGraphsNStatsDAO(this);

		// This call supplies the *_percentage fields the chart reads. StatisticsActivity uses
		// getTotalWinsLosesTiesValuesForAPlayer for its counts.
		TotalWinsLosesTiesGraphDTO twltDTO = dao.getTotalWinsLosesTiesForAPlayer(playerId);

		getTotalWinsLosesTiesView(twltDTO);
	}

	private void getTotalWinsLosesTiesView( TotalWinsLosesTiesGraphDTO twltDTO ){
		totalWinsLosesTiesPieChart = (PieChart) findViewById(R.id.birdies_bogeys_pia_chart);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int gwidth = outMetrics.widthPixels;
		int gheight = outMetrics.heightPixels;

		// The chart takes 5/6 of the screen width and about 4/7 of its height. For 1080x1920
		// pixels, sideMargin is 180 and width 900, while (1920*1.5)/3.5 = 822.86 truncates to 822,
		// leaving a height of 1098.
		int sideMargin = (gwidth / 6);
		int width = gwidth - sideMargin;
		int newheight = (int) ((gheight * 1.5) / 3.5);
		int height = gheight - newheight;

		// These params only take effect if the chart's parent in graph_birdies_bogeys is a
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

		totalWinsLosesTiesPieChart.setLayoutParams(layoutParams);
		totalWinsLosesTiesPieChart.setHoleColor(getResources().getColor(R.color.Navg_Background));

		// change the Pia chart text font
		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		totalWinsLosesTiesPieChart.setDescriptionTypeface(tf);

		Typeface tfLight = Typeface.createFromAsset(getAssets(),
				"OpenSans-Light.ttf");
		totalWinsLosesTiesPieChart.setCenterTextTypeface(tfLight);

		// A zero hole radius together with the hole turned off draws a solid pie.
		totalWinsLosesTiesPieChart.setHoleRadius(0f);
		totalWinsLosesTiesPieChart.setDescription("");

		totalWinsLosesTiesPieChart.setDrawCenterText(true);

		totalWinsLosesTiesPieChart.setDrawHoleEnabled(false);

		// fixed start angle, rotation by touch disabled
		totalWinsLosesTiesPieChart.setRotationAngle(270f);
		totalWinsLosesTiesPieChart.setRotationEnabled(false);
		// Slices are shown as shares of the three values' sum. For example, values of 30, 30 and
		// 15 display as 40%, 40% and 20%.
		totalWinsLosesTiesPieChart.setUsePercentValues(true);

		// With all three at zero there is no sum to split, so the method returns before setting
		// data, and the animation and legend setup are skipped.
		if ((twltDTO.wins_percentage == 0) && (twltDTO.loses_percentage == 0) && (twltDTO.ties_percentage == 0))
			return;

		setTotalWinsLosesTiesData(3, 100, twltDTO);

		totalWinsLosesTiesPieChart.animateXY(1500, 1500);

		Legend l = totalWinsLosesTiesPieChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setXEntrySpace(4f);
		l.setYEntrySpace(2f);
		// White legend text below the chart, with circle markers.
		l.setTextColor(Color.rgb(255, 255, 255));

	}

	private void setTotalWinsLosesTiesData( int counts, float range, TotalWinsLosesTiesGraphDTO twltDTO  ){

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();

		// Entry indexes 0, 1 and 2 tie each value to the label at the same position in xVals.
		yVals1.add(new Entry(twltDTO.wins_percentage, 0));
		yVals1.add(new Entry(twltDTO.loses_percentage, 1));
		yVals1.add(new Entry(twltDTO.ties_percentage, 2));

		ArrayList<String> xVals = new ArrayList<String>();

		// counts + 1 labels are made, so with counts of 3 the list reads Wins, Loses, Ties, Wins;
		// the modulo wraps the fourth back to the first label.
		for (int i = 0; i < counts + 1; i++)
			xVals.add(totalWinsLosesTiesOptions[i % totalWinsLosesTiesOptions.length]);

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(0f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Slices take colours by index from this list, so wins, loses and ties get its first
		// entries, starting with those from GREEN_COLOR.
		for (int c : ColorTemplate.GREEN_COLOR)
			colors.add(c);

		for (int c : ColorTemplate.RED_COLOR)
			colors.add(c);

		for (int c : ColorTemplate.ORANGE_COLOR)
			colors.add(c);

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);
		totalWinsLosesTiesPieChart.setData(data);

		// undo all highlights
		totalWinsLosesTiesPieChart.highlightValues(null);

		// Forces a redraw so the new data and cleared highlights appear at once.
		totalWinsLosesTiesPieChart.invalidate();
	}
}
