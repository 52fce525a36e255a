/*
 * Backs the ListView in DiscChooser, showing each disc as a round picture and a name. It holds a
 * reference to the list it is given, not a copy, and rows are recycled through a ViewHolder kept
 * in each row's tag. An unnamed disc is labelled str_disc followed by its 1-based position, the
 * same pattern FindDiscActivity uses when it names a new disc.
 */
package com.galrezo.common.ui.find_disc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.utils.helpers.HelperFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FindDiscAdapter extends BaseAdapter {
    private List<String> listData;
    private List<DiscDTO> data;
    private Activity context;
    private boolean _flag;

    /**
     * The list is kept by reference, so changes the caller makes show up the next time the view
     * refreshes.
     */
    FindDiscAdapter(Activity ctx, ArrayList<DiscDTO> discDTOArrayList, boolean flag) {
        context = ctx;
        data = discDTOArrayList;

        _flag = flag;
    }

    public int getCount() {
        return data.size();
    }

    public DiscDTO getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is simply the position, so it does not stay attached to a disc when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        DiscDTO discDTO = getItem(position);


        ViewHolder holder;

        // A row is inflated only when there is no recycled view to reuse; the holder is stored in
        // the tag so later binds skip the findViewById lookups.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.row_select_disc_list, parent, false);

            holder = new ViewHolder();

            holder.discPic = convertView
                    .findViewById(R.id.disc_picture);

            holder.discLabel = (ImageView) convertView
                    .findViewById(R.id.image_selected_disc);

            holder.discName = (TextView) convertView
                    .findViewById(R.id.txt_disc_name);

            holder.discAddress = (TextView) convertView
                    .findViewById(R.id.txt_disc_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind sets each view explicitly, so a recycled row keeps none of the state from the
        // disc it showed before.
        holder.discLabel.setVisibility(View.GONE);

        // The stored image bytes are decoded into a bitmap on every bind; without an image the
        // default disc icon is shown.
        if (discDTO.getDiscImage() != null) {
            holder.discPic.setImageBitmap(HelperFunctions.byteArrayToBitmap(discDTO.getDiscImage()));

        } else {
            holder.discPic.setImageResource(R.drawable.ic_disc);
        }

        // For example, an unnamed disc at position 0 is shown as str_disc followed by " 1".
        String discName = context.getString(R.string.str_disc) + " " + (position + 1);

        if (discDTO.getName() != null){
            discName = discDTO.getName();
        }


        holder.discName.setText(discName);
        holder.discAddress.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        CircleImageView discPic;
        ImageView discLabel;
        TextView discName, discAddress;
    }
}
