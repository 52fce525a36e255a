/*
 * Supplies rows for a list widget of PlayerDTO entries, reusing the disc row layout for a player's
 * picture, name and selection circle. Behaviour depends on the host activity. In
 * SelectPlayerForPlayGameActivity, tapping the circle passes the row position to
 * refreshPlayersList. In the graphs-and-statistics and dashboard selection activities, the circle
 * is hidden and tapping the row passes its position to that activity's displayDialog. Positions
 * travel through view tags set on each bind.
 */
package com.galrezo.common.ui.play_game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.ui.dashboard.SelectPlayerForDashboardActivity;
import com.galrezo.common.ui.graphs_n_statistics.SelectPlayerForGraphsNStatisticsActivity;
import com.galrezo.common.ui.play_game.SelectPlayerForPlayGameActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.HelperFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlayGameSelectPlayerAdapter extends BaseAdapter {

    /**
     * Held by reference; the adapter does not change it, and selection state lives in each entry's
     * isSelected string.
     */
    ArrayList<PlayerDTO> _playerDTOList;
    Activity _activity;
    LayoutInflater mInflater;

    public PlayGameSelectPlayerAdapter(Activity activity, ArrayList<PlayerDTO> playerDTOList ) {
        _activity = activity;
        _playerDTOList = playerDTOList;
        mInflater = (LayoutInflater) activity.
                getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _playerDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return _playerDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_select_player_list, null);
        }
        // The row reuses ids from the disc layout: relative_disc_list is the row container and
        // txt_disc_name holds the player name.
        RelativeLayout rl_player_list 		= (RelativeLayout) convertView.findViewById(R.id.relative_disc_list);

        ImageView selectedImg = (ImageView) convertView.findViewById(R.id.image_selected_disc);
        TextView playerName = (TextView) convertView.findViewById(R.id.txt_disc_name);
        CircleImageView playerImage = (CircleImageView) convertView.findViewById(R.id.disc_picture);

        PlayerDTO playerDto = (PlayerDTO) getItem(position);

        // An id of "-1" or empty takes the picture from the image path stored in shared
        // preferences under USERIMAGE; every other player shows the default avatar.
        if (playerDto.getId().equals("-1")
                || playerDto.getId().isEmpty())
        {
            // Any exception while reading the preference or loading the file is printed, and the
            // row is still returned with the picture the view already had.
            try {
                SharedPreferences pref = _activity.getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
                String imagePath = pref.getString(AppConstants.USERIMAGE, "");
                Bitmap bitmap_userImage = HelperFunctions.getImageFromPath(imagePath);
                // When no bitmap comes back, the default avatar is shown instead.
                if (null != bitmap_userImage) {
                    playerImage.setImageBitmap(bitmap_userImage);
                } else {
                    playerImage.setImageResource(R.drawable.default_avatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            playerImage.setImageResource(R.drawable.default_avatar);
        }

        // Stored on every bind so the circle's listener reads the position this recycled view
        // currently shows.
        selectedImg.setTag(position);
        if (_playerDTOList.get(position).isSelected.equals("true")) {
            selectedImg.setImageResource(R.drawable.circle_selected);
        }
        else {
            selectedImg.setImageResource(R.drawable.circle);
        }

        // These two hosts pick a player by tapping the whole row, so the circle is hidden for
        // them.
        if (_activity instanceof SelectPlayerForGraphsNStatisticsActivity) {
            selectedImg.setVisibility(View.GONE);
        }
        else if(_activity instanceof SelectPlayerForDashboardActivity) {
            selectedImg.setVisibility(View.GONE);
        }

        playerName.setText(_playerDTOList.get(position).getName());
        // Position tag read back by the row listener below.
        rl_player_list.setTag(position);

        selectedImg.setOnClickListener(new View.OnClickListener() { 		// onClick method for the selection indicator (Player List)

            @Override
            public void onClick(View v) {

                // In other hosts a tap on the circle does nothing.
                if (_activity instanceof SelectPlayerForPlayGameActivity) {
                    int position = (int) v.getTag();
                    ((SelectPlayerForPlayGameActivity) _activity).refreshPlayersList(position);
                }
            }
        });

        rl_player_list.setOnClickListener(new View.OnClickListener() { // onClick method for the player row

            @Override
            public void onClick(View v) {

                // Row taps act only in the two hosts that hide the circle; in
                // SelectPlayerForPlayGameActivity they do nothing.
                if (_activity instanceof SelectPlayerForGraphsNStatisticsActivity) {

                    int position = (int) v.getTag();
                    ((SelectPlayerForGraphsNStatisticsActivity) _activity).displayDialog(position);

                }
                else if(_activity instanceof SelectPlayerForDashboardActivity) {
                    int position = (int) v.getTag();
                    ((SelectPlayerForDashboardActivity) _activity).displayDialog(position);

                }
            }
        });
        return convertView;
    }
}
