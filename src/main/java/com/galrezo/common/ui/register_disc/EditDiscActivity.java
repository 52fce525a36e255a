/*
 * Edits a disc record and talks to the physical disc over Bluetooth LE from the same screen.
 * onCreate takes a DiscDTO from the "item" extra, or starts a blank one, and fills the form from
 * it; saveDisc validates the form, copies it back into that DTO and returns it as the activity
 * result. Camera or gallery photos are shown in discImage and kept on the DTO as bytes. The
 * connect button opens a GATT connection whose callback stores the connected gatt and finds the
 * configuration characteristic. The alert button then toggles an alert level on that
 * characteristic, so it only works after a connection has succeeded.
 */
package com.galrezo.common.ui.register_disc;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.FileManager;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.LocalUUID;
import com.xw.repo.BubbleSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import okio.ByteString;

public class EditDiscActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "EditDiscActivity";
    /**
     * Milliseconds passed to postDelayed, so a connection attempt is given 20 seconds before a
     * failure is simulated.
     */
    private static final long CONNECTION_TIMEOUT = 20000;
    /**
     * Lookup table for dumpBytes, indexed by a 4-bit nibble value 0..15.
     */
    private final static byte[] HEX_CHAR = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_GALLERY_PHOTO = 200;
    private CircleImageView discImage;
    private TextInputLayout discNameTIL, discColorTIL, brandTIL, plasticTypeTIL, notesTIL,ownerNameTIL, ownerEmailTIL;
    private BubbleSeekBar turnSeekBar, glideSeekBar, speedSeekBar, fadeSeekBar;
    /**
     * The DTO being edited; saveDisc mutates this same object and sends it back, so image bytes
     * set earlier by the photo handlers are carried along.
     */
    private DiscDTO discItem;
    /**
     * Set only by gattcb after a successful STATE_CONNECTED callback. Stays null until then, and
     * the alert and connect branches test it to tell whether a connection was ever made.
     */
    private BluetoothGatt gatt;
    /**
     * The object returned by connectGatt while a connection is being opened. It is closed before a
     * new attempt and in onDestroy, so at most one pending connection is open.
     */
    private BluetoothGatt pendingGatt;
    /**
     * Cached characteristic that writeAlertLevel writes; it is refreshed from the discovered
     * services whenever they are available.
     */
    private BluetoothGattCharacteristic tobuDiscConfigChar;
    /**
     * isEditMode is true when an item was passed in; isAlertOn tracks which alert value was
     * written last so each press toggles it.
     */
    private boolean isEditMode, isAlertOn;
    private WeakReference<AppCompatActivity> activityWR;
    /**
     * Non-cancelable dialog shown during a connection attempt. It stays null until the first
     * attempt, which is why gattcb dismisses it inside a try.
     */
    private ProgressDialog progress;
    private Handler mHandler;
    private ImageView alertBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_disc);
        mHandler = new Handler();
        activityWR = new WeakReference<>(this);
        initializeActionBar();
        // A missing extra means a new disc is being registered; otherwise the passed DTO is edited
        // in place.
        discItem = getIntent().getParcelableExtra("item");

        if (discItem == null) {
            isEditMode = false;
            discItem = new DiscDTO();
        } else
            isEditMode = true;


        initializeUI();
        setData();
    }

    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.tobuDisc));
    }

    private void initializeUI() {
        findViewById(R.id.gallerybtn).setOnClickListener(this);
        findViewById(R.id.camerabtn).setOnClickListener(this);
        alertBtn = findViewById(R.id.img_alert);
        alertBtn.setOnClickListener(this);
        findViewById(R.id.img_connect).setOnClickListener(this);
        findViewById(R.id.saveBTn).setOnClickListener(this);
        discImage = findViewById(R.id.discImage);
        discNameTIL = findViewById(R.id.discNameTIL);
        discColorTIL = findViewById(R.id.discColorTIL);
        brandTIL = findViewById(R.id.brandTIL);
        plasticTypeTIL = findViewById(R.id.plasticTypeTIL);
        notesTIL = findViewById(R.id.notesTIL);
        ownerNameTIL = findViewById(R.id.ownerNameTIL);
        ownerEmailTIL = findViewById(R.id.ownerEmailTIL);
        speedSeekBar = findViewById(R.id.speedSeekBar);
        glideSeekBar = findViewById(R.id.glideSeekBar);
        turnSeekBar = findViewById(R.id.turnSeekBar);
        fadeSeekBar = findViewById(R.id.fadeSeekBar);
    }

    /**
     * In edit mode every field, seek bar, address label and image comes from discItem. For a new
     * disc only the owner name and email are prefilled from the stored user info.
     */
    private void setData() {
        if (isEditMode) {
            discNameTIL.getEditText().setText(discItem.getName());
            discColorTIL.getEditText().setText(discItem.getDiscColor());
            brandTIL.getEditText().setText(discItem.getDiscBrand());
            plasticTypeTIL.getEditText().setText(discItem.getDiscPlasticType());
            notesTIL.getEditText().setText(discItem.getNotes());
            ownerNameTIL.getEditText().setText(discItem.getOwnerName());
            ownerEmailTIL.getEditText().setText(discItem.getOwnerEmail());
            turnSeekBar.setProgress(discItem.getFpTurn());
            glideSeekBar.setProgress(discItem.getFpGlide());
            speedSeekBar.setProgress(discItem.getFpSpeed());
            fadeSeekBar.setProgress(discItem.getFpFade());
            ((TextView) findViewById(R.id.textViewBDAddress))
                    .setText(getString(R.string.str_unique_id) + " " +
                            discItem.getBdAddress());

            // The image is optional; with no stored bytes the layout's default image stays.
            if (discItem.getDiscImage() != null) {
                Bitmap bitmap = HelperFunctions.byteArrayToBitmap(discItem.getDiscImage());
                discImage.setImageBitmap(bitmap);
            }
        } else {
            Pair<String, String> userInfoPair = new Appstore().getUsernameAndEmail(activityWR.get());
            ownerNameTIL.getEditText().setText(userInfoPair.first);
            ownerEmailTIL.getEditText().setText(userInfoPair.second);
        }
    }

    @Override
    public void onClick(View v) {
        // Camera and gallery first check permissions. If a request dialog has to be shown, the
        // action is resumed later from onRequestPermissionsResult instead of here.
        switch (v.getId()) {
            case R.id.gallerybtn: {
                if (checkPermissions(1)) {
                    openGallery();
                }
                break;
            }
            case R.id.camerabtn: {
                if (checkPermissions(0)) {
                    dispatchTakePictureIntent();
                }
                break;
            }

            case R.id.img_connect: {
                LocalLog.d(TAG, "Starting connection");

                LocalLog.d(TAG, "gatt =" + gatt);

                LocalLog.d(TAG, "gatt =" + gatt);

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The disc's stored Bluetooth address identifies the remote device for both
                // connect and alert.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(discItem.getBdAddress());

                // No connected gatt yet, so a new connection is started; the else branch only
                // inspects an existing connection.
                if (gatt == null) {
                    try {
                        device.setPairingConfirmation(true);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // Closing the earlier attempt keeps repeated presses from leaving several
                    // connections open.
                    if (pendingGatt != null) {
                        pendingGatt.close();
                    }
                    // autoConnect is true, so the system may wait for the disc to come into range
                    // instead of failing fast; the dialog and timeout cover that wait.
                    pendingGatt = device.connectGatt(this, true, gattcb);
                    progress = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
                    progress.setTitle(getString(R.string.msg_connecting_title));
                    progress.setMessage(getString(R.string.msg_connecting_msg));
                    progress.setIndeterminate(true);
                    progress.setCancelable(false);
                    progress.show();
                    // This is a local Handler, not mHandler, so removeCallbacks in gattcb does not
                    // cancel it. The isShowing check is what stops it from acting once a real
                    // callback has dismissed the dialog.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progress.isShowing())
                                gattcb.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
                        }
                    }, CONNECTION_TIMEOUT);
                } else {

                    BluetoothManager bManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);

                    LocalLog.d(TAG, "Connection state GATT) " + bManager.getConnectionState(device, BluetoothProfile.GATT));


                    // While a connection is still in progress the user only gets a message. Once
                    // connected, the cached characteristic is replaced with the immediate-alert
                    // one if that service is present.
                    if (bManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING) {
                        Toast.makeText(this.getBaseContext(), getString(R.string.msg_connection_in_process), Toast.LENGTH_SHORT).show();
                    } else if (bManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                        if (gatt != null) {
                            if (gatt.getService(LocalUUID.immediateAlertService) != null) {
                                tobuDiscConfigChar = gatt.getService(LocalUUID.immediateAlertService).getCharacteristic(LocalUUID.immediateAlertCharacterstic);
                            }
                        }
                    }
                }
                break;
            }
            case R.id.img_alert: {
                LocalLog.d(TAG, "Starting alert");

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(discItem.getBdAddress());
                BluetoothManager bManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
                // Alerting needs a gatt that has connected at least once; without one nothing is
                // attempted.
                if (gatt == null) {
                    Toast.makeText(this.getBaseContext(), getString(R.string.msg_disc_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    if (bManager != null) {
                        // A dropped link is reopened on the existing gatt, with the dialog and the
                        // mHandler timeout that gattcb can cancel.
                        if (bManager.getConnectionState(device, BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTED) {
                            gatt.connect();
                            progress = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
                            progress.setTitle(getString(R.string.msg_connecting_title));
                            progress.setMessage(getString(R.string.msg_connecting_msg));
                            progress.setIndeterminate(true);
                            progress.setCancelable(false);
                            progress.show();
                            startAutoCancelTimer();
                        }
                    }
                    LocalLog.d(TAG, "bManager.getConnectionState(device, BluetoothProfile.GATT) = " + bManager.getConnectionState(device, BluetoothProfile.GATT));
                    // Runs at once even after a reconnect was started. In that case
                    // writeAlertLevel sees the device as not connected, shows the message and
                    // returns without writing.
                    writeAlertLevel();
                }
                break;
            }
            case R.id.saveBTn:
                saveDisc();
                break;
        }
    }

    /**
     * Checks disc name, owner name and owner email in that order after trimming. The first empty
     * one shows its message and the activity stays open; only when all three pass is the DTO
     * filled and returned with RESULT_OK.
     */
    private void saveDisc() {

        String discName = discNameTIL.getEditText().getText().toString().trim();
        String ownerName = ownerNameTIL.getEditText().getText().toString().trim();
        String ownerEmail = ownerEmailTIL.getEditText().getText().toString().trim();
        if (HelperFunctions.isInValidString(discName))
            Toast.makeText(activityWR.get(), getString(R.string.discNameEmptyMsg), Toast.LENGTH_SHORT).show();
        else if (HelperFunctions.isInValidString(ownerName))
            Toast.makeText(activityWR.get(), getString(R.string.ownerNameEmptyMsg), Toast.LENGTH_SHORT).show();
        else if (HelperFunctions.isInValidString(ownerEmail))
            Toast.makeText(activityWR.get(), getString(R.string.ownerEmailEmptyMsg), Toast.LENGTH_SHORT).show();
        else {

            // The type is set to 1 whether the disc is new or edited.
            discItem.setDiscType(1);
            discItem.setName(discName);
            discItem.setDiscBrand(brandTIL.getEditText().getText().toString());
            discItem.setDiscColor(discColorTIL.getEditText().getText().toString());
            discItem.setDiscPlasticType(plasticTypeTIL.getEditText().getText().toString());
            discItem.setNotes(notesTIL.getEditText().getText().toString());
            discItem.setOwnerName(ownerNameTIL.getEditText().getText().toString());
            discItem.setOwnerEmail(ownerEmailTIL.getEditText().getText().toString());
            discItem.setFpFade(fadeSeekBar.getProgress());
            discItem.setFpGlide(glideSeekBar.getProgress());
            discItem.setFpSpeed(speedSeekBar.getProgress());
            discItem.setFpTurn(turnSeekBar.getProgress());
            Intent intent = new Intent();
            intent.putExtra("item", discItem);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    /**
     * Schedules cancelConnectionThread on mHandler, the handler gattcb clears, so a real
     * connection callback cancels the timeout.
     */
    private void startAutoCancelTimer() {
        mHandler.postDelayed(cancelConnectionThread, CONNECTION_TIMEOUT);
    }
    /**
     * Fakes a failed disconnect callback if the dialog is still up after the timeout. gattcb then
     * dismisses it and shows the connection-failed message.
     */
    Runnable cancelConnectionThread = new Runnable() {
        @Override
        public void run() {
            if (progress.isShowing())
                gattcb.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        }
    };
    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request
     * using type as the request code (0 camera, 1 gallery) and returns false, so the caller does
     * nothing now. Any other type, or an exception, also yields false.
     */
    private boolean checkPermissions(int type) {
        boolean isPermitted = false;
        try {
            switch (type) {
                case 0: //camera
                    if (ContextCompat.checkSelfPermission(activityWR.get(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        // The rationale toast is extra; the request is made in both branches.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(), Manifest.permission.CAMERA)) {
                            Toast.makeText(activityWR.get(), R.string.camera_permission_txt, Toast.LENGTH_LONG).show();
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, type);

                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, type);
                        }
                    } else {
                        isPermitted = true;
                    }
                    break;
                case 1: //gallery

                    if (ContextCompat.checkSelfPermission(activityWR.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(activityWR.get(), R.string.storage_permission_txt, Toast.LENGTH_LONG).show();
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, type);

                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, type);
                        }
                    } else {
                        isPermitted = true;
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return isPermitted;

    }

    /**
     * Request codes match the type values used by checkPermissions, so a grant resumes exactly the
     * action that was interrupted; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case 0: {// camera
                    dispatchTakePictureIntent();
                    break;
                }
                case 1: {//external storage
                    openGallery();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing if no app handles image capture or if the output file cannot be created.
     * Otherwise the camera app writes the full photo into that file through a FileProvider content
     * URI.
     */
    private void dispatchTakePictureIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(activityWR.get().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = FileManager.createImageFile(activityWR.get());
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photoFile != null) {


                // The authority string must match the provider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(activityWR.get(), "com.galrezo.common" + ".fileProvider", photoFile);
                // The grant flags let the camera app write to, and read, the content URI it is
                // given.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_GALLERY_PHOTO);
    }

    /**
     * Cancelled picks are ignored. Exceptions while loading an image are caught, so a failed photo
     * leaves the current image and DTO unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case REQUEST_TAKE_PHOTO: {
                        // The camera result intent is not used; the photo is read from the path
                        // held in FileManager.mCurrentPhotoPath.
                        processCameraImage(FileManager.mCurrentPhotoPath);
                        break;
                    }
                    case REQUEST_GALLERY_PHOTO: {
                        processGalleryImage(data);
                        break;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The picked bitmap is shown immediately. Saving it to a file, reloading it and storing its
     * bytes on discItem is posted to run later on the main thread, after this result handling
     * returns.
     */
    private void processGalleryImage(Intent data) {
        if (data != null && data.getData() != null) {
            Uri contentURI = data.getData();
            Bitmap bitmap = HelperFunctions.getBitmap(activityWR.get(), contentURI);
            discImage.setImageBitmap(bitmap);
            new Handler().post(() -> {
                String discImagePath = HelperFunctions.convertBitmapToFile(activityWR.get(), "_disc" + ".jpg", bitmap);
                Log.d("Image Path", discImagePath);
                Bitmap discImageBitmap = HelperFunctions.getImageFromPath(discImagePath);
                discItem.setDiscImage(HelperFunctions.getByteArray(discImageBitmap));
            });
        }
    }

    /**
     * Loads a scaled bitmap from the captured file, shows it and stores its bytes on the DTO right
     * away.
     */
    private void processCameraImage(String currentPhotoPath) {
        Bitmap bitmap = HelperFunctions.getScaledImageFromPath(currentPhotoPath);
        discImage.setImageBitmap(bitmap);
        discItem.setDiscImage(HelperFunctions.getByteArray(bitmap));
    }

    /**
     * Only disconnects here; closing the gatt is left to onDestroy.
     */
    @Override
    public void onBackPressed() {
        try {
            if (gatt != null) {
                gatt.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        super.onBackPressed();
    }

    /**
     * GATT callback shared by both connection paths and by the timeout runnables, which call
     * onConnectionStateChange directly. It dismisses the dialog, reports the result, and publishes
     * the connected gatt to the activity.
     */
    public BluetoothGattCallback gattcb = new BluetoothGattCallback() {
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            try {
                // Clears the pending timeout and the dialog first, whatever the outcome; the catch
                // covers a dialog that was never created.
                mHandler.removeCallbacks(cancelConnectionThread);
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalLog.d(TAG, "onConnectionStateChange status = " + status + " newState =" + newState);
            // Any non-disconnected state produces a connected or failed message. A disconnect
            // reports failure only when its status is not GATT_SUCCESS, so a normal disconnect is
            // silent.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    showMessage(getString(R.string.msg_disc_connected));
                } else {
                    showMessage(getString(R.string.toast_connection_failed));
                }
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                EditDiscActivity.this.gatt = gatt;
                // Services are discovered only when fewer than 4 are already known on this gatt,
                // so a reconnect with a filled cache skips discovery.
                if (EditDiscActivity.this.gatt.getServices().size() < 4) {
                    EditDiscActivity.this.gatt.discoverServices();
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED) {
                showMessage(getString(R.string.toast_connection_failed));
            }
            super.onConnectionStateChange(EditDiscActivity.this.gatt, status, newState);
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LocalLog.d(TAG, "onServicesDiscovered status = " + status);
            // Fills the characteristic only if none is cached, so one found earlier by the connect
            // branch is kept.
            BluetoothGattService tobuDiscService = gatt.getService(LocalUUID.TOBU_DISC_SERVICE_UUID);

            if (tobuDiscConfigChar == null && tobuDiscService != null) {
                tobuDiscConfigChar = tobuDiscService.getCharacteristic(LocalUUID.TOBU_DISC_CONFIGURATION);
            }


            listAllServiceCharacteristicsForLogging(gatt);
            super.onServicesDiscovered(gatt, status);
        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LocalLog.d(TAG, "onCharacteristicRead");

            super.onCharacteristicRead(gatt, characteristic, status);
        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LocalLog.d(TAG, "onCharacteristicWrite status =" + status);
            LocalLog.d(TAG, "onCharacteristicWrite characteristic uuid = " + characteristic.getUuid());
            LocalLog.d(TAG, "onCharacteristicWrite characteristic value = " + dumpBytes(characteristic.getValue()));
            LocalLog.d(TAG, "onCharacteristicWrite characteristic Permissions = " + characteristic.getPermissions());
            LocalLog.d(TAG, "onCharacteristicWrite characteristic Properties = " + characteristic.getProperties());

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LocalLog.d(TAG, "onCharacteristicWrite characteristic =" + characteristic);
            if (characteristic == null) return;
            LocalLog.d(TAG, "onCharacteristicWrite characteristic uuid = " + characteristic.getUuid());
            LocalLog.d(TAG, "onCharacteristicWrite characteristic value = " + characteristic.getValue());
            super.onCharacteristicChanged(gatt, characteristic);
        }

        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LocalLog.d(TAG, "onDescriptorRead");

            super.onDescriptorRead(gatt, descriptor, status);
        }

        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LocalLog.d(TAG, "onDescriptorWrite");

            super.onDescriptorWrite(gatt, descriptor, status);
        }

        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            LocalLog.d(TAG, "onReliableWriteCompleted");
            super.onReliableWriteCompleted(gatt, status);
        }

        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            LocalLog.d(TAG, "onReadRemoteRssi");
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };

    /**
     * Walks services, then their characteristics, then their descriptors, logging each UUID.
     * Values are logged with the array's default toString, not as hex via dumpBytes.
     */
    private void listAllServiceCharacteristicsForLogging(BluetoothGatt gatt) {
        List<BluetoothGattService> gattServices = gatt.getServices();

        for (int i = 0; i < gattServices.size(); i++) {

            List<BluetoothGattCharacteristic> characteristics = gattServices.get(i).getCharacteristics();
            LocalLog.d(TAG, "service uuid = " + gattServices.get(i).getUuid());
            for (int j = 0; j < characteristics.size(); j++) {

                List<BluetoothGattDescriptor> descriptors = characteristics.get(j).getDescriptors();
                LocalLog.d(TAG, "char uuid = " + characteristics.get(j).getUuid());
                LocalLog.d(TAG, "char val = " + characteristics.get(j).getValue());

                for (int k = 0; k < descriptors.size(); k++) {
                    UUID uuid = descriptors.get(k).getUuid();
                    byte[] desVal = descriptors.get(k).getValue();
                    LocalLog.d(TAG, "desc uuid = " + uuid);
                    LocalLog.d(TAG, "desc val = " + desVal);
                }
            }
        }


    }

    /**
     * Refuses to write unless a gatt exists, the device reports STATE_CONNECTED and the
     * configuration characteristic is known; each failure shows a message and returns. For a
     * device whose name contains "tobu" in any case, it flips isAlertOn, sets the matching value
     * and swaps the button icon. It then writes the characteristic.
     */
    private synchronized void writeAlertLevel() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(discItem.getBdAddress());

        if (gatt == null || device == null) {
            showMessage(getString(R.string.msg_disc_not_connected));
            LocalLog.d(TAG, "  writeAlertLevel, can not write. NULL");
            return;
        }
        // Re-reading the characteristic from the discovered service replaces any one cached by the
        // connect branch whenever that service exists.
        BluetoothGattService service = gatt.getService(LocalUUID.TOBU_DISC_SERVICE_UUID);
        if (service != null) {

            tobuDiscConfigChar = service.getCharacteristic(LocalUUID.TOBU_DISC_CONFIGURATION);
        }
        LocalLog.d(TAG, "  tobuDiscConfigChar " + tobuDiscConfigChar);
        BluetoothManager bManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bManager != null) {
            if (bManager.getConnectionState(device, BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTED) {
                showMessage(getString(R.string.msg_disc_not_connected));
                LocalLog.d(TAG, "  not connected, can not write. NULL");
                return;
            }
        }


        if (tobuDiscConfigChar == null) {
            showMessage(getString(R.string.msg_disc_not_supported));
            return;
        }

        // A null device name counts as not matching, so the toggle is skipped and whatever value
        // the characteristic already holds is written.
        boolean isTobu = device.getName() != null && device.getName().toLowerCase().contains("tobu");
        if (isTobu) {
            // Toggle the disc alert: "000C" switches it on, "0000" switches it off
            byte[] alertLevel;
            if (isAlertOn) {
                alertLevel = ByteString.decodeHex("0000").toByteArray();
                isAlertOn = false;
                // After turning the alert off the icon switches to ic_notification, and after
                // turning it on to ic_no_notification, so the icon tracks the next press.
                alertBtn.setImageResource(R.drawable.ic_notification);
            } else {
                alertLevel = ByteString.decodeHex("000C").toByteArray();
                isAlertOn = true;
                alertBtn.setImageResource(R.drawable.ic_no_notification);
            }

            tobuDiscConfigChar.setValue(alertLevel);
        }
        boolean statusWrite = gatt.writeCharacteristic(tobuDiscConfigChar);
        LocalLog.i(TAG, "alertLevel = " + dumpBytes(tobuDiscConfigChar.getValue()) + ", Written? " + statusWrite);
    }

    /**
     * Posts the toast to the UI thread, because it is also called from GATT callbacks, which
     * arrive off the main thread.
     */
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EditDiscActivity.this.getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Formats each byte as two uppercase hex digits and a space; null gives "". Example: (byte)
     * 0xC5 widens to 0xFFFFFFC5, & 0xF0 gives 0xC0, >> 4 gives 12, so 'C'; & 0x0F gives 5, so '5';
     * the result is "C5 ". Masking before the shift keeps the sign bits out of the index.
     */
    public static String dumpBytes(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append((char) HEX_CHAR[(b & 0xF0) >> 4]);
            sb.append((char) HEX_CHAR[(b & 0x0F)]);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Disconnects and closes the gatt.
     */
    @Override
    protected void onDestroy() {
        try {
            if (gatt != null) {
                LocalLog.d(TAG, "disconnecting");
                gatt.disconnect();
                gatt.close();
            }
            // pendingGatt is usually the same object that the callback stored in gatt, which was
            // already closed above, so it is closed only when it differs.
            if (pendingGatt != null && pendingGatt != gatt) {
                pendingGatt.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow just finishes; Bluetooth cleanup then happens in onDestroy.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
