/*
 * Shows a score card as a ViewPager with one ScoreFragment page per hole, all built from one
 * shared ScoreCardDTO. onCreate runs an AsyncTask: onPreExecute reads the card from the intent and
 * wires the UI, then onPostExecute loads the scores from SQLite, binds them into the holes with
 * bindScoreData and builds the pages. The public score methods take a hole, its index i in
 * holeDTO, a score and its index j in that hole's scoreDTOList. They change the score, write it to
 * SQLite and recompute the running totals for that player column. Static FINISH_MODE, PENALTY_MODE
 * and currentBasket carry state between instances, and server refresh and game completion go
 * through Retrofit callbacks.
 */
package com.galrezo.common.ui.score_board;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.score.GameBean;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.CreateGameRequestModel;
import com.galrezo.common.network.requestmodels.UpdateScoreRequestModel;
import com.galrezo.common.ui.flight_data.FlightDataActivity;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.ui.play_game.PlayGameCourseWithHoleMappingActivity;
import com.galrezo.common.ui.score_board.view_flow.master.TitleFlowIndicator;
import com.galrezo.common.ui.settings.UserManualActivity;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.URLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class ScoreCardViewPagerFragmentActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = ScoreCardViewPagerFragmentActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and kept after this screen closes. While true,
     * radar, flight data and finishing the game are refused with a toast.
     */
    public static boolean FINISH_MODE = false;
    /**
     * Static page index. It is saved before another screen is opened and restored by
     * initialisePaging, so a new instance reopens on the same hole. Only leaveScoreCard resets it
     * to 0.
     */
    static int currentBasket = 0;
    /**
     * True between pressing the OB button and leaving it through the done button, back or home.
     * Back and home leave this mode instead of closing the screen.
     */
    public static boolean PENALTY_MODE = false;
    /**
     * Replaced as a whole by refreshScoreboard and setParValue with a fresh copy read from SQLite.
     */
    public ScoreCardDTO scoreCardDTO;
    TitleFlowIndicator indicator;
    TextView tvIndicator;
    /**
     * Flat list of every score on the card, as read from SQLite. bindScoreData spreads it into the
     * holes by hole_id.
     */
    ArrayList<ScoreDTO> scoreDTO = new ArrayList<ScoreDTO>();
    /**
     * Set to the pos that was last passed to showMapping.
     */
    int _holePosition = 0;
    /**
     * Index of the page whose adapter is redrawn when penalty mode is entered or left.
     */
    int OBPosition = 0;
    /**
     * Read from the "first_time" intent extra. It chooses the par-only totals branch in
     * bindScoreData.
     */
    boolean first_time = false;
    RelativeLayout relativeMainScoreBoard;
    ScoreCardViewPagerFragmentActivity context;
    private PagerAdapter mPagerAdapter;
    private List<ScoreFragment> fragments;
    private TextView btnObDone, strPenaltyMsg;
    public TextView str_score_finish;
    private LinearLayout linearFooterLayout;
    private ProgressDialog mDialog;
    private ViewPager pager;
    private IAmABackgroundTask task;
    /**
     * Copied from the intent card at startup so that setParValue can put it back after reloading
     * the card from SQLite.
     */
    private int authorId;
    /**
     * Page titles, one per hole, indexed like the pages.
     */
    String[] names = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            if (task != null) {
                task.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // doInBackground does no work, so all setup runs on the main thread in onPreExecute and
        // onPostExecute, in that order.
        task = new IAmABackgroundTask();
        task.execute();
    }

    /**
     * The hint dialog appears only when AppConstants.isShowSwipeDialog is set.
     */
    private void showPageSwipeDialog(){
        if (AppConstants.isShowSwipeDialog){
            CustomDailog.displayDialog(getString(R.string.pageSwipeMsg), context);
        }
    }

    @SuppressWarnings("unchecked")
    private void initialisePaging() {
        indicator = this.findViewById(R.id.title_viewflowindicator);
        tvIndicator = this.findViewById(R.id.txt_title_hole);
        int holeSize = scoreCardDTO.courseDTO.holeDTO.size();
        names = new String[holeSize];
        for (int index = 0; index < names.length; index++) {
        	// Titles are one-based while pages are zero-based. For example, page 0 gets the hole
        	// prefix string followed by 1.
        	names[index] = getResources().getString(R.string.str_hole_hiphen)+(index + 1);
        }
        fragments = new Vector<>( holeSize);
        for (int i = 0; i < holeSize; i++) {
            fragments.add(ScoreFragment.newInstance(this, i, scoreCardDTO));
        }
        this.mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments, names);
        pager = super.findViewById(R.id.viewpager);
        pager.setAdapter(this.mPagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

													// OBPosition always follows the selected page. That
													// page's adapter is redrawn when it already exists.
													@Override
													public void onPageSelected(int position) {
														OBPosition = position;
														if (fragments.get(position).adapter != null) {
															fragments.get(position).adapter.notifyDataSetChanged();
														}
													}

													// During a swipe, position is the page on the left
													// of the visible area, so the title changes as the
													// drag passes between pages.
													@Override
													public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
														tvIndicator.setText(names[position]);
													}

													@Override
													public void onPageScrollStateChanged(int state) {
													}
		});
		// Restores the last saved page. A value of 0 opens the first hole.
		pager.setCurrentItem(currentBasket, true);


    }

    /**
     * The header shows an empty name when the course, its name, or the literal text "null" is
     * missing, and shows the free-play string for a course named "Default Course" in any case.
     * Other names are shown as they are. The OB done button and the penalty message start hidden
     * and the footer starts visible, which is the non-penalty layout that comeOutOfOBMode
     * restores.
     */
    private void setUpUI() {
            initializeActionBar();
        String gameName = (scoreCardDTO.courseDTO != null && scoreCardDTO.courseDTO.courseName != null &&
                !scoreCardDTO.courseDTO.courseName.equalsIgnoreCase("null") &&
                !scoreCardDTO.courseDTO.courseName.equalsIgnoreCase(""))?
                (scoreCardDTO.courseDTO.courseName.equalsIgnoreCase("Default Course")? getString(R.string.str_free_play)
                : (scoreCardDTO.courseDTO.courseName)) : "";
        TextView gameNameTxt = this.findViewById(R.id.gameName);
        gameNameTxt.setText(gameName);
        TextView  radar = this.findViewById(R.id.str_score_hole_radar);
        TextView  ob = this.findViewById(R.id.str_score_hole_ob);
        TextView  flightData = this.findViewById(R.id.flightDataBtn);
        str_score_finish = this.findViewById(R.id.str_score_finish);
        strPenaltyMsg = this.findViewById(R.id.str_penalty_msg);
        strPenaltyMsg.setVisibility(View.GONE);
        linearFooterLayout = this.findViewById(R.id.header_layout_linear1);
        linearFooterLayout.setVisibility(View.VISIBLE);
        relativeMainScoreBoard = this.findViewById(R.id.relative_main_score_board);
        relativeMainScoreBoard.setOnClickListener(this);
        btnObDone = this.findViewById(R.id.btn_ob_done_on_scroreboard);
        btnObDone.setVisibility(View.GONE);
        radar.setOnClickListener(this);
        ob.setOnClickListener(this);
        btnObDone.setOnClickListener(this);
        flightData.setOnClickListener(this);
        str_score_finish.setOnClickListener(this);
			// These header views also get this listener, but onClick reaches its default case for
			// their ids, so taps on them do nothing.
			this.findViewById(R.id.title_viewflowindicator).setOnClickListener(this);
			this.findViewById(R.id.header_layout).setOnClickListener(this);
			this.findViewById(R.id.header_layout_linear0).setOnClickListener(this);
			this.findViewById(R.id.header_layout_linear1).setOnClickListener(this);
    }

    /**
     * Replaces the plain title with the inflated game_header view. Its overflow icon opens
     * popUpMenu. Its refresh icon shows progress and asks the server for this card's game by
     * scorecard_id, and getGameApiCallback handles the result.
     */
    public void initializeActionBar() {
        final ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayOptions(actionbar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View gameHeaderView = inflater.inflate(R.layout.game_header, null);
        ImageView overflowBtn = gameHeaderView.findViewById(R.id.txt_overflow);
        overflowBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popUpMenu(v);
            }
        });
        ImageView scoreboardRefreshBtn = gameHeaderView.findViewById(R.id.refreshBtn);
        scoreboardRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHideProgress(true);
                Connection.getConnectionInstance().getGameById(String.valueOf(scoreCardDTO.scorecard_id), getGameApiCallback);
            }
        });
        actionbar.setCustomView(gameHeaderView);
    }

    /**
     * Pulls a server copy of the game into SQLite and then rebuilds the in-memory card from
     * SQLite. Each score card in the game is written first, so the reload by game id that follows
     * sees the server values. Author, finished flag and FINISH_MODE come from the server game. The
     * finished flag is written back to SQLite before the scores are reloaded and bound.
     */
    private void refreshScoreboard(GameBean game){
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(context);
        for (int i=0; i<game.getScoreCards().size(); i++){
            dao.updateScores(game.getScoreCards().get(i));
        }
        scoreCardDTO = dao.getScoreCard(game.getId());
        scoreCardDTO.authorId = game.getAuthor().getId();
        // getGameStatus is called twice and returns the same pair each time. A COMPLETED game
        // gives isFinished 1 and FINISH_MODE true, and any other status gives 0 and false.
        scoreCardDTO.isFinished = getGameStatus(game).first;
        FINISH_MODE = getGameStatus(game).second;
        dao.updateGameStatus(scoreCardDTO.scorecard_id, scoreCardDTO.isFinished);
        scoreDTO = dao.getScores(scoreCardDTO);
        bindScoreData();
        // Only the page currently shown is redrawn. Other pages pick up new data when
        // they are selected.
        if (fragments.get(pager.getCurrentItem()).adapter != null){
            fragments.get(pager.getCurrentItem()).adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the status with AppConstants.COMPLETED, ignoring case. first is the int stored as
     * isFinished (1 or 0) and second is the value for FINISH_MODE.
     */
    private Pair<Integer, Boolean> getGameStatus(GameBean gameBean){
        Pair<Integer, Boolean> pair;
        if (gameBean.getGameStatus().equalsIgnoreCase(AppConstants.COMPLETED)){
            pair = new Pair<>(1, true);

        } else {
            pair = new Pair<>(0, false);
        }
        return pair;
    }

    /**
     * Opens the hole-mapping screen with the course, the disc list and the tapped position. The
     * availCourseData extra is 1 or 0 depending on whether map data exists.
     */
    public void showMapping(HoleDTO holeDTO, int pos) {
        _holePosition = pos;
        Intent intent = new Intent(context, PlayGameCourseWithHoleMappingActivity.class);
        intent.putExtra("parcable_course", scoreCardDTO.courseDTO);
        intent.putExtra(AppConstants.EXTRA_DISC_LIST, scoreCardDTO.discDTOList);
        intent.putExtra("position", pos);
            // Course data counts as available when any basket or tee pad of the first hole has a location
            if(scoreCardDTO.courseDTO.courseId != null && scoreCardDTO.courseDTO.courseId.equals("-1")){
                intent.putExtra("availCourseData",1);
            }else if (scoreCardDTO.courseDTO.holeDTO.get(0).longBasketDTO.lat != null && !scoreCardDTO.courseDTO.holeDTO.get(0).longBasketDTO.lat.equals("null")
                    || scoreCardDTO.courseDTO.holeDTO.get(0).shortBasketDTO.lat != null && !scoreCardDTO.courseDTO.holeDTO.get(0).shortBasketDTO.lat.equals("null")
                    || scoreCardDTO.courseDTO.holeDTO.get(0).longTPadDTO.lat != null && !scoreCardDTO.courseDTO.holeDTO.get(0).longTPadDTO.lat.equals("null")
                    || scoreCardDTO.courseDTO.holeDTO.get(0).shortTPadDTO.lat != null && !scoreCardDTO.courseDTO.holeDTO.get(0).shortTPadDTO.lat.equals("null") ){
                intent.putExtra("availCourseData",1);
            }else{
                intent.putExtra("availCourseData",0);
            }
        startActivity(intent);
        // The saved page comes from the pager, not from pos.
        currentBasket = pager.getCurrentItem();
    }


    /**
     * Distributes scoreDTO into the holes and fills in running totals. Scores are appended to each
     * hole's existing scoreDTOList. The totals below look up player j by the same index in every
     * hole, so every hole must end with at least as many entries, in the same player order.
     * Otherwise get(j) throws.
     */
    public void bindScoreData() {
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
            HoleDTO hole = scoreCardDTO.courseDTO.holeDTO.get(i);

        	 for (int j = 0; j < scoreDTO.size(); j++) {
                 // pk_hole_id must be a numeric string, or parseInt throws NumberFormatException.
                 int holeId = Integer.parseInt(hole.pk_hole_id);
                   if (scoreDTO.get(j).hole_id == holeId) {
                         ScoreDTO score = scoreDTO.get(j);
                         // On a first-time card, totalThrows is only the par summed over holes 0
                         // through i. For example, pars 3, 4, 3 give 3, 7 and 10.
                         if (first_time) {
                        	 int holeTotal = 0;
                       		 for (int k = 0; k <= i && k < scoreCardDTO.courseDTO.holeDTO.size() ; k++) {
                       			 holeTotal += Integer.parseInt( scoreCardDTO.courseDTO.holeDTO.get(k).par);
               					
               				}
                       		 score.totalThrows =holeTotal;
                          }
                          hole.scoreDTOList.add(score);
                       }
                 
			}
            scoreCardDTO.courseDTO.holeDTO.set(i, hole);
     
		}

        // For each player column j and hole x, totalScore is the sum of score plus penalty over
        // holes 0 through x. totalThrows adds the par of the holes before x and the par of x. For
        // example, pars 3 and 4, scores -1 and +2, and penalties 0 and 1 give hole 0 a totalScore
        // of -1 and totalThrows of 0-1+3=2. Hole 1 gets a totalScore of 2 and totalThrows of
        // 3+2+4=9.
        if (!first_time) {
            for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
                for (int j = 0; j < scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.size(); j++) {

                    for (int x = 0; x < scoreCardDTO.courseDTO.holeDTO.size(); x++) {
                        int score = 0, penalty = 0, totalThrows = 0;
                        for (int y = 0; y <= x && y < scoreCardDTO.courseDTO.holeDTO.size(); y++) {
                            score += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).score;
                            penalty += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).penalty;
                        }
                        scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalScore = score + penalty;
                        for (int z = 0; z < scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.size(); z++) {
                            totalThrows = 0;
                            for (int k = 0; k < x && k < scoreCardDTO.courseDTO.holeDTO.size(); k++) {
                                totalThrows += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(k).par);

                            }
                            scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalThrows = totalThrows + score + penalty + Integer
    											.parseInt(scoreCardDTO.courseDTO.holeDTO.get(x).par);
                        }
                    }

                }

            }
        }
        // This can only turn FINISH_MODE on. Callers that need it off set it themselves.
        if (scoreCardDTO.isFinished == 1) {
            FINISH_MODE = true;
        }
    }


    /**
     * Changes the player's throw count on hole i by one and returns the request body for the
     * server together with the changed score. The score is changed in place, but nothing is
     * written to SQLite here; changeThrowsValueOfScore does that. score becomes nThrows minus par,
     * so par 3 with 4 throws gives 1.
     */
    @SuppressWarnings("unchecked")
	public Pair<UpdateScoreRequestModel, ScoreDTO> getThrowsValueForScoreToUpdate(boolean isPlus, HoleDTO hole, int i, ScoreDTO score, int j) {
		int par = Integer.parseInt(hole.par);

        if (isPlus) {
            score.nThrows = score.nThrows + 1;
        } else {
            // Going from 1 to 0 throws is allowed, but a dialog warns about it. The score is still
            // recalculated and returned.
            if (score.nThrows == 1) {
                score.nThrows -= 1;
                if (score.nThrows < 0) {
                    score.nThrows = 0;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogStyle));
                builder.setTitle(R.string.app_name)
                        .setMessage(getString(R.string.score_card_minus_alert))
                        .setCancelable(true)
                        .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else {
                // Any lower count is decremented and floored at 0.
                score.nThrows -= 1;
                if (score.nThrows < 0) {
                    score.nThrows = 0;
                }
            }
        }

        score.score = score.nThrows - par;
        int _average = par;

        // For the first entry (j 0), average is par. Otherwise it sums over entries j down to 1 of
        // hole i, leaving out entry 0. When the new throws exceed par, it adds each entry's
        // average minus its nThrows, and otherwise its average. For example, with par 3, new
        // throws 5, and entries 2 and 1 holding averages 6 and 3 and throws 4 and 2, the result is
        // (6-4)+(3-2)=3.
        if (j != 0) {
            int _holeTotal = 0;
            for (int i1 = j; i1 > 0; i1--) {
                int avera = scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(i1).average;
                if (score.nThrows > par) {
                    int t = scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(i1).nThrows;
                    _holeTotal += avera - t;

                } else {
                    _holeTotal += avera;

                }
            }
            _average = _holeTotal;
        }

        score.average = _average;

        int scoreId = score.pk_scoreid;

        UpdateScoreRequestModel updateScoreRequestModel = new UpdateScoreRequestModel();
        updateScoreRequestModel.setAverage(score.average);
        updateScoreRequestModel.setHole_par(score.hole_par);
        updateScoreRequestModel.setId(scoreId);
        updateScoreRequestModel.setNoOfThrows(score.nThrows);
        updateScoreRequestModel.setPenalty(score.penalty);
        updateScoreRequestModel.setScore(score.score);
        updateScoreRequestModel.setStrokes(score.strokes);
        // holeScore uses the stored hole_par, not the par parsed from the hole.
        updateScoreRequestModel.setHoleScore(score.hole_par + score.score);
        return new Pair<>(updateScoreRequestModel, score);
    }
    /**
     * Saves the changed score to SQLite. Only when the write succeeds does it copy throws,
     * strokes, score and average into entry j of hole i, and then it recomputes totalScore and
     * totalThrows for player column j on every hole. The formula is the same as the non-first-time
     * branch of bindScoreData, and it is used whatever first_time is. When the write fails, the
     * in-memory card is left as it was.
     */
    public void changeThrowsValueOfScore(HoleDTO hole, int i, ScoreDTO score, int j) {
        int scorecardId = scoreCardDTO.scorecard_id;
        int holeId = Integer.parseInt(hole.pk_hole_id);
        int scoreId = score.pk_scoreid;
        int playerId = Integer.parseInt(score.playerDTO.getId());
        boolean isUpdateScoreBoard = new SQLiteScoreCardDAO(context).updateThrowsInScore(scorecardId, holeId, scoreId, playerId, score);
        if (isUpdateScoreBoard) {
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).nThrows = score.nThrows;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).strokes = score.strokes;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).score = score.score;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).average = score.average;
            for (int x = 0; x < scoreCardDTO.courseDTO.holeDTO.size(); x++) {
                int _score = 0, penalty = 0, totalThrows = 0;
                for (int y = 0; y <= x && y < scoreCardDTO.courseDTO.holeDTO.size(); y++) {
                    _score += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).score;
                    penalty += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).penalty;
                }
                scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalScore = _score + penalty;
                for (int z = 0; z < scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.size(); z++) {
                    totalThrows = 0;
                    for (int k = 0; k < x && k < scoreCardDTO.courseDTO.holeDTO.size(); k++) {
                        totalThrows += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(k).par);

                    }
                    scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalThrows = totalThrows + _score + penalty + Integer
											.parseInt(scoreCardDTO.courseDTO.holeDTO.get(x).par);
                }
            }
        }
    }

    /**
     * Changes the penalty by one and returns the request body with the changed score. Minus never
     * takes the penalty below 0, so a penalty of 0 stays 0. score is not recomputed here, because
     * penalties enter only through totalScore and totalThrows.
     */
    @SuppressWarnings("unchecked")
	public Pair<UpdateScoreRequestModel, ScoreDTO> getPenaltyValueForScoreToUpdate(boolean isPlus, HoleDTO hole, int i, ScoreDTO score, int j) {
        if (isPlus) {
            score.penalty += 1;
        } else {
            if (score.penalty > 0) {
                score.penalty -= 1;
            }
        }
        int scoreId = score.pk_scoreid;

        UpdateScoreRequestModel updateScoreRequestModel = new UpdateScoreRequestModel();
        updateScoreRequestModel.setAverage(score.average);
        updateScoreRequestModel.setHole_par(score.hole_par);
        updateScoreRequestModel.setId(scoreId);
        updateScoreRequestModel.setNoOfThrows(score.nThrows);
        updateScoreRequestModel.setPenalty(score.penalty);
        updateScoreRequestModel.setScore(score.score);
        updateScoreRequestModel.setStrokes(score.strokes);
        updateScoreRequestModel.setHoleScore(score.hole_par + score.score);
        return new Pair<>(updateScoreRequestModel, score);
    }

    /**
     * Works like changeThrowsValueOfScore, but saves through updatePenaltyInScore and also copies
     * penalty into the in-memory entry. A progress dialog is shown around the database write and
     * the recomputation.
     */
    public void changePanaltyValueOfScore(HoleDTO hole, int i, ScoreDTO score, int j) {
        showProgressDialog();
        int scorecardId = scoreCardDTO.scorecard_id;
        int holeId = Integer.parseInt(hole.pk_hole_id);
        int scoreId = score.pk_scoreid;
        int playerId = Integer.parseInt(score.playerDTO.getId());
        boolean isUpdateScoreBoard = new SQLiteScoreCardDAO(context).updatePenaltyInScore(scorecardId, holeId, scoreId, playerId, score);
        if (isUpdateScoreBoard) {
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).nThrows = score.nThrows;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).strokes = score.strokes;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).score = score.score;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).penalty = score.penalty;
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(j).average = score.average;
            for (int x = 0; x < scoreCardDTO.courseDTO.holeDTO.size(); x++) {
                int _score = 0, penalty = 0, totalThrows = 0;
                for (int y = 0; y <= x && y < scoreCardDTO.courseDTO.holeDTO.size(); y++) {
                    _score += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).score;
                    penalty += scoreCardDTO.courseDTO.holeDTO.get(y).scoreDTOList.get(j).penalty;
                }
                scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalScore = _score + penalty;
                for (int z = 0; z < scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.size(); z++) {
                    totalThrows = 0;
                    for (int k = 0; k < x && k < scoreCardDTO.courseDTO.holeDTO.size(); k++) {
                        totalThrows += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(k).par);

                    }
                    scoreCardDTO.courseDTO.holeDTO.get(x).scoreDTOList.get(j).totalThrows = totalThrows + _score + penalty + Integer
											.parseInt(scoreCardDTO.courseDTO.holeDTO.get(x).par);
                }
            }
        }
        closeProgressDialog();
    }


	/**
	 * Re-scores entry j of a hole after its par has changed. score becomes nThrows minus the new
	 * par. average is (j+1) times par, plus nThrows when the throws exceed par. For example, j 2
	 * with par 4 gives 12 for 3 throws and 17 for 5 throws. hole_par and hole_id are set before
	 * the write, and entry j is replaced only when updateThrowsInScore succeeds.
	 */
	public boolean refreshScoreBoardAfterParValueChange(HoleDTO hole, int i, ScoreDTO score, int j) {
        int _holePos = j + 1;
        int par = Integer.parseInt(hole.par);

        score.score = score.nThrows - par;
        if (j == 0) {
        } else {
            for (int i1 = j; i1 > 0; i1--) {
                int avera = scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(i1).average;
                if (score.nThrows > par) {
                    int t = scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.get(i1).nThrows;
                }
            }
        }

        int _average = 0;
        if (score.nThrows <= par) {
            _average = _holePos * par;
        } else {
            _average = (_holePos * par) + score.nThrows;
        }
        score.average = _average;
        score.hole_par = par;

        int scorecardId = scoreCardDTO.scorecard_id;
        int holeId = Integer.parseInt(hole.pk_hole_id);
        int scoreId = score.pk_scoreid;
        int playerId = Integer.parseInt(score.playerDTO.getId());
		score.hole_id = holeId;
        boolean isUpdateScoreBoard = new SQLiteScoreCardDAO(context).updateThrowsInScore(scorecardId, holeId, scoreId, playerId, score);
        if (isUpdateScoreBoard) {
            scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.set(j, score);
        }

        return isUpdateScoreBoard;
    }

    /**
     * Saves a new par for the hole and, on success, re-scores every entry of that hole. It then
     * reloads the card and its scores from SQLite, puts back the authorId read at startup, and
     * binds them again. Page i is redrawn and OBPosition set to i only when that page's adapter
     * already exists. On failure, only a toast is shown. Returns whether the par update succeeded.
     */
    public boolean setParValue(String courseId, HoleDTO hole, int i) {
        showProgressDialog();
        boolean isSucess = new SQLiteScoreCardDAO(context).updateParValueForHole(courseId, hole);
        if (isSucess) {
            for (int h = 0; h < hole.scoreDTOList.size(); h++) {
                ScoreDTO score = hole.scoreDTOList.get(h);
                refreshScoreBoardAfterParValueChange(hole, i, score, h);
            }
            SQLiteScoreCardDAO sqLiteScoreCardDAO = new SQLiteScoreCardDAO(context);
            scoreCardDTO = sqLiteScoreCardDAO.getScoreCard(scoreCardDTO.scorecard_id);
            scoreCardDTO.authorId = authorId;
            scoreDTO = sqLiteScoreCardDAO.getScores(scoreCardDTO);
            bindScoreData();

            if (fragments.get(i).adapter != null) {
                fragments.get(i).adapter.notifyDataSetChanged();
                OBPosition = i;
            }

        } else {
            Toast.makeText(context, "Error, Please try later", Toast.LENGTH_LONG).show();
        }
        closeProgressDialog();
        return isSucess;
    }

    /**
     * Any dialog already open is closed first, so at most one mDialog is showing. The dialog can't
     * be cancelled by the user.
     */
    private void showProgressDialog() {
        closeProgressDialog();
        mDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.DialogStyle));
        mDialog.setTitle(getString(R.string.app_name));
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void closeProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Offers three choices. Mark as completed goes to the server through finishGame. Pause clears
     * FINISH_MODE and closes the screen. Back only dismisses the dialog. A touch outside also
     * dismisses it.
     */
    private void showAlertForGameFinish() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogStyle));
        builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.str_do_you_want_to_finish_this_game));
        builder.setPositiveButton(getString(R.string.str_mark_as_completed),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finishGame();
                    }
                });
        builder.setNegativeButton(getString(R.string.str_pause), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                FINISH_MODE = false;
                finish();
            }
        });
        builder.setNeutralButton(getString(R.string.str_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
    /**
     * Only the server is told here. The holes and the game are marked finished in SQLite by
     * updateGameApiCallback after the server reports SUCCESS, so a failed request leaves the local
     * game open.
     */
    private void finishGame() {
        showHideProgress(true);
        CreateGameRequestModel model = new CreateGameRequestModel();
        model.setId(scoreCardDTO.scorecard_id);
        model.setGameStatus(AppConstants.COMPLETED);
        Connection.getConnectionInstance().updateGameStatus(model, updateGameApiCallback);
    }

    /**
     * Marks every hole as played in both the score and hole tables and in memory, then sets the
     * game status to 1 in SQLite. FINISH_MODE and isFinished change here only if that status write
     * succeeds. updateGameApiCallback sets FINISH_MODE to true right after this call in any case.
     */
    private void setHoleFinished(){
        SQLiteScoreCardDAO sqLiteScoreCardDAO = new SQLiteScoreCardDAO(context);
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
            HoleDTO hole = scoreCardDTO.courseDTO.holeDTO.get(i);
            sqLiteScoreCardDAO.updateHolePlayedInScore(scoreCardDTO.scorecard_id, hole.pk_hole_id);
            sqLiteScoreCardDAO.updateHolePlayedInHole(hole.pk_hole_id, scoreCardDTO.courseDTO.pk_course_id);
            scoreCardDTO.courseDTO.holeDTO.get(i).isPlayed = "1";
        }
        if (sqLiteScoreCardDAO.updateGameStatus(scoreCardDTO.scorecard_id,  1)) {
            scoreCardDTO.isFinished = 1;
            FINISH_MODE = true;
        } else {
            Toast.makeText(context, getString(R.string.tryLater), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        LocalLog.d(getClass().getName(), "back button pressed");
        if (PENALTY_MODE) {
            comeOutOfOBMode();
        } else {
            FINISH_MODE = false;
            finish();
        }
    }

    @SuppressWarnings("unused")
	private void popUpMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_score_card_option, popup.getMenu());

        popup.setOnMenuItemClickListener((MenuItem item) -> {
            Intent intent;
            switch (item.getItemId()) {
                case R.id.menu_help:
                    startActivity(new Intent(ScoreCardViewPagerFragmentActivity.this, UserManualActivity.class));
                    break;
                case R.id.menu_faq:
                    intent = new Intent(ScoreCardViewPagerFragmentActivity.this, WebViewActivity.class);
                    intent.putExtra("URL", URLS.URL_FAQ);
                    intent.putExtra("FROM_PAGE", getString(R.string.app_name));
                    startActivity(intent);
                    break;
                case R.id.menu_option_PDGA_rulebook:
                    intent = new Intent(ScoreCardViewPagerFragmentActivity.this, WebViewActivity.class);
                    intent.putExtra("URL", URLS.URL_PDGA_RULES);
                    intent.putExtra("FROM_PAGE", getString(R.string.str_scorecard));
                    startActivity(intent);
                    break;
                case R.id.menu_option_share_course_location:
                    shareLocation(scoreCardDTO.courseDTO.latitude, scoreCardDTO.courseDTO.longitude);
                    break;
                
            }
            return true;
        });
        popup.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow goes through the same path as the home case in onClick.
        if (item.getItemId() == android.R.id.home) {
            leaveScoreCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Home leaves penalty mode, or else closes the card. */
    private void leaveScoreCard() {
        if (PENALTY_MODE) {
            comeOutOfOBMode();
        } else {
            FINISH_MODE = false;
            currentBasket = 0;
            finish();
        }
    }

    /**
     * When Bluetooth is off, this only asks the system to enable it with request code 111 and does
     * not open the radar. The disc list and the card travel in the intent.
     */
    private void openRadarWithDisc() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent, 111);
        } else {
            Intent i = new Intent(context, RadarActivityNew.class);
            i.putExtra(AppConstants.EXTRA_SCORECARD_DTO, scoreCardDTO);
            i.putExtra(AppConstants.EXTRA_CALLED_FROM_SCORECARD, true);
            i.putExtra(AppConstants.EXTRA_DISC_LIST, scoreCardDTO.discDTOList);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.str_score_hole_radar:
                if (scoreCardDTO.discDTOList.isEmpty()) {
                    Toast.makeText(context, getString(R.string.msg_no_disc_to_search), Toast.LENGTH_SHORT).show();
                } else {
                    if (!FINISH_MODE) {
                        currentBasket = pager.getCurrentItem();
                        openRadarWithDisc();
                    } else {
                        Toast.makeText(context, getString(R.string.str_alert_course_has_been_completed), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.str_score_hole_ob:
                linearFooterLayout.setVisibility(View.GONE);
                btnObDone.setVisibility(View.VISIBLE);
                strPenaltyMsg.setVisibility(View.VISIBLE);
                PENALTY_MODE = true;
                // The try block catches any exception from the fragment lookup and only prints it,
                // so the mode switch above still takes effect.
                try {
                    if (fragments.get(OBPosition).adapter != null) {
                        fragments.get(OBPosition).adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_ob_done_on_scroreboard:
                comeOutOfOBMode();
                break;
            case R.id.str_score_finish:
                if (!FINISH_MODE) {
                    showAlertForGameFinish();
                } else {
                    Toast.makeText(context, getString(R.string.str_alert_course_has_been_completed), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.flightDataBtn:
                if (scoreCardDTO.discDTOList.isEmpty()) {
                    Toast.makeText(context, getString(R.string.msg_no_disc_to_search), Toast.LENGTH_SHORT).show();
                } else {
                    if (!FINISH_MODE) {
                        openFlightDataWithDisc();
                        currentBasket = pager.getCurrentItem();
                    } else {
                        Toast.makeText(context, getString(R.string.str_alert_course_has_been_completed), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case android.R.id.home:
                leaveScoreCard();
                break;
            default:
                break;
        }
    }

    /**
     * Same Bluetooth gate and extras as openRadarWithDisc, but it opens FlightDataActivity.
     */
    private void openFlightDataWithDisc() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetoothIntent, 111);
        } else {
            Intent i = new Intent(context, FlightDataActivity.class);
            i.putExtra(AppConstants.EXTRA_SCORECARD_DTO, scoreCardDTO);
            i.putExtra(AppConstants.EXTRA_CALLED_FROM_SCORECARD, true);
            i.putExtra(AppConstants.EXTRA_DISC_LIST, scoreCardDTO.discDTOList);
            startActivity(i);
        }
    }

	private void shareLocation(String latitude, String longitude) {
		// latitude and longitude are joined with a comma into the query parameter without
		// encoding.
		String textToShare = "https://www.google.com/maps/search/?api=1&query="+latitude+","+longitude;
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

    /**
     * Reverses the OB button's changes: the footer comes back, the done button and message are
     * hidden, PENALTY_MODE is cleared and the current OB page is redrawn.
     */
    private void comeOutOfOBMode() {
        btnObDone.setVisibility(View.GONE);
        strPenaltyMsg.setVisibility(View.GONE);
        linearFooterLayout.setVisibility(View.VISIBLE);
        PENALTY_MODE = false;
        try {
            if (fragments.get(OBPosition).adapter != null) {
                fragments.get(OBPosition).adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this, NavigationMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.finish();
    }

    /**
     * AsyncTask thread
     */
    class IAmABackgroundTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            setContentView(R.layout.activity_score_board_fragments);
            // The "parcable_score" extra must be present, since authorId is read from it on the
            // next line.
            scoreCardDTO = getIntent().getParcelableExtra("parcable_score");
            authorId = scoreCardDTO.authorId;
            // first_time changes only when the extra exists, so otherwise it stays false.
            if (getIntent().hasExtra("first_time")) {
                first_time = getIntent().getExtras().getBoolean("first_time");
            }
            setUpUI();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
			// PENALTY_MODE and FINISH_MODE are static and may still be true from an earlier
			// instance, so they are reset before the pages are built.
			PENALTY_MODE = false;
			FINISH_MODE = false;
			SQLiteScoreCardDAO sqLiteScoreCardDAO = new SQLiteScoreCardDAO(context);
			// Scores are loaded and bound before initialisePaging so that the new fragments see
			// filled holes.
			scoreDTO = sqLiteScoreCardDAO.getScores(scoreCardDTO);
			bindScoreData();
            initialisePaging();
            closeProgressDialog();
            showPageSwipeDialog();
        }

    }

    /**
     * Handles the refresh request. With a SUCCESS status and at least one game, the first game is
     * applied through refreshScoreboard. Any other status, or an empty game list, shows the server
     * message, and a missing response or body shows the try-later text. Progress is hidden on
     * every path.
     */
    private Callback<GameResponseWrapper> getGameApiCallback = new Callback<GameResponseWrapper>() {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) {
            if (response != null && response.body() != null){
                if (response.body().getStatus().equals("SUCCESS")){
                    if (!response.body().getGames().isEmpty()) {
                        GameBean game = response.body().getGames().get(0);
                        refreshScoreboard(game);
                        showHideProgress(false);
                    } else {
                        showHideProgress(false);
                        CustomDailog.displayDialog(response.body().getMessage(), context);
                    }
                } else {
                    showHideProgress(false);
                    CustomDailog.displayDialog(response.body().getMessage(), context);
                }
            } else {
                showHideProgress(false);
                CustomDailog.displayDialog(getString(R.string.tryLater), context);
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) {
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), context);
        }
    };

    /**
     * After a SUCCESS reply to the completion request, SQLite is marked finished, FINISH_MODE is
     * set and the screen closes to NavigationMain. Otherwise the server message is shown, or the
     * try-later text when there is no body. Progress is hidden either way.
     */
    private Callback<GameResponseWrapper> updateGameApiCallback = new Callback<GameResponseWrapper>() {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) {
            if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("SUCCESS")) {
                setHoleFinished();
                showHideProgress(false);
                FINISH_MODE = true;
                finish();
            } else {
                showHideProgress(false);
                CustomDailog.displayDialog(response.body() != null ? response.body().getMessage() : getString(R.string.tryLater), context);
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) {
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), context);
        }
    };

}
