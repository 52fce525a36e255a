/*
 * Shows PlayerStatisticsBean rows in a RecyclerView. onCreateViewHolder inflates
 * score_stats_list_item, and the holder looks up its three TextViews once. onBindViewHolder then
 * fills them for each position with the player's username, the total score and the game's
 * formatted created date. The adapter keeps the list reference it was given, so getItemCount and
 * each bind read that list as it stands at that moment.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.PlayerStatisticsBean;
import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.List;

public class PlayerScoreRVAdapter extends RecyclerView.Adapter<PlayerScoreRVAdapter.PlayerScoreViewHolder> {

    private List<PlayerStatisticsBean> listItem;

    public PlayerScoreRVAdapter(List<PlayerStatisticsBean> listItem) {
            this.listItem = listItem;
    }

    @Override
    public PlayerScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_stats_list_item, parent, false);
        return new PlayerScoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerScoreViewHolder holder, int position) {
        holder.playerNameTV.setText(listItem.get(position).getPlayer().getUsername());
        holder.playerScoreTV.setText(String.valueOf(listItem.get(position).getTotalScore()));
        // Each bind goes through getPlayer() and getGame() on the bean, so both must be non-null
        // for every item in the list.
        holder.dateTV.setText(HelperFunctions.getFormattedDate(listItem.get(position).getGame().getCreatedDate()));
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    class PlayerScoreViewHolder extends RecyclerView.ViewHolder {
        private TextView playerNameTV, playerScoreTV, dateTV;

        PlayerScoreViewHolder(View itemView) {
            super(itemView);
            playerNameTV = (TextView) itemView.findViewById(R.id.playerNameTV);
            playerScoreTV = (TextView) itemView.findViewById(R.id.totalScoreTV);
            dateTV = (TextView) itemView.findViewById(R.id.scoreDateTV);
        }
    }


}
