/*
 * Binds a list of PlayerDTO objects into rows that show each player's name and email, and forwards
 * row taps to the hosting activity. Each row's clickable layout carries its PlayerDTO as a tag. On
 * a tap, the listener reads that tag and passes the player to addPlayerToDB, but only when the
 * host is a SearchPlayerActivity. The list is held by reference, so changes made to it elsewhere
 * appear after the next notify.
 */
package com.galrezo.common.ui.save_player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.ui.save_player.SearchPlayerActivity;

import java.util.ArrayList;

/**
 * PlayersListAdapter is used to show the players based on search criteria.
 *
 */

public class PlayersListAdapter extends BaseAdapter {

    Activity _activity;
    ArrayList<PlayerDTO> _playerList;
    LayoutInflater mInflater;

    public PlayersListAdapter(Activity _activity, ArrayList<PlayerDTO> _playerList) {
        this._activity = _activity;
        this._playerList = _playerList;
        mInflater = (LayoutInflater)_activity.getSystemService(_activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Requires a non-null list; a null list throws NullPointerException here.
        return _playerList.size();
    }

    @Override
    public Object getItem(int position) {
        return _playerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the player's stored id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a new row is inflated only when none is offered; inflating
        // with no parent means the row's root layout parameters are not applied.
        if (convertView==null) {
            convertView = mInflater.inflate(R.layout.row_players_list, null);
        }
        RelativeLayout mainLay  = (RelativeLayout)convertView.findViewById(R.id.relative_players_list);

        TextView txtPlayerName = (TextView)convertView.findViewById(R.id.txt_player_name);
        TextView txtPlayerEmail = (TextView)convertView.findViewById(R.id.txt_player_email);

        txtPlayerName.setText(_playerList.get(position).getName());
        txtPlayerEmail.setText(_playerList.get(position).getEmail());

        // The tag is reset on every bind, so a recycled row reports the player it currently shows.
        mainLay.setTag(_playerList.get(position));
        mainLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With any other host activity, a tap does nothing.
                if (_activity instanceof SearchPlayerActivity) {
                    PlayerDTO playerDTO = (PlayerDTO) v.getTag();
                    ((SearchPlayerActivity)_activity).addPlayerToDB(playerDTO);
                }
            }
        });
        return convertView;
    }
}
