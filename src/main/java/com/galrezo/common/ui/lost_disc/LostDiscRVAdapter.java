/*
 * Binds the list of lost discs to RecyclerView rows, one row per LostDiscBean. Each row shows five
 * caption and value pairs and two buttons. The buttons share the listener passed in by the
 * activity and carry the row's bean as their tag, so the listener knows which disc was pressed.
 */
package com.galrezo.common.ui.lost_disc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.LostDiscBean;
import com.galrezo.common.utils.helpers.HelperFunctions;

import java.util.List;

public class LostDiscRVAdapter extends RecyclerView.Adapter<LostDiscRVAdapter.LostDiscViewHolder> {

    /**
     * The given list is kept as the reference passed in. The row count and every bind read it
     * directly.
     */
    private List<LostDiscBean> listItem;
    private Context context;
    /**
     * Shared by both buttons in every row; the view's id and tag tell the listener which action
     * and which disc.
     */
    private View.OnClickListener clickListener;

    public LostDiscRVAdapter(Context context, List<LostDiscBean> lostDiscBeanList, View.OnClickListener clickListener) {
        this.context = context;
        this.listItem = lostDiscBeanList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public LostDiscRVAdapter.LostDiscViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lost_disc_item, parent, false);
        // Views are looked up once here, in the holder, rather than on every bind.
        return new LostDiscViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LostDiscRVAdapter.LostDiscViewHolder holder, int position) {
        // Captions come from string resources and are the same for every row.
        holder.discNameCaption.setText(context.getString(R.string.discName));
        holder.discBrandCaption.setText(context.getString(R.string.brand));
        holder.discColorCaption.setText(context.getString(R.string.discColor));
        holder.discPlasticCaption.setText(context.getString(R.string.plasticType));
        holder.ownerNameCaption.setText(context.getString(R.string.ownerName));

        // Setting values
        holder.discNameValue.setText(listItem.get(position).getDiscName());
        String discBrand = listItem.get(position).getDiscBrand();
        String discColor = listItem.get(position).getDiscColor();
        String plasticType = listItem.get(position).getDiscPlastic();
        // Brand, colour and plastic show "-" when HelperFunctions.isInValidString rejects them.
        // Disc name and owner name are shown as received.
        holder.discBrandValue.setText(HelperFunctions.isInValidString(discBrand) ? "-" : discBrand);
        holder.discColorValue.setText(HelperFunctions.isInValidString(discColor) ? "-" : discColor);
        holder.discPlasticValue.setText(HelperFunctions.isInValidString(plasticType) ? "-" : plasticType);
        holder.ownerNameValue.setText(listItem.get(position).getOwnerName());

        // The listener and tag are set again on every bind because a recycled holder still carries
        // the bean from its previous position.
        holder.contactOwnerBtn.setOnClickListener(clickListener);
        holder.contactOwnerBtn.setTag(listItem.get(position));

        holder.showMapBtn.setOnClickListener(clickListener);
        holder.showMapBtn.setTag(listItem.get(position));
    }

    @Override
    public int getItemCount() {
        // The number of rows equals the number of beans in the list passed to the constructor.
        return listItem.size();
    }

    /**
     * Holds the views of one row, found once when the row is inflated.
     */
    public class LostDiscViewHolder extends RecyclerView.ViewHolder {

        private TextView discNameCaption, discNameValue;
        private TextView discBrandCaption, discBrandValue;
        private TextView discColorCaption, discColorValue;
        private TextView discPlasticCaption, discPlasticValue;
        private TextView ownerNameCaption, ownerNameValue;

        /**
         * Kept as plain View because only a click listener and a tag are set on them.
         */
        private View contactOwnerBtn, showMapBtn;

        public LostDiscViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each field is a container holding its own captionTV and valueTV. Searching inside
            // that container picks the right pair, since the same two ids repeat in every field.
            discNameCaption = itemView.findViewById(R.id.discNameView).findViewById(R.id.captionTV);
            discNameValue = itemView.findViewById(R.id.discNameView).findViewById(R.id.valueTV);

            discBrandCaption = itemView.findViewById(R.id.discBrandView).findViewById(R.id.captionTV);
            discBrandValue = itemView.findViewById(R.id.discBrandView).findViewById(R.id.valueTV);

            discColorCaption = itemView.findViewById(R.id.discColorView).findViewById(R.id.captionTV);
            discColorValue = itemView.findViewById(R.id.discColorView).findViewById(R.id.valueTV);

            discPlasticCaption = itemView.findViewById(R.id.discPlasticView).findViewById(R.id.captionTV);
            discPlasticValue = itemView.findViewById(R.id.discPlasticView).findViewById(R.id.valueTV);

            ownerNameCaption = itemView.findViewById(R.id.ownerNameView).findViewById(R.id.captionTV);
            ownerNameValue = itemView.findViewById(R.id.ownerNameView).findViewById(R.id.valueTV);

            contactOwnerBtn = itemView.findViewById(R.id.contactOwnerBtn);
            showMapBtn = itemView.findViewById(R.id.showMapBtn);
        }
    }

}
