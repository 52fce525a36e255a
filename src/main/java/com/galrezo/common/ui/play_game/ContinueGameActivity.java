/*
 * Lists the user's games from a web service and lets the user resume, accept or delete them.
 * onCreate reads the invited flag and starts the fetch, and apiCallback passes the games to
 * setGameAdapter, which compares them with score cards in the local SQLite store. Games missing
 * locally are marked invited, and filterGames keeps either those or the local ones, depending on
 * the flag. Tapping a local game refreshes its scores from the server before opening the score
 * card screen. Tapping an invited game fetches the game, then its course on a background thread;
 * the handler saves players and the score card and then navigates. selectedGameBean, scoreCardDTO
 * and itemIdxToRemove carry state from the click handler through the callbacks and the handler.
 */
package com.galrezo.common.ui.play_game;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.GameBean;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.score.PlayerBean;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreCardsBean;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.ui.play_game.adapter.GameRVAdapter;
import com.galrezo.common.ui.score_board.ScoreCardViewPagerFragmentActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContinueGameActivity extends BaseActivity 
{
    /**
     * Intent extra key. PlayGameActivity sets it to true to open the invited list; without the
     * extra, isInvitedGames stays false.
     */
    public static final String IS_INVITED_GAME = "isInvitedGame";
    /**
     * Picks which statuses are requested and which games filterGames keeps, and is copied to
     * AppConstants.isShowSwipeDialog on navigation.
     */
    private boolean isInvitedGames;

    //UI
    private View mainView;
    private RecyclerView listGames;

    //Variables
    private WeakReference<ContinueGameActivity> continueGameActivityWR;
    private String userId;
    /**
     * Filled with course and players for invited games, or replaced by the stored copy in
     * enterIntoTheGame and createGameInDB. It is then passed as the "parcable_score" extra to the
     * score card screen.
     */
    private ScoreCardDTO scoreCardDTO;
    /**
     * Set by a row or delete click, and replaced by the full server game in
     * gameApiCallback_Invited. The delete, course and navigation steps read it later.
     */
    private GameBean selectedGameBean;
    /**
     * -1 means no row is pending deletion. A delete click sets it from the row's tag, and
     * deleteGameFromDB does nothing while it is still -1.
     */
    private int itemIdxToRemove = -1;

    //Adapters
    private GameRVAdapter gameRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_game);

        mainView = findViewById(R.id.relative_continue_game_course_list);
        continueGameActivityWR = new WeakReference<ContinueGameActivity>(this);
        // All later Context lookups go through this weak reference.
        userId = new Appstore().getUserId(continueGameActivityWR.get());
        scoreCardDTO = new ScoreCardDTO();

        // Guards against a missing intent or extras, leaving the flag at its default of false.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            isInvitedGames = getIntent().getExtras().getBoolean(IS_INVITED_GAME);
        }

        setUpUI();
    }

    private void setUpUI() 
    {
        listGames = (RecyclerView) findViewById(R.id.rv);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listGames.setLayoutManager(mLayoutManager);

        getSupportActionBar().setTitle(getResources().getString(R.string.str_play_game));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fetch starts as soon as the list is set up; the results arrive in apiCallback.
        callGetUserGamesWS();
    }

    /**
     * This function will call WS to get user games.
     */
    private void callGetUserGamesWS() 
    {
        // Without a connection only a toast is shown, no progress appears and the list stays
        // empty.
        if (CheckConnection.CheckInternet(continueGameActivityWR.get())) 
        {
            showHideProgress(true);
            String status;
            // The own-games view requests only incomplete games, while the invited view asks for
            // both statuses as a comma-separated value.
            if (!isInvitedGames) status = "Incomplete";
            else status = "Incomplete,Completed";

            Connection.getConnectionInstance().getUserGames(userId, status, apiCallback);
        }
        else
        {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the main thread inside apiCallback, so the database read here happens on that
     * thread.
     */
    private void setGameAdapter(List<GameBean> gamesFromAPI)
    {
        //Creating a list of gameId which has game stored in DB
        SQLiteScoreCardDAO sqLiteScoreCardDAO = new SQLiteScoreCardDAO(continueGameActivityWR.get());
        ArrayList<ScoreCardDTO> sqLiteScoreCardDTOS = sqLiteScoreCardDAO.getAllScoreCards();
        ArrayList<Integer> existedGameIds = new ArrayList<>();
        for (int i = 0; i < sqLiteScoreCardDTOS.size(); i++)
        {
            // Local score card ids are compared with server game ids; createGameInDB stores a
            // game's id as its scorecard_id, so the two match.
            existedGameIds.add(sqLiteScoreCardDTOS.get(i).scorecard_id);
        }

        //Now we can find which of them are accepted(General) or invited games
        //Games which are not in DB are invited games and the others are accepted games.
        for (int i = 0; i < gamesFromAPI.size(); i++)
        {
            int gameId = gamesFromAPI.get(i).getId();
            // For example, with local ids [5, 9] and server games 5 and 7, only game 7 gets the
            // invited status.
            if (!existedGameIds.contains(gameId))
            {
                // This overwrites the status the server sent for that game, which the click
                // handler later checks.
                gamesFromAPI.get(i).setGameStatus(getString(R.string.invited));
            }
        }

        //Get games which need to display in this list.
        List<GameBean> displayableGameList = filterGames(gamesFromAPI, existedGameIds);
        // If nothing is left after filtering, a dialog is shown and no adapter is set.
        if (displayableGameList.isEmpty()) 
        {
            CustomDailog.displayDialog(getString(R.string.noGameAvailable), continueGameActivityWR.get());
            return;
        }

        // The same listener handles both row taps and delete buttons; it reads the game and its
        // index from the view tags.
        gameRVAdapter = new GameRVAdapter(continueGameActivityWR.get(), displayableGameList, clickListener);
        listGames.setAdapter(gameRVAdapter);
    }

    /**
     * Splits the games by whether their id is stored locally. With local ids [5, 9] and server
     * games 5 and 7, invited mode returns [7] and own-games mode returns [5].
     */
    private List<GameBean> filterGames(List<GameBean> gamesFromAPI, ArrayList<Integer> existedGameIds)
    {
        List<GameBean> displayableGameList = new ArrayList<>();
        for (int i = 0; i < gamesFromAPI.size(); i++)
        {
            if (isInvitedGames)
            {
                if (!existedGameIds.contains(gamesFromAPI.get(i).getId()))
                {//Invited games will be those which is not present in our local DB
                    displayableGameList.add(gamesFromAPI.get(i));
                }
            }
            else
            {//All my game is present in our local DB
                if (!existedGameIds.contains(gamesFromAPI.get(i).getId()))
                {//General games will be those which is present in our local DB
                    continue;
                }
                displayableGameList.add(gamesFromAPI.get(i));
            }
        }

        return displayableGameList;
    }

    /**
     * This API is used to call delete game Webservice.
     */
    private void callDeleteGameWS()
    {
        showHideProgress(true);
        // Uses the game stored by the delete click; local removal waits for deleteGameApiCallback.
        Connection.getConnectionInstance().deleteGameById(String.valueOf(selectedGameBean.getId()), userId, deleteGameApiCallback);
    }

    /**
     * This API will delete game and score card from local DB and adapter.
     */
    private void deleteGameFromDB()
    {
        if (itemIdxToRemove != -1)
        {
            //From DB.
            SQLiteScoreCardDAO sqLite = new SQLiteScoreCardDAO(continueGameActivityWR.get());
            // The course id is read from the stored score card before the delete, because
            // deleteGame takes both ids.
            sqLite.deleteGame(String.valueOf(selectedGameBean.getId()), String.valueOf(sqLite.getScoreCard(selectedGameBean.getId()).fk_courseid));

            //From Adapter
            gameRVAdapter.remove(itemIdxToRemove);
        }
    }

    /**
     * This method will create alert dialog to notify user to confirm game delete.
     */
    private void showDeleteDialog()
    {
        // Shows a warning dialog over a blurred copy of mainView. The callback dismisses it and
        // starts the server delete.
        DialogUtils.showAfterEffectConfirmationDialog(ContinueGameActivity.this, getString(R.string.deleteConfirmation), ColorHelper.blur(ContinueGameActivity.this, mainView), "after_effects/warning.json", new AlertCallback() {
            @Override
            public void getButtonClick(boolean isLeftClick, Dialog dialog, Object bean) {
                dialog.dismiss();
                callDeleteGameWS();
            }
        }, getString(R.string.app_name), getString(R.string.str_yes), true);
    }

    //This method will call to get game details of invited game by game ID
    private void getGameDetails(GameBean gameBean)
    {
        showHideProgress(true);
        // The result goes to gameApiCallback_Invited, and the progress indicator stays up until
        // the course step ends.
        Connection.getConnectionInstance().getGameById(String.valueOf(gameBean.getId()), gameApiCallback_Invited);
    }

    /**
     * This AIPICallback will get game information through API.
     */
    private Callback<GameResponseWrapper> apiCallback = new Callback<GameResponseWrapper>() 
    {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) 
        {
            showHideProgress(false);
            // The status must equal "SUCCESS" exactly. A null response or body, or any other
            // status, leads to the try-later dialog.
            if (response != null && response.body() != null && response.body().getStatus().equals("SUCCESS")) 
            {
                // A successful response with a null or empty list shows the same dialog as an
                // empty filter result.
                if (response.body().getGames() == null || response.body().getGames().isEmpty())
                {
                    CustomDailog.displayDialog(getString(R.string.noGameAvailable), continueGameActivityWR.get());
                }
                else
                {
                    setGameAdapter(response.body().getGames());
                }
            }
            else
            {
                CustomDailog.displayDialog(getString(R.string.tryLater), continueGameActivityWR.get());
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) 
        {
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), continueGameActivityWR.get());
        }
    };

    /**
     * Shared by every row and delete button the adapter binds; it tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) 
        {
            switch (view.getId())
            {
                case R.id.parentView:
                    selectedGameBean = (GameBean) view.getTag(R.id.gameBean);
                    // Invited games still need the full game and course from the server; the
                    // others already have a local score card.
                    if (selectedGameBean.getGameStatus().equalsIgnoreCase(AppConstants.INVITED))
                    {
                        getGameDetails(selectedGameBean);
                    }
                    else
                    {
                        enterIntoTheGame(selectedGameBean);
                    }
                    break;

                case R.id.deleteBtn:
                    selectedGameBean = (GameBean) view.getTag(R.id.gameBean);
                    // The tag is unboxed from Integer, so the adapter must set R.id.gameIdx on
                    // each delete button.
                    itemIdxToRemove = (Integer) view.getTag(R.id.gameIdx);
                    showDeleteDialog();
                    break;
            }
        }
    };

    /**
     * This AIPICallback will success full delete game from webservice.
     * Now its time to delete game from DB and adapter.
     */
    private Callback<GameResponseWrapper> deleteGameApiCallback = new Callback<GameResponseWrapper>()
    {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response)
        {
            showHideProgress(false);
            // The local database and list change only after the server confirms the delete.
            if (response.isSuccessful() && response.body().getStatus().equals("SUCCESS"))
            {
                //Success.
                deleteGameFromDB();
            }
            else
            {
                // Shows the server's message when there is a body, and the generic text otherwise.
                CustomDailog.displayDialog(response.body() != null ? response.body().getMessage() : getString(R.string.tryLater), continueGameActivityWR.get());
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t)
        {
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), continueGameActivityWR.get());
        }
    };

    /**
     * This AIPICallback will get game information through API.
     */
    private Callback<GameResponseWrapper> gameApiCallback_Invited = new Callback<GameResponseWrapper>()
    {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response)
        {
            if (response != null && response.body() != null && response.body().getGames() != null && !response.body().getGames().isEmpty())
            {
                //Success.
                selectedGameBean = response.body().getGames().get(0);
                // The progress indicator is left visible; the handler hides it when the course
                // step finishes.
                callWSCourseDetails(String.valueOf(selectedGameBean.getCourse().getId()));
            }
            else
            {
                showHideProgress(false);
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t)
        {
            showHideProgress(false);
        }
    };

    /**
     * The course request and its parsing run on a new thread, and the outcome is posted to handler
     * so the UI work runs on the main thread.
     */
    private void callWSCourseDetails(final String courseID) 
    {
        if (CheckConnection.CheckInternet(continueGameActivityWR.get())) 
        {
            Thread thread = new Thread() 
            {
                @Override
                public void run() 
                {
                    Message msg = Message.obtain();
                    RestfulWebserviceCourseDAO courseDAO = new RestfulWebserviceCourseDAO();
                    Appstore appstore = new Appstore();
                    String respond = courseDAO.getCourseDetails(courseID, appstore.getUserId(continueGameActivityWR.get()));
                    ParseJsonForCourses parse = new ParseJsonForCourses(continueGameActivityWR.get());
                    CourseDTO courseDTO = parse.parseCourseDetailsResponce(respond);

                    // Message codes: 1 means a course with at least one hole, 2 a course with an
                    // empty hole list, and 3 no course or no hole list. Only code 1 keeps the
                    // course in scoreCardDTO.
                    if (courseDTO != null && courseDTO.holeDTO != null && courseDTO.holeDTO.size() > 0) 
                    {
                        scoreCardDTO.courseDTO = courseDTO;
                        msg.what = 1;
                    } 
                    else if (courseDTO != null && courseDTO.holeDTO != null && courseDTO.holeDTO.size() == 0) 
                    {
                        msg.what = 2;
                    } 
                    else 
                    {
                        msg.what = 3;
                    }

                    // The handler was created while the activity was built on the main thread, so
                    // handleMessage runs there.
                    handler.sendMessage(msg);
                }
            };

            thread.start();
        } 
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what)
            {
                // The players are stored first so that scoreCardDTO.playerDTOList is set when
                // createGameInDB inserts the score card. createGameInDB then replaces scoreCardDTO
                // with the stored copy that is passed to the next screen.
                case 1:
                    insertPlayerInDBForMultiplayer();
                    createGameInDB();
                    showHideProgress(false);
                    navigateToGameScreen(selectedGameBean);
                    break;

                // Codes 2 and 3 are handled the same way: hide the progress and show a generic
                // toast.
                case 2:
                    showHideProgress(false);
                    Toast.makeText(continueGameActivityWR.get(), "Error", Toast.LENGTH_LONG).show();
                    break;

                case 3:
                    showHideProgress(false);
                    Toast.makeText(continueGameActivityWR.get(), "Error", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * This method will create all player details in our local DB and add them in ScoreCardDTO object.
     */
    private void insertPlayerInDBForMultiplayer() 
    {
        ArrayList<PlayerDTO> playerDTOList = new ArrayList<>();
        // With no score cards, this returns without setting playerDTOList.
        if (selectedGameBean.getScoreCards() == null || selectedGameBean.getScoreCards().isEmpty()) return;

        List<Integer> playerIds = new ArrayList<>();
        for (int i = 0; i < selectedGameBean.getScoreCards().size(); i++)
        {
            PlayerBean playerBean = selectedGameBean.getScoreCards().get(i).getPlayer();
            // One player can own several score cards. For cards from players 3, 3 and 8, only
            // players 3 and 8 are inserted, once each.
            if (!playerIds.contains(playerBean.getId()))//Avoid entry multiple time
            {
                playerIds.add(playerBean.getId());
                PlayerDTO playerDTO = new PlayerDTO();
                playerDTO.setPlayerId(String.valueOf(playerBean.getId()));
                playerDTO.setName(playerBean.getUsername());

                // Returns the stored or newly inserted player; a null result is skipped.
                PlayerDTO dto = insertPlayerInDB(playerDTO);
                if (dto != null)
                {
                    playerDTOList.add(dto);
                }
            }
        }

        scoreCardDTO.playerDTOList = playerDTOList;
    }
        
    /**
     * This method creates game in DB
     */
    private void createGameInDB() 
    {
        //Game information
        scoreCardDTO.scorecard_id = selectedGameBean.getId();
        // Copies the server game into the DTO. isFinished becomes 1 for a completed game and 0
        // otherwise, via getGameStatus.
        scoreCardDTO.numberOfHoles = selectedGameBean.getNumberOfHoles();
        scoreCardDTO.createdDate = selectedGameBean.getCreatedDate();
        scoreCardDTO.endDate = selectedGameBean.getEndDate();
        scoreCardDTO.isFinished = getGameStatus(selectedGameBean).first;
        scoreCardDTO.discDTOList = new ArrayList<>();
        
        //Inserting scores and card into database
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(continueGameActivityWR.get());
        // The score card must be inserted before its scores are updated below.
        dao.insertScoreCard(scoreCardDTO, selectedGameBean.getScoreCards());
        for (int i = 0; i < selectedGameBean.getScoreCards().size(); i++)
        {
            dao.updateScores(selectedGameBean.getScoreCards().get(i));
        }
        //Get details from DB and assign to Score Card DTO
        scoreCardDTO = dao.getScoreCard(selectedGameBean.getId());
    }

    /**
     * This method will insert player in local DB.
     */
    private PlayerDTO insertPlayerInDB(PlayerDTO playerDTO) 
    {
        SQLiteSavedPlayerDAO playerDAO = new SQLiteSavedPlayerDAO(this);
        // An existing player is reused. The id is parsed back to an int for the lookup; it came
        // from String.valueOf, so it is numeric.
        if (!playerDAO.isPlayerExist(playerDTO.getPlayerId())) 
        {
            return playerDAO.insertPlayer(playerDTO);
        } 
        else 
        {
            return playerDAO.getPlayerInfoById(Integer.parseInt(playerDTO.getPlayerId()));
        }
    }

    /**
     * This method will enter into the game, but we call here WS to get fresh information for the game.
     */
    private void enterIntoTheGame(GameBean selectedItem) 
    {
        showHideProgress(true);
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(continueGameActivityWR.get());
        // Loads the stored card, whose scorecard_id is the game id, so the server request below
        // asks for the same game.
        scoreCardDTO = dao.getScoreCard(selectedItem.getId());
        Connection.getConnectionInstance().getGameById(String.valueOf(scoreCardDTO.scorecard_id), gameApiCallback);
    }

    /**
     * This Callback will fetch latest data of score details and update local DB for updated changes
     */
    private Callback<GameResponseWrapper> gameApiCallback = new Callback<GameResponseWrapper>() 
    {
        @Override
        public void onResponse(Call<GameResponseWrapper> call, Response<GameResponseWrapper> response) 
        {
            // Any non-empty game list counts as success here; the status field is not checked.
            if (response != null && response.body() != null && !response.body().getGames().isEmpty())
            {
                updateGameAndScores(response);
            }
            else
            {
                showHideProgress(false);
            }
        }

        @Override
        public void onFailure(Call<GameResponseWrapper> call, Throwable t) 
        {
            showHideProgress(false);
        }
    };

    /**
     * This method update game status and user's score details before navigating to score card screen.
     */
    private void updateGameAndScores(Response<GameResponseWrapper> response)
    {
        GameBean gameBean = response.body().getGames().get(0);
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(continueGameActivityWR.get());
        // Stores 1 for a completed game and 0 otherwise, then overwrites each score card's scores
        // with the server values.
        dao.updateGameStatus(scoreCardDTO.scorecard_id, getGameStatus(gameBean).first);
        for (int i = 0; i < gameBean.getScoreCards().size(); i++)
        {
            dao.updateScores(gameBean.getScoreCards().get(i));
        }

        showHideProgress(false);
        navigateToGameScreen(gameBean);
    }

    private void navigateToGameScreen(GameBean gameBean)
    {
        // The author id comes from the server game, not from the stored card.
        scoreCardDTO.authorId = gameBean.getAuthor().getId();
        // A static field, set before the score card screen starts.
        ScoreCardViewPagerFragmentActivity.FINISH_MODE = getGameStatus(gameBean).second;

        Intent intent = new Intent(continueGameActivityWR.get(), ScoreCardViewPagerFragmentActivity.class);
        // A static flag, true only when this list was opened in invited mode.
        AppConstants.isShowSwipeDialog = isInvitedGames;
        intent.putExtra("parcable_score", scoreCardDTO);
        startActivity(intent);
        // Finishing here means Back from the score card screen skips this list.
        finish();
    }

    /**
     * This method will return game status.
     */
    private Pair<Integer, Boolean> getGameStatus(GameBean selectedItem)
    {
        // For example, a status of "completed" in any case gives (1, true); any other status gives
        // (0, false).
        int gameStatus = 0;
        boolean isFinishMode = selectedItem.getGameStatus().equalsIgnoreCase(AppConstants.COMPLETED);
        if (isFinishMode) 
        {
            gameStatus = 1;
        }

        return new Pair<>(gameStatus, isFinishMode);
    }

    /* (non-javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            // The Up arrow closes the screen; the call then still goes to the superclass.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
