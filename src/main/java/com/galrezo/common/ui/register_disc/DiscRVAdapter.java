/*
 * Shows a list of disc records as RecyclerView rows and sends every row tap to one listener
 * supplied by the owner. Each bind fills a row's name, address text, image and type label. It then
 * tags the tappable views with the record and, on most of them, its position. A flag set from
 * outside decides whether the delete and lost buttons show. remove() edits the shared list and
 * notifies the adapter.
 */
package com.galrezo.common.ui.register_disc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.utils.helpers.HelperFunctions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiscRVAdapter extends RecyclerView.Adapter<DiscRVAdapter.DiscViewHolder> {

    private android.content.Context context;
    /**
     * Stored as passed in, not copied, so remove() also shrinks the caller's list.
     */
    private List<DiscDTO> listItem;
    private View.OnClickListener clickListener;
    /**
     * Read only in onBindViewHolder and false by default, so the buttons start hidden.
     */
    private boolean isVisible;

    public DiscRVAdapter(android.content.Context context, List<DiscDTO> listItem, View.OnClickListener onClickListener) {
        this.context = context;
        this.listItem = listItem;
        this.clickListener = onClickListener;
    }

    @NonNull
    @Override
    public DiscViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disc_list_item, parent, false);
        return new DiscViewHolder(view);
    }

    /**
     * Removes the item at the given position from the list,
     * notifies the removal and refreshes the items from that position on.
     * */
    public void remove(int position) {
        // Runs before the notify calls so getItemCount already reports the smaller size.
        listItem.remove(position);
        notifyItemRemoved(position);
        // Rebinding the later rows refreshes their discIdx tags: after index 1 of 4 is removed,
        // the row that was at 2 is rebound and tagged 1.
        notifyItemRangeChanged(position, listItem.size());
    }

    /**
     * setter
     * @param isVisible
     */
    public void isShowButtons(boolean isVisible) {
        // The adapter is not notified here, so rows already bound change only after the caller
        // refreshes them.
        this.isVisible = isVisible;
    }

    @Override
    public void onBindViewHolder(@NonNull DiscViewHolder holder, int position) {
        DiscDTO dto = listItem.get(position);

        holder.discName.setText(dto.getName());
        holder.bdAddress.setText(dto.getBdAddress());
        // Without stored image bytes the default drawable is set, so a recycled row does not keep
        // another item's picture.
        if (dto.getDiscImage() != null) {
            holder.discImage.setImageBitmap(HelperFunctions.byteArrayToBitmap(dto.getDiscImage()));
        } else {
            holder.discImage.setImageResource(R.drawable.ic_disc);
        }


        // Type code 2 gets the OtherDisc label, and any other value gets the tobuDisc label.
        if (dto.getDiscType() == 2) {
            holder.discType.setText(context.getString(R.string.OtherDisc));
        } else {
            holder.discType.setText(context.getString(R.string.tobuDisc));
        }

        // One listener serves all four views, so it must check which view was clicked and read the
        // discDto and discIdx tags.
        holder.detailView.setOnClickListener(clickListener);
        holder.detailView.setTag(R.id.discDto, dto);
        holder.detailView.setTag(R.id.discIdx, position);

        holder.discImage.setOnClickListener(clickListener);
        holder.discImage.setTag(R.id.discDto, dto);
        holder.discImage.setTag(R.id.discIdx, position);

        holder.deleteBtn.setOnClickListener(clickListener);
        holder.deleteBtn.setTag(R.id.discDto, dto);
        holder.deleteBtn.setTag(R.id.discIdx, position);

        // lostBtn carries only the record, so its handler has no position tag to read.
        holder.lostBtn.setOnClickListener(clickListener);
        holder.lostBtn.setTag(R.id.discDto, dto);

        // Both branches set visibility on every bind because recycled rows keep their last state.
        if(isVisible) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.lostBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
            holder.lostBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
            return listItem.size();
    }

    /**
     * View holder for a single disc list item
     */
    class DiscViewHolder extends RecyclerView.ViewHolder {

        TextView discName, discType, bdAddress;
        CircleImageView discImage;
        ImageView deleteBtn, lostBtn;
        View detailView;

        private DiscViewHolder(@NonNull View itemView) {
            super(itemView);

            discImage = itemView.findViewById(R.id.discImage);
            discName = itemView.findViewById(R.id.discNameTV);
            discType = itemView.findViewById(R.id.discTypeTV);
            bdAddress = itemView.findViewById(R.id.bdAddressTV);
            lostBtn = itemView.findViewById(R.id.lostDiscBtn);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            detailView = itemView.findViewById(R.id.detailView);
        }
    }
}
