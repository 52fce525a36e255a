package com.galrezo.common.ui.flight_data;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.ui.find_disc.DiscChooser;
import com.galrezo.common.utils.constants.AppConstants;

import java.util.ArrayList;

/**
 * Finds a disc by its Bluetooth signal. While the screen is shown, an LE scan reports the disc's
 * signal strength (RSSI), shown in dBm and as a bar that fills as the disc gets closer. The disc
 * comes in extra "disc"; without it, or on "Change disc", it is picked from "discsList" with
 * DiscChooser.
 */
public class RadarActivityNew extends BaseActivity implements DiscChooser.ChooserListener {

    private DiscDTO disc;

    private ArrayList<DiscDTO> discs;

    private BluetoothAdapter mBtAdapter;

    private TextView discNameTV, signalTV;

    private ProgressBar signalBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.str_radar));

        discNameTV = findViewById(R.id.discNameTV);
        signalTV = findViewById(R.id.signalTV);
        signalBar = findViewById(R.id.signalBar);
        findViewById(R.id.changeDiscBtn).setOnClickListener(view -> chooseDisc());

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        discs = getIntent().getParcelableArrayListExtra(AppConstants.EXTRA_DISC_LIST);
        DiscDTO discDTO = getIntent().getParcelableExtra(AppConstants.EXTRA_DISC);
        if (discDTO == null) {
            chooseDisc();
        } else {
            onDiscSelected(discDTO);
        }
    }

    private void chooseDisc() {
        // A chooser shows its dialog once, so every pick gets a new one.
        new DiscChooser(this, discs, this).showProfilePickChangeDialog();
    }

    @Override
    public void onDiscSelected(DiscDTO discDTO) {
        disc = discDTO;
        discNameTV.setText(disc.getName());
        signalTV.setText(getString(R.string.str_searching_disc));
        signalBar.setProgress(0);
    }

    // Reports every advertisement; only the chosen disc's are shown. It may run off the UI thread.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        if (disc != null && device.getAddress().equals(disc.getBdAddress())) {
            runOnUiThread(() -> showSignal(rssi));
        }
    };

    /**
     * -100 dBm or weaker leaves the bar empty; each dBm closer fills it by one of its 100 steps.
     */
    private void showSignal(int rssi) {
        signalTV.setText(getString(R.string.str_signal_strength, rssi));
        signalBar.setProgress(rssi + 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBtAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    protected void onPause() {
        mBtAdapter.stopLeScan(mLeScanCallback);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
