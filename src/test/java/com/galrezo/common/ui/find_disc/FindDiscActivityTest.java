/*
 * Exercises the find-disc screen on Robolectric's Bluetooth adapter, with TobuDisc objects
 * advertising at given signal strengths. Listed rows are matched by address against discs stored
 * through SQLiteDiscDAO. A stored address shows its disc's name, while an unknown one shows an
 * empty name until it is registered through EditDiscActivity. The edit screen's result is handed
 * back with receiveResult, as the system would do when that screen finishes.
 */
package com.galrezo.common.ui.find_disc;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.ui.register_disc.EditDiscActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.Appstore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.TobuDisc;

import static com.galrezo.common.TestMyApplication.text;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.disc;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.names;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Find discs nearby: scan, register an unknown disc, open a known one on the radar. */
@RunWith(RobolectricTestRunner.class)
public class FindDiscActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Signs ann in, whose e-mail the registered disc later carries as its owner. It also
        // declares Bluetooth LE as a system feature for the screen.
        new Appstore().saveUser(app, "ann", "1", "ann@mail.example", "user");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void scanRegistersUnknownDiscAndShowsKnownOneOnRadar() {
        // The adapter is on before the screen starts, so no enable request comes first, unlike in
        // the second test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new SQLiteDiscDAO(app).insertDisc(disc("Driver", "00:11:22:33:44:01"));
        TobuDisc known = new TobuDisc("Tobu-1", "00:11:22:33:44:01");
        TobuDisc unknown = new TobuDisc("Tobu-2", "00:11:22:33:44:02");
        FindDiscActivity find = Robolectric.buildActivity(FindDiscActivity.class,
                new Intent(app, FindDiscActivity.class).putExtra(AppConstants.EXTRA_RDISC, false)).setup().get();
        known.advertise(-60);
        unknown.advertise(-70);
        // Rows follow the order of advertising: the stored disc by name, then the unknown one with
        // an empty name.
        assertEquals(List.of("Driver", ""), names(find));

        row(find, 1).findViewById(R.id.detailView).performClick();
        // After the row tap the button offers to search again, the opposite of the label a running
        // scan shows in the second test.
        assertEquals(find.getString(R.string.str_search_discs), text(find, R.id.btn_search_disc));
        Intent editIntent = shadowOf(find).getNextStartedActivity();
        EditDiscActivity edit = Robolectric.buildActivity(EditDiscActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.saveBTn).performClick();
        // Robolectric does not deliver the edit screen's result on its own, so the code and Intent
        // the edit screen set are passed back here.
        shadowOf(find).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Saving with the edit form's defaults lists the new disc as Disc 2 and stores it second,
        // with the scanned address and ann as owner.
        assertEquals(List.of("Driver", "Disc 2"), names(find));
        DiscDTO registered = new SQLiteDiscDAO(app).getDiscList().get(1);
        assertEquals("00:11:22:33:44:02", registered.getBdAddress());
        assertEquals("ann@mail.example", registered.getOwnerEmail());
        assertEquals(-5, registered.getFpTurn());
        // Registering goes straight on to the radar for the new disc.
        Intent radarIntent = shadowOf(find).getNextStartedActivity();
        assertEquals("Disc 2", ((DiscDTO) radarIntent.getParcelableExtra(AppConstants.EXTRA_DISC)).getName());

        // Tapping the stored disc's row opens the radar directly, without the edit screen.
        row(find, 0).findViewById(R.id.detailView).performClick();
        radarIntent = shadowOf(find).getNextStartedActivity();
        RadarActivityNew radar = Robolectric.buildActivity(RadarActivityNew.class, radarIntent).setup().get();
        assertEquals("Driver", text(radar, R.id.discNameTV));
        unknown.advertise(-30);
        known.advertise(-45);
        // The radar follows only its own disc: the stronger -30 from the other disc is ignored and
        // -45 is shown.
        assertEquals(radar.getString(R.string.str_signal_strength, -45), text(radar, R.id.signalTV));
    }

    @Test
    public void bluetoothOffIsSwitchedOnBeforeScanning() {
        // Robolectric's adapter starts off here, so starting the screen first asks the system to
        // enable Bluetooth.
        FindDiscActivity find = Robolectric.buildActivity(FindDiscActivity.class).setup().get();
        Intent enable = shadowOf(find).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With the adapter on and RESULT_OK delivered, the screen starts searching, so its button
        // now offers to stop.
        shadowOf(find).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(find.getString(R.string.str_stop_search), text(find, R.id.btn_search_disc));
    }
}
