/*
 * Exercises the disc detail screen. One test opens it from the registered-disc list, picks a photo
 * through the gallery, edits the text fields and the speed, and saves. It then hands the result
 * back to the list before reading the stored disc. The other test connects to a TobuDisc with the
 * disc's address and checks that the alert button writes alternating values and swaps its icon.
 */
package com.galrezo.common.ui.register_disc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import host.TobuDisc;

import static com.galrezo.common.TestMyApplication.idle;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.disc;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.row;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Tobu disc's details and its alert over GATT. */
@RunWith(RobolectricTestRunner.class)
public class EditDiscActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The Bluetooth adapter is enabled before every test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void editedDetailsAndPhotoAreSaved() throws Exception {
        DiscDTO driver = disc("Driver", "00:11:22:33:44:01");
        // A turn of -5 is set before the insert to check that saving keeps a field the test does
        // not edit.
        driver.setFpTurn(-5);
        new SQLiteDiscDAO(app).insertDisc(driver);
        RegisteredDiscActivity list = Robolectric.buildActivity(RegisteredDiscActivity.class).setup().get();
        row(list, 0).findViewById(R.id.detailView).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        EditDiscActivity edit = Robolectric.buildActivity(EditDiscActivity.class, editIntent).setup().get();

        // The storage permission is granted before the gallery click, so the click starts a picker
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.gallerybtn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 20 by 10 PNG written to the cache directory serves as the picked image, and its file
        // Uri is returned as the picker's data.
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Idling lets the activity finish loading the picked image before the fields are typed.
        idle();
        type(edit, R.id.discColorTIL, "Red");
        type(edit, R.id.plasticTypeTIL, "Star");
        type(edit, R.id.notesTIL, "Lucky");
        ((SeekBar) edit.findViewById(R.id.speedSeekBar)).setProgress(12);
        edit.findViewById(R.id.saveBTn).performClick();
        // The edit screen's result is fed back to the list by hand, and the saved disc is read
        // only after that.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        DiscDTO saved = new SQLiteDiscDAO(app).getDiscList().get(0);
        assertEquals("Red", saved.getDiscColor());
        assertEquals("Star", saved.getDiscPlasticType());
        assertEquals("Lucky", saved.getNotes());
        assertEquals(12, saved.getFpSpeed());
        assertEquals(-5, saved.getFpTurn());
        // The photo only needs to be present; its bytes are not compared.
        assertNotNull(saved.getDiscImage());
    }

    @Test
    public void connectsToDiscAndSwitchesItsAlertOnAndOff() {
        // The TobuDisc shares the disc's address, and lastWrite returns the bytes the screen last
        // wrote to it.
        TobuDisc tobu = new TobuDisc("Tobu-1", "00:11:22:33:44:01");
        EditDiscActivity edit = Robolectric.buildActivity(EditDiscActivity.class,
                new Intent(app, EditDiscActivity.class).putExtra("item", disc("Driver", "00:11:22:33:44:01"))).setup().get();
        edit.findViewById(R.id.img_alert).performClick();
        // Before connecting, the alert click only shows a not-connected toast.
        assertEquals(edit.getString(R.string.msg_disc_not_connected), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.img_connect).performClick();
        // Idling lets the connection complete before the toast is checked.
        idle();
        assertEquals(edit.getString(R.string.msg_disc_connected), ShadowToast.getTextOfLatestToast());
        ImageView alert = edit.findViewById(R.id.img_alert);
        alert.performClick();
        // The first click after connecting writes one two-byte value and the second click writes
        // another, and the icon switches each time.
        assertArrayEquals(new byte[]{0x00, 0x0C}, tobu.lastWrite());
        assertShows(alert, R.drawable.ic_no_notification);   // the button offers the other state
        alert.performClick();
        assertArrayEquals(new byte[]{0x00, 0x00}, tobu.lastWrite());
        assertShows(alert, R.drawable.ic_notification);
    }

    /** The button shows its placeholder image: a decoded bitmap with a size. */
    static void assertShows(ImageView view, int drawable) {
        // getCreatedFromResId ties the drawable to the expected resource, and the width check
        // shows it was decoded into a bitmap with a size.
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertTrue(view.getDrawable().getIntrinsicWidth() > 0);
    }
}
