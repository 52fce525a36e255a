/*
 * Supplies rows for a list widget of saved ScoreCardDTO entries using the game_list_item layout,
 * with the author line hidden. Each row shows date, completion state, course name, hole count and
 * address. When hosted by ScoreCardsForSavedScoreCardActivity, a row tap passes the card to
 * launchScoreCardPage, and the delete button passes the card's scorecard_id, fk_courseid and list
 * index to showDeleteDialog. remove drops an entry and refreshes the whole list, so stored indexes
 * stay current.
 */
package com.galrezo.common.ui.play_game.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.galrezo.common.R;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.saved_score_card.ScoreCardsForSavedScoreCardActivity;
import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.ArrayList;

public class ScorecardAdapter extends BaseAdapter {

    ArrayList<ScoreCardDTO> _scoreCardDTOList;
    Activity _activity;
    LayoutInflater mInflater;

    public ScorecardAdapter(Activity activity, ArrayList<ScoreCardDTO> scoreCardDTOList) {
        _activity = activity;
        _scoreCardDTOList = scoreCardDTOList;
        mInflater = (LayoutInflater) activity.
                getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes by index from the held list, which is the caller's own list, then rebinds every row
     * so each delete button's stored index matches its new position.
     */
    public void remove(int idx) {
        _scoreCardDTOList.remove(idx);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _scoreCardDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return _scoreCardDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.game_list_item, null);
        }

        View rl_score_card = (View) convertView.findViewById(R.id.parentView);
        TextView isComplete 		= (TextView) convertView.findViewById(R.id.gameStatusTV);
        TextView courseName 		= (TextView) convertView.findViewById(R.id.gameNameTV);
        TextView txt_no_of_hole 	= (TextView) convertView.findViewById(R.id.holesTV);
        TextView txt_date 			= (TextView) convertView.findViewById(R.id.createdDateTV);
        TextView courseAddressTV = (TextView) convertView.findViewById(R.id.courseAddressTV);

        TextView createdByTV = (TextView) convertView.findViewById(R.id.createdByTV);
        // Scorecards show no creator, so both the value and its label from the shared layout are
        // hidden.
        createdByTV.setVisibility(View.GONE);

        View tvCreatedByLbl = convertView.findViewById(R.id.tvCreatedByLbl);
        tvCreatedByLbl.setVisibility(View.GONE);


        Button deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);

        //Setting data
        txt_date.setText(HelperFunctions.getFormattedDate(_scoreCardDTOList.get(position).createdDate));
        isComplete.setTag(_scoreCardDTOList.get(position).isFinished);
        // Only isFinished equal to 1 counts as complete; 0 or any other value shows the incomplete
        // text in orange.
        if (_scoreCardDTOList.get(position).isFinished == 1) {
            isComplete.setText(R.string.str_completed);
            isComplete.setTextColor(ResourcesCompat.getColor(_activity.getResources(), R.color.green_dark, null));
        }
        else {
            isComplete.setText(R.string.str_incompleted);
            isComplete.setTextColor(ResourcesCompat.getColor(_activity.getResources(), R.color.orange_dark, null));
        }

        courseName.setText(_scoreCardDTOList.get(position).courseDTO.courseName);
        // Appending "" turns the int into text, since setText with a bare int would be read as a
        // string resource id.
        txt_no_of_hole.setText(_scoreCardDTOList.get(position).numberOfHoles+"");

        // Null or empty addresses show as blank; setting "" explicitly stops a recycled row from
        // keeping the previous card's address.
        if(_scoreCardDTOList.get(position).courseDTO.address!=null && !_scoreCardDTOList.get(position).courseDTO.address.equals(""))
        {
            courseAddressTV.setText(_scoreCardDTOList.get(position).courseDTO.address);
        }
        else
        {
            courseAddressTV.setText("");
        }

        // The row carries its own card so the click reads it from the view instead of from a
        // position.
        rl_score_card.setTag(_scoreCardDTOList.get(position));

        rl_score_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (_activity instanceof ScoreCardsForSavedScoreCardActivity) {

                    ScoreCardDTO scoreCardDTO = (ScoreCardDTO) v.getTag();
                    ((ScoreCardsForSavedScoreCardActivity) _activity).launchScoreCardPage(scoreCardDTO);
                }
            }
        });
        // Two tags share the button: the default tag holds the card and the gameIdx key holds the
        // position, and the listener reads both.
        deleteBtn.setTag(_scoreCardDTOList.get(position));
        deleteBtn.setTag(R.id.gameIdx, position);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_activity instanceof ScoreCardsForSavedScoreCardActivity) {
                    // Both values come from tags set in the latest bind, so a recycled button
                    // reports the card it currently shows.
                    ScoreCardDTO scoreCardDTO = (ScoreCardDTO) v.getTag();
                    int idx = (int) v.getTag(R.id.gameIdx);
                    ((ScoreCardsForSavedScoreCardActivity) _activity).showDeleteDialog(scoreCardDTO.scorecard_id,scoreCardDTO.fk_courseid,idx);
                }
            }
        });
        return convertView;
    }

}
