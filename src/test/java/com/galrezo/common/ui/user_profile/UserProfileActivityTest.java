/*
 * Robolectric tests of the profile screens, each starting from an account signed up under a name
 * made unique with System.nanoTime, so no test relies on another test's account. mainScreen and
 * follow are shared with other test classes. mainScreen signs up, saves the session locally and
 * builds the main screen. follow checks which screen was started and builds it from the very
 * intent that was sent. From there profile, fabItem and type click and fill the screens, and
 * waitFor holds until asynchronous answers arrive. Each test then checks shown text, toasts,
 * dialogs, saved preferences or a later profile load.
 */
package com.galrezo.common.ui.user_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.io.OutputStream;
import java.util.ArrayList;

import static com.galrezo.common.TestMyApplication.post;
import static com.galrezo.common.TestMyApplication.text;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile jobs, started from the main screen: view, picture, edit, change password. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /** Signs name up on the backend stand-in with a full profile, opens its session and shows the main screen. */
    public static NavigationMain mainScreen(String name) throws Exception {
        // Takes the digits after "userId": in the signup answer, so ..."userId":7,"email"... gives
        // "7". If the answer has no userId the regex does not match and the whole answer is kept
        // as the id. The birth date 2001-03-05 and location 78701 sent here are what viewProfile
        // later expects to see.
        String id = post("signup", "{\"userName\":\"" + name + "\",\"password\":\"pw\",\"emailAddress\":\"" + name
                + "@mail.example\",\"gender\":\"Male\",\"birthYear\":\"2001-03-05\",\"location\":\"78701\","
                + "\"securityQuestion\":\"Pet?\",\"securityAnswer\":\"Rex\"}").replaceAll(".*\"userId\":(\\d+).*", "$1");
        // Stores the name, id and email with role user in the app's local store, so the screens
        // built next treat this account as signed in; this id is the one the profile screen later
        // asks getUserById for.
        new Appstore().saveUser(RuntimeEnvironment.getApplication(), name, id, name + "@mail.example", "user");
        // Granted before the activity is built, because setup() runs onCreate through onResume in
        // one go and the grants must already hold by then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN);
        return Robolectric.buildActivity(NavigationMain.class).setup().get();
    }

    /** The screen that from started last, built as the system would build it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Consumes one recorded started intent of from, so each started screen can be followed
        // only once; with none recorded, next is null and the next line throws, failing the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building with the same intent hands its extras and data to the new screen, as the system
        // would.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The profile screen opened from the main screen, once getUserById has answered. */
    static UserProfileActivity profile(NavigationMain main) throws InterruptedException {
        // Clicking relativeLayout1 is how the main screen starts the profile screen.
        main.findViewById(R.id.relativeLayout1).performClick();
        UserProfileActivity profile = follow(main, UserProfileActivity.class);
        // The email view is filled only once getUserById has answered, so a non-empty email marks
        // the load as done.
        waitFor(() -> text(profile, R.id.emailTV).length() > 0);
        return profile;
    }

    /** Opens the floating menu and clicks the item labelled label. */
    static void fabItem(UserProfileActivity profile, int label) {
        // The menu items can be found only after the floating button has opened the menu.
        profile.findViewById(R.id.rFabBtn).performClick();
        ArrayList<View> found = new ArrayList<>();
        // Matches menu items by their shown text, read from the same string resource the app uses;
        // found.get(0) throws if no item carries the label.
        profile.findViewById(R.id.rFabLayout).findViewsWithText(found, profile.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Checks that the values sent at signup come back formatted on the profile screen.
     */
    @Test
    public void viewProfile() throws Exception {
        UserProfileActivity profile = profile(mainScreen("viewer" + System.nanoTime()));
        assertTrue(text(profile, R.id.nameTV).startsWith("viewer"));
        // Signup sent birthYear 2001-03-05, which the screen shows as day, short month name and
        // year.
        assertEquals("05 Mar 2001", text(profile, R.id.dobTV));
        assertEquals("78701", text(profile, R.id.zipTV));
        // A new account has no height entered, so it reads 0.00 with two decimals.
        assertEquals("0.00 meters", text(profile, R.id.playerHeightTV));
    }

    @Test
    public void profileOfUnknownUserShowsTryLater() throws Exception {
        NavigationMain main = mainScreen("ghost" + System.nanoTime());
        // Replaces the saved session with id 999999, which none of the accounts signed up here
        // has, so the profile load fails.
        new Appstore().saveUser(main, "ghost", "999999", "", "user");
        main.findViewById(R.id.relativeLayout1).performClick();
        UserProfileActivity profile = follow(main, UserProfileActivity.class);
        // The failure arrives asynchronously as a dialog, so the test waits for one before reading
        // its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(profile.getString(R.string.tryLater), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // On failure the name view is left empty.
        assertEquals("", text(profile, R.id.nameTV));
    }

    @Test
    public void pictureFromCameraIsKept() throws Exception {
        // Registers an app that answers ACTION_IMAGE_CAPTURE, so a lookup for an image-capture
        // handler finds one.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camera.example";
        app.activityInfo.name = "camera.example.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, app);
        UserProfileActivity profile = profile(mainScreen("camera" + System.nanoTime()));
        profile.findViewById(R.id.userImageView).performClick();
        // Item 0 of the picture dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the camera first asks for the CAMERA permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer a permission request by itself, so the test grants the
        // permission and delivers the callback by hand before looking for the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The photo file's path is read from the static FileManager.mCurrentPhotoPath.
        File photo = new File(FileManager.mCurrentPhotoPath);
        // The camera must be told to write into that file through the FileProvider authority
        // com.galrezo.common.fileProvider.
        assertEquals(FileProvider.getUriForFile(profile, "com.galrezo.common.fileProvider", photo),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No camera runs, so the test writes a 40 by 30 JPEG into the file itself, as a camera app
        // would.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because a camera writing to EXTRA_OUTPUT returns no picture in
        // the result.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        // Here the photo's own path is saved under USERIMAGE, while the gallery case saves the
        // path of a copy.
        assertEquals(photo.getAbsolutePath(),
                profile.getSharedPreferences(AppConstants.MyPREFERENCES, 0).getString(AppConstants.USERIMAGE, ""));
        // A width of 40 shows the image view holds the picture decoded from that file.
        assertEquals(40, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.userImage)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pictureFromGalleryIsCopiedAndKept() throws Exception {
        // Granted up front, so the gallery choice proceeds without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserProfileActivity profile = profile(mainScreen("gallery" + System.nanoTime()));
        profile.findViewById(R.id.userImageView).performClick();
        // Item 1 of the picture dialog is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 20 by 10 PNG in the cache folder plays the picked picture and is returned as a file
        // Uri.
        File picked = new File(profile.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Runs the tasks queued on the main looper by the result handling, so the copy and the
        // saved preference are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String saved = profile.getSharedPreferences(AppConstants.MyPREFERENCES, 0).getString(AppConstants.USERIMAGE, "");
        // The picked file is copied to _profile.jpg in the app's files folder, and that path, not
        // the picked one, is saved.
        assertEquals(new File(profile.getFilesDir(), "_profile.jpg").getAbsolutePath(), saved);
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void editProfileIsSentAndHeightKeptLocally() throws Exception {
        NavigationMain main = mainScreen("editor" + System.nanoTime());
        UserProfileActivity profile = profile(main);
        fabItem(profile, R.string.str_edit_profile);
        EditProfileActivity edit = follow(profile, EditProfileActivity.class);
        // The edit form starts from the loaded profile, so the postal code sent at signup is
        // already there.
        assertEquals("78701", text(edit, R.id.postalcodeET));
        type(edit, R.id.emailET, "new@mail.example");
        type(edit, R.id.playerHeightET, "1.8");
        // Gender is chosen through a dialog; item 1 is female, as the later check on genderTV
        // shows.
        edit.findViewById(R.id.genderView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.updateProfileBtn).performClick();
        // The edit screen finishes only once the update has been answered.
        waitFor(edit::isFinishing);
        // A successful update sets the static isRefresh flag.
        assertTrue(UserProfileActivity.isRefresh);

        // A new profile screen from the same main screen shows what is stored after the update.
        UserProfileActivity again = profile(main);
        assertEquals("new@mail.example", text(again, R.id.emailTV));
        assertEquals(edit.getString(R.string.str_female), text(again, R.id.genderTV));
        // The birth date was not edited and keeps its signup value.
        assertEquals("05 Mar 2001", text(again, R.id.dobTV));
        // Height is shown with two decimals, so 1.8 reads 1.80.
        assertEquals("1.80 meters", text(again, R.id.playerHeightTV));
    }

    @Test
    public void editProfileChecksEachFieldInTurn() throws Exception {
        UserProfileActivity profile = profile(mainScreen("checker" + System.nanoTime()));
        fabItem(profile, R.string.str_edit_profile);
        EditProfileActivity edit = follow(profile, EditProfileActivity.class);
        // Each pair is a field and the toast expected when it is the first invalid field, listed
        // in the order the screen checks them.
        int[][] checks = {{R.id.emailET, R.string.pleaseEnterValidEmail}, {R.id.genderET, R.string.pleaseSelectGender},
                {R.id.postalcodeET, R.string.pleaseEnterValidPostalCode}, {R.id.securityQuestionEt, R.string.pleaseEnterValidQuestion},
                {R.id.securityAnswerET, R.string.pleaseEnterValidAnswer}};
        // Every checked field is first set to a single space, so each one fails its check.
        for (int[] check : checks) {
            type(edit, check[0], " ");
        }
        // The email gets a value that is not blank but is not an address, so the first toast is
        // the email message.
        type(edit, R.id.emailET, "not-an-email");
        // Each click must stop at the first field still invalid; fixing that field lets the next
        // click reach the next check, so the loop proves the order.
        for (int[] check : checks) {
            edit.findViewById(R.id.updateProfileBtn).performClick();
            assertEquals(edit.getString(check[1]), ShadowToast.getTextOfLatestToast());
            // Email needs an address; the other fields accept any text such as x.
            type(edit, check[0], check[0] == R.id.emailET ? "ok@mail.example" : "x");
        }
        // The last field is fixed after the last click and no click follows, so the form is never
        // sent and the screen stays open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        String name = "secret" + System.nanoTime();
        UserProfileActivity profile = profile(mainScreen(name));
        fabItem(profile, R.string.change_password);
        ChangePasswordActivity change = follow(profile, ChangePasswordActivity.class);
        // The old password pw is the one sent at signup.
        type(change, R.id.edt_old_password, "pw");
        type(change, R.id.edt_new_password, "pw2");
        type(change, R.id.edt_confirm_password, "pw2");
        change.findViewById(R.id.btn_change_password).performClick();
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.str_change_password_success), ShadowToast.getTextOfLatestToast());
        // The new password is checked directly against the backend: signing in with pw2 must
        // answer SUCCESS.
        assertTrue(post("authenticate", "{\"userName\":\"" + name + "\",\"password\":\"pw2\"}").contains("SUCCESS"));
    }

    @Test
    public void changePasswordChecksFieldsConnectionAndOldPassword() throws Exception {
        UserProfileActivity profile = profile(mainScreen("guard" + System.nanoTime()));
        fabItem(profile, R.string.change_password);
        ChangePasswordActivity change = follow(profile, ChangePasswordActivity.class);
        // Each row holds the old, new and confirm passwords and the name of the string resource
        // expected as the toast. Each row fills one more field, so the rows follow the screen's
        // order of checks.
        String[][] steps = {{"", "", "", "missing_password"}, {"wrong", "", "", "missing_new_password"},
                {"wrong", "pw2", "", "missing_confirm_password"}, {"wrong", "pw2", "pw3", "password_and_confirm_pass_not_match"}};
        for (String[] step : steps) {
            type(change, R.id.edt_old_password, step[0]);
            type(change, R.id.edt_new_password, step[1]);
            type(change, R.id.edt_confirm_password, step[2]);
            change.findViewById(R.id.btn_change_password).performClick();
            // The expected toast text is found by resource name through getIdentifier.
            assertEquals(change.getString(change.getResources().getIdentifier(step[3], "string", change.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // With confirm equal to new the local checks pass, and the old password wrong is left for
        // the server to reject.
        type(change, R.id.edt_confirm_password, "pw2");
        ConnectivityManager connectivity = change.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored afterwards.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen shows network_not_available.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        change.findViewById(R.id.btn_change_password).performClick();
        assertEquals(change.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        change.findViewById(R.id.btn_change_password).performClick();
        // The old password is wrong, so the request fails asynchronously; the test waits until the
        // fail toast appears.
        waitFor(() -> change.getString(R.string.str_change_password_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(change.getString(R.string.str_change_password_fail), ShadowToast.getTextOfLatestToast());
        // After a failed change the screen stays open.
        assertFalse(change.isFinishing());
    }
}
