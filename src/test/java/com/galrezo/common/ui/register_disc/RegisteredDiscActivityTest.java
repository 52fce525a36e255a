/*
 * Robolectric tests for the registered-disc screens: the drawer route into them, listing discs
 * read from the local disc database, deleting one disc and marking one lost, and adding a disc
 * either from a Bluetooth scan or as an other disc. Before each test, setUp stores a signed-in
 * user and reports the Bluetooth adapter as enabled. The static helpers row, names, type, disc and
 * follow are shared by the tests. A multi-screen flow is driven by building each started activity
 * from its recorded intent, then using follow to hand that activity's result back to the screen
 * that started it.
 */
package com.galrezo.common.ui.register_disc;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.ui.find_disc.FindDiscActivity;
import com.galrezo.common.ui.lost_disc.LostDiscActivity;
import com.galrezo.common.utils.helpers.Appstore;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.TobuDisc;

import static com.galrezo.common.TestMyApplication.idle;
import static com.galrezo.common.TestMyApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My registered discs: the list, delete, mark as lost, and adding a disc. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredDiscActivityTest {

    /**
     * Robolectric's application is the context for both the DAO and the stored user, so disc rows
     * inserted through it are the ones the activity reads when it starts.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The owner fields that disc() fills in, and the owner name the edit screen is expected to
        // prefill, both match this stored user.
        new Appstore().saveUser(app, "ann", "1", "ann@mail.example", "user");
        // Every test runs with the shadow adapter reporting Bluetooth as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public static View row(Activity activity, int position) {
        // Pending main-looper work runs first so the RecyclerView has bound its holders.
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, and
        // .itemView would then throw NullPointerException.
        idle();
        RecyclerView rv = activity.findViewById(R.id.rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static List<String> names(Activity activity) {
        idle();
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        // Rows are read in adapter order. getItemCount is read again on each pass, and each row()
        // call idles the looper again.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.discNameTV)).getText().toString());
        }
        return names;
    }

    /**
     * The id must name a TextInputLayout; any other view makes the cast fail.
     */
    public static void type(Activity activity, int field, String text) {
        ((TextInputLayout) activity.findViewById(field)).getEditText().setText(text);
    }

    public static DiscDTO disc(String name, String address) {
        DiscDTO disc = new DiscDTO();
        disc.setName(name);
        disc.setBdAddress(address);
        // A disc without a Bluetooth address gets type 2, and one with an address gets type 1. The
        // scan and other-disc tests expect the same two types on discs saved through the screens.
        disc.setDiscType(address == null ? 2 : 1);
        disc.setOwnerName("ann");
        disc.setOwnerEmail("ann@mail.example");
        return disc;
    }

    /** Hands the screen the result of the screen it started last. */
    public static Intent follow(Activity from, Class<?> expected, Activity result) {
        // getNextStartedActivity removes the intent from the queue, so the next call returns the
        // screen started after it. The scan test depends on this: the edit screen follows the scan
        // screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // With null, the started screen is only checked and its intent returned; the caller
        // delivers that screen's result itself.
        if (result != null) {
            shadowOf(from).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        }
        return started;
    }

    @Test
    public void drawerOpensRegisteredNearbyAndLostDiscs() {
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ListView drawer = main.findViewById(R.id.listDrawer);
        List<String> opened = new ArrayList<>();
        // The test expects drawer positions 1, 4 and 7 to open the registered, nearby and lost
        // disc screens, in that order. Each click's intent is taken off the queue before the next
        // click.
        for (int item : new int[]{1, 4, 7}) {
            shadowOf(drawer).performItemClick(item);
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(List.of(RegisteredDiscActivity.class.getName(), FindDiscActivity.class.getName(),
                LostDiscActivity.class.getName()), opened);
    }

    @Test
    public void listsDiscsDeletesOneAndReportsOneLost() throws Exception {
        // Rows go into the database before the activity is built, because the activity reads the
        // list when it starts.
        SQLiteDiscDAO dao = new SQLiteDiscDAO(app);
        dao.insertDisc(disc("Driver", "00:11:22:33:44:01"));
        dao.insertDisc(disc("Putter", null));
        RegisteredDiscActivity activity = Robolectric.buildActivity(RegisteredDiscActivity.class).setup().get();
        // Rows are listed in insertion order.
        assertEquals(List.of("Driver", "Putter"), names(activity));

        // This marks the second disc, the one without an address, as lost. The toast may come
        // after background work, so the test waits for it before comparing text.
        row(activity, 1).findViewById(R.id.lostDiscBtn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.str_disc_marked_as_lost), ShadowToast.getTextOfLatestToast());

        row(activity, 0).findViewById(R.id.deleteBtn).performClick();
        // Deleting first shows a confirmation dialog; only its OK button removes the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(List.of("Putter"), names(activity));
        // Checking the database as well shows the disc was removed from storage, not only from the
        // adapter.
        assertEquals("Putter", dao.getDiscList().get(0).getName());
        assertEquals(1, dao.getDiscList().size());
    }

    @Test
    public void addsTobuDiscFoundByScan() {
        TobuDisc tobu = new TobuDisc("Tobu-7", "00:11:22:33:44:07");
        RegisteredDiscActivity activity = Robolectric.buildActivity(RegisteredDiscActivity.class).setup().get();
        activity.findViewById(R.id.addDiscBtn).performClick();
        idle();
        // The add button shows a bottom sheet fragment tagged DiscBottomSheet. The idle() call
        // before it lets the fragment transaction commit so the tag lookup finds it.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiscBottomSheet");
        sheet.requireView().findViewById(R.id.addTobuDiscBtn).performClick();
        // peek leaves the intent in the queue, because follow() later removes it to check it and
        // deliver the scan result.
        Intent scanIntent = shadowOf(activity).peekNextStartedActivity();

        // The scan screen is built from the intent the registered screen started, so it receives
        // the same extras.
        ScanDiscActivity scan = Robolectric.buildActivity(ScanDiscActivity.class, scanIntent).setup().get();
        tobu.advertise(-60);
        tobu.advertise(-55);
        new TobuDisc("Headset", "00:11:22:33:44:08").advertise(-40);
        // Two advertisements from the same disc produce a single row, and the device named Headset
        // produces none.
        assertEquals(List.of("Tobu-7"), names(scan));
        // Tapping the scanned row sets the scan screen's result. follow delivers that result,
        // after which the registered screen is expected to start the edit screen.
        row(scan, 0).findViewById(R.id.detailView).performClick();
        follow(activity, ScanDiscActivity.class, scan);

        // The edit activity has not run yet, so there is no result to deliver; follow only checks
        // the class and returns the intent used to build it.
        Intent editIntent = follow(activity, EditDiscActivity.class, null);
        EditDiscActivity edit = Robolectric.buildActivity(EditDiscActivity.class, editIntent).setup().get();
        assertEquals("ann", ((TextInputLayout) edit.findViewById(R.id.ownerNameTIL)).getEditText().getText().toString());
        // The name is typed with spaces around it; the list is later expected to show it trimmed.
        type(edit, R.id.discNameTIL, " Long driver ");
        type(edit, R.id.brandTIL, "Innova");
        edit.findViewById(R.id.saveBTn).performClick();
        // The result is delivered against the same intent the registered screen started, so it
        // matches that request.
        shadowOf(activity).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals(List.of("Long driver"), names(activity));
        DiscDTO saved = new SQLiteDiscDAO(app).getDiscList().get(0);
        // The saved disc keeps the scanned address and has type 1, matching disc()'s rule for a
        // disc that has an address.
        assertEquals("00:11:22:33:44:07", saved.getBdAddress());
        assertEquals("Innova", saved.getDiscBrand());
        assertEquals(1, saved.getDiscType());
    }

    @Test
    public void addsOtherDiscOnlyWithNameAndOwner() {
        RegisteredDiscActivity activity = Robolectric.buildActivity(RegisteredDiscActivity.class).setup().get();
        // The selection callback is called directly rather than through the bottom sheet;
        // selection 1 is expected to start the other-disc screen.
        activity.onSelected(1, "");
        Intent otherIntent = shadowOf(activity).peekNextStartedActivity();
        OtherDiscActivity other = Robolectric.buildActivity(OtherDiscActivity.class, otherIntent).setup().get();

        // A name made only of blanks counts as empty, so the save is refused with the empty-name
        // toast.
        type(other, R.id.discNameTIL, "  ");
        other.findViewById(R.id.saveBTn).performClick();
        assertEquals(other.getString(R.string.discNameEmptyMsg), ShadowToast.getTextOfLatestToast());
        type(other, R.id.discNameTIL, "Mako");
        // Once a name is given, a blank owner email is refused with its own toast. No result has
        // been set yet: result code 0 is RESULT_CANCELED.
        type(other, R.id.ownerEmailTIL, " ");
        other.findViewById(R.id.saveBTn).performClick();
        assertEquals(other.getString(R.string.ownerEmailEmptyMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(other).getResultCode());

        type(other, R.id.ownerEmailTIL, "ann@mail.example");
        other.findViewById(R.id.saveBTn).performClick();
        // follow checks the started class and hands over the other-disc screen's OK result; the
        // registered list then shows the new disc.
        follow(activity, OtherDiscActivity.class, other);
        assertEquals(List.of("Mako"), names(activity));
        DiscDTO saved = new SQLiteDiscDAO(app).getDiscList().get(0);
        // The disc is stored as type 2 with no address, matching disc()'s rule for a disc without
        // one.
        assertEquals(2, saved.getDiscType());
        assertNull(saved.getBdAddress());
    }
}
