/*
 * Lets the user choose saved players for a game whose course and settings arrive as a ScoreCardDTO
 * in the "parcable_score" extra, then creates that game. Saved players are read from SQLite on
 * create and on every resume and are shown in a list whose selection flags refreshPlayersList
 * toggles. Play builds the player list from the signed-in user plus the selected players. A course
 * id of "-1" goes straight to game creation; any other id first fetches course details on a worker
 * thread and reports back through a Handler. Game creation posts to the server through a Retrofit
 * callback, stores the returned scorecards locally and opens the scorecard pager.
 */
package com.galrezo.common.ui.play_game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.CreateGameRequestModel;
import com.galrezo.common.network.requestmodels.PlayerBeanRequestModel;
import com.galrezo.common.ui.play_game.adapter.PlayGameSelectPlayerAdapter;
import com.galrezo.common.ui.save_player.SearchPlayerActivity;
import com.galrezo.common.ui.score_board.ScoreCardViewPagerFragmentActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPlayerForPlayGameActivity extends BaseActivity {

	/**
	 * Passed to SearchPlayerActivity; onActivityResult checks only the result code and the extra,
	 * not this value.
	 */
	private static final int REQUESTCODE = 1111;

	Button btnPlay;
	/**
	 * Carried through the whole flow; the course-details thread replaces its courseDTO and
	 * createGameInDB replaces the object with the one insertScoreCard returns.
	 */
	public ScoreCardDTO scorecardDTO;
	SelectPlayerForPlayGameActivity context;
	ListView listDiscs;
	/**
	 * Shown only during the course-details fetch; the Handler and the back key dismiss it.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_game_disc_list);
		this.context = this;
		this.scorecardDTO = getIntent().getParcelableExtra("parcable_score");
		initializeActionBar();
		setUpUI();

	}

	private void setUpUI() {
		listDiscs = (ListView) findViewById(R.id.list_discs);
		getSupportActionBar().setTitle(getResources().getString(R.string.str_select_players));

		LinearLayout viewShare = (LinearLayout) findViewById(R.id.linear_search_discs);
		viewShare.setVisibility(View.GONE);

		btnPlay = (Button) findViewById(R.id.btn_start_game_or_play);
		btnPlay.setText(getString(R.string.str_play));
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rebuilt on each press so the latest selection toggles apply, with the signed-in
				// user always first.
				scorecardDTO.playerDTOList = applyPlayers();
				// The null check keeps equals off a null id; a null id falls through to the
				// course-details fetch.
				if (scorecardDTO.courseDTO.courseId != null && scorecardDTO.courseDTO.courseId.equals("-1")) {
					launchScoreBoardScreen();
				} else {
					callWSCourseDetails(scorecardDTO.courseDTO.courseId);
				}
			}
		});
		// Fills the list on first show; onResume reads the database again.
		getPlayersFromDB();
	}

	private void insertScoreDataForGame(ScoreCardDTO scorecardDTO) {
		scorecardDTO.isFinished = 0;
		// noOfHoles is a string and must parse as an int, or a NumberFormatException stops game
		// creation here.
		scorecardDTO.numberOfHoles = Integer.parseInt(scorecardDTO.courseDTO.noOfHoles);
		createGameOnServer(scorecardDTO);
	}

	/**
	 * The progress shown here is hidden only by the callback. Course id, author id and every
	 * player id are parsed as ints, so the "-1" course id is sent as -1. The signed-in user's
	 * entry carries the stored user id, so the author is also sent as a player.
	 */
	private void createGameOnServer(ScoreCardDTO scorecardDTO) {
		showHideProgress(true);
		CreateGameRequestModel createGameRequestModel = new CreateGameRequestModel();
		createGameRequestModel.setName(scorecardDTO.courseDTO.courseName);
		createGameRequestModel.setAuthorId(Integer.parseInt(new Appstore().getUserId(this)));
		createGameRequestModel.setCourseId(Integer.parseInt(scorecardDTO.courseDTO.courseId));
		createGameRequestModel.setNumberOfHoles(scorecardDTO.numberOfHoles);
		ArrayList<PlayerBeanRequestModel> arrPlayer = new ArrayList<>();
		for (int i = 0; i < scorecardDTO.playerDTOList.size(); i++) {
			PlayerBeanRequestModel playerBeanRequestModel = new PlayerBeanRequestModel();
			playerBeanRequestModel.setId(Integer.parseInt(scorecardDTO.playerDTOList.get(i).getPlayerId()));
			arrPlayer.add(playerBeanRequestModel);
		}
		createGameRequestModel.setPlayers(arrPlayer);
		Connection.getConnectionInstance().createNewGame(createGameRequestModel, createGameApiCallback);
	}

	/**
	 * Only an HTTP success with a body whose status is "SUCCESS" goes on to local storage. Any
	 * other status shows the server's message. An unsuccessful response or a null body just hides
	 * the progress, and a network failure shows a generic toast.
	 */
	private Callback<GameResponseWrapper> createGameApiCallback = new Callback<GameResponseWrapper>() {
		@Override
		public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) {
			showHideProgress(false);
			if (response.isSuccessful()  && response.body() != null) {
				if (response.body().getStatus().equals("SUCCESS")) {
                    createGameInDB(response.body());
				}
				else{
                    CustomDailog.displayDialog(response.body().getMessage(),context);
                }
			}
		}

		@Override
		public void onFailure(Call<GameResponseWrapper> call, Throwable t) {
            showHideProgress(false);
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * The server id and dates are copied in before insertScoreCard stores them. authorId is set
	 * after the call because the method returns the DTO that replaces the field. The static flags
	 * are set before the pager starts, and finish drops this screen from the back stack.
	 */
	private void createGameInDB(GameResponseWrapper gameDTO) {
		scorecardDTO.createdDate = gameDTO.getGame().getCreatedDate();
		scorecardDTO.endDate = gameDTO.getGame().getEndDate();
		scorecardDTO.scorecard_id = gameDTO.getGame().getId();
		scorecardDTO = new SQLiteScoreCardDAO(context).insertScoreCard(scorecardDTO,gameDTO.getGame().getScoreCards());
		scorecardDTO.authorId = gameDTO.getGame().getAuthor().getId();
		Intent scorecardActivity = new Intent(this, ScoreCardViewPagerFragmentActivity.class);
		AppConstants.isShowSwipeDialog = true;
		scorecardActivity.putExtra("parcable_score", scorecardDTO);
		ScoreCardViewPagerFragmentActivity.FINISH_MODE = false;
		startActivity(scorecardActivity);
		finish();
	}

	private void callWSCourseDetails(final String courseId) {

		// Without a connection the method returns with no dialog and no message.
		if (CheckConnection.CheckInternet(context)) {

			mDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.DialogStyle));
			mDialog.setTitle(getString(R.string.app_name));
			mDialog.setMessage(getString(R.string.please_wait));
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(false);
			mDialog.show();

			// The network call and JSON parsing run off the main thread. The Handler was created
			// with the activity on the main thread, so the result code it receives is handled
			// there. scorecardDTO.courseDTO is written before sendMessage, so case 1 sees the new
			// course.
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					RestfulWebserviceCourseDAO _ObjCourseDAO = new RestfulWebserviceCourseDAO();
					String userId = new Appstore().getUserId(context);
					String CourseDetails = _ObjCourseDAO.getCourseDetails(courseId, userId);

					ParseJsonForCourses objParseJsonForCourses = new ParseJsonForCourses(context);
					CourseDTO _objCoursDTO = objParseJsonForCourses.parseCourseDetailsResponce(CourseDetails);
					// A course with at least one hole gives 1 and replaces the scorecard's course.
					// An empty hole list gives 2. A null course or a null hole list gives 3.
					if (_objCoursDTO != null && _objCoursDTO.holeDTO != null &&  _objCoursDTO.holeDTO .size() > 0) {
						scorecardDTO.courseDTO = _objCoursDTO;
						msg.what = 1;
					} else if (_objCoursDTO != null && _objCoursDTO.holeDTO != null && _objCoursDTO.holeDTO.size() == 0) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
					handler.sendMessage(msg);
				};
			}.start();

		}
	}

	// 1: course details loaded, 2: course has no holes, 3: course details could not be read
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every case dismisses the dialog; only 1 continues to game creation, and 2 and 3 show
			// the same toast.
			switch (msg.what) {
			case 1:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				launchScoreBoardScreen();
				break;
			case 2:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
				break;
			case 3:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Does not open the scoreboard itself; the screen opens only after the server call succeeds,
	 * in createGameInDB.
	 */
	public void launchScoreBoardScreen() {
		insertScoreDataForGame(scorecardDTO);
	}

	/**
	 * Saved players from SQLite; each isSelected is the string "true" or "false", and
	 * refreshPlayersList toggles it.
	 */
	private ArrayList<PlayerDTO> playerDTOList = new ArrayList<>();

	/**
	 * The user entry is built from shared preferences with id "-1", its player id set to the
	 * stored user id and always marked selected. Saved players follow only if selected and not the
	 * user. Example: user U with saved A selected and B not gives [U, A]; a saved copy of U that
	 * is selected is skipped, so U appears once.
	 */
	public ArrayList<PlayerDTO> applyPlayers() {
		ArrayList<PlayerDTO> tempPlayerDTOList = new ArrayList<>();
		SharedPreferences sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
		String userId = sharedpreferences.getString(AppConstants.USERID, "");
		String userName = sharedpreferences.getString(AppConstants.USERNAME, "");
		String email = sharedpreferences.getString(AppConstants.EMAIL, "");
		String userImage = sharedpreferences.getString(AppConstants.USERIMAGE, "");
		int userImageType = sharedpreferences.getInt(AppConstants.USERIMAGETYPE, 0);

		PlayerDTO playerDTO = new PlayerDTO();
		playerDTO.setName(userName);
		playerDTO.setId("-1");
		playerDTO.setEmail(email);
		playerDTO.setPlayerphoto(userImage);
		playerDTO.setIcon(userImageType);
		playerDTO.isSelected = "true";
		playerDTO.setPlayerId(userId);
		tempPlayerDTOList.add(playerDTO);
		if (playerDTOList != null && playerDTOList.size() > 0) {
			for (int i = 0; i < playerDTOList.size(); i++) {
				if (playerDTOList.get(i).isSelected.equals("true") && !playerDTOList.get(i).getPlayerId().equals(userId)) {
					tempPlayerDTOList.add(playerDTOList.get(i));
				}
			}
		}
		return tempPlayerDTOList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after returning from SearchPlayerActivity, after onActivityResult, so a
		// just-inserted player is read again here.
		getPlayersFromDB();
	}

	/**
	 * Initialize action bar
	 */
	public void initializeActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

		// The plus icon is placed at the right of the action bar and opens the player search for a
		// result.
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.plus_icon);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		layoutParams.rightMargin = 15;
		layoutParams.bottomMargin = 15;
		layoutParams.leftMargin = 15;
		layoutParams.topMargin = 15;
		imageView.setLayoutParams(layoutParams);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchPlayerInt = new Intent(SelectPlayerForPlayGameActivity.this, SearchPlayerActivity.class);
				startActivityForResult(searchPlayerInt, REQUESTCODE);
			}
		});

		actionBar.setCustomView(imageView);
		actionBar.setTitle(getString(R.string.str_saved_players));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:// Take back to disc selection
			// "RDISC" and the current scorecard are sent back so disc selection can restore its
			// state; finish keeps this screen off the back stack.
			Intent backPlayIntnt = new Intent(this, SelectDiscForPlayGameActivity.class);
			backPlayIntnt.putExtra("RDISC", true);
			backPlayIntnt.putExtra("parcable_score", scorecardDTO);
			startActivity(backPlayIntnt);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying a "CREATE_PLAYER" extra is handled; other results are
		// ignored.
		if (resultCode == RESULT_OK && data.hasExtra("CREATE_PLAYER")) {
			PlayerDTO playerDTO = data.getParcelableExtra("CREATE_PLAYER");
			insertItem(playerDTO);
		}
	}

	/**
	 * Saves a player picked in the search. A player already saved shows a toast. The signed-in
	 * user shows a toast saying they are added automatically, which applyPlayers does. Anyone else
	 * is inserted and the list is reloaded from the database, so unsaved selection toggles are
	 * replaced by stored values.
	 */
	public void insertItem(PlayerDTO playerDTO) {
		String userId = new Appstore().getUserId(context);
		SQLiteSavedPlayerDAO savePlayerDAO = new SQLiteSavedPlayerDAO(this);
		boolean isExist = savePlayerDAO.isPlayerExist(playerDTO.getPlayerId());

		if (isExist) {
			Toast.makeText(getApplicationContext(), getString(R.string.str_player_already_exist), Toast.LENGTH_LONG)
					.show();
		} else if (playerDTO.getPlayerId().equals(userId)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.str_user_will_automatically_selected_for_this_game, playerDTO.getName()),
					Toast.LENGTH_LONG).show();
		} else {
			savePlayerDAO.insertPlayer(playerDTO);
			playerDTOList = savePlayerDAO.getPlayerList();
			displayPlayerListUI();
		}
	}

	private void displayPlayerListUI() {
		// A new adapter is built on each refresh instead of updating the existing one.
		PlayGameSelectPlayerAdapter playerAdapter = new PlayGameSelectPlayerAdapter(this, playerDTOList);
		listDiscs.setAdapter(playerAdapter);
		playerAdapter.notifyDataSetChanged();
	}

	private void getPlayersFromDB() {
		SQLiteSavedPlayerDAO savePlayerDAO = new SQLiteSavedPlayerDAO(this);
		this.playerDTOList = savePlayerDAO.getPlayerList();
		// A null or empty result leaves the adapter that is already set, so the list keeps showing
		// its previous rows.
		if (playerDTOList != null && playerDTOList.size() > 0) {
			displayPlayerListUI();
		}
	}

	/**
	 * Flips the string flag at the clicked position and rebuilds the adapter. setSelection then
	 * brings the clicked row back into view. Example: tapping row 3 when it reads "false" sets it
	 * to "true" and scrolls back to row 3.
	 */
	public void refreshPlayersList(int clickedPosition) {
		LocalLog.d("Selected disc Position", "" + clickedPosition);
		if (playerDTOList.get(clickedPosition).isSelected.equals("true")) {
			playerDTOList.get(clickedPosition).isSelected = "false";
		} else
			playerDTOList.get(clickedPosition).isSelected = "true";

		displayPlayerListUI();
		if (listDiscs != null && playerDTOList != null && playerDTOList.size() >= clickedPosition)
			listDiscs.setSelection(clickedPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LocalLog.d(getClass().getName(),  "onKeyDown");
		
		// The dialog is dismissed so it does not outlive the finishing activity, then the
		// home-arrow navigation is repeated; the super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			LocalLog.d(getClass().getName(),  "back button pressed");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			Intent backPlayIntnt = new Intent(this, SelectDiscForPlayGameActivity.class);
			backPlayIntnt.putExtra("RDISC", true);
			backPlayIntnt.putExtra("parcable_score", scorecardDTO);
			startActivity(backPlayIntnt);
			finish();
			
		}

		return super.onKeyDown(keyCode, event);
	}

}
