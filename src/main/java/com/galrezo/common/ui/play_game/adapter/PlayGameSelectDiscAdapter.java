/*
 * Supplies rows for a list widget of DiscDTO entries, each showing the disc's picture, name and
 * address in the shared row_select_player_list layout. The flag fixed at construction decides
 * whether rows carry a selection circle. When they do, the circle's look follows each DTO's
 * isSelected string, and tapping it hands the row position to refreshDiscList if the host is
 * SelectDiscForPlayGameActivity.
 */
package com.galrezo.common.ui.play_game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.ui.play_game.SelectDiscForPlayGameActivity;
import com.galrezo.common.utils.helpers.HelperFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlayGameSelectDiscAdapter extends BaseAdapter {

    private ArrayList<DiscDTO> _discDTOList;
    private Activity _activity;
    private LayoutInflater mInflater;
    /**
     * When false, the selection circle is hidden on every row.
     */
    private boolean _flag;

    public PlayGameSelectDiscAdapter(Activity activity, ArrayList<DiscDTO> discDTOList, boolean flag) {

        _activity = activity;
        _flag = flag;
        _discDTOList = discDTOList;
        mInflater = (LayoutInflater)activity.
                getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  _discDTOList.size();
    }

    @Override
    public Object getItem(int i) {
        return _discDTOList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        if (convertView == null) {
            // Recycled rows skip inflation, so every view in the row is refilled below.
            convertView = mInflater.inflate(R.layout.row_select_player_list, null);
        }

        RelativeLayout rl_player_list = (RelativeLayout) convertView.findViewById(R.id.relative_disc_list);


        ImageView selectedImg 	= (ImageView) convertView.findViewById(R.id.image_selected_disc);
        CircleImageView discImage = (CircleImageView) convertView.findViewById(R.id.disc_picture);
        discImage.setImageResource(R.drawable.default_disc_avatar);
        TextView discName = (TextView) convertView.findViewById(R.id.txt_disc_name);
        TextView discMac = (TextView) convertView.findViewById(R.id.txt_disc_address);

        DiscDTO discDTO = _discDTOList.get(position);
        // Stored image bytes are decoded to a bitmap; a disc with no bytes gets the ic_disc
        // drawable.
        if (discDTO.getDiscImage() != null) {
            discImage.setImageBitmap(HelperFunctions.byteArrayToBitmap(discDTO.getDiscImage()));
        }
        else {
            discImage.setImageResource(R.drawable.ic_disc);
        }


        if(_flag)
        {
            // The position lives on the view's tag so the click reads the index of the row this
            // recycled view now shows.
            selectedImg.setTag(position);
            // Selection is a string field; only the exact text "true" counts as selected, and
            // anything else shows the empty circle.
            if (discDTO.getIsSelected().equals("true")) {
                selectedImg.setImageResource(R.drawable.circle_selected);
            }
            else {
                selectedImg.setImageResource(R.drawable.circle);
            }
            selectedImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Other host activities ignore the tap.
                    if(_activity instanceof SelectDiscForPlayGameActivity) {
                        int position = (int) v.getTag();
                        ((SelectDiscForPlayGameActivity)_activity).refreshDiscList(position);
                    }
                }
            });
        }
        else
        {
            selectedImg.setVisibility(View.GONE);
        }

        discName.setText(discDTO.getName());
        discMac.setText(discDTO.getBdAddress());

        // The row's container carries its DiscDTO so code holding the row can read the disc
        // without an index.
        rl_player_list.setTag(_discDTOList.get(position));

        return convertView;
    }

}
