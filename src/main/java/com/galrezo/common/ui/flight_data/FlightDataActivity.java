/*
 * Connects to one chosen disc and reads its throw values into a String array, one characteristic
 * per GATT read. Each read is started from the previous read's callback, with readIndex tracking
 * the position. When the index reaches the end, saveThrow runs on the UI thread: it shows the
 * values, stores them as the last recorded throw and, if a network is available, uploads them. The
 * gatt field, the values array and readIndex are shared between the UI thread and the GATT
 * callbacks. The connection is closed in onDestroy.
 */
package com.galrezo.common.ui.flight_data;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.model.flight_data.FlightDataModel;
import com.galrezo.common.model.flight_data.FlightDataPerUser;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.StatusToastCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.LocalUUID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Records a throw's flight data from a Tobu disc. The disc is picked from extra "discsList", or
 * else from the registered discs, and connected over GATT. "Record throw" reads the throw's
 * characteristics of the disc service one after another, each holding its value as text, and the
 * throw is kept in AppConstants.lastRecordedFlightData and sent with saveUserFlightData.
 */
public class FlightDataActivity extends BaseActivity {

    private static final String TAG = "FlightDataActivity";

    /**
     * The throw's values in FlightDataModel's order, and the views that show them.
     */
    private static final UUID[] THROW_VALUES = {LocalUUID.TOBU_DISC_TIME_LOFT, LocalUUID.TOBU_DISC_THROW_VELOCITY,
            LocalUUID.TOBU_DISC_THROW_DISTANCE, LocalUUID.TOBU_DISC_RELEASE_ANGLE, LocalUUID.TOBU_DISC_ROTATIONAL_VELOCITY,
            LocalUUID.TOBU_DISC_IMPACT_FORCE, LocalUUID.TOBU_DISC_DELTA_HEIGHT, LocalUUID.TOBU_DISC_PULL_CURVE};
    /**
     * Must keep the same length and order as THROW_VALUES. saveThrow pairs VALUE_VIEWS[i] with
     * values[i], so a mismatch would put a value in the wrong view or fail with an index error.
     */
    private static final int[] VALUE_VIEWS = {R.id.timeAloftTV, R.id.speedTV, R.id.throwDistanceTV, R.id.releaseAngleTV,
            R.id.rotationTV, R.id.impactTV, R.id.heightTV, R.id.pullCurveTV};

    /**
     * Filled in place by onCharacteristicRead. A new throw overwrites it from index 0, so entries
     * not yet read again still hold the previous throw's values.
     */
    private final String[] values = new String[THROW_VALUES.length];

    /**
     * Advances only after a successful read, so it also counts how many values have been gathered
     * for the current throw.
     */
    private int readIndex;

    private DiscDTO disc;

    /**
     * Null until a disc is picked; readThrow checks it before starting any read.
     */
    private BluetoothGatt gatt;

    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_data);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.str_flight_data));

        mainView = findViewById(R.id.mainView);
        findViewById(R.id.recordThrowBtn).setOnClickListener(view -> readThrow());

        // A disc list passed in the intent takes precedence over the discs stored in the local
        // database.
        ArrayList<DiscDTO> discs = getIntent().hasExtra(AppConstants.EXTRA_DISC_LIST)
                ? getIntent().getParcelableArrayListExtra(AppConstants.EXTRA_DISC_LIST)
                : new SQLiteDiscDAO(this).getDiscList();
        // Only discs with a Bluetooth address can be connected.
        final ArrayList<DiscDTO> tobuDiscs = new ArrayList<>();
        for (DiscDTO discDTO : discs) {
            if (!HelperFunctions.isInValidString(discDTO.getBdAddress())) {
                tobuDiscs.add(discDTO);
            }
        }
        // Posted so the background is blurred once the screen is laid out. Cancel closes the screen.
        mainView.post(() -> DialogUtils.showDiscSelectionDialog(this, ColorHelper.blur(this, mainView), tobuDiscs,
                new AlertCallback() {
                    @Override
                    public void getButtonClick(boolean isLeftClick, Dialog dialog, Object bean) {
                        dialog.dismiss();
                        connectDisc((DiscDTO) bean);
                    }
                }));
    }

    private void connectDisc(DiscDTO discDTO) {
        disc = discDTO;
        ((TextView) findViewById(R.id.discNameTV)).setText(disc.getName());
        showHideProgress(true);
        // With autoConnect false, this makes one direct connection attempt. The result arrives in
        // gattCallback, and the progress shown above is hidden by showMessage once the connection
        // or the service discovery reports back.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(disc.getBdAddress())
                .connectGatt(this, false, gattCallback);
    }

    private void readThrow() {
        // The service appears only after discovery has finished, so this check also turns away a
        // connection that is still being set up.
        if (gatt == null || gatt.getService(LocalUUID.TOBU_DISC_SERVICE_UUID) == null) {
            Toast.makeText(this, getString(R.string.msg_disc_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        showHideProgress(true);
        // Restarts from the first characteristic. With eight values, reads 0 to 7 run in turn, and
        // index 8 triggers the save.
        readIndex = 0;
        readNextValue();
    }

    /**
     * GATT runs one read at a time, so each read is started from the previous one's callback.
     */
    private void readNextValue() {
        if (readIndex == THROW_VALUES.length) {
            runOnUiThread(this::saveThrow);
            return;
        }
        BluetoothGattService service = gatt.getService(LocalUUID.TOBU_DISC_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(THROW_VALUES[readIndex]);
        // readCharacteristic returns false when the read cannot be started. The chain then stops
        // with a message, and no read callback follows.
        if (characteristic == null || !gatt.readCharacteristic(characteristic)) {
            showMessage(R.string.msg_disc_not_supported);
        }
    }

    private void saveThrow() {
        showHideProgress(false);
        for (int i = 0; i < VALUE_VIEWS.length; i++) {
            ((TextView) findViewById(VALUE_VIEWS[i])).setText(values[i]);
        }
        // Fields are set by fixed index in THROW_VALUES order, from 0 for time aloft to 7 for pull
        // curve.
        FlightDataModel flightData = new FlightDataModel();
        flightData.setTimeAloft(values[0]);
        flightData.setSpeed(values[1]);
        flightData.setDistance(values[2]);
        flightData.setReleaseAngle(values[3]);
        flightData.setRotation(values[4]);
        flightData.setImpact(values[5]);
        flightData.setHeight(values[6]);
        flightData.setPullCurve(values[7]);
        flightData.setCreatedDate(HelperFunctions.getCurrentDateForServer());
        flightData.setDiscName(disc.getName());
        // Stored before the upload is attempted, so the throw is kept even when the device is
        // offline or the request fails.
        AppConstants.lastRecordedFlightData = flightData;

        // Offline, the throw is only kept on the device.
        if (CheckConnection.CheckInternet(this)) {
            FlightDataPerUser flightDataPerUser = new FlightDataPerUser();
            flightDataPerUser.setUserId(new Appstore().getUserId(this));
            flightDataPerUser.setFlightDataList(Collections.singletonList(flightData));
            // Shown again for the upload; StatusToastCallback hides it when the request ends.
            showHideProgress(true);
            Connection.getConnectionInstance().saveUserFlightData(flightDataPerUser, new StatusToastCallback(this, R.string.str_flight_data_saved));
        } else {
            Toast.makeText(this, getString(R.string.str_internet_not_avilable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GATT callbacks arrive on a binder thread, so the UI is changed on the UI thread.
     */
    private void showMessage(int messageId) {
        runOnUiThread(() -> {
            showHideProgress(false);
            Toast.makeText(FlightDataActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LocalLog.d(TAG, "onConnectionStateChange status = " + status + " newState =" + newState);
            // A connected state reported with a failed status matches neither branch, so the
            // progress indicator stays up.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A dropped connection, including one lost during a read chain, only shows a
                // message; nothing reconnects, and gatt keeps its value.
                showMessage(R.string.msg_disc_not_connected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Either result hides the connection progress and tells the user whether the disc's
            // service was found.
            showMessage(gatt.getService(LocalUUID.TOBU_DISC_SERVICE_UUID) != null
                    ? R.string.msg_disc_connected : R.string.msg_disc_not_supported);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                showMessage(R.string.msg_disc_not_supported);
                return;
            }
            // Each value is decoded as text from offset 0. The post-increment moves the index to
            // the next characteristic before readNextValue requests it.
            values[readIndex++] = characteristic.getStringValue(0);
            readNextValue();
        }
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
        if (gatt != null) {
            // Releases the GATT client opened in connectDisc; nothing is closed if no disc was
            // ever picked.
            gatt.close();
        }
        super.onDestroy();
    }
}
