/*
 * Shows the score cards saved in the local SQLite store and lets the user open or delete one. The
 * list is rebuilt from the database on every resume. Opening a card starts SavedScoreCardActivity
 * with that card as an extra. Deleting a card takes three steps: a confirmation dialog, then a web
 * service call, then removal from the local database and from the adapter once the server reports
 * success. The game id, course id and row index picked for deletion are kept in fields so that the
 * asynchronous callback can act on them later.
 */
package com.galrezo.common.ui.saved_score_card;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.ui.play_game.adapter.ScorecardAdapter;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreCardsForSavedScoreCardActivity extends BaseActivity {

    ScoreCardsForSavedScoreCardActivity context;
    ListView listCourses;
    /**
     * These three fields are set by showDeleteDialog and read when the delete response arrives; a
     * later showDeleteDialog call overwrites them.
     */
    private int itemIdxToRemove;
    private int gameId, courseId;
    private ScorecardAdapter scorecardAdapter;
    private ArrayList<ScoreCardDTO> _scoreCardDTOList;
    private ProgressDialog mDialog;
    private View mainView;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_scorecard);
        context = this;
        mainView = findViewById(R.id.relative_continue_game_course_list);
        // The user id is read once when the screen is created and is sent with every delete
        // request.
        userId = new Appstore().getUserId(context);
        hideSoftKeyboard();
        setUpUI();
    }

    private void setUpUI() {
        listCourses = (ListView) findViewById(R.id.list_players);
        getSupportActionBar().setTitle(getResources().getString(R.string.str_select_game_to_save_score_card));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means cards saved or changed on another screen appear when the user comes
        // back.
        getScoreCardsFromDB();
    }


    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    // get ScoreCards From Local DB
    private void getScoreCardsFromDB() {
        showProgressDialog();
        SQLiteScoreCardDAO sqlClassObject = new SQLiteScoreCardDAO(context);
        _scoreCardDTOList = sqlClassObject.getAllScoreCards();
        // A new adapter is built on each load rather than refilling the old one, so any index used
        // for removal refers to this latest list.
        scorecardAdapter = new ScorecardAdapter(ScoreCardsForSavedScoreCardActivity.this, _scoreCardDTOList);
        listCourses.setAdapter(scorecardAdapter);
        scorecardAdapter.notifyDataSetChanged();
        closeProgressDialog();
    }

    //SHOW PROGRESS DIALOG
    private void showProgressDialog() {
        // Any dialog still showing is closed first, so repeated calls do not stack dialogs and
        // leave an earlier one that mDialog no longer references.
        closeProgressDialog();
        ContextThemeWrapper cw = new ContextThemeWrapper(ScoreCardsForSavedScoreCardActivity.this, R.style.DialogStyle);
        mDialog = new ProgressDialog(cw);
        mDialog.setTitle(getString(R.string.app_name));
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    //CLOSE PROGRESS DIALOG
    private void closeProgressDialog() {

        // The null check covers calls made before any dialog has been created.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    public void launchScoreCardPage(ScoreCardDTO scoreCardDTO) {
        Intent mIntent = new Intent(ScoreCardsForSavedScoreCardActivity.this, SavedScoreCardActivity.class);
        mIntent.putExtra("parcable_score", scoreCardDTO);
        // The position passed is always 0 from this screen.
        mIntent.putExtra("position", 0);
        startActivity(mIntent);
    }


    public void showDeleteDialog(int gameId, int courseId, int itemIdxToRemove) {
        this.itemIdxToRemove = itemIdxToRemove;
        this.gameId = gameId;
        this.courseId = courseId;
        // The confirmation is drawn over a blurred image of mainView; its callback dismisses the
        // dialog and then starts the server delete.
        DialogUtils.showAfterEffectConfirmationDialog(this, getString(R.string.deleteConfirmation), ColorHelper.blur(this, mainView), "after_effects/warning.json", new AlertCallback() {
            @Override
            public void getButtonClick(boolean isPositiveButtonClick, Dialog dialog, final Object item) {
                dialog.dismiss();
                callDeleteGameWS();
            }
        }, getString(R.string.app_name), getString(R.string.str_yes), true);
    }


    private void callDeleteGameWS() {
        showHideProgress(true);
        // Only gameId and userId go to the server; courseId is used only for the local delete.
        Connection.getConnectionInstance().deleteGameById(String.valueOf(gameId), userId, deleteGameApiCallback);
    }

    private Callback<GameResponseWrapper> deleteGameApiCallback = new Callback<GameResponseWrapper>() {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) {
            showHideProgress(false);
            // The local delete runs only on an HTTP success with a body whose status is exactly
            // "SUCCESS". For example, a 200 response with status "FAILED" shows the body's message
            // and removes nothing. A non-2xx response has no Retrofit body, so it falls through to
            // the generic try-later message.
            if (response.isSuccessful() && response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                deleteGameFromDB();
            } else if (response.body() != null) {
                CustomDailog.displayDialog(response.body().getMessage(), context);
            } else {
                CustomDailog.displayDialog(getString(R.string.tryLater), context);
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) {
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), context);
        }
    };

    private void deleteGameFromDB() {
        // An index of -1 skips both the database delete and the list update.
        if (itemIdxToRemove != -1) {
            // The row is deleted by matching both game and course id; the adapter item is then
            // removed at the stored index so the list updates without a reload.
            new SQLiteScoreCardDAO(context).deleteGame(String.valueOf(gameId), String.valueOf(courseId));
            scorecardAdapter.remove(itemIdxToRemove);
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(this.getClass().getName(),"onKeyDown");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalLog.d(this.getClass().getName(),"back button pressed");

            // A progress dialog that is still visible is dismissed before the activity finishes.
            if (this.mDialog != null && this.mDialog.isShowing()) {
                this.mDialog.dismiss();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
