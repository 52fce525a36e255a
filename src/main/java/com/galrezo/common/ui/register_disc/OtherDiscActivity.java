/*
 * Lets the user create or edit a disc record and returns the finished DiscDTO to the calling
 * screen under the "item" extra. onCreate decides between edit mode and create mode from the
 * incoming extra, binds the views, then fills them either from the DTO or from the stored user
 * name and email. A photo can come from the camera or the gallery. Each path first asks for its
 * runtime permission, picking up again in onRequestPermissionsResult once access is granted, then
 * resumes in onActivityResult. There the picture is shown and written into the same DTO that
 * saveDisc later validates, fills from the form and sends back.
 */
package com.galrezo.common.ui.register_disc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.xw.repo.BubbleSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class OtherDiscActivity extends BaseActivity {

    private TextInputLayout discNameTIL;
    private TextInputLayout discColorTIL;
    private TextInputLayout brandTIL;
    private TextInputLayout plasticTypeTIL;
    private TextInputLayout notesTIL;
    private TextInputLayout ownerNameTIL;
    private TextInputLayout ownerEmailTIL;
    private BubbleSeekBar speedSeekBar;
    private BubbleSeekBar glideSeekBar;
    private BubbleSeekBar turnSeekBar;
    private BubbleSeekBar fadeSeekBar;
    private CircleImageView discImage;
    private boolean isEditMode;
    /**
     * The single DTO that every step reads or fills: setData reads it, the image handlers and
     * saveDisc write into it, and it is the object returned as the result.
     */
    private DiscDTO discDto;
    private WeakReference<AppCompatActivity> activityWR;

    /**
     * Activity-result codes for the camera and gallery intents. They are separate from the
     * permission request codes 0 and 1 used by checkPermissions.
     */
    public final static int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_GALLERY_PHOTO = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_disc);
        activityWR = new WeakReference<>(this);

        // The caller signals edit mode by passing an existing disc under "item". Without it a
        // fresh DTO is created and the form starts in create mode.
        discDto = getIntent().getParcelableExtra("item");
        if (discDto == null) {
            discDto =  new DiscDTO();
            isEditMode=false;
        }else {
            isEditMode=true;
        }
        // initializeUI must run before setData, because setData writes into the view fields that
        // initializeUI assigns.
        initializeActionBar();
        initializeUI();
        setData();
    }

    private void initializeUI() {
        findViewById(R.id.saveBTn).setOnClickListener(clickListener);
        findViewById(R.id.camerabtn).setOnClickListener(clickListener);
        findViewById(R.id.gallerybtn).setOnClickListener(clickListener);
        discNameTIL = findViewById(R.id.discNameTIL);
        discColorTIL = findViewById(R.id.discColorTIL);
        brandTIL = findViewById(R.id.brandTIL);
        plasticTypeTIL = findViewById(R.id.plasticTypeTIL);
        notesTIL= findViewById(R.id.notesTIL);
        ownerNameTIL = findViewById(R.id.ownerNameTIL);
        ownerEmailTIL = findViewById(R.id.ownerEmailTIL);
        speedSeekBar = findViewById(R.id.speedSeekBar);
        glideSeekBar = findViewById(R.id.glideSeekBar);
        turnSeekBar = findViewById(R.id.turnSeekBar);
        fadeSeekBar = findViewById(R.id.fadeSeekBar);
        discImage = findViewById(R.id.discImage);
    }

    public void initializeActionBar() {
        //get Support action bar
        ActionBar actionBar = getSupportActionBar();
        // Add Back Option in Action Bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.OtherDisc));
    }

    /**
     * In edit mode every field, all four seek bars and, when bytes exist, the image are copied
     * from the DTO. In create mode only the owner fields are filled in advance.
     */
    private void setData(){
        if (isEditMode){
            discNameTIL.getEditText().setText(discDto.getName());
            discColorTIL.getEditText().setText(discDto.getDiscColor());
            brandTIL.getEditText().setText(discDto.getDiscBrand());
            plasticTypeTIL.getEditText().setText(discDto.getDiscPlasticType());
            notesTIL.getEditText().setText(discDto.getNotes());
            ownerNameTIL.getEditText().setText(discDto.getOwnerName());
            ownerEmailTIL.getEditText().setText(discDto.getOwnerEmail());
            turnSeekBar.setProgress(discDto.getFpTurn());
            glideSeekBar.setProgress(discDto.getFpGlide());
            speedSeekBar.setProgress(discDto.getFpSpeed());
            fadeSeekBar.setProgress(discDto.getFpFade());
            if (discDto.getDiscImage() != null)
                discImage.setImageBitmap( HelperFunctions.byteArrayToBitmap(discDto.getDiscImage()));
        }else {
            // Pre-fills the owner from Appstore's stored pair, with first as the name and second
            // as the email, so a new disc defaults to the current user.
            Pair<String, String> stringStringPair = new Appstore().getUsernameAndEmail(activityWR.get());
            ownerNameTIL.getEditText().setText(stringStringPair.first);
            ownerEmailTIL.getEditText().setText(stringStringPair.second);
        }
    }

    /**
     * Checks only the three required fields on their trimmed text. The first one that fails shows
     * its toast and leaves the screen open, so nothing is written to the DTO until all three pass.
     */
    private void saveDisc() {
        String discName = discNameTIL.getEditText().getText().toString().trim();
        String ownerName = ownerNameTIL.getEditText().getText().toString().trim();
        String ownerEmail = ownerEmailTIL.getEditText().getText().toString().trim();
        if (HelperFunctions.isInValidString(discName)) {
            Toast.makeText(activityWR.get(), getString(R.string.discNameEmptyMsg), Toast.LENGTH_SHORT).show();
        } else if (HelperFunctions.isInValidString(ownerName)) {
            Toast.makeText(activityWR.get(), getString(R.string.ownerNameEmptyMsg), Toast.LENGTH_SHORT).show();
        } else if (HelperFunctions.isInValidString(ownerEmail)) {
            Toast.makeText(activityWR.get(), getString(R.string.ownerEmailEmptyMsg), Toast.LENGTH_SHORT).show();
        } else {
            // The DTO is stamped with disc type 2 every time it is saved from this screen, whether
            // it is new or edited.
            discDto.setDiscType(2);
            discDto.setName(discName);
            // Only the disc name is stored trimmed. The brand, colour, plastic, notes and owner
            // fields are stored exactly as typed, so surrounding spaces pass the check but remain
            // in the saved value.
            discDto.setDiscBrand(brandTIL.getEditText().getText().toString());
            discDto.setDiscColor(discColorTIL.getEditText().getText().toString());
            discDto.setDiscPlasticType(plasticTypeTIL.getEditText().getText().toString());
            discDto.setNotes(notesTIL.getEditText().getText().toString());
            discDto.setOwnerName(ownerNameTIL.getEditText().getText().toString());
            discDto.setOwnerEmail(ownerEmailTIL.getEditText().getText().toString());
            // Flight numbers come from each BubbleSeekBar's integer progress, mirroring the
            // setProgress calls in setData.
            discDto.setFpFade(fadeSeekBar.getProgress());
            discDto.setFpGlide(glideSeekBar.getProgress());
            discDto.setFpSpeed(speedSeekBar.getProgress());
            discDto.setFpTurn(turnSeekBar.getProgress());

            // Returns the DTO under the same "item" key that onCreate reads, so the caller gets
            // back the edited object.
            Intent intent = new Intent();
            intent.putExtra("item", discDto);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // Permission request codes: 0 = camera, 1 = storage
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camerabtn:
                    if (checkPermissions(0)) {
                        dispatchTakePictureIntent();
                    }
                    break;
                case R.id.gallerybtn:
                    if (checkPermissions(1)) {
                        openGallery();
                    }
                    break;
                case R.id.saveBTn:
                    saveDisc();
                    break;
            }
        }
    };

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request
     * using permissionType as the request code and returns false, and the action is resumed from
     * onRequestPermissionsResult. Any type other than 0 or 1, or an exception, also gives false.
     */
    private boolean checkPermissions(int permissionType) {
        try {
            switch (permissionType) {
                case 0:
                    if (ContextCompat.checkSelfPermission(activityWR.get(), Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(), Manifest.permission.CAMERA)) {
                        // When the system advises a rationale, a long toast explains the need, but
                        // the request is still made straight away in both branches.
                        Toast.makeText(activityWR.get(), R.string.camera_permission_txt,
                                Toast.LENGTH_LONG).show();
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                permissionType);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                permissionType);
                    }
                    return false;
                case 1:
                    if (ContextCompat.checkSelfPermission(activityWR.get(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(activityWR.get(), R.string.storage_permission_txt, Toast.LENGTH_LONG).show();
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE}, permissionType);
                    } else {
                        requestPermissions(new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                permissionType);
                    }
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since each request asks for exactly one
        // permission. A denial or an empty result does nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    openGallery();
                    break;
                case 0:
                    dispatchTakePictureIntent();
                    break;
            }
        }
    }

    /**
     * The camera is launched only when some activity can handle ACTION_IMAGE_CAPTURE and an image
     * file could be created. Otherwise the tap quietly does nothing.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activityWR.get().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = FileManager.createImageFile(activityWR.get());
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI is handed to the camera app instead of a file path.
                // The authority string must match a provider declared for this package, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(activityWR.get(),
                        "com.galrezo.common" + ".fileProvider", photoFile);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With EXTRA_OUTPUT the camera writes the photo into photoFile, so the result is
                // later read from that path rather than from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void openGallery() {
        // ACTION_PICK on the external images collection, further limited to image MIME types. The
        // chosen item comes back as a content URI in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Errors while processing an image are only
        // logged, so the screen stays open and the image stays unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    try {
                        // Reads the photo from FileManager.mCurrentPhotoPath, so that static path
                        // must still point at the file given to the camera when the result
                        // arrives.
                        processCameraImage(FileManager.mCurrentPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_GALLERY_PHOTO:
                    try {
                        processGalleryImage(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    private void processGalleryImage(Intent data) {
        // A result with no data or no URI is skipped, leaving both the preview and the DTO image
        // unchanged.
        if (data != null && data.getData() != null) {
            Uri URI = data.getData();
            Bitmap bitmap = HelperFunctions.getBitmap(activityWR.get(), URI);
            discImage.setImageBitmap(bitmap);

            // The preview updates at once, but the DTO's image bytes are set only when this posted
            // task runs later on the handler's looper. The bitmap is written to a "_disc.jpg"
            // file, read back from that path and then converted to bytes.
            new Handler().post(() -> {
                String path = HelperFunctions.convertBitmapToFile(activityWR.get(), "_disc.jpg", bitmap);
                Log.d("Image Path", path);
                Bitmap imageFromPath = HelperFunctions.getImageFromPath(path);
                discDto.setDiscImage(HelperFunctions.getByteArray(imageFromPath));
            });
        }
    }

    private void processCameraImage(String currentPhotoPath) {
        // Camera photos are loaded already scaled from the file, and the same bitmap is both shown
        // and stored as bytes at once, unlike the gallery path.
        Bitmap imageFromPath = HelperFunctions.getScaledImageFromPath(currentPhotoPath);
        discImage.setImageBitmap(imageFromPath);
        discDto.setDiscImage(HelperFunctions.getByteArray(imageFromPath));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply finishes the screen without setting a result, so no
        // changes are returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every menu item, so each selection counts as handled here, including
        // items that are not the up arrow.
        return true;
    }

}
