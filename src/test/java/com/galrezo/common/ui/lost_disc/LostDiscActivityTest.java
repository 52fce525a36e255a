/*
 * Checks the lost-disc flow from end to end. A disc is stored in the local database and reported
 * lost from the registered-disc list while the device reports a fixed GPS fix. The test then finds
 * it as the newest row of the lost-disc list, reads the row's labelled values, and follows its
 * contact and map buttons to the intents they start.
 */
package com.galrezo.common.ui.lost_disc;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.ui.register_disc.RegisteredDiscActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galrezo.common.TestMyApplication.idle;
import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.disc;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lost discs reported by others: e-mail the owner, show where it was lost. */
@RunWith(RobolectricTestRunner.class)
public class LostDiscActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Each field in a row is a container that holds its own valueTV, so the lookup goes from the
     * row to the field and then to the value text.
     */
    static String value(View row, int view) {
        return ((TextView) row.findViewById(view).findViewById(R.id.valueTV)).getText().toString();
    }

    @Test
    public void reportedDiscIsListedWithOwnerMailAndPlace() throws Exception {
        // The nanosecond suffix keeps the name unique, so the assertions can tell this report
        // apart from any reports listed earlier.
        String name = "Roc" + System.nanoTime();
        DiscDTO roc = disc(name, null);
        roc.setDiscBrand("Innova");
        new SQLiteDiscDAO(app).insertDisc(roc);
        // The permission and the last known location are set before the report because the
        // expected map query below carries these coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.25);
        here.setLongitude(-71.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        RegisteredDiscActivity owner = Robolectric.buildActivity(RegisteredDiscActivity.class).setup().get();
        row(owner, 0).findViewById(R.id.lostDiscBtn).performClick();
        // The toast marks the end of the report; opening the lost-disc list before it appears
        // could miss the new entry.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        LostDiscActivity lost = Robolectric.buildActivity(LostDiscActivity.class).setup().get();
        RecyclerView rv = lost.findViewById(R.id.discRV);
        waitFor(() -> rv.getAdapter() != null);
        int last = rv.getAdapter().getItemCount() - 1;   // the newest report comes last
        // Scrolling and then idling make the RecyclerView bind a holder for the last position;
        // without them, findViewHolderForAdapterPosition can return null.
        rv.scrollToPosition(last);
        idle();
        View row = rv.findViewHolderForAdapterPosition(last).itemView;
        assertEquals(name, value(row, R.id.discNameView));
        assertEquals("Innova", value(row, R.id.discBrandView));
        assertEquals("-", value(row, R.id.discColorView));
        assertEquals("ann", value(row, R.id.ownerNameView));

        row.findViewById(R.id.contactOwnerBtn).performClick();
        // The started activity carries the mail intent inside EXTRA_INTENT, so the recipient and
        // subject are read from that inner intent.
        Intent mail = shadowOf(lost).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ann@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(lost.getString(R.string.lostDisc) + "-" + name, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        row.findViewById(R.id.showMapBtn).performClick();
        // The geo URI puts the reported coordinates in q and the disc name in parentheses as the
        // label, for example 42.25,-71.5(Roc…).
        assertEquals("geo:0,0?q=42.25,-71.5(" + name + ")", shadowOf(lost).getNextStartedActivity().getDataString());
    }
}
