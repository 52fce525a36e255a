/*
 * Lets the user pick which player's dashboard to open, from the saved players plus one extra entry
 * for the signed-in user. On every resume, getPlayersFromDB loads players through
 * SQLiteSavedPlayerDAO, appends the signed-in user built from shared preferences, and binds the
 * list to a PlayGameSelectPlayerAdapter. displayDialog stores the chosen player's id in shared
 * preferences and passes the same id to NavigationMain, then closes this screen. The screen reuses
 * the disc-list layout, so setUpUI hides that layout's search row and start button.
 */
package com.galrezo.common.ui.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.play_game.adapter.PlayGameSelectPlayerAdapter;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class SelectPlayerForDashboardActivity extends BaseActivity {
	/**
	 * Rows shown in the list. Each onResume replaces it with a fresh list, and the positions given
	 * to displayDialog index into whichever list was last loaded.
	 */
	private ArrayList<PlayerDTO> playerDTOList;

	ListView listDiscs;
	SelectPlayerForDashboardActivity context;
	Button btnPlay;
	public ScoreCardDTO scorecardDTO;

	public SelectPlayerForDashboardActivity() {
		playerDTOList = new ArrayList<PlayerDTO>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_game_disc_list);
		context = this;
		scorecardDTO = getIntent().getParcelableExtra("parcable_score");
		initializeActionBar();
		setUpUI();

	}

	private void setUpUI() {
		listDiscs = (ListView) findViewById(R.id.list_discs);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.str_select_player));
		((LinearLayout) findViewById(R.id.linear_search_discs))
				.setVisibility(View.GONE);
		btnPlay = (Button) findViewById(R.id.btn_start_game_or_play);
		btnPlay.setVisibility(View.GONE);
	}

	/**
	 * No dialog is shown. The player at position is saved under USER_SELECTED_FOR_DASHBOARD, then
	 * NavigationMain is started with the same id as "player_id". If the appended signed-in entry
	 * is chosen, both the stored id and the passed id are "-1".
	 */
	public void displayDialog(int position) {

		SharedPreferences settingsObj = getSharedPreferences(
				AppConstants.MyPREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settingsObj.edit();
		editor.putString(AppConstants.USER_SELECTED_FOR_DASHBOARD,
				playerDTOList.get(position).getId());
		editor.apply();
		// save the selected player id in shared preferences and pass it on
		// to NavigationMain

		Intent intent = new Intent(context, NavigationMain.class);
		intent.putExtra("player_id", playerDTOList.get(position).getId());
		startActivity(intent);
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading here keeps the list in step with the database whenever the screen returns to
		// the foreground.
		getPlayersFromDB();

	}

	public void initializeActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayOptions(bar.getDisplayOptions()
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		// onCreate calls setUpUI after this method, so this title is soon replaced by
		// str_select_player.
		bar.setTitle(getString(R.string.str_saved_players));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up opens NavigationMain explicitly instead of relying on the back stack.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(context, NavigationMain.class);
			startActivity(intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void displayPlayerListUI() {
		PlayGameSelectPlayerAdapter adapter = new PlayGameSelectPlayerAdapter(
				this, playerDTOList);
		listDiscs.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void getPlayersFromDB() {
		if (playerDTOList != null && playerDTOList.size() > 0)
			for (int i = 0; i < playerDTOList.size(); i++) {
				playerDTOList.remove(i);
			}
		SQLiteSavedPlayerDAO db = new SQLiteSavedPlayerDAO(this);
		// The DAO's list becomes the new backing list. displayPlayerListUI builds a new adapter,
		// so the adapter sees this instance.
		playerDTOList = db.getPlayerList();

		SharedPreferences settingsObj = getSharedPreferences(
				AppConstants.MyPREFERENCES, MODE_PRIVATE);
		String userId = settingsObj.getString(AppConstants.USERID, "");
		String userName = settingsObj.getString(AppConstants.USERNAME, "");
		String userEmail = settingsObj.getString(AppConstants.EMAIL, "");
		String userImage = settingsObj.getString(AppConstants.USERIMAGE, "");
		// With no signed-in values stored, the strings fall back to empty and the image type falls
		// back to -1.
		int userImageType = settingsObj.getInt(AppConstants.USERIMAGETYPE, -1);

		PlayerDTO playerDTO = new PlayerDTO();
		playerDTO.setName(userName);
		// The id "-1" marks this row as built from preferences rather than read from the database.
		playerDTO.setId("-1");
		playerDTO.setEmail(userEmail);
		playerDTO.setPlayerphoto(userImage);
		playerDTO.setIcon(userImageType);
		playerDTO.setPlayerId(userId);

		// isSelected holds a string, so it is set to "true" rather than a boolean.
		playerDTO.isSelected = "true";

		playerDTOList.add(playerDTO);

		if (playerDTOList != null && playerDTOList.size() > 0) {
			displayPlayerListUI();

		}

	}

	@Override
	public void onBackPressed() {

		LocalLog.d("" + this.getClass().getName(), "back button pressed");
		finish();
		super.onBackPressed();
	}
}
