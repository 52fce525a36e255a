/*
 * Runs one Bluetooth LE scan from onCreate and stops it after SCAN_PERIOD or in onDestroy,
 * whichever comes first. The scan callback keeps only devices that pass DiscHelper.isValidDevice
 * and passes them to the UI thread. There addDevice skips any address already listed, so
 * foundDiscs and the adapter are only ever changed on that thread.
 */
package com.galrezo.common.ui.register_disc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.utils.helpers.DiscHelper;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * Scans for Tobu discs over Bluetooth LE, as FindDiscActivity does, and lists each address once.
 * Tapping a disc returns its address under BluetoothDevice.EXTRA_DEVICE with RESULT_OK. The caller
 * checks that Bluetooth is on before starting this screen.
 */
public class ScanDiscActivity extends BaseActivity {

    private static final String TAG = "ScanDiscActivity";

    /**
     * Scan duration in milliseconds: 15000 is 15 seconds.
     */
    private static final long SCAN_PERIOD = 15000;

    /**
     * The handler is created with the activity, so it posts to the main thread. It only carries
     * the scan timeout.
     */
    private final Handler mHandler = new Handler();

    /**
     * This list is shared with the adapter and is changed only on the UI thread, in addDevice.
     */
    private final ArrayList<DiscDTO> foundDiscs = new ArrayList<>();

    /**
     * This is assumed non-null because the caller starts this screen only with Bluetooth enabled.
     */
    private BluetoothAdapter mBtAdapter;

    private DiscRVAdapter discRVAdapter;

    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_disc);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.str_search_discs));

        bar = findViewById(R.id.progressBarSD);
        RecyclerView listDiscs = findViewById(R.id.rv);
        listDiscs.setLayoutManager(new LinearLayoutManager(this));
        discRVAdapter = new DiscRVAdapter(this, foundDiscs, clickListener);
        discRVAdapter.isShowButtons(false);
        listDiscs.setAdapter(discRVAdapter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        startScanning();
    }

    private void startScanning() {
        // startLeScan returns false when the scan cannot start. In that case no timeout is posted
        // and the spinner is hidden.
        if (mBtAdapter.startLeScan(mLeScanCallback)) {
            bar.setVisibility(View.VISIBLE);
            // After 15000 ms the scan stops and the spinner is hidden, but the rows already found
            // stay listed and can still be tapped.
            mHandler.postDelayed(this::stopScanning, SCAN_PERIOD);
        } else {
            bar.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.msg_scanning_failure), Toast.LENGTH_LONG).show();
        }
    }

    private void stopScanning() {
        mBtAdapter.stopLeScan(mLeScanCallback);
        // Removing the pending timeout keeps a stop done early, for example from onDestroy, from
        // running a second time later.
        mHandler.removeCallbacksAndMessages(null);
        bar.setVisibility(View.GONE);
    }

    // Device scan callback; it may run off the UI thread.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        LocalLog.d(TAG, "Device =" + device.getAddress());
        if (DiscHelper.isValidDevice(device.getName(), device.getAddress())) {
            // The list and the adapter are touched only on the UI thread.
            runOnUiThread(() -> addDevice(device));
        }
    };

    private void addDevice(BluetoothDevice device) {
        // One device advertises many times during a scan, so a repeat address is ignored. For
        // example, three reports from the same address give one row.
        for (DiscDTO disc : foundDiscs) {
            if (disc.getBdAddress().equals(device.getAddress())) {
                return;
            }
        }
        DiscDTO disc = new DiscDTO();
        disc.setName(device.getName());
        disc.setBdAddress(device.getAddress());
        disc.setTagName(device.getName());
        foundDiscs.add(disc);
        // Only the new last position is announced, so the existing rows are not redrawn.
        discRVAdapter.notifyItemInserted(foundDiscs.size() - 1);
    }

    /**
     * Rows carry their DiscDTO as tag R.id.discDto; the picked disc's address is the result.
     */
    private final View.OnClickListener clickListener = view -> {
        DiscDTO disc = (DiscDTO) view.getTag(R.id.discDto);
        Intent result = new Intent();
        // Only the address string goes back. RegisteredDiscActivity turns it into a device again
        // with getRemoteDevice.
        result.putExtra(BluetoothDevice.EXTRA_DEVICE, disc.getBdAddress());
        setResult(RESULT_OK, result);
        finish();
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // This stops the scan whether or not the timeout has already fired.
        stopScanning();
        super.onDestroy();
    }
}
