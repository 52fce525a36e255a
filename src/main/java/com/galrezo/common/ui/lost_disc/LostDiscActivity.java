/*
 * Shows the lost discs reported to the server as a list, and lets the user email a disc's owner or
 * open its location in a map app. onCreate sets up the action bar and an empty RecyclerView, then
 * requests all lost discs. lostDiscCallback fills the list only when the status is "SUCCESS" and
 * the list is not empty. Each row's buttons carry their LostDiscBean as a view tag, and
 * clickListener reads that tag to choose what to email or map.
 */
package com.galrezo.common.ui.lost_disc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.LostDiscBean;
import com.galrezo.common.model.disc.LostDiscDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.utils.custom_ui.CustomDailog;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LostDiscActivity extends BaseActivity {

    /**
     * Used as the Context for the layout manager, adapter and dialogs. It is set in onCreate
     * before any of them is built.
     */
    private WeakReference<AppCompatActivity> activityWR;
    private RecyclerView discRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_disc);
        activityWR = new WeakReference<AppCompatActivity>(this);

        initializeActionBar();
        initDiscRV();

        // Called after initDiscRV, so the RecyclerView already has its layout manager when the
        // callback attaches an adapter.
        callLostDiscWS();
    }

    public void initializeActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setTitle(getString(R.string.lostDisc));
    }

    private void initDiscRV() {
        discRV = findViewById(R.id.discRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityWR.get());
        discRV.setLayoutManager(linearLayoutManager);
    }

    private void setLostDiscRVAdapter(List<LostDiscBean> listDiscs) {
        // A new adapter is built for each accepted reply. It shares clickListener, so taps on row
        // buttons come back to this activity.
        LostDiscRVAdapter lostDiscRVAdapter = new LostDiscRVAdapter(activityWR.get(), listDiscs, clickListener);
        discRV.setAdapter(lostDiscRVAdapter);
    }

    private void showMap(LostDiscBean lostDiscBean) {
        // The coordinates arrive as strings. A missing or non-numeric value shows a message
        // instead, and no map is opened.
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(lostDiscBean.getLatitude());
            lon = Double.parseDouble(lostDiscBean.getLongitude());
        } catch (NumberFormatException | NullPointerException e) {
            CustomDailog.displayDialog(getString(R.string.tryLater), activityWR.get());
            return;
        }
        // For example, latitude "12.5", longitude "-3.25" and name "Ace" build
        // "geo:0,0?q=12.5,-3.25(Ace)", a query that map apps show as a labelled point.
        startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + lat + "," + lon + "(" + lostDiscBean.getDiscName() + ")")));
    }

    private void callLostDiscWS() {
        // The progress indicator is hidden again in both callback methods.
        showHideProgress(true);
        Connection.getConnectionInstance().getAllLostDiscs(lostDiscCallback);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.contactOwnerBtn:
                    // The tag is the row's LostDiscBean, set by LostDiscRVAdapter. The cast holds
                    // only for views tagged there.
                    LostDiscBean lostDiscBean = (LostDiscBean) v.getTag();
                    composeEmail(lostDiscBean);
                    break;

                case R.id.showMapBtn:
                    showMap((LostDiscBean) v.getTag());
                    break;
            }

        }
    };

    private Callback<LostDiscDTO> lostDiscCallback = new Callback<LostDiscDTO>() {
        @Override
        public void onResponse(@NonNull Call<LostDiscDTO> call, @NonNull Response<LostDiscDTO> response) {
            showHideProgress(false);
            // An unsuccessful HTTP reply or a missing body shows nothing beyond hiding the
            // progress indicator.
            if(response.isSuccessful() && response.body() != null) {

                // A status other than "SUCCESS" and an empty list both lead to the same dialog,
                // and the list stays empty.
                if(response.body().getStatus().equals("SUCCESS") && !response.body().getLostDiscs().isEmpty()) {
                    setLostDiscRVAdapter(response.body().getLostDiscs());
                } else {
                    CustomDailog.displayDialog(getString(R.string.no_ble_devices), activityWR.get());
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<LostDiscDTO> call, @NonNull Throwable t) {
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater), activityWR.get());
        }
    };

    // For send mail functionality
    public void composeEmail(LostDiscBean lostDiscBean) {
        // The subject joins the lost-disc title and the disc name with a hyphen, and the owner's
        // address is the only recipient.
        String discName = getString(R.string.lostDisc) + "-" + lostDiscBean.getDiscName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { lostDiscBean.getOwnerEmail() });
        intent.putExtra(Intent.EXTRA_SUBJECT, discName);
        // Wrapping the intent in a chooser asks the user to pick the sending app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.chooser_title)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                break;

        }
        // Every menu item is reported as handled, but only the home item closes the screen.
        return true;
    }
}
