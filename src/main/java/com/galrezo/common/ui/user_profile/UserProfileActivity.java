/*
 * Shows the signed-in user's profile, loaded from a web service, and lets the user replace the
 * profile picture from the camera or the gallery. onCreate builds the views and the two-item
 * floating menu and sets the static isRefresh flag; onResume clears that flag and calls the
 * service. The service callback keeps the returned UserDTO, replaces its player height with the
 * locally kept one, hands it to Appstore.updateUserProfile and fills the text views. Tapping the
 * picture opens an option dialog, which runs a permission check before launching the camera or
 * gallery, with onRequestPermissionsResult resuming the same action once access is granted.
 * onActivityResult shows the new image and saves its file path in shared preferences, under the
 * key that initUI reads on the next start.
 */
package com.galrezo.common.ui.user_profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.user.UserDTO;
import com.galrezo.common.network.Connection;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.FileManager;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives both label and icon taps from the floating menu, with the tapped item's list position,
 * through the label-list listener interface.
 */
public class UserProfileActivity extends BaseActivity implements
        RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    private TextView nameTV,genderTV,emailTV,zipTV,dobTV,questionTV,answerTV,playerHeightTV;
    private CircleImageView userImage;
    private View userImageView;
    private WeakReference<UserProfileActivity> activityWR;
    private UserDTO userDTO;
    /**
     * Checked and cleared in onResume, so setting it to true anywhere makes the next resume of
     * this screen reload the profile. Because it is static, the flag is shared by every instance.
     */
    public static boolean isRefresh =false;

    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     * Permission requests use the separate codes 0 and 1.
     */
    public static final int REQUEST_TAKE_PHOTO = 100;
    public static final int REQUEST_GALLERY_PHOTO = 200;
    private Appstore appstore;
    private RapidFloatingActionButton rfaBtn;
    private RapidFloatingActionHelper rfabHelper;
    private RapidFloatingActionLayout rfaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        activityWR = new WeakReference<>(this);
        appstore = new Appstore();

        // Set here so that the onResume that follows onCreate does the first load. onResume clears
        // it, so coming back from another screen reloads only if something sets it again.
        isRefresh=true;
        initializeActionBar();
        initUI();
        initFAB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before the call means a slow or failed request is not retried on the
        // next resume.
        if (isRefresh){
            isRefresh=false;
            callUserProfileWS();
        }
    }

    /**
     * Initialize action bar
     */
    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            String title = getString(R.string.profile);
            actionBar.setTitle(title);
        }
    }

    private void initUI() {
        userImageView = findViewById(R.id.userImageView);
        userImage = findViewById(R.id.userImage);

        userImageView.setOnClickListener(clickListener);

        nameTV = findViewById(R.id.nameTV);
        genderTV = findViewById(R.id.genderTV);
        emailTV = findViewById(R.id.emailTV);
        zipTV = findViewById(R.id.zipTV);
        dobTV = findViewById(R.id.dobTV);
        questionTV = findViewById(R.id.questionTV);
        answerTV = findViewById(R.id.answerTV);
        playerHeightTV = findViewById(R.id.playerHeightTV);

        // Reads the path that saveImageInPref stores. An empty string is the default when no
        // picture was ever chosen.
        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.MyPREFERENCES,
                Context.MODE_PRIVATE);
        String userImagePath = sharedPreferences.getString(AppConstants.USERIMAGE,"");
        Bitmap bitmap = HelperFunctions.getImageFromPath(userImagePath);
        // Falls back to the bundled user icon whenever no bitmap comes back for the stored path.
        if (bitmap!=null) {
            userImage.setImageBitmap(bitmap);
        }else{
            userImage.setImageResource(R.drawable.ico_user_vd_white);
        }
    }

    /**
     * Set up the floating action button menu
     */
    private void initFAB() {
        rfaBtn = findViewById(R.id.rFabBtn);
        rfaLayout = findViewById(R.id.rFabLayout);

        // The activity is alive during onCreate, so the weak reference still resolves here.
        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(activityWR.get());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);

        List<RFACLabelItem> items = new ArrayList<>();
        // The order of items fixes their positions: 0 is edit profile and 1 is change password,
        // which navigateToScreen switches on. Colors are ARGB ints, and the pressed shade is
        // darker than the normal one.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.str_edit_profile))
                .setResId(R.drawable.ic_pencil)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setWrapper(0)
        );
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.change_password))
                .setResId(R.drawable.ic_key)
                .setIconNormalColor(0xff056f00)
                .setIconPressedColor(0xff0d5302)
                .setWrapper(0)
        );

        rfaContent
                .setItems(items)
                .setIconShadowColor(0xff888888);
        // build() attaches the menu content to the layout and button. The helper is kept so the
        // tap handlers can close the menu again.
        rfabHelper = new RapidFloatingActionHelper(
                activityWR.get(),
                rfaLayout,
                rfaBtn,
                rfaContent
        ).build();
    }

    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        // Navigates first, then toggles the content so the expanded menu is collapsed when the
        // user returns.
        navigateToScreen(position);
        rfabHelper.toggleContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        navigateToScreen(position);
        rfabHelper.toggleContent();
    }

    /**
     * Call user profile web-service
     */
    private void callUserProfileWS() {
        // The progress indicator is hidden again in every branch of apiCallback, success and
        // failure alike.
        showHideProgress(true);
        String userId = new Appstore().getUserId(activityWR.get());
        Connection.getConnectionInstance().getUserProfile(userId,apiCallback);
    }

    /**
     * Callback for user profile web-service
     */
    private Callback<UserDTO> apiCallback = new Callback<UserDTO>() {
        @Override
        public void onResponse(@NonNull Call<UserDTO> call, @NonNull Response<UserDTO> response) {
            showHideProgress(false);
            // Both an HTTP error and an empty body end in the same try-later dialog as a
            // non-SUCCESS status.
            if (response.isSuccessful() && response.body() != null) {
                if(response.body().getStatus().equals("SUCCESS")){
                    userDTO = response.body();
                    // The server's height is overwritten with the value Appstore holds before the
                    // DTO is stored and shown. The stored profile therefore keeps the local
                    // height.
                    userDTO.setPlayerHeight(appstore.getPlayerHeight(activityWR.get()));
                    appstore.updateUserProfile(activityWR.get(),userDTO);
                    setProfileData();
                }else{
                    CustomDailog.displayDialog(getString(R.string.tryLater),activityWR.get());
                }
            }else{
                CustomDailog.displayDialog(getString(R.string.tryLater),activityWR.get());
            }
        }
        @Override
        public void onFailure(@NonNull Call<UserDTO> call, @NonNull Throwable t) {
            // Network and parsing failures land here. They only hide the progress indicator and
            // show the generic retry dialog.
            t.printStackTrace();
            showHideProgress(false);
            CustomDailog.displayDialog(getString(R.string.tryLater),activityWR.get());
        }
    };

    /**
     * Set user profile data in the views
     */
    private void setProfileData() {
        // Any exception while filling the views is caught and logged, so fields set before it keep
        // their text and the rest stay as they were.
        try {
            nameTV.setText(userDTO.getUserName());
            emailTV.setText(userDTO.getEmailAddress());
            genderTV.setText(userDTO.getGender());
            dobTV.setText(HelperFunctions.changeDateFormat(userDTO.getBirthYear()));
            zipTV.setText(userDTO.getLocation());
            questionTV.setText(userDTO.getSecurityQuestion());
            answerTV.setText(userDTO.getSecurityAnswer());
            // Uses two decimals in the default locale, so a height of 1.8 is shown as "1.80
            // meters".
            String playerHeight = String.format("%.2f", userDTO.getPlayerHeight());
            playerHeightTV.setText(playerHeight+" meters");
            // These checks run after every field is set, and they overwrite the text with "--" for
            // each value HelperFunctions reports as invalid.
            if (HelperFunctions.isInValidString(userDTO.getGender())) {
                genderTV.setText("--");
            }
            if (HelperFunctions.isInValidString(userDTO.getBirthYear())) {
                dobTV.setText("--");
            }
            if (HelperFunctions.isInValidString(userDTO.getLocation())) {
                zipTV.setText("--");
            }
            if (HelperFunctions.isInValidString(userDTO.getSecurityQuestion())) {
                questionTV.setText("--");
            }
            if (HelperFunctions.isInValidString(userDTO.getSecurityAnswer())) {
                answerTV.setText("--");
            }
            // The height is a number, so its string form is what gets checked.
            if (HelperFunctions.isInValidString(String.valueOf(userDTO.getPlayerHeight()))) {
                playerHeightTV.setText("--");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handle on click of floating action button items
     * @param position index of the item
     */
    private void navigateToScreen(int position) {
        // Positions follow the item order built in initFAB. Any other position does nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(activityWR.get(), EditProfileActivity.class);
                // The current profile is passed to the edit screen under the "UserDTO" key.
                intent.putExtra("UserDTO",userDTO);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(activityWR.get(), ChangePasswordActivity.class));
                break;
        }
    }

    private final View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.userImageView) {
            showPopUpImagePicker();
        }
    };


    /**
     * Show pop up for the images
     */
    private void showPopUpImagePicker(){
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activityWR.get(), R.style.DialogStyle));

        builder.setTitle(R.string.str_options)
                .setItems(R.array.select_image_option, (dialog, which) -> {
                    switch (which) {
                        case 0: // Camera
                            if (checkPermissions(0)) {
                                dispatchTakePictureIntent();
                            }
                            break;
                        case 1: // Gallery
                            if (checkPermissions(1)) {
                                openGallery();
                            }
                            break;
                    }
                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * Check permission for the camera and gallery
     * @param permissionCode 0 for camera, 1 for gallery
     * @return true or false
     */
    private boolean checkPermissions(int permissionCode) {
        // Returns true only when the permission is already granted. Otherwise it asks for the
        // permission and returns false, and the action then resumes in onRequestPermissionsResult
        // under the same code. The rationale branch only adds an explanatory toast before making
        // the same request, and any exception also yields false.
        try {
            switch (permissionCode) {
                case 0:
                    if (ContextCompat.checkSelfPermission(activityWR.get(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(), Manifest.permission.CAMERA)) {
                        Toast.makeText(activityWR.get(), R.string.camera_permission_txt, Toast.LENGTH_LONG).show();
                        String[] perms = {Manifest.permission.CAMERA};
                        requestPermissions(perms, permissionCode);
                    } else {
                        String[] perms = {Manifest.permission.CAMERA};
                        requestPermissions(perms, permissionCode);
                    }
                    break;

                case 1:
                    if (ContextCompat.checkSelfPermission(activityWR.get(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activityWR.get(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(activityWR.get(), R.string.storage_permission_txt, Toast.LENGTH_LONG).show();
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(perms, permissionCode);
                    } else {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(perms, permissionCode);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callback for the permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only the first result is checked. A denial, or
        // an empty result from an interrupted request, does nothing.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                dispatchTakePictureIntent();
            } else if (requestCode == 1) {
                openGallery();
            }
        }
    }

    /**
     * Open camera to capture image from camera
     */
    private void dispatchTakePictureIntent() {
        // If no installed app handles the capture intent, the method does nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // check if an app can handle the capture intent
        if (takePictureIntent.resolveActivity(activityWR.get().getPackageManager()) != null) {
            // create a file to store the image
            File photoFile = null;
            try {
                // The camera writes the full-size photo into this file. onActivityResult later
                // reads the static FileManager.mCurrentPhotoPath rather than this local, so that
                // field must point at the file created here.
                photoFile = FileManager.createImageFile(activityWR.get());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // continue if file is not null
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws. The grant flags let the camera app write through the
                // content URI.
                Uri photoURI = FileProvider.getUriForFile(activityWR.get(), "com.galrezo.common" + ".fileProvider", photoFile);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // A successful capture returns RESULT_OK with the image already in the file, so no
                // data from the intent is needed.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Open gallery to fetch image
     */
    private void openGallery() {
        // The result comes back under REQUEST_GALLERY_PHOTO, and the picked image's URI is carried
        // in the returned intent's data.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_GALLERY_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so the current picture stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UserProfileActivity.REQUEST_TAKE_PHOTO:
                    try {
                        // Errors while loading the new image are logged and swallowed, leaving the
                        // view unchanged.
                        processCameraImage(FileManager.mCurrentPhotoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UserProfileActivity.REQUEST_GALLERY_PHOTO:
                    try {
                        processGalleryImage(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Process the image from gallery
     * @param data data
     */
    private void processGalleryImage(Intent data) {
        // Does nothing when the picker returns no intent or no URI.
        if (data != null && data.getData() != null) {
            Uri dataUri = data.getData();

            Bitmap bitmap = HelperFunctions.getBitmap(activityWR.get(), dataUri);
            // The bitmap is shown at once, while copying it to a file is posted to run later on
            // this thread's looper, after this method returns.
            userImage.setImageBitmap(bitmap);
            new Handler().post(() -> {
                // A copy named with the "_profile.jpg" suffix is written, and its path, not the
                // gallery URI, is what gets saved. initUI can then load it from a plain file path.
                String tempUserImagePath = HelperFunctions.convertBitmapToFile(activityWR.get(), "_profile.jpg", bitmap);
                Log.d("Image Path", tempUserImagePath);
                saveImageInPref(tempUserImagePath);
            });
        }
    }

    /**
     * Handle image from camera
     * @param mCurrentPhotoPath path of the image
     */
    private void processCameraImage(String mCurrentPhotoPath) {
        // The camera already wrote the photo to this path. It is scaled for display, and the same
        // path is stored with no copy made.
        Bitmap bitmap = HelperFunctions.getScaledImageFromPath(mCurrentPhotoPath);
        userImage.setImageBitmap(bitmap);
        saveImageInPref(mCurrentPhotoPath);
    }

    /**
     * Save image in preference
     * @param imagePath path of the image
     */
    private void saveImageInPref(String imagePath){
        // apply() writes in the background. The key matches the one initUI reads, so the chosen
        // picture shows on the next launch of this screen.
        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.MyPREFERENCES,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AppConstants.USERIMAGE, imagePath);
        editor.apply();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow simply closes this screen. The call then still passes to
            // the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
