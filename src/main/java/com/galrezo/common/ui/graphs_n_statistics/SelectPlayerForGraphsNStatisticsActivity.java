/*
 * Lets the user pick a player and then opens the graph or statistics screen named by the "graphs"
 * intent extra for that player. onCreate reads the extra, sets up the action bar, hides the search
 * row and play button of the shared list layout, and loads the players. onResume loads them again.
 * Each load replaces playerDTOList with the saved players from SQLiteSavedPlayerDAO, appends the
 * user stored in shared preferences, and sets a fresh PlayGameSelectPlayerAdapter on that list.
 * The position given to displayDialog or launchScoreBoardScreen indexes playerDTOList directly.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.ui.play_game.adapter.PlayGameSelectPlayerAdapter;
import com.galrezo.common.ui.score_board.ScoreCardViewPagerFragmentActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class SelectPlayerForGraphsNStatisticsActivity extends BaseActivity {

	SelectPlayerForGraphsNStatisticsActivity context;
	ListView listDiscs;
	Button btnPlay;
	/**
	 * Holds the key that launchScoreBoardScreen matches against, so it must be non-null by the
	 * time a player is picked.
	 */
	String showGraphsNStats = "";

	private ArrayList<PlayerDTO> playerDTOList = new ArrayList<PlayerDTO>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_game_disc_list);
		context = this;
		// The activity must be started with an extras bundle, because getExtras() is used here
		// without a check.
		showGraphsNStats = getIntent().getExtras().getString("graphs");
		initializeActionBar();
		setUpUI();
	}

	/**
     * this method sets up UI.
     * 
     */
	private void setUpUI() {
		listDiscs = (ListView) findViewById(R.id.list_discs);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.str_select_player));

		LinearLayout linearSearch = (LinearLayout) findViewById(R.id.linear_search_discs);
		linearSearch.setVisibility(View.GONE);

		btnPlay = (Button) findViewById(R.id.btn_start_game_or_play);
		btnPlay.setVisibility(View.GONE);
		
		getPlayersFromDB();
	}

	public void displayDialog(int posAdapter) {
		launchScoreBoardScreen(posAdapter);
	}

	/**
	 * Launch Score Board screen
	 */
	public void launchScoreBoardScreen(int posAdapter) {
		// The intent starts out aimed at ScoreCardViewPagerFragmentActivity. Each known key swaps
		// in a graph or statistics activity, and a key matching none of them leaves the score card
		// screen as the target.
		Intent scoreBoardIntent = new Intent(this,
				ScoreCardViewPagerFragmentActivity.class);
		// Set a flag, to avoid SwipeDialog
		AppConstants.isShowSwipeDialog = false;
		if (showGraphsNStats.equals("statistics")) {
			scoreBoardIntent.setClass(context, StatisticsActivity.class);
		} else if (showGraphsNStats.equals("birdie_bogey_graph")) {
			scoreBoardIntent
					.setClass(context, BirdiesBogeysGraphActivity.class);
		} else if (showGraphsNStats.equals("overall_scores_graph")) {
			scoreBoardIntent.setClass(context, OverAllScoresActivity.class);
		} else if (showGraphsNStats.equals("all_throws_by_distance_graph")) {
			scoreBoardIntent
					.setClass(context, AllThrowsByDistanceActivity.class);
		} else if (showGraphsNStats.equals("all_courses_avg_over_under_graph")) {
			scoreBoardIntent.setClass(context, AvgOverUnderScoreActivity.class);
		} else if (showGraphsNStats.equals("total_wins_loses_wins_graph")) {
			scoreBoardIntent.setClass(context,
					TotalWinsLosesTiesGraphActivity.class);
		}

		// The chosen PlayerDTO travels under "player", which StatisticsActivity and
		// TotalWinsLosesTiesGraphActivity read back with getParcelableExtra. posAdapter must be a
		// valid index into playerDTOList.
		scoreBoardIntent.putExtra("player", playerDTOList.get(posAdapter));
		startActivity(scoreBoardIntent);
		// Finishing here takes the picker off the back stack, so going back from the opened screen
		// does not return to it.
		finish();
	}

	/**
	 * Builds a PlayerDTO for the user saved under MyPREFERENCES, with id "-1" and marked as
	 * selected, and appends it after the saved players. Missing keys give empty strings and an
	 * icon type of -1.
	 */
	public void addUser() {
		SharedPreferences sharedpreferences = getSharedPreferences(
				AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
		String userId = sharedpreferences.getString(AppConstants.USERID, "");
		String userName = sharedpreferences.getString(AppConstants.USERNAME, "");
		String email = sharedpreferences.getString(AppConstants.EMAIL, "");
		String userImage = sharedpreferences
				.getString(AppConstants.USERIMAGE, "");
		int userImageType = sharedpreferences.getInt(
				AppConstants.USERIMAGETYPE, -1);

		PlayerDTO myself = new PlayerDTO();
		myself.setName(userName);
		myself.setId("-1");
		myself.setEmail(email);
		myself.isSelected = "true";
		myself.setPlayerId(userId);
		myself.setPlayerphoto(userImage);
		myself.setIcon(userImageType);

		playerDTOList.add(myself);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// onResume also runs right after onCreate, so on first start the list is built twice. The
		// user still appears only once, because getPlayersFromDB assigns a new list before addUser
		// appends to it.
		getPlayersFromDB();
	}

	public void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// Custom Centered Title
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(actionBar.getDisplayOptions()
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setTitle(getString(R.string.str_select_player));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A new adapter is set on every load because getPlayersFromDB assigns a new list object to
	 * playerDTOList each time.
	 */
	private void displayPlayerListUI() {

		PlayGameSelectPlayerAdapter playGameSelectPlayerAdapter = new PlayGameSelectPlayerAdapter(
				this, playerDTOList);
		listDiscs.setAdapter(playGameSelectPlayerAdapter);

		playGameSelectPlayerAdapter.notifyDataSetChanged();
	}

	private void getPlayersFromDB() {
		
		SQLiteSavedPlayerDAO dao = new SQLiteSavedPlayerDAO(
				SelectPlayerForGraphsNStatisticsActivity.this);
		playerDTOList = dao.getPlayerList();
		addUser();
		displayPlayerListUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LocalLog.d(getClass().getName(), "onKeyDown");
		// Back finishes the activity and the event is still handed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocalLog.d(getClass().getName(), "back button pressed");
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
