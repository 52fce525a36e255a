/*
 * Drives the shot-measuring map screen with fine location granted. The first test fixes the
 * location and marks a throw by panning the camera between the start and mark buttons. It then
 * checks the distance text in feet, drags a marker, resets, and switches the map layer through the
 * overflow popup. The second test removes the network and checks the toast, the two warning
 * dialogs and the settings intent, then checks that starting a measure only shows a toast.
 */
package com.galrezo.common.ui.measure_shot;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galrezo.common.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.CreatorImpl;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galrezo.common.TestMyApplication.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measure a throw on the map: start and end points, distance, reset, map type. */
@RunWith(RobolectricTestRunner.class)
public class MeasureShotActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // Fine location is granted before every test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static String distance(MeasureShotActivity measure) {
        return ((TextView) measure.findViewById(R.id.distanceTV)).getText().toString();
    }

    /**
     * Idling after the camera move lets queued map work run, so the screen has seen the new camera
     * target before the next click.
     */
    void pan(MeasureShotActivity measure, LatLng to) {
        measure.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(to));
        idle();
    }

    @Test
    public void throwIsMeasuredInFeetDraggedResetAndMapTypeChanged() {
        // Both providers are enabled and a GPS fix is set, so the map opens centred on 42.0,
        // -71.0.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.0);
        here.setLongitude(-71.0);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MeasureShotActivity measure = Robolectric.buildActivity(MeasureShotActivity.class).setup().get();
        idle();
        GoogleMap map = measure.mGoogleMap;
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(new LatLng(42.0, -71.0), map.getCameraPosition().target);

        View bar = measure.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.txt_measure_shot_start).performClick();
        pan(measure, new LatLng(42.001, -71.0));
        bar.findViewById(R.id.txt_measure_shot_mark_throw).performClick();
        idle();
        // The expected 364.8 ft fits a pan of 0.001 degrees of latitude: about 111.2 m on a sphere
        // of radius 6371 km, divided by 0.3048 m per foot.
        assertEquals(measure.getString(R.string.str_distance) + " : 364.8 ft", distance(measure));
        List<Marker> markers = CreatorImpl.lastMap().markers();
        // The two markers are the start point and the marked throw.
        assertEquals(2, markers.size());

        // Dragging the end marker to 0.002 degrees doubles the span, and the shown distance
        // follows without another click: 729.6 ft.
        CreatorImpl.lastMap().dragMarker(markers.get(1), new LatLng(42.002, -71.0));
        assertEquals(measure.getString(R.string.str_distance) + " : 729.6 ft", distance(measure));

        bar.findViewById(R.id.resetBtn).performClick();
        // After reset, the label uses a different string resource with a dash for no value, all
        // markers are removed, and the start button is visible again.
        assertEquals(measure.getString(R.string.distance) + "-", distance(measure));
        assertTrue(CreatorImpl.lastMap().markers().isEmpty());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.txt_measure_shot_start).getVisibility());

        bar.findViewById(R.id.img_measure_shot_overflow).performClick();
        PopupMenu layers = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the terrain item, as a tap on that menu
        // entry would do.
        shadowOf(layers).getOnMenuItemClickListener().onMenuItemClick(layers.getMenu().findItem(R.id.menu_map_terrain));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void withoutNetworkOrLocationTheUserIsToldAndNothingIsMarked() {
        // With a null active network, the screen reports at creation that it can't get a location
        // and shows its warning dialogs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MeasureShotActivity measure = Robolectric.buildActivity(MeasureShotActivity.class).setup().get();
        assertEquals(measure.getString(R.string.str_unable_to_get_location_from_service), ShadowToast.getTextOfLatestToast());
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // The dialogs are read by index: the location-off dialog is shown first and the
        // no-internet dialog second.
        AlertDialog locationOff = (AlertDialog) shown.get(0);
        assertEquals(measure.getString(R.string.str_location_service_not_active), shadowOf(locationOff).getTitle());
        assertEquals(measure.getString(R.string.str_internet_not_avilable), shadowOf((AlertDialog) shown.get(1)).getMessage());
        locationOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button of the location dialog opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(measure).getNextStartedActivity().getAction());

        measure.getSupportActionBar().getCustomView().findViewById(R.id.txt_measure_shot_start).performClick();
        // No location was found, so the start button only shows the map-not-ready toast.
        assertEquals(measure.getString(R.string.str_map_not_ready), ShadowToast.getTextOfLatestToast());
    }
}
