/*
 * Shows a player's overall statistics, followed by one row per score card, with all data read
 * through SQLiteGraphsNStatsDAO. onCreate takes the PlayerDTO from the "player" extra and shows
 * its name in a custom action bar. onResume runs show with the player's id, so everything is
 * rebuilt each time the screen comes back. show derives the average and best over/under par from
 * the per-course averages, counts full and partial rounds from skipped holes, and writes these
 * with the win/tie/loss and birdie/bogey totals into one TextView. It then calls showCourseData
 * for the per-card rows.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.AllAverageOverUnderScoreDTO;
import com.galrezo.common.model.graphs_n_stats.BirdiesBogeysGraphDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.graphs_n_stats.TotalWinsLosesTiesGraphDTO;
import com.galrezo.common.model.save_player.PlayerDTO;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {

	/**
	 * Read once in onCreate; every refresh in onResume uses its id.
	 */
	PlayerDTO playerDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		
		playerDTO = getIntent().getParcelableExtra("player");
		initializeActionBar(playerDTO.getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		show(playerDTO.getId());
	}

	/**
	 * Replaces the plain title with header_with_title_at_middle, which shows the player's name;
	 * its back image finishes the activity.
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

		actionBar.setCustomView(v2);

	}

	private void show( String playerId ){
		SQLiteGraphsNStatsDAO dao = new SQLiteGraphsNStatsDAO(this);
		
		ArrayList<AllAverageOverUnderScoreDTO> resultSet = dao.getAllAverageOverUnderScores(playerId);
		
		TextView tvStatistics = (TextView) findViewById(R.id.tv_overall_statistics);
		
		double avgPar = 0;
		double totalAvgPar = 0;
		// This is the plain mean of the per-course avg_score (over/under) values, so each course weighs the same.
		// For example, -2.0 and 4.0 give 1.0. An empty result gives 0.
		for( int i=0; i<resultSet.size(); i++ )
			totalAvgPar = totalAvgPar + resultSet.get(i).avg_score;
		
		if( resultSet.size() > 0 )
			avgPar = totalAvgPar / resultSet.size();
		else
			avgPar = 0;
		
		double bestPar = 0;
		String courseName = "";
		// Keeps the lowest avg_score. Because of <=, a later equal value replaces an earlier one:
		// for [3, 1, 1] the third entry wins. An empty result leaves bestPar at 0 and courseName
		// at "".
		for( int i=0; i<resultSet.size(); i++ ){
			double avgParR = resultSet.get(i).avg_score;
			if( i == 0 ){
				bestPar = avgParR;
				courseName = "" + resultSet.get(i).course_name;
			}
			
			if( i > 0 ){
				if( avgParR <= bestPar ){
					// A null course_name stays null and any other value is copied as text. Either
					// way, the concatenation below prints a missing name as "null", the same as
					// the i == 0 branch does.
					courseName = ( ( resultSet.get(i).course_name == null ) ? resultSet.get(i).course_name : "" + resultSet.get(i).course_name);
					bestPar = avgParR;
				}
			}
		}
		
		// These overall totals pass null for the score card argument, while showCourseData calls
		// the same two DAO methods with each card's id.
		BirdiesBogeysGraphDTO bbDTO = dao.getBirdiesBogeysValuesForAPlayer(playerId, null);
		
		TotalWinsLosesTiesGraphDTO twltDTO = dao.getTotalWinsLosesTiesValuesForAPlayer(playerId, null);
		
		int fullRound = 0;
		int skippedRound = 0;
		
		ArrayList<?> scoreCardIds = dao.getScoresWithScoreCardIdAPlayer(playerId);
		int skippedHoles = 0;
		// Each score card counts once. Zero skipped holes makes a full round, a positive count a
		// partial one, and a negative value counts as neither. For cards with 0, 2 and 0 skipped
		// holes this gives 2 full rounds and 1 partial.
		for( int i=0; i<scoreCardIds.size(); i++ ){
			skippedHoles = dao.getCourseSkippedHoles(
					scoreCardIds.get(i)+"",
					playerId);
			
			if( skippedHoles == 0 )
				fullRound++;
			else if( skippedHoles > 0 )
				skippedRound++;
		}
		
		// Displaying overall statistics
		tvStatistics.setText( 
				"Avg over/under par: " + avgPar + "strokes" + "\n" +
				"Best over/under par: " + bestPar + " @ " + courseName + "(Default Layout)" + "\n" + 
				"Full rounds played : " + fullRound + "\n" + 
				"Partial rounds played : " + skippedRound + "\n" + 
				"Wins: " + twltDTO.wins + " | Ties: " + twltDTO.ties + " | Loses: " + twltDTO.loses + "\n" +
				"Ace: " + bbDTO.ace + " | Eagle: " + bbDTO.eagles + " | Birdies: " + bbDTO.birdies + " | Par: " + bbDTO.pars + " | Bogey: " + bbDTO.bogeys + " | Double+: " + bbDTO.double_plus
				);
		
		// The per-card rows come after the overall text. showCourseData opens its own DAO and
		// fetches the card ids again.
		showCourseData(playerId);
	}
	
	/**
	 * Adds one course_statistics_row per score card. Avg and best both take that card's avg_score (over/under),
	 * each round count is 0 or 1, and the wins and scores are that card's alone.
	 */
	private void showCourseData( String playerId ){
		SQLiteGraphsNStatsDAO dao = new SQLiteGraphsNStatsDAO(this);
		ArrayList<?> scoreCardIds = dao.getScoresWithScoreCardIdAPlayer(playerId);
		
		LinearLayout llCourseStats = (LinearLayout) findViewById(R.id.ll_course_stats);
		// show runs on every resume: the rows of the last one go first.
		llCourseStats.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View statsView = null;
		TextView tv = null;
		for( int i=0; i<scoreCardIds.size(); i++ ){
			statsView = inflater.inflate(R.layout.course_statistics_row, null);
			tv = (TextView) statsView.findViewById(R.id.tv_course_stats);
			
			// Card ids of any element type are turned into strings by concatenation before each
			// DAO call.
			AllAverageOverUnderScoreDTO allAverageOverUnderScoreDTO = dao.getAllAverageOverUnderScoresForScoreCard( scoreCardIds.get(i)+"", playerId );
			double avgOverUnderPar = allAverageOverUnderScoreDTO.avg_score;
			double bestOverUnderPar = allAverageOverUnderScoreDTO.avg_score;
			
			BirdiesBogeysGraphDTO bbDTO = dao.getBirdiesBogeysValuesForAPlayer(playerId, scoreCardIds.get(i)+"");
			
			TotalWinsLosesTiesGraphDTO twltDTO = dao.getTotalWinsLosesTiesValuesForAPlayer(playerId, scoreCardIds.get(i)+"");
			
			int fullRound = 0;
			int skippedRound = 0;
			
			int skippedHoles = dao.getCourseSkippedHoles( scoreCardIds.get(i)+"", playerId );
			// This is the rule from show applied to a single card. 0 skipped holes sets fullRound
			// to 1, more sets skippedRound to 1, and a negative value leaves both at 0.
			if( skippedHoles == 0 )
				fullRound = 1;
			else if( skippedHoles > 0 )
				skippedRound = 1;
			
			// The null handling is the same as for the best course in show, so a missing name
			// prints as "null".
			String courseName =  ( ( allAverageOverUnderScoreDTO.course_name == null ) ? allAverageOverUnderScoreDTO.course_name : "" + allAverageOverUnderScoreDTO.course_name);

			tv.setText(
					courseName + "(Default Layout) \n" + 
					"Avg over/under par: " + avgOverUnderPar + "strokes" + "\n" +
					"Best over/under par: " + bestOverUnderPar + "\n" +
					"Full rounds played : " + fullRound + "\n" + 
					"Partial rounds played (Skipped holes) : " + skippedRound + "\n" + 
					"Wins: " + twltDTO.wins + " | Ties: " + twltDTO.ties + " | Loses: " + twltDTO.loses + "\n" +
					"Ace: " + bbDTO.ace + " | Eagle: " + bbDTO.eagles + " | Birdies: " + bbDTO.birdies + " | Par: " + bbDTO.pars + " | Bogey: " + bbDTO.bogeys + " | Double+: " + bbDTO.double_plus
					);
			
			// Rows are appended in the order the DAO returned the card ids.
			llCourseStats.addView(statsView);
		}
		
	}
}
