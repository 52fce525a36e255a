/*
 * Displays one saved scorecard as a grid of TextViews and lets the user share a screenshot of it.
 * onCreate takes a ScoreCardDTO from the launching intent, and a background task reloads that card
 * and its scores from SQLite by scorecard_id; when it finishes, the progress dialog is dismissed
 * and setUpUI builds the screen. setUpUI first runs bindScoreData to attach each score to its
 * hole, then builds four rows that share one column layout: hole numbers, pars, one row per
 * player, and hole lengths. Per-player totals come from getSavedScoreCardDTO. The overflow menu
 * offers sharing, which on API 23 and later first needs write-storage permission, and the
 * permission callback resumes the share once it is granted.
 */
package com.galrezo.common.ui.saved_score_card;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.graphs_n_stats.AllAverageOverUnderScoreDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.saved_scorecard.SavedScoreCardDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * The background task fills the fields and setUpUI then reads them on the main thread.
 * scoreCardDTO is replaced by the reloaded card, so every later read sees the database copy rather
 * than the parcel from the intent.
 */
public class SavedScoreCardActivity extends BaseActivity {

    /**
     * Holds this activity. DAO constructors and dp conversion take it, including inside the inner
     * task, where a plain this would refer to the task.
     */
    SavedScoreCardActivity context;
    /**
     * Anchor view for the overflow popup, which opens from this TextView rather than from the
     * action bar item itself.
     */
    TextView dividerMenu;
    /**
     * Starts as the parcel from the intent, of which doInBackground reads only scorecard_id, and
     * is then overwritten with the full card from the database.
     */
    ScoreCardDTO scoreCardDTO;
    /**
     * Every score row of the card as returned by getScores; bindScoreData distributes these onto
     * holes by hole_id.
     */
    ArrayList<ScoreDTO> scoreDTO = new ArrayList<ScoreDTO>();
    ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList = new ArrayList<AllAverageOverUnderScoreDTO>();
    /**
     * Indeterminate, non-cancelable dialog shown while the task runs; it is dismissed by
     * onPostExecute or onDestroy, whichever comes first.
     */
    private ProgressDialog pd = null;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private IAmABackgroundTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_saved_score_card);
        dividerMenu = (TextView) findViewById(R.id.divider_menu);


        // Requires an extras Bundle holding a ScoreCardDTO under the key "parcable_score"; without
        // extras, getExtras returns null and the next line fails.
        Bundle mBundle = getIntent().getExtras();
        scoreCardDTO = mBundle.getParcelable("parcable_score");

        // The title is the back label rather than the course name; the course name goes into
        // tv_title_course_name once the data has loaded.
        getSupportActionBar().setTitle(getResources().getString(R.string.str_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Data Loading Here
        pd = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait), true, false);
        // All database reads happen off the main thread and the grid is built only in
        // onPostExecute, so nothing that reads scoreCardDTO.courseDTO may run before the task
        // completes.
        task = new IAmABackgroundTask();
        task.execute();


    }

    @Override
    protected void onDestroy() {
        // cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so setUpUI never runs on a destroyed activity.
        if (task != null) {
            task.cancel(false);
        }
        // Dismisses a dialog that is still showing so it is not left attached to the window of a
        // destroyed activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inner task that writes scoreCardDTO, scoreDTO and allAverageOverUnderDTOList on a worker
     * thread. onPostExecute runs on the main thread only after those writes, which lets setUpUI
     * read them directly.
     */
    class IAmABackgroundTask extends AsyncTask<String, Integer, Boolean> {

        protected void onPreExecute() {
        }


        protected Boolean doInBackground(String... urls) {


            // Reloads the card by the id carried in the parcel, then fetches scores for that
            // reloaded card, so the second query depends on the first having replaced
            // scoreCardDTO.
            SQLiteScoreCardDAO scoreCardDAO = new SQLiteScoreCardDAO(context);

            // get Score Card
            scoreCardDTO = scoreCardDAO.getScoreCard(scoreCardDTO.scorecard_id);
            scoreDTO = scoreCardDAO.getScores(scoreCardDTO);

            SQLiteGraphsNStatsDAO sqLiteGraphsNStatsDAO = new SQLiteGraphsNStatsDAO(context);
            allAverageOverUnderDTOList = sqLiteGraphsNStatsDAO.getAllAverageOverUnderScores("-1");

            return true;
        }

        /**
         * Runs on the main thread after doInBackground returns, and dismisses the dialog before
         * the grid is built.
         */
        protected void onPostExecute(Boolean result) {
            // after the doInBackground method completes...
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            setUpUI();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Attaches scores to holes and fills each score's running totals. The first pass appends every
     * matching score rather than replacing the list, so running it twice would attach each score
     * twice. The second pass reads index j on every hole, so every hole's scoreDTOList must hold
     * the same number of entries in the same player order; a shorter list throws
     * IndexOutOfBoundsException.
     */
    public void bindScoreData() {
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
            HoleDTO holeDTO = scoreCardDTO.courseDTO.holeDTO.get(i);
            for (int j = 0; j < scoreDTO.size(); j++) {
                // pk_hole_id is a String that is parsed again for each comparison; a non-numeric
                // id throws NumberFormatException.
                if (scoreDTO.get(j).hole_id == Integer.parseInt(holeDTO.pk_hole_id)) {
                    ScoreDTO scoreDTO1 = scoreDTO.get(j);
                    holeDTO.scoreDTOList.add(scoreDTO1);
                }
            }
            scoreCardDTO.courseDTO.holeDTO.set(i, holeDTO);
        }

        // Only hole i's list size bounds j here; with lists of equal length, each pass of this
        // outer loop recomputes the same values.
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {


            for (int j = 0; j < scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList.size(); j++) {

                for (int k = 0; k < scoreCardDTO.courseDTO.holeDTO.size(); k++) {
                    // For player j, totalScore on hole k is the running sum of score plus penalty
                    // over holes 0 through k. Example: scores 3 and 5 with penalties 0 and 1 give
                    // totalScore 3 on hole 0 and 9 on hole 1.
                    int totalOverAllScore = 0;
                    for (int l = 0; l <= k; l++) {
                        if (l < scoreCardDTO.courseDTO.holeDTO.size()) {
                            totalOverAllScore += scoreCardDTO.courseDTO.holeDTO.get(l).scoreDTOList.get(j).score + scoreCardDTO.courseDTO.holeDTO.get(l).scoreDTOList.get(j).penalty;
                        }
                    }

                    scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList.get(j).totalScore = totalOverAllScore;

                    for (int m = 0; m < scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList.size(); m++) {
                        int totalPar = 0;

                        // totalPar sums the par of holes strictly before k (n < k); the par of
                        // hole k itself is added separately in the assignment below.
                        for (int n = 0; n < k; n++) {
                            if (n < scoreCardDTO.courseDTO.holeDTO.size()) {
                                totalPar += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(n).par);
                            }
                        }

                        // totalThrows equals the par of holes 0 through k plus the running
                        // totalScore. Continuing the example with pars 3 and 4: hole 0 gets 0 + 3
                        // + 3 = 6, and hole 1 gets 3 + 9 + 4 = 16.
                        scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList.get(j).totalThrows = (totalPar + totalOverAllScore + Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(k).par));
                    }


                }

            }

        }

    }

    /**
     * Builds the grid once data is loaded. It must run on the main thread, and only once, because
     * it calls bindScoreData and appends views to the four row layouts without clearing them
     * first.
     */
    private void setUpUI() {

        int numberOfHoles = 0, half = 0;
        final int holeCellWidth, cellHeightMin, cellWidth, cellWidthHole, cellGap;

        // These four layouts receive, in order, one header row, one par row, one child row per
        // player, and one hole-length row, all using the same column mapping.
        LinearLayout llBasketsLayout = (LinearLayout) findViewById(R.id.linear_baskets);
        LinearLayout llParLayout = (LinearLayout) findViewById(R.id.linear_pars);
        LinearLayout llPlayersLayout = (LinearLayout) findViewById(R.id.linear_players_data);
        LinearLayout llHeighestLayout = (LinearLayout) findViewById(R.id.linear_short_length);
        TextView txtTitleCourseName = (TextView) findViewById(R.id.tv_title_course_name);
        TextView txtSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        txtTitleCourseName.setText(scoreCardDTO.courseDTO.courseName);
        txtSubTitle.setText(HelperFunctions.formatDate(scoreCardDTO.createdDate));

        // Must run before the rows are built, because the player loop counts its rows and reads
        // player names from the scoreDTOList that this call fills.
        bindScoreData();

        // noOfHoles must parse as an int, and the course's holeDTO list must hold at least that
        // many holes, since the par and length rows index holes up to numberOfHoles - 1.
        numberOfHoles = Integer.parseInt(scoreCardDTO.courseDTO.noOfHoles);

        // half is the number of holes in the first segment, numberOfHoles / 2 capped at 9. For
        // example, 9 holes split 4 and 5, 18 split 9 and 9, and 27 split 9 and 18.
        half = numberOfHoles / 2;

        if (numberOfHoles > 9) {
            half = 9;
        }


        //Basket Parent Layout
        holeCellWidth = HelperFunctions.convertDpToPixel(70, context);
        // Pixel sizes: 70dp per hole cell, 120dp for the label column, and 40dp height; the 10dp
        // value serves only as the gap width on courses with more than 9 holes.
        cellWidth = HelperFunctions.convertDpToPixel(120, context);
        cellWidthHole = HelperFunctions.convertDpToPixel(10, context);
        cellHeightMin = HelperFunctions.convertDpToPixel(40, context);


        // Each params object is shared by every cell that uses it, so a later setMargins call
        // changes the margins of all views already holding it. The values in effect are the last
        // ones set: 0,0,1,1 for paramsCell, 0,0,1,0 for paramsGap and 0,0,3,0 for paramsSmall.
        LinearLayout.LayoutParams paramsCell = new LinearLayout.LayoutParams(holeCellWidth, cellHeightMin);
        LinearLayout.LayoutParams paramsSmall = new LinearLayout.LayoutParams(cellWidth, cellHeightMin);

        // With 9 or fewer holes, every cell placed on paramsGap has zero width, which hides both
        // +/- columns, the in and out subtotals and both spacers, leaving only hole cells and the
        // two total columns. With more holes, the subtotal cells keep the hole-cell width and only
        // the spacers use the 10dp gap.
        if (numberOfHoles <= 9) {
            cellGap = 0;
        } else {
            cellGap = cellWidthHole;
        }


        LinearLayout.LayoutParams paramsGap = new LinearLayout.LayoutParams(cellGap, cellHeightMin);

        // Every row has 9 + numberOfHoles cells laid out the same way: 0 label; 1..half first-segment
        // holes; half+1 +/-; half+2 in; half+3 spacer; half+4..numberOfHoles+3 second-segment holes
        // (hole number i-3, list index i-4); numberOfHoles+4 +/-; numberOfHoles+5 out; numberOfHoles+6 spacer;
        // numberOfHoles+7 total +/-; numberOfHoles+8 total score. For 18 holes that is 27 cells.
        for (int i = 0; i < 9 + numberOfHoles; i++) {


            int bgcolor = getResources().getColor(R.color.BtnColor);

            // A fresh TextView is created for every column; each row uses the same index-to-column
            // mapping, so cells line up vertically across rows.
            final TextView tvHead = new TextView(this);
            tvHead.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            if (i == 0) {
                tvHead.setLayoutParams(paramsSmall);
            } else {
                tvHead.setLayoutParams(paramsCell);
            }
            paramsCell.setMargins(0, 0, 1, 0);


            tvHead.setTextSize(15);
            tvHead.setTypeface(null, Typeface.BOLD);
            if (i == 0) {
                paramsSmall.setMargins(0, 0, 3, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_basket_hash));

            } else if (i <= half) {
                // First-segment hole numbers equal the column index, from 1 to half.
                String sNwLabel = String.valueOf(i);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(sNwLabel);

            } else if (i == half + 1) {
                // Zero width on short courses; see cellGap.
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText("+/-");
            } else if (i == half + 2) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_in));
            } else if (i == half + 3) {
                // The spacer is white and always uses paramsGap, so it is 0dp wide on courses of 9
                // or fewer holes and 10dp wide otherwise.
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i > half + 3 && i < numberOfHoles + 4) {
                // Second-segment columns start at half + 4, so the hole number shown is i - 3; for
                // 18 holes, column 13 shows hole 10.
                String sNwLabel = String.valueOf(i - 3);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(sNwLabel);
            }

            // This chain is a separate if rather than else-if. It never overlaps the first chain,
            // because that chain stops at numberOfHoles + 3.
            if (i == numberOfHoles + 4) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText("+/-");
            } else if (i == numberOfHoles + 5) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_out));
            } else if (i == numberOfHoles + 6) {
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i == numberOfHoles + 7) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_total) + " +/-");
            } else if (i == numberOfHoles + 8) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_total_score));
            }
            llBasketsLayout.addView(tvHead);
        }

        //Par Parent Linear Layout
        int one = 0, two = 0, total = 0;
        // Splits the par sums at index half, the same boundary the columns use. For 9 holes with
        // pars 3,3,4,3 and then 3,4,3,3,4, one is 13, two is 17 and total is 30.
        for (int i = 0; i < numberOfHoles; i++) {
            if (i < half) {
                one = one + Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(i).par);
            } else {
                two = two + Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(i).par);
            }
        }
        total = one + two;
        for (int i = 0; i < 9 + numberOfHoles; i++) {

            int bgcolor = getResources().getColor(R.color.blue_light);

            final TextView tvHead = new TextView(this);
            tvHead.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            if (i == 0) {
                tvHead.setLayoutParams(paramsSmall);
            } else {
                tvHead.setLayoutParams(paramsCell);
            }
            paramsCell.setMargins(0, 0, 1, 0);


            tvHead.setTextSize(15);
            tvHead.setTypeface(null, Typeface.BOLD);
            if (i == 0) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(getString(R.string.str_par_cap));

            } else if (i > 0 && i <= half) {
                // Column i shows the par of list index i - 1.
                String sNwLabel = String.valueOf(scoreCardDTO.courseDTO.holeDTO.get(i - 1).par);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(sNwLabel);

            } else if (i == half + 1) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                // The +/- columns have no value in the par row, so they appear as blank dark-gray
                // cells.
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == half + 2) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                String one_str = String.valueOf(one);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(one_str);
            } else if (i == half + 3) {
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i > half + 3 && i < numberOfHoles + 4) {
                // Second-segment pars use list index i - 4, one below the displayed hole number i
                // - 3.
                String sNwLabel = String.valueOf(scoreCardDTO.courseDTO.holeDTO.get(i - 4).par);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(sNwLabel);
            }

            if (i == numberOfHoles + 4) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == numberOfHoles + 5) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                String two_str = String.valueOf(two);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText(two_str);
            } else if (i == numberOfHoles + 6) {
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i == numberOfHoles + 7) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == numberOfHoles + 8) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                // The grand total is the sum of both segment sums, which covers every hole up to
                // numberOfHoles.
                tvHead.setText("" + total);
            }
            llParLayout.addView(tvHead);
        }

        //Players Parent Linear Layout
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.get(0).scoreDTOList.size(); i++) {


            // There is one row per entry in hole 0's score list, so the course needs at least one
            // hole, and that list's order sets the row order. Each row queries that player's
            // scores again from the database through getSavedScoreCardDTO, whose player_id is
            // passed as text.
            SavedScoreCardDTO savedScoreCardDTO = getSavedScoreCardDTO(scoreCardDTO, scoreCardDTO.courseDTO.holeDTO.get(0).scoreDTOList.get(i).player_id + "");


            LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);


            // These per-row accumulators restart for each player. They are filled while j walks
            // the hole columns and read by the later +/-, in and out columns of the same row,
            // which works because j increases from left to right.
            int firstPar = 0, firstThrows = 0, overAll1 = 0, secondPar = 0, secondThrows = 0, overAll2 = 0;


            for (int j = 0; j < 9 + numberOfHoles; j++) {

                int bgcolor = getResources().getColor(R.color.Navg_Background);

                final TextView tvHead = new TextView(this);
                tvHead.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                if (j == 0) {
                    tvHead.setLayoutParams(paramsSmall);
                } else {
                    tvHead.setLayoutParams(paramsCell);
                }
                // Player rows add a 1px bottom margin; because paramsCell is shared, this margin
                // also reaches the header and par cells already added.
                paramsCell.setMargins(0, 0, 1, 1);


                tvHead.setTextSize(15);
                tvHead.setTypeface(null, Typeface.NORMAL);
                if (j == 0) {
                    tvHead.setGravity(Gravity.CENTER);
                    // The name column shrinks text to 12 and shows at most two lines, ellipsizing
                    // whatever does not fit.
                    tvHead.setTextSize(12);
                    tvHead.setPadding(5, 0, 5, 0);
                    tvHead.setMaxLines(2);
                    tvHead.setEllipsize(TextUtils.TruncateAt.END);
                    tvHead.setBackgroundColor(bgcolor);
                    // j is 0 here, so this reads player i's name from hole 0's list, the same list
                    // that chose this row.
                    tvHead.setText(scoreCardDTO.courseDTO.holeDTO.get(j).scoreDTOList.get(i).playerDTO.getName() + "");

                } else if (j > 0 && j <= half) {

                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);

                    // Linear search of this player's scores for the one on this column's hole. No
                    // match leaves the cell empty and adds nothing to the sums; several matches
                    // each overwrite the text and each add to the sums.
                    for (int k = 0; k < savedScoreCardDTO.scoreList.size(); k++) {

                        if (scoreCardDTO.courseDTO.holeDTO.get(j - 1).pk_hole_id.equals(savedScoreCardDTO.scoreList.get(k).hole_id + "")) {
                            // A positive penalty appends a mark after the throw count; the number
                            // shown is nThrows alone, without the penalty.
                            if (savedScoreCardDTO.scoreList.get(k).penalty <= 0) {
                                tvHead.setText(savedScoreCardDTO.scoreList.get(k).nThrows + "");
                            } else if (savedScoreCardDTO.scoreList.get(k).penalty > 0) {
                                tvHead.setText(savedScoreCardDTO.scoreList.get(k).nThrows + "" + Html.fromHtml("<sup>'</sup>"));
                            }
                            // firstPar sums par and firstThrows sums throws only over holes that had a
                            // score; overAll1 also adds penalties. So +/- leaves penalties out
                            // while the in cell counts them. Pars 3, 4, 3 and throws 3, 5, 3 with
                            // one penalty stroke give +/- 1 and in 12.
                            firstPar += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(j - 1).par);
                            firstThrows += savedScoreCardDTO.scoreList.get(k).nThrows;
                            overAll1 = overAll1 + savedScoreCardDTO.scoreList.get(k).nThrows + savedScoreCardDTO.scoreList.get(k).penalty;
                        }


                    }


                } else if (j == half + 1) {
                    if (numberOfHoles <= 9) {
                        tvHead.setLayoutParams(paramsGap);
                    }
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    // The sums are complete at this point, because columns 1 through half are
                    // processed before column half + 1.
                    tvHead.setText((firstThrows - firstPar) + "");
                } else if (j == half + 2) {
                    if (numberOfHoles <= 9) {
                        tvHead.setLayoutParams(paramsGap);
                    }
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    tvHead.setText(overAll1 + "");
                    tvHead.setTypeface(null, Typeface.BOLD);
                } else if (j == half + 3) {
                    tvHead.setLayoutParams(paramsGap);
                    paramsGap.setMargins(0, 0, 1, 0);
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                    tvHead.setText("");
                } else if (j > half + 3 && j < numberOfHoles + 4) {

                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);

                    for (int k = 0; k < savedScoreCardDTO.scoreList.size(); k++) {

                        // The second-segment lookup uses list index j - 4, matching the par and
                        // length rows.
                        if (scoreCardDTO.courseDTO.holeDTO.get(j - 4).pk_hole_id.equals(savedScoreCardDTO.scoreList.get(k).hole_id + "")) {
                            if (savedScoreCardDTO.scoreList.get(k).penalty <= 0) {
                                tvHead.setText(savedScoreCardDTO.scoreList.get(k).nThrows + "");
                            } else if (savedScoreCardDTO.scoreList.get(k).penalty > 0) {
                                tvHead.setText(savedScoreCardDTO.scoreList.get(k).nThrows + "" + Html.fromHtml("<sup>'</sup>"));
                            }

                            secondPar += Integer.parseInt(scoreCardDTO.courseDTO.holeDTO.get(j - 4).par);
                            secondThrows += savedScoreCardDTO.scoreList.get(k).nThrows;
                            overAll2 = overAll2 + savedScoreCardDTO.scoreList.get(k).nThrows + savedScoreCardDTO.scoreList.get(k).penalty;
                        }
                    }
                }

                if (j == numberOfHoles + 4) {
                    if (numberOfHoles <= 9) {
                        tvHead.setLayoutParams(paramsGap);
                    }
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    // The sums are complete here, because every second-segment column lies below
                    // numberOfHoles + 4.
                    tvHead.setText((secondThrows - secondPar) + "");
                } else if (j == numberOfHoles + 5) {
                    if (numberOfHoles <= 9) {
                        tvHead.setLayoutParams(paramsGap);
                    }
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    tvHead.setText(overAll2 + "");
                    tvHead.setTypeface(null, Typeface.BOLD);
                } else if (j == numberOfHoles + 6) {
                    tvHead.setLayoutParams(paramsGap);
                    paramsGap.setMargins(0, 0, 1, 0);
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                    tvHead.setText("");
                } else if (j == numberOfHoles + 7) {
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    // The total +/- and total score cells come from getSavedScoreCardDTO, whose
                    // +/- uses nThrows and hole_par only and whose total score also adds penalty.
                    tvHead.setText(savedScoreCardDTO.totalUnderOverPars + "");
                    tvHead.setTypeface(null, Typeface.BOLD);
                } else if (j == numberOfHoles + 8) {
                    tvHead.setTypeface(null, Typeface.BOLD);
                    tvHead.setGravity(Gravity.CENTER);
                    tvHead.setBackgroundColor(bgcolor);
                    tvHead.setText(savedScoreCardDTO.totalOverAllScore + "");
                }

                row.addView(tvHead);
            }

            // paramsRow makes each player row match the parent width, with a height that wraps its
            // cells.
            llPlayersLayout.addView(row, paramsRow);
        }


        // Defaults to "FEET" when the preference is absent, and any other stored value selects the
        // meters label. In this method, only the header text depends on it.
        String metricSystem = getSharedPreferences(AppConstants.MyPREFERENCES, MODE_PRIVATE).getString("metricSystem", "FEET");

        double totalShortLength = 0;
        double shortLenFirst = 0;
        double shortLenSecond = 0;
        String shortLength = "";

        //Short Length Parent Linear Layout

        for (int i = 0; i < 9 + numberOfHoles; i++) {

            int bgcolor = getResources().getColor(R.color.orange_light);

            final TextView tvHead = new TextView(this);
            tvHead.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            if (i == 0) {
                tvHead.setLayoutParams(paramsSmall);
            } else {
                tvHead.setLayoutParams(paramsCell);
            }
            paramsCell.setMargins(0, 0, 1, 1);


            tvHead.setTextSize(15);
            tvHead.setTypeface(null, Typeface.BOLD);
            if (i == 0) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                if (metricSystem.equals("FEET")) {
                    tvHead.setText(getString(R.string.str_length) + " (" + getString(R.string.ft) + ")");
                } else {
                    tvHead.setText(getString(R.string.str_length) + " (" + getString(R.string.meters) + ")");
                }
            } else if (i > 0 && i <= half) {


                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);


                // The cell text is set first and the value is parsed after. If Double.valueOf
                // throws, for a null or non-numeric length, the cell is overwritten with "0.0" and
                // the segment sum is left unchanged.
                tvHead.setText(HelperFunctions.display1PlacesDecimalForString(scoreCardDTO.courseDTO.holeDTO.get(i - 1).holeLength) + "");

                try {
                    shortLenFirst += Double.valueOf(scoreCardDTO.courseDTO.holeDTO.get(i - 1).holeLength);
                } catch (Exception e) {
                    tvHead.setText("0.0");
                }

            } else if (i == half + 1) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == half + 2) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                // Subtotal for holes 1 through half, formatted the same way as single hole
                // lengths; for example, lengths 250 and 300.5 sum to 550.5 before formatting.
                shortLength = String.valueOf(HelperFunctions.display1PlacesDecimalForString("" + shortLenFirst));
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText("" + shortLength);
            } else if (i == half + 3) {
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i > half + 3 && i < numberOfHoles + 4) {

                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);

                // Second-segment lengths use list index i - 4, the same index as the par row.
                tvHead.setText(HelperFunctions.display1PlacesDecimalForString(scoreCardDTO.courseDTO.holeDTO.get(i - 4).holeLength) + "");

                try {
                    shortLenSecond += Double.valueOf(scoreCardDTO.courseDTO.holeDTO.get(i - 4).holeLength);
                } catch (Exception e) {
                    tvHead.setText("0.0");
                }

            }

            if (i == numberOfHoles + 4) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == numberOfHoles + 5) {
                if (numberOfHoles <= 9) {
                    tvHead.setLayoutParams(paramsGap);
                }
                shortLength = String.valueOf(HelperFunctions.display1PlacesDecimalForString("" + shortLenSecond));
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                tvHead.setText("" + shortLength);
            } else if (i == numberOfHoles + 6) {
                tvHead.setLayoutParams(paramsGap);
                paramsGap.setMargins(0, 0, 1, 0);
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.white));
                tvHead.setText("");
            } else if (i == numberOfHoles + 7) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                tvHead.setText("");
            } else if (i == numberOfHoles + 8) {
                tvHead.setGravity(Gravity.CENTER);
                tvHead.setBackgroundColor(bgcolor);
                // Runs once, at the last column, after both segment sums are complete, so
                // totalShortLength ends up equal to shortLenFirst plus shortLenSecond.
                totalShortLength += shortLenFirst + shortLenSecond;
                String totalLen = String.valueOf(HelperFunctions.display1PlacesDecimalForString("" + totalShortLength));
                tvHead.setText(totalLen + "");
            }
            llHeighestLayout.addView(tvHead);
        }


    }

    /**
     * Loads one player's scores for the card and computes totals as strings. The list is split by
     * position at size / 2, not at the display's half, so 9 scores split 4 and 5 while 27 split 13
     * and 14. This file reads only the totals and scoreList, and the totals sum every row
     * regardless of the split. Example: hole_par 3,3,4,4, nThrows 3,4,4,5 and penalties 0,1,0,0
     * give halves of +1 and +1, overall scores of 8 and 9, and totals "2" and "17".
     */
    public SavedScoreCardDTO getSavedScoreCardDTO(ScoreCardDTO scoreCardDTO, String playerId) {
        SavedScoreCardDTO savedScoreCardDTO;

        SQLiteScoreCardDAO scoreCardDAO = new SQLiteScoreCardDAO(context);
        ArrayList<ScoreDTO> scoreList = scoreCardDAO.getScoresByScoreCardIDAndPlayerId(scoreCardDTO, playerId);


        int firstSize, firstHalfPar = 0, secondHalfPar = 0, firstHalfThrows = 0, secondHalfThrows = 0;
        int firstHalfUnderOverPars = 0, secondHalfUnderOverPars = 0;
        int firstHalfOverAllScore = 0, secondHalfOverAllScore = 0;

        // Integer division, so an odd count puts the extra score in the second half. A single
        // score goes entirely into the second half, and an empty list leaves every total at zero.
        firstSize = (scoreList.size() / 2);


        savedScoreCardDTO = new SavedScoreCardDTO();
        for (int i = 0; i < scoreList.size(); i++) {
            if (i < firstSize) {
                firstHalfPar += scoreList.get(i).hole_par;
                firstHalfThrows += scoreList.get(i).nThrows;
                // OverAllScore adds nThrows plus penalty, matching the in and out cells.
                firstHalfOverAllScore += (scoreList.get(i).nThrows + scoreList.get(i).penalty);
            } else if (i >= firstSize) {
                secondHalfPar += scoreList.get(i).hole_par;
                secondHalfThrows += scoreList.get(i).nThrows;
                secondHalfOverAllScore += (scoreList.get(i).nThrows + scoreList.get(i).penalty);
            }
        }


        firstHalfUnderOverPars = firstHalfThrows - firstHalfPar;
        secondHalfUnderOverPars = secondHalfThrows - secondHalfPar;


        // Logs the half figures through LocalLog; this does not affect the returned values.
        LocalLog.d("First Half total par", firstHalfPar + "");
        LocalLog.d("First Half total throws", firstHalfThrows + "");
        LocalLog.d("First Half +/-", firstHalfUnderOverPars + "");

        LocalLog.d("Second Half total par", secondHalfPar + "");
        LocalLog.d("Second Half total throws", secondHalfThrows + "");
        LocalLog.d("Second Half +/-", secondHalfUnderOverPars + "");


        // Every total is stored as a String, so setUpUI displays it directly, and any arithmetic
        // on it would first need parsing.
        savedScoreCardDTO.firstHalfTotalUnderOverPars = firstHalfUnderOverPars + "";
        savedScoreCardDTO.secondHalfTotalUnderOverPars = secondHalfUnderOverPars + "";

        savedScoreCardDTO.totalUnderOverPars = (firstHalfUnderOverPars + secondHalfUnderOverPars) + "";


        savedScoreCardDTO.firstHalfOverAllScore = firstHalfOverAllScore + "";
        savedScoreCardDTO.secondHalfOverAllScore = secondHalfOverAllScore + "";
        savedScoreCardDTO.totalOverAllScore = (firstHalfOverAllScore + secondHalfOverAllScore) + "";


        savedScoreCardDTO.scoreList = scoreList;

        return savedScoreCardDTO;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_score_card, whose menu_overflow item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_score_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this screen by finishing the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_overflow) {
            // Opens the popup anchored at dividerMenu instead of using a submenu.
            popUpMenu(dividerMenu);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a popup from menu_score_option. Every item click returns true and so is consumed, but
     * only the share item triggers an action.
     */
    private void popUpMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_score_option, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu_option_share_scorecard) {


                    // From API 23 (M), storage writes need a runtime grant; earlier versions grant
                    // the permission at install time, so sharing proceeds directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkPermission()) {
                            shareScorecard();
                        } else {
                            requestPermission();
                        }
                    } else {
                        shareScorecard();
                    }


                }
                return true;
            }

        });
        popup.show();
    }

    private void shareScorecard() {
        // Captures scoreView as a bitmap, turns it into a Uri through getImageUri, and offers it
        // through a chooser titled "Scorecard" to apps that accept ACTION_SEND with an image type.
        // An ActivityNotFoundException from startActivity is caught and printed, and the screen
        // stays open.
        View v1 = findViewById(R.id.scoreView);
        Bitmap bm = HelperFunctions.getScreenshot(v1);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri bmpUri = HelperFunctions.getImageUri(this, bm);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        try {
            startActivity(Intent.createChooser(shareIntent, "Scorecard"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private boolean checkPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is currently granted to the app.
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        // When the system says a rationale should be shown, meaning the user has denied the
        // permission before, only a toast appears and no request is made, so the user must grant
        // it in settings. Otherwise, the request goes out with code 100.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 100, the one requestPermission uses, is handled. An empty
        // grantResults, as when the request is interrupted, does nothing, and a grant resumes the
        // share so the user need not pick the menu item again.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeAccepted) {
                        shareScorecard();
                    }
                }
                break;
        }
    }
}
