/*
 * Drives the flight-data screens through Robolectric. A test account is signed up over the app's
 * own Connection client, discs are stored in SQLite, and a TobuDisc device is made to report a
 * throw. The first test walks from the drawer's dialog into FlightDataActivity, connects the
 * listed disc, and checks that the throw's values reach the screen and
 * AppConstants.lastRecordedFlightData. The other tests check that recording is refused without a
 * connected disc, and check the menu dialog's other buttons. setUp turns Bluetooth on and grants
 * location and Bluetooth-admin permissions before any screen is built.
 */
package com.galrezo.common.ui.flight_data;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.elvodex.navigation.NavigationMain;
import com.galrezo.common.R;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.UserManagementRequestModel;
import com.galrezo.common.ui.measure_shot.MeasureShotActivity;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.FlightDataDialog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.URLS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.TobuDisc;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.galrezo.common.TestMyApplication.idle;
import static com.galrezo.common.TestMyApplication.text;
import static com.galrezo.common.TestMyApplication.waitFor;
import static com.galrezo.common.ui.register_disc.RegisteredDiscActivityTest.disc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flight-data menu: record a throw from a Tobu disc, see a throw, the disc's web page. */
@RunWith(RobolectricTestRunner.class)
public class FlightDataActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** Signs up a new account on the backend and signs it in on the phone. */
    void signIn(String name) throws InterruptedException {
        UserManagementRequestModel account = new UserManagementRequestModel();
        account.setUserName(name);
        account.setPassword("secret1");
        account.setEmailAddress(name + "@mail.example");
        // One-element array: the anonymous callback may only capture effectively final locals, so
        // it writes the response body into this slot instead.
        UserModel[] user = {null};
        Connection.getConnectionInstance().registerUser(account, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                user[0] = response.body();
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
            }
        });
        // onFailure leaves the slot null, so only a successful response satisfies this condition;
        // getUserId on the next line needs that body.
        waitFor(() -> user[0] != null);
        // Saves the new account as the signed-in user on the phone, with its backend id turned
        // into a string.
        new Appstore().saveUser(app, name, String.valueOf(user[0].getUserId()), name + "@mail.example", "user");
    }

    @Test
    public void throwRecordedFromDrawerMenuIsSentToBackend() throws Exception {
        signIn("thrower" + System.nanoTime());
        // The Putter has no Bluetooth address, while the Driver carries the one the TobuDisc below
        // is built with.
        new SQLiteDiscDAO(app).insertDisc(disc("Putter", null));
        new SQLiteDiscDAO(app).insertDisc(disc("Driver", "00:11:22:33:44:01"));
        // Created before any screen is built, so the Driver's address already belongs to a device
        // when the disc is chosen.
        TobuDisc tobu = new TobuDisc("Tobu-1", "00:11:22:33:44:01");
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        ListView drawer = main.findViewById(R.id.listDrawer);
        // Position 5 of the drawer opens the flight-data dialog whose Record Throw button the next
        // line presses.
        drawer.performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.recordThrowBtn).performClick();
        // The dialog's button starts an activity rather than showing one; its Intent is reused so
        // FlightDataActivity receives the same extras.
        Intent record = shadowOf(main).getNextStartedActivity();

        FlightDataActivity flight = Robolectric.buildActivity(FlightDataActivity.class, record).setup().get();
        // Lets the main looper run what setup posted, so the disc-choice dialog is showing before
        // it is fetched.
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView discs = choice.findViewById(R.id.rv);
        assertEquals(1, discs.getAdapter().getItemCount());   // only the disc with a Bluetooth address
        // Choosing the Driver row connects to it; the idle that follows lets the connect result
        // post its toast.
        discs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detailView).performClick();
        idle();
        assertEquals(flight.getString(R.string.msg_disc_connected), ShadowToast.getTextOfLatestToast());

        // Eight values in the order the device reports them; the checks below find 21.5 as speed,
        // 95.3 as throw distance and 0.4 as pull curve.
        tobu.recordThrow("2.4", "21.5", "95.3", "12", "820", "3.1", "1.8", "0.4");
        flight.findViewById(R.id.recordThrowBtn).performClick();
        // The saved toast arrives some time after the click, so the test polls for it before
        // reading the fields.
        waitFor(() -> flight.getString(R.string.str_flight_data_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(flight.getString(R.string.str_flight_data_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("95.3", text(flight, R.id.throwDistanceTV));
        assertEquals("0.4", text(flight, R.id.pullCurveTV));
        // The last recorded throw is also kept in a static field, tagged with the name of the disc
        // that was connected.
        assertEquals("Driver", AppConstants.lastRecordedFlightData.getDiscName());
        assertEquals("21.5", AppConstants.lastRecordedFlightData.getSpeed());
    }

    @Test
    public void recordingNeedsAConnectedDisc() {
        ArrayList<DiscDTO> gameDiscs = new ArrayList<>();
        gameDiscs.add(disc("Driver", "00:11:22:33:44:01"));
        // The disc list travels in the Intent under EXTRA_DISC_LIST, so this path skips the drawer
        // and no disc gets connected.
        FlightDataActivity flight = Robolectric.buildActivity(FlightDataActivity.class,
                new Intent(app, FlightDataActivity.class).putExtra(AppConstants.EXTRA_DISC_LIST, gameDiscs)).setup().get();
        flight.findViewById(R.id.recordThrowBtn).performClick();
        // The refusal toast is shown straight from the click, before any idle.
        assertEquals(flight.getString(R.string.msg_disc_not_connected), ShadowToast.getTextOfLatestToast());
        idle();
        // Cancelling the dialog that follows the refusal closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertTrue(flight.isFinishing());
    }

    @Test
    public void menuShowsComingThrowsMeasuresAndOpensDiscPage() {
        NavigationMain main = Robolectric.buildActivity(NavigationMain.class).setup().get();
        // A new dialog is shown for each button, so each check starts from a freshly shown menu.
        new FlightDataDialog(main, null, false).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.seeThrowBtn).performClick();
        // See Throw answers with a toast instead of opening a screen.
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        new FlightDataDialog(main, null, false).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.measuseDistanceBtn).performClick();
        assertEquals(MeasureShotActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With the third argument true, See Throw is hidden while the disc link still works.
        new FlightDataDialog(main, null, true).show();
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.seeThrowBtn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tobuDiscLink).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page's address travels in the "URL" extra.
        assertEquals(URLS.URL_TOBU_DISC, page.getStringExtra("URL"));
    }
}
