/*
 * Keeps the shown list in step with the local disc table. Every add or edit returns through
 * onActivityResult, is written with SQLiteDiscDAO, and then the whole list is read again. Adding a
 * Tobu disc runs several screens in turn: a Bluetooth enable request if needed, then the scan,
 * then the editor, and each result starts the next request. Deleting removes one table row and
 * that adapter position only, while a lost report goes to the server with the device's last known
 * location.
 */
package com.galrezo.common.ui.register_disc;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.StatusToastCallback;
import com.galrezo.common.network.requestmodels.LostDiscRequestModel;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.custom_ui.DiscBottomSheet;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.ColorHelper;

import java.util.ArrayList;

/**
 * The registered discs (table discm), each with its delete and lost buttons. "Add disc" opens
 * DiscBottomSheet: a Tobu disc is picked by ScanDiscActivity and completed in EditDiscActivity,
 * another disc is entered in OtherDiscActivity, and both are stored with insertDisc. A tapped row
 * opens its editor and the result is stored with updateDiscInfo.
 */
public class RegisteredDiscActivity extends BaseActivity implements DialogCallback {

    /**
     * Each request code tells onActivityResult which step a result finishes, so the four values
     * must stay distinct.
     */
    private static final int SELECT_DEVICE = 111;
    private static final int REQUEST_ENABLE_BT = 222;
    private static final int EDIT_DISC = 333;
    private static final int ADD_DISC = 444;

    /**
     * The adapter is built on this same list object, so loadDiscs refills it in place rather than
     * replacing it.
     */
    private final ArrayList<DiscDTO> discs = new ArrayList<>();

    private SQLiteDiscDAO sqliteSavedDisc;

    private DiscRVAdapter discRVAdapter;

    private View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_disc);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.str_registger_discs));

        mainView = findViewById(R.id.mainView);
        RecyclerView listDiscs = findViewById(R.id.rv);
        listDiscs.setLayoutManager(new LinearLayoutManager(this));
        // clickListener is a field initialiser, which runs when the activity is constructed, so it
        // is already set here.
        discRVAdapter = new DiscRVAdapter(this, discs, clickListener);
        discRVAdapter.isShowButtons(true);
        listDiscs.setAdapter(discRVAdapter);

        findViewById(R.id.addDiscBtn).setOnClickListener(view -> {
            DiscBottomSheet discBottomSheet = new DiscBottomSheet();
            // The sheet's choice comes back to this activity through onSelected.
            discBottomSheet.setDialogCallback(this);
            discBottomSheet.show(getSupportFragmentManager(), "DiscBottomSheet");
        });

        // The DAO must exist before loadDiscs, which reads through it.
        sqliteSavedDisc = new SQLiteDiscDAO(this);
        loadDiscs();
    }

    /**
     * Reloaded from the table after every change, so each disc carries its row id.
     */
    private void loadDiscs() {
        discs.clear();
        discs.addAll(sqliteSavedDisc.getDiscList());
        // The whole list may have changed, so every row is redrawn.
        discRVAdapter.notifyDataSetChanged();
    }

    /**
     * DiscBottomSheet's choice: 0 adds a Tobu disc, 1 another disc.
     */
    @Override
    public void onSelected(int index, Object any) {
        // Any other index does nothing.
        if (index == 0) {
            scanForDisc();
        } else if (index == 1) {
            startActivityForResult(new Intent(this, OtherDiscActivity.class), ADD_DISC);
        }
    }

    private void scanForDisc() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Scanning starts only with an enabled adapter. Otherwise the user is asked to turn
        // Bluetooth on, and a RESULT_OK for REQUEST_ENABLE_BT calls this method again.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(this, ScanDiscActivity.class), SELECT_DEVICE);
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    private final View.OnClickListener clickListener = view -> {
        // The tapped view carries its disc under R.id.discDto, and the delete button also carries
        // its adapter position under R.id.discIdx.
        DiscDTO discDTO = (DiscDTO) view.getTag(R.id.discDto);
        int id = view.getId();
        if (id == R.id.deleteBtn) {
            // The position is read when the dialog opens and is used later to remove just that
            // row, without a reload.
            showDeleteDialog(discDTO, (int) view.getTag(R.id.discIdx));
        } else if (id == R.id.lostDiscBtn) {
            markDiscAsLost(discDTO);
        } else {
            // Type 2 is another disc; every other type is a Tobu disc.
            Class<?> editor = discDTO.getDiscType() == 2 ? OtherDiscActivity.class : EditDiscActivity.class;
            startActivityForResult(new Intent(this, editor).putExtra("item", discDTO), EDIT_DISC);
        }
    };

    private void showDeleteDialog(final DiscDTO discDTO, final int position) {
        DialogUtils.showAfterEffectConfirmationDialog(this, getString(R.string.str_alert_delete_registered_disc),
                ColorHelper.blur(this, mainView), "after_effects/warning.json", new AlertCallback() {
                    @Override
                    public void getButtonClick(boolean isLeftClick, Dialog dialog, Object bean) {
                        // The dialog closes first, whether the delete then succeeds or fails.
                        dialog.dismiss();
                        // deleteDisc reports whether the row went away. On failure the list stays
                        // as it is and only a toast is shown.
                        if (sqliteSavedDisc.deleteDisc(discDTO.getId())) {
                            discRVAdapter.remove(position);
                            Toast.makeText(RegisteredDiscActivity.this, getString(R.string.str_disc_deleted_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisteredDiscActivity.this, getString(R.string.str_disc_deleted_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getString(R.string.app_name), getString(R.string.str_yes), true);
    }

    /**
     * Reports the disc lost where the device last knew its location, which LostDiscActivity
     * shows on a map.
     */
    private void markDiscAsLost(DiscDTO discDTO) {
        LostDiscRequestModel lostDisc = new LostDiscRequestModel();
        lostDisc.setDiscName(discDTO.getName());
        lostDisc.setOwnerName(discDTO.getOwnerName());
        lostDisc.setOwnerEmail(discDTO.getOwnerEmail());
        lostDisc.setDiscColor(discDTO.getDiscColor());
        lostDisc.setDiscBrand(discDTO.getDiscBrand());
        lostDisc.setDiscPlastic(discDTO.getDiscPlasticType());
        // If neither provider has a fix, or permission is missing, latitude and longitude stay
        // unset and the report is still sent.
        Location location = getLastLocation();
        if (location != null) {
            lostDisc.setLatitude(String.valueOf(location.getLatitude()));
            lostDisc.setLongitude(String.valueOf(location.getLongitude()));
        }
        showHideProgress(true);
        Connection.getConnectionInstance().markDiscAsLost(lostDisc, new StatusToastCallback(this, R.string.str_disc_marked_as_lost));
    }

    private Location getLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // GPS is tried first and the network provider is the fallback. Either can return null.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step ends the chain here, so nothing is stored. Every branch below
        // relies on data being present.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            // Bluetooth is now on, so the scan is started again.
            scanForDisc();
        } else if (requestCode == SELECT_DEVICE) {
            // The scanned disc is completed in the Tobu disc editor before it is stored.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(data.getStringExtra(BluetoothDevice.EXTRA_DEVICE));
            DiscDTO disc = new DiscDTO();
            disc.setName(device.getName());
            disc.setBdAddress(device.getAddress());
            disc.setTagName(device.getName());
            // The pair's first value is used as the owner's name and the second as the email.
            Pair<String, String> userNameEmail = new Appstore().getUsernameAndEmail(this);
            disc.setOwnerName(userNameEmail.first);
            disc.setOwnerEmail(userNameEmail.second);
            // The editor is started with ADD_DISC, so its result is inserted as a new row rather
            // than updated.
            startActivityForResult(new Intent(this, EditDiscActivity.class).putExtra("item", disc), ADD_DISC);
        } else if (requestCode == ADD_DISC) {
            // The inserted disc has no id yet. Reloading reads it back with its row id, which a
            // later edit needs.
            sqliteSavedDisc.insertDisc(data.getParcelableExtra("item"));
            loadDiscs();
        } else if (requestCode == EDIT_DISC) {
            // The update finds its row through the id the disc got from loadDiscs.
            sqliteSavedDisc.updateDiscInfo(data.getParcelableExtra("item"));
            loadDiscs();
        }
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
