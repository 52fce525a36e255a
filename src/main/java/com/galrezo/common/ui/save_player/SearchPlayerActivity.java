/*
 * Searches for players through a web service and returns the chosen player to the calling activity
 * as a result. On submit it checks connectivity, shows a blocking progress dialog, and starts a
 * background thread. That thread fetches and parses the response into userDTOList and posts a
 * status code to the handler. The handler dismisses the dialog and, for code 1, shows the results.
 * Tapping a row in PlayersListAdapter calls addPlayerToDB, which sets RESULT_OK with the player
 * under CREATE_PLAYER and finishes. The back key finishes with RESULT_OK and an intent without
 * that extra.
 */
package com.galrezo.common.ui.save_player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.save_player.ParseJsonForPlayers;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.RestfulWebservicePlayerDAO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.ui.save_player.adapter.PlayersListAdapter;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class SearchPlayerActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {
    ListView listFriends;
    SearchView searchView;

    /**
     * Written by the background thread and read on the main thread by displayPlayerListUI after
     * the handler receives code 1.
     */
    private ArrayList<PlayerDTO> userDTOList;
    private ProgressDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_list);
        setUpUI();
    }
    private void setUpUI() {
        listFriends = (ListView) findViewById(R.id.list_players);
        listFriends.setVisibility(View.VISIBLE);
        findViewById(R.id.courseDP).setVisibility(View.GONE);

        findViewById(R.id.mainView).setBackgroundColor(getResources().getColor(R.color.Navg_Background));
        getSupportActionBar().setTitle(getResources().getString(R.string.str_search_player));
        searchView = (SearchView) findViewById(R.id.search_players);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Both calls keep the search field expanded instead of collapsing it to an icon.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
    }
    private void callWSSearchPlayers(final String searchKey) {
        // Without a connection only a toast is shown; no dialog or thread is started.
        if (CheckConnection.CheckInternet(SearchPlayerActivity.this)) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(SearchPlayerActivity.this, R.style.DialogStyle));
            mDialog.setTitle(getString(R.string.app_name));
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.setIndeterminate(true);
            // Not cancelable, so it closes only through the handler or the back key in onKeyDown.
            mDialog.setCancelable(false);
            mDialog.show();
            // Empties the previous result list in place; the thread then replaces the field with
            // the newly parsed list.
            if (userDTOList!=null&&userDTOList.size()>0) {
                userDTOList.clear();
            }
            new Thread() {
                public void run() {
                    Message msg = Message.obtain();
                    RestfulWebservicePlayerDAO playerDAO =new RestfulWebservicePlayerDAO();
                    String response =playerDAO.getPlayers(searchKey);
                    ParseJsonForPlayers parseJsonForPlayers = new ParseJsonForPlayers(SearchPlayerActivity.this);
                    userDTOList =parseJsonForPlayers.parsegetUsersFriends(response);
                    if (userDTOList !=null&&userDTOList.size()>0) {
                        // Provisional code from the list size: 1 for a non-empty list, 2 for an
                        // empty or null list.
                        msg.what =1;
                    }else if (userDTOList !=null&&userDTOList.size()==0) {
                        msg.what = 2;
                    }
                    else {
                        msg.what = 2;
                    }
                    // the response status decides the final message
                    if (parseJsonForPlayers.STATUS!=null&&parseJsonForPlayers.STATUS.equalsIgnoreCase("SUCCESS")) {
                        msg.what = 1;
                    }else if (parseJsonForPlayers.STATUS!=null&&parseJsonForPlayers.STATUS.equalsIgnoreCase("FAILED")) {
                        msg.what = 2;
                    }else {
                        // For example, STATUS "success" with an empty list gives 1 and shows the
                        // empty list. A null or unrecognised STATUS gives 3 and leaves the
                        // previous list on screen.
                        msg.what =3;
                    }
                    // Delivers the code through the handler's queue so that UI work runs on the
                    // main thread.
                    handler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * Created with the no-argument constructor during construction of the activity, so it is bound
     * to the main thread's looper.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    if (mDialog!=null&&mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // If back was pressed during the search, the activity is finishing and the
                    // late result is not displayed.
                    if (!isFinishing()) {
                        displayPlayerListUI();
                    }
                    break;
                }
                // Codes 2 and 3 only close the dialog; the list keeps whatever adapter it already
                // had.
                case 2:{
                    if (mDialog!=null&&mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }break;
                case 3:{
                    if (mDialog!=null&&mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }break;
                default:
                    break;
            }
        };
    };
    private void displayPlayerListUI() {
        PlayersListAdapter objAdapter = new PlayersListAdapter(SearchPlayerActivity.this, userDTOList);
        listFriends.setAdapter(objAdapter);
        objAdapter.notifyDataSetChanged();
    }
    /**
     * Nothing is stored here; the player is returned to the caller in the result intent and the
     * screen closes.
     */
    public void addPlayerToDB(PlayerDTO pPlayerDTO) {
        HelperFunctions.hideKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra("CREATE_PLAYER", pPlayerDTO);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onClose() {
        // Returning false lets the SearchView perform its default close handling.
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String pSearch) {
        HelperFunctions.hideKeyboard(this);
        callWSSearchPlayers(pSearch);
        // Returning false also lets the SearchView run its default submit action.
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden on every key press, not only on back.
        HelperFunctions.hideKeyboard(this);
        LocalLog.d(this.getClass().getName(), "onKeyDown");
        // Back dismisses any open progress dialog and returns RESULT_OK with no CREATE_PLAYER
        // extra, so the caller can tell that no player was chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalLog.d(this.getClass().getName(), "back button pressed");
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        // The superclass still receives every key, including back after finish has been called.
        return super.onKeyDown(keyCode, event);
    }

}
