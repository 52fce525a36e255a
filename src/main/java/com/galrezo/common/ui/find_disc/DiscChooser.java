/*
 * Shows a title-less dialog listing discs and reports the one the user taps. The constructor only
 * creates an empty Dialog, and showProfilePickChangeDialog builds and shows the list. When a row
 * is tapped, the disc is stored in data, where getData reads it, and passed to the ChooserListener
 * before the dialog closes. The context must be a RadarActivityNew, because it is cast to that
 * type when the FindDiscAdapter is built.
 */
package com.galrezo.common.ui.find_disc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class DiscChooser {

    protected static final String TAG = "DiscChooser";

    /**
     * Last disc picked in the dialog, or set through setData; null until one of these happens.
     */
    DiscDTO data;

    Context mctx;
    private Dialog dialog;
    private ArrayList<DiscDTO> discData;
    ChooserListener listener;


    public DiscDTO getData() {
        return data;
    }
    public void setData(DiscDTO data) {
        this.data = data;
    }
    /**
     * Only creates the Dialog; no layout or list exists until showProfilePickChangeDialog runs.
     */
    public DiscChooser(Context context, ArrayList<DiscDTO> discData, ChooserListener listener) {

        mctx = context;

        this.discData = discData;

        dialog = new Dialog(mctx);

        this.listener = listener;

    }

    /**
     * Shows a dialog listing the discs. The picked disc is stored
     * and passed to the listener, then the dialog is dismissed.
     */

    public void showProfilePickChangeDialog() {

        // Dialog is not initialised so return

        if (dialog == null)
            return;

        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.disc_chooser);


        ListView list = (ListView) dialog.findViewById(R.id.lv_disc_chooser);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                LocalLog.d(TAG, " position =" + position);

                // getItemAtPosition returns FindDiscAdapter.getItem, which is the DiscDTO at that
                // index of discData.
                data = (DiscDTO) parent.getItemAtPosition(position);

                LocalLog.d(TAG, " position =" + data.getName());

                if (listener != null) {
                    listener.onDiscSelected(data);
                }

                dialog.dismiss();
            }
        });

        // The cast means a context other than RadarActivityNew throws ClassCastException here;
        // false is the adapter's flag argument.
        list.setAdapter(new FindDiscAdapter((RadarActivityNew) mctx,
                discData, false));

        dialog.show();


    }


    public void dismiss() {

        if (dialog != null) {
            this.dialog.dismiss();
        }

    }


    /**
     * Listener notified when a disc is picked in the dialog
     */
    public interface ChooserListener {
        /**
         * Called on the tap, before the dialog is dismissed; receives the same object that is
         * stored in data.
         */
        public void onDiscSelected(DiscDTO disc);
    }


}
