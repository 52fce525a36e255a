/*
 * Shows a list of GameBean records in a RecyclerView, one game_list_item row each, with name,
 * status, author, date, hole count and course address. onBindViewHolder fills a GameViewHolder and
 * tints the status text by its value. It gives the row and its delete button the single click
 * listener passed to the constructor, each tagged so the listener can tell which game and position
 * were touched. remove deletes from the shared list and notifies the view so stored positions stay
 * in step.
 */
package com.galrezo.common.ui.play_game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.score.GameBean;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.List;

public class GameRVAdapter extends RecyclerView.Adapter<GameRVAdapter.GameViewHolder>{
    private Context context;
    /**
     * Held by reference, so remove changes the caller's list as well.
     */
    private List<GameBean> listItem;
    /**
     * One listener serves both the row and the delete button; it can tell them apart only by the
     * clicked view and its tags.
     */
    private View.OnClickListener clickListener;

    public GameRVAdapter(Context context, List<GameBean> listItem, View.OnClickListener clickListener) {
        this.context = context;
        this.listItem = listItem;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_list_item, parent, false);
        return new GameViewHolder(v);
    }

    public void remove(int position) {
        listItem.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position onward, because each delete button stores its
        // position under gameIdx at bind time and those stored indexes would otherwise point one
        // past their row.
        notifyItemRangeChanged(position, listItem.size());
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        // Set the data and click listener
        GameBean gameBean = listItem.get(position);

        holder.gameName.setText(gameBean.getName());
        holder.gameStatus.setText(gameBean.getGameStatus());
        holder.createdBy.setText(gameBean.getAuthor().getUsername());
        holder.createdDate.setText(HelperFunctions.getFormattedDate(gameBean.getCreatedDate()));
        // Appending an empty string turns the int count into text; a bare int passed to setText
        // would be read as a string resource id.
        holder.noHoles.setText(gameBean.getNumberOfHoles()+"");
        holder.address.setText(gameBean.getCourse().getAddress());

        holder.parentView.setOnClickListener(clickListener);
        // The listener can read the game back from this tag key instead of looking it up by
        // position.
        holder.parentView.setTag(R.id.gameBean, gameBean);


        // The comparison ignores case, and a status matching none of the four constants leaves the
        // text colour as the view already has it.
        if (gameBean.getGameStatus().equalsIgnoreCase(AppConstants.INVITED)){
            holder.gameStatus.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red_dark, null));
        }
        else if (gameBean.getGameStatus().equalsIgnoreCase(AppConstants.INCOMPLETE) || gameBean.getGameStatus().equalsIgnoreCase(AppConstants.STARTED)){
            holder.gameStatus.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.orange_dark, null));
        }
        else if (gameBean.getGameStatus().equalsIgnoreCase(AppConstants.COMPLETED)){
            holder.gameStatus.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.green_dark, null));
        }

        holder.deleteBtn.setTag(R.id.gameBean, gameBean);
        // The position is stored next to the game so a handler can pass this same index to remove.
        holder.deleteBtn.setTag(R.id.gameIdx, position);
        holder.deleteBtn.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Return the size of the dataset (invoked by the layout manager)
        return listItem.size();
    }




    // ViewHolder class
    class GameViewHolder extends RecyclerView.ViewHolder{
        private View parentView;
        private TextView gameName, gameStatus, noHoles, createdBy, createdDate, address;
        private Button deleteBtn;

        private GameViewHolder(View v){
            super(v);
            parentView = v.findViewById(R.id.parentView);

            gameName = v.findViewById(R.id.gameNameTV);
            gameStatus = v.findViewById(R.id.gameStatusTV);
            noHoles = v.findViewById(R.id.holesTV);
            createdBy = v.findViewById(R.id.createdByTV);
            createdDate = v.findViewById(R.id.createdDateTV);
            address = v.findViewById(R.id.courseAddressTV);
            deleteBtn = v.findViewById(R.id.deleteBtn);
        }
    }
}
