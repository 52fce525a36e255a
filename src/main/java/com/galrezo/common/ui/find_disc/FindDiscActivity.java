/*
 * Scans for nearby discs over Bluetooth LE, lists them, and opens the radar screen for the one the
 * user picks. onCreate loads saved discs from SQLite, binds a RecyclerView to nearByDiscs, and
 * then either asks the system to enable Bluetooth or starts a scan. Each scan result that
 * DiscHelper accepts goes to addDevice, which skips duplicate addresses and uses getDiscData to
 * turn the address into the saved disc or an unnamed new one. Tapping an unnamed disc gives it
 * default values and opens EditDiscActivity; the edited disc comes back through onActivityResult,
 * is saved and replaces its row, and the radar then opens. A scan stops after SCAN_PERIOD through
 * stopThread, or when the user presses the search button, taps a disc, presses back or starts a
 * game.
 */
package com.galrezo.common.ui.find_disc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.ui.play_game.PlayGameActivity;
import com.galrezo.common.ui.register_disc.DiscRVAdapter;
import com.galrezo.common.ui.register_disc.EditDiscActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.DiscHelper;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class FindDiscActivity extends BaseActivity {

    private Handler mHandler;

    private static final String TAG = "FindDiscActivity";

    /**
     * Request codes that onActivityResult uses to tell the Bluetooth-enable result from the
     * disc-edit result.
     */
    private final int REQUEST_ENABLE_BT = 222;

    private ArrayList<DiscDTO> nearByDiscs;

    private BluetoothAdapter mBtAdapter;

    private RecyclerView listDiscs;

    private Button btnSearchDiscs, btnPlayGame;

    private ProgressBar bar;

    private SQLiteDiscDAO sqliteSavedDisc;

    /**
     * Snapshot of saved discs that getDiscData matches scan results against; updateItem reloads it
     * after each insert.
     */
    private ArrayList<DiscDTO> registeredDics = null;

    private DiscRVAdapter discRVAdapter;

    private static final int EDIT_DISC = 333;

    /**
     * Scan length in milliseconds (15000 ms is 15 seconds).
     */
    long SCAN_PERIOD = 15000;

    /**
     * Set only when startLeScan succeeds. The search button uses it to toggle between start and
     * stop, and stopThread uses it to decide whether a stop is needed.
     */
    private boolean isScanning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_disc);

        bar = (ProgressBar) findViewById(R.id.progressBarFD);

        sqliteSavedDisc = new SQLiteDiscDAO(this);

        registeredDics = sqliteSavedDisc.getDiscList();

        nearByDiscs = new ArrayList<>();

        mHandler = new Handler();

        initializeActionBar();

        listDiscs = (RecyclerView) findViewById(R.id.rv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        listDiscs.setLayoutManager(mLayoutManager);

        discRVAdapter = new DiscRVAdapter(this, nearByDiscs, clickListener);

        discRVAdapter.isShowButtons(false);

        listDiscs.setAdapter(discRVAdapter);

        btnSearchDiscs = (Button) findViewById(R.id.btn_search_disc);

        btnPlayGame = (Button) findViewById(R.id.btn_play_game);

        btnPlayGame.setOnClickListener(view -> {

            stopScanning();

            startActivity(new Intent(FindDiscActivity.this, PlayGameActivity.class));

            finish();

        });

        btnSearchDiscs.setOnClickListener(view -> {
            if (isScanning) {
                stopScanning();
            } else {
                startScaning();
            }
        });

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter, no scan starts here, and startScaning later returns early. When
        // Bluetooth is off, the scan starts only after the user accepts the enable request,
        // through onActivityResult.
        if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {

            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                // On a device without BLE, nothing starts automatically; the empty branch leaves
                // the search button as the only way to try.
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                } else {
                    startScaning();
                    // Stops scanning after a pre-defined scan period.
                    mHandler.postDelayed(stopThread, SCAN_PERIOD);
                }
            }
        }

    }

    private View.OnClickListener clickListener = view -> {

        int id = view.getId();

        // Only the row's detail area and image react; clicks from any other view using this
        // listener are ignored.
        if (id == R.id.detailView || id == R.id.discImage) {

            stopScanning();

            cancelDiscovery();

            // The row view carries its DiscDTO and its list index as tags under these ids.
            DiscDTO discDTO = (DiscDTO) view.getTag(R.id.discDto);

            int position = (int) view.getTag(R.id.discIdx);

            // A null name marks a disc that getDiscData did not find among the saved discs. For
            // example, the row at position 2 gets the name str_disc followed by " 3" before it
            // goes to the editor.
            if (discDTO.getName() == null) {

                discDTO = setDefaultDiscItem(discDTO);

                discDTO.setName(getString(R.string.str_disc) + " " + (position + 1));

                Intent intent = new Intent(FindDiscActivity.this, EditDiscActivity.class);

                intent.putExtra("item", discDTO);

                startActivityForResult(intent, EDIT_DISC);

            } else {
                openRadarWithDisc(discDTO);
            }
        }
    };

    private void openRadarWithDisc(DiscDTO discDTO) {
        Intent intent = new Intent(this, RadarActivityNew.class);
        intent.putExtra(AppConstants.EXTRA_DISC, discDTO);
        // The whole current scan list is sent along with the chosen disc.
        intent.putExtra(AppConstants.EXTRA_DISC_LIST, nearByDiscs);
        startActivity(intent);
    }

    private void cancelDiscovery() {
        try {
            if (mBtAdapter == null) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBtAdapter.cancelDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the passed object in place and returns that same object. The owner name and email come
     * from the stored user details.
     */
    private DiscDTO setDefaultDiscItem(DiscDTO discDTO) {

        discDTO.setDiscType(1);

        discDTO.setDiscBrand("");

        discDTO.setDiscColor("");

        discDTO.setDiscPlasticType("");

        discDTO.setNotes("");

        discDTO.setFpFade(0);

        discDTO.setFpGlide(1);

        discDTO.setFpSpeed(1);

        discDTO.setFpTurn(-5);

        Pair<String, String> userNameEmail = new Appstore().getUsernameAndEmail(this);

        discDTO.setOwnerName(userNameEmail.first);

        discDTO.setOwnerEmail(userNameEmail.second);


        return discDTO;
    }

    /**
     * Runs SCAN_PERIOD after a start; the isScanning check makes a late run after a manual stop do
     * nothing.
     */
    Runnable stopThread = () -> {
        if (isScanning) {
            stopScanning();
        }
    };

    /**
     * Resets the button text, the flag, the pending auto-stop and the progress bar. All of this is
     * inside one try, so an exception part way through skips the remaining steps.
     */
    private void stopScanning() {
        try {
            btnSearchDiscs.setText(getString(R.string.str_search_discs));
            isScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);
            mHandler.removeCallbacks(stopThread);
            bar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startScaning() {
        if (mBtAdapter == null) {
            return;
        }
        // startLeScan returns false when the scan cannot begin. In that case only a toast is
        // shown, isScanning stays false, and the next button press tries again.
        boolean scanning = mBtAdapter.startLeScan(mLeScanCallback);
        LocalLog.d(TAG, "starting scanning =" + scanning);
        if (!scanning) {
            Toast.makeText(this, getString(R.string.msg_scanning_failure), Toast.LENGTH_LONG).show();
        } else {
            btnSearchDiscs.setText(getString(R.string.str_stop_search));
            isScanning = true;
            mHandler.postDelayed(stopThread, SCAN_PERIOD);
            bar.setVisibility(View.VISIBLE);
        }
    }

    // Device scan callback.
    BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        LocalLog.d(TAG, "Device =" + device.getAddress());

        if (DiscHelper.isValidDevice(device.getName(), device.getAddress())) {
            addDevice(device);
        }
    };

    /**
     * Synchronizing makes the duplicate check and the add one step, so an address reported twice
     * in quick succession is added only once.
     */
    private synchronized void addDevice(final BluetoothDevice device) {

        if (isDiscAdded(device.getAddress())) {
            LocalLog.d(TAG, "Already added");
        } else {
            nearByDiscs.add(getDiscData(device.getAddress(), device.getName()));
            runOnUiThread(() -> {
                discRVAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Linear search by Bluetooth address through the current scan list.
     */
    public boolean isDiscAdded(String deviceID) {
        for (int i = 0; i < nearByDiscs.size(); i++) {
            if (nearByDiscs.get(i).getBdAddress().equals(deviceID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the saved object itself when its address matches, so a registered disc appears under
     * its saved name. Saved entries whose address fails isInValidString's check are skipped. For
     * an unknown address, a new DTO is returned with a null name, which is the marker the click
     * listener uses to open the editor.
     */
    public DiscDTO getDiscData(String address, String tagName) {

        // Reuse the registered disc with this address, if any

        for (int x = 0; x < registeredDics.size(); x++) {

            if (!HelperFunctions.isInValidString(registeredDics.get(x).getBdAddress())) {

                if (registeredDics.get(x).getBdAddress().equals(address)) {

                    LocalLog.e(TAG, "registered disc " + registeredDics.get(x).getName());

                    return registeredDics.get(x);

                }
            }
        }

        DiscDTO dto = new DiscDTO();

        dto.setBdAddress(address);

        dto.setTagName(tagName);

        dto.setName(null);


        LocalLog.e(TAG, "getdisc disc " + dto.getName());

        return dto;
    }

    public void initializeActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle(getString(R.string.str_find_discs));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Android's baseline is 160 dpi, so 10 dp on a 480 dpi screen gives 10 * 3 = 30 px; the
        // fraction is truncated.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LocalLog.d(getClass().getName(), "onKeyDown");

        switch (keyCode) {

            // Stops scanning before the activity finishes; the key event is still passed to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:

                LocalLog.d(getClass().getName(), "back button pressed");

                stopScanning();

                finish();

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ENABLE_BT) {

                // Checks again that Bluetooth is actually on before scanning, even though the
                // result was RESULT_OK.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startScaning();
                }

            } else if (requestCode == EDIT_DISC) {

                // EditDiscActivity returns the edited disc under the same "item" key that was used
                // to send it.
                if (data != null && data.hasExtra("item")) {
                    DiscDTO discDTO = data.getParcelableExtra("item");
                    LocalLog.d(TAG, "disc Name name " + discDTO.getName());
                    updateItem(discDTO);
                    openRadarWithDisc(discDTO);
                }
            }
        }
    }

    /**
     * Saves the disc, removes the scan-list row with the same address, and reloads registeredDics
     * so later scan results resolve to the saved copy. The edited disc is then appended, so it
     * moves to the end of the list.
     */
    public void updateItem(DiscDTO discDTO) {

        if (sqliteSavedDisc == null) {
            sqliteSavedDisc = new SQLiteDiscDAO(this);
        }

        sqliteSavedDisc.insertDisc(discDTO);

        for (int x = 0; x < nearByDiscs.size(); x++) {

            if (nearByDiscs.get(x).getBdAddress().equals(discDTO.getBdAddress())) {
                nearByDiscs.remove(x);
            }
        }

        registeredDics = sqliteSavedDisc.getDiscList();

        nearByDiscs.add(discDTO);

        discRVAdapter.notifyDataSetChanged();
    }

}
