/*
 * Lists the players kept in the local SQLite store and lets the user delete one through a
 * confirmation dialog. Each load fetches rows from SQLiteSavedPlayerDAO into the shared data field
 * and installs a new PackageAdapter over it on the ListView. reload performs this load and runs
 * from onCreate and every onResume, so the list matches the database whenever the screen returns.
 * showPopForDelete takes an index into the current data, deletes that player by id, and then
 * reloads the same way. The action bar's up button finishes the activity.
 */
package com.galrezo.common.ui.save_player;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.elvodex.adapter.PackageAdapter;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class SavedPlayerActivity extends BaseActivity {

    /**
     * Replaced on every load, so an index passed to showPopForDelete refers to the most recently
     * loaded list.
     */
    public ArrayList<PlayerDTO> data = null;
    private PackageAdapter adapter;
    private ListView swipeListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_player);
        SQLiteSavedPlayerDAO playerDAO = new SQLiteSavedPlayerDAO(this);
        data = playerDAO.getPlayerList();
        initializeActionBar();
        adapter = new PackageAdapter(this, data);
        // Must be assigned before reload runs, because reload sets the adapter on this view.
        swipeListView = (ListView) findViewById(R.id.swipeListView1);
        swipeListView.setBackgroundColor(getResources().getColor(R.color.Navg_Background));
        swipeListView.setAdapter(adapter);
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        // ORs DISPLAY_SHOW_CUSTOM into the current flags so home-as-up and show-home stay set.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setTitle(getString(R.string.str_saved_players));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for this screen.
        return false;
    }

    /**
     * position must be a valid index into data, or data.get throws IndexOutOfBoundsException when
     * Yes is tapped.
     */
    public void showPopForDelete(final int position) {
        LocalLog.d("Deleted position", position + "");

        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alertdialog);
        // Not cancelable, so the dialog closes only through its Yes or No button.
        myDialog.setCancelable(false);
        TextView dMessage = (TextView) myDialog.findViewById(R.id.dMessage);
        dMessage.setText(this.getString(R.string.str_alert_delete_player));
        Button okBtn = (Button) myDialog.findViewById(R.id.btnContinue);
        okBtn.setText(getString(R.string.str_yes));
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayerDTO playerDTO = data.get(position);
                SQLiteSavedPlayerDAO playerDAO = new SQLiteSavedPlayerDAO(SavedPlayerActivity.this);
                // Deletion is keyed by the player's stored id, not by list position.
                if (playerDAO.deletePlayer(playerDTO.getId())) {
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SavedPlayerActivity.this, getString(R.string.str_player_deleted_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SavedPlayerActivity.this, getString(R.string.str_player_deleted_fail), Toast.LENGTH_SHORT).show();
                }
                // After either outcome the list is loaded again and a fresh adapter is installed,
                // so the view shows the stored rows even when the delete failed.
                SQLiteSavedPlayerDAO playerDAO1 = new SQLiteSavedPlayerDAO(SavedPlayerActivity.this);
                data = playerDAO1.getPlayerList();
                adapter = new PackageAdapter(SavedPlayerActivity.this, data);
                swipeListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                myDialog.dismiss();
            }
        });

        Button continueBtn = (Button) myDialog.findViewById(R.id.btnSkip);
        continueBtn.setText(getString(R.string.str_no));
        continueBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No leaves data untouched and only closes the dialog.
                adapter.notifyDataSetChanged();
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all selections count as handled.
        return true;
    }

    private void reload() {
        SQLiteSavedPlayerDAO playerDAO = new SQLiteSavedPlayerDAO(this);
        data = playerDAO.getPlayerList();
        adapter = new PackageAdapter(this, data);
        swipeListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * px = dp × densityDpi / 160, truncated toward zero; for example 10 dp at 240 dpi gives 15 px,
     * and at 320 dpi gives 20 px.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }
}
