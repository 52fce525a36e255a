/*
 * Lets the user measure a distance on a Google map by marking two points at the camera's centre.
 * Start places a start marker at the camera target, Mark Throw places an end marker there and
 * shows the distance in feet or meters, chosen by a stored preference. Either marker can then be
 * dragged, which recomputes the distance. GPS and network fixes move the camera onto the user, and
 * the map type can be switched from a popup menu. All marker state lives in parallel arrays and
 * lists indexed by currentPosition; button actions require the map to be ready, and Start must run
 * before Mark Throw.
 */
package com.galrezo.common.ui.measure_shot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.SpinnerNavItem;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class MeasureShotActivity extends BaseActivity implements
        LocationListener, AdapterView.OnItemSelectedListener {

    /**
     * 120000 ms; getBetterLocation treats fixes more than this far apart in time as clearly newer
     * or older.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    // Placeholder coordinate for points that have not been marked yet
    private final double FAKE_LAT_LNG = -1111111111;
    Context context;
    GoogleMap mGoogleMap;
    /**
     * Last known device coordinates, 0 until a fix arrives; setUpMapIfNeeded centres the first
     * camera view on them.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    /**
     * Most recently drawn start and end markers. The drag listener compares the dragged marker
     * against these fields by identity, not against the lists.
     */
    Marker startMarker, endMarker;
    MarkerOptions startMarkerOption, endMarkerOption;
    ArrayList<SpinnerNavItem> mapTypesSpinner;
    /**
     * Slot index shared by every per-slot array and list below; with its initial value 0 and
     * holesSize 1, only slot 0 is used.
     */
    int currentPosition = 0;
    /**
     * Number of slots allocated in the coordinate arrays and the four marker lists.
     */
    int holesSize = 1;
    TextView txtStart, txtMarkThrow;
    private TextView distanceTV;
    /**
     * Per-slot marker lists, padded with nulls in initializeActionBar and on reset so that
     * set(currentPosition, ...) always has an index to replace.
     */
    ArrayList<MarkerOptions> startMarkerOptionsList =
            new ArrayList<MarkerOptions>();
    ArrayList<MarkerOptions> endMarkerOptionsList =
            new ArrayList<MarkerOptions>();
    ArrayList<Marker> startMarkersList = new ArrayList<Marker>();
    ArrayList<Marker> endMarkersList = new ArrayList<Marker>();
    /**
     * Minimum time in ms and distance in meters between location updates passed to
     * requestLocationUpdates.
     */
    private static final int TEN_SECONDS = 10000;
    private static final int TEN_METERS = 10;
    public LocationManager locationManager;
    TextView resetBtn;
    /**
     * Per-slot coordinates of the marked points, filled with FAKE_LAT_LNG until a point is marked.
     */
    double[] startLatitude;
    double[] startLongitude;
    double[] destinationLatitude;
    double[] destinationLongitude;
    View divider_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_shot_map);
        context = MeasureShotActivity.this;
        // Location is requested before the map exists; any fix received now only stores mLatitude
        // and mLongitude, because checkReady fails until the map arrives.
        getLocation();
        distanceTV = (TextView) findViewById(R.id.distanceTV);
        initializeActionBar();
        // Without internet the map fragment is never asked for a map, so mGoogleMap stays null and
        // every button only shows the map-not-ready toast.
        if (CheckConnection.CheckInternet(context)) {
            setUpMapUI();
        }
        else {
            CustomDailog.displayDialog(R.string.str_internet_not_avilable,
                    R.string.str_ok, context);

        }
    }

    /**
     * Builds the custom action bar and wires the Start, Mark Throw, Reset, back and overflow
     * controls. It also sizes the per-slot state, so it must run before any marker is placed.
     */
    public void initializeActionBar() {
        mapTypesSpinner = new ArrayList<SpinnerNavItem>();
        mapTypesSpinner.add(new SpinnerNavItem(getString(R.string.str_hybrid)));
        mapTypesSpinner
                .add(new SpinnerNavItem(getString(R.string.str_satellite)));
        mapTypesSpinner.add(new SpinnerNavItem(getString(R.string.str_normal)));
        mapTypesSpinner
                .add(new SpinnerNavItem(getString(R.string.str_terrain)));

        // Arrays are sized from holesSize here, so changing holesSize later does not resize them.
        startLatitude = new double[holesSize];
        startLongitude = new double[holesSize];
        destinationLatitude = new double[holesSize];
        destinationLongitude = new double[holesSize];

        for (int i = 0; i < destinationLatitude.length; i++) {
            startLatitude[i] = FAKE_LAT_LNG;
            startLongitude[i] = FAKE_LAT_LNG;
            destinationLatitude[i] = FAKE_LAT_LNG;
            destinationLongitude[i] = FAKE_LAT_LNG;
        }

        // Pads the lists with nulls because ArrayList.set throws IndexOutOfBoundsException on an
        // empty list; placeStartMarker and placeEndMarker rely on these slots existing.
        for (int i = 0; i < holesSize; i++) {
            startMarkerOptionsList.add(null);
            endMarkerOptionsList.add(null);
            startMarkersList.add(null);
            endMarkersList.add(null);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = 15;
        layoutParams.bottomMargin = 15;
        layoutParams.leftMargin = 15;
        layoutParams.topMargin = 15;

        View mCustomView = LayoutInflater.from(this).inflate(
                R.layout.measure_shot_header, null);
        // The divider is looked up in the activity layout, not the header view; it serves as the
        // popup menu's anchor.
        divider_menu = (View) findViewById(R.id.divider_menu);
        txtStart = (TextView) mCustomView
                .findViewById(R.id.txt_measure_shot_start);
        LinearLayout linear_measure_shot_spinners = (LinearLayout) mCustomView
                .findViewById(R.id.linear_measure_shot_spinners);
        TextView tv_back_measure_shot = (TextView) mCustomView
                .findViewById(R.id.tv_back_measure_shot);
        tv_back_measure_shot.setText(getString(R.string.str_back));
        // The whole back area finishes the activity.
        linear_measure_shot_spinners.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ImageView img_measure_shot_overflow = (ImageView) mCustomView
                .findViewById(R.id.img_measure_shot_overflow);
        img_measure_shot_overflow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popUpMenu(divider_menu);

            }
        });
        txtStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Start clears the map, then marks the current camera target as the start of slot
                // currentPosition. It then swaps the buttons so that Mark Throw becomes available.
                if (checkReady()) {

                    mGoogleMap.clear();
                    CameraPosition cameraPosition = mGoogleMap
                            .getCameraPosition();
                    LatLng latLng = cameraPosition.target;
                    if (currentPosition < holesSize) {

                        startLatitude[currentPosition] = latLng.latitude;
                        startLongitude[currentPosition] = latLng.longitude;
                        placeStartMarker(startLatitude[currentPosition],
                                startLongitude[currentPosition], true);

                    }

                    // Mark Throw only becomes visible here, which guarantees the start marker slot
                    // is filled before placeEndMarker reads it.
                    txtStart.setVisibility(View.GONE);
                    txtMarkThrow.setVisibility(View.VISIBLE);
                    if (currentPosition == holesSize - 1) {
                        txtMarkThrow.setVisibility(View.VISIBLE);
                        txtStart.setVisibility(View.GONE);
                    }

                }
            }
        });

        txtMarkThrow = (TextView) mCustomView
                .findViewById(R.id.txt_measure_shot_mark_throw);
        txtMarkThrow.setVisibility(View.GONE);
        txtMarkThrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the map removes the start marker as well, so it is redrawn from the
                // stored coordinates with isFirst false. That leaves the list entry from Start
                // unchanged, while startMarker now points to the new marker.
                if (checkReady()) {
                    mGoogleMap.clear();

                    CameraPosition cameraPosition = mGoogleMap
                            .getCameraPosition();
                    LatLng latLng = cameraPosition.target;
                    if (currentPosition < holesSize) {
                        destinationLatitude[currentPosition] = latLng.latitude;
                        destinationLongitude[currentPosition] = latLng.longitude;

                        placeStartMarker(startLatitude[currentPosition],
                                startLongitude[currentPosition], false);
                        placeEndMarker(destinationLatitude[currentPosition],
                                destinationLongitude[currentPosition]);
                    }

                    // Both buttons are hidden after a throw; only Reset shows Start again, and the
                    // points can then only be changed by dragging.
                    txtMarkThrow.setVisibility(View.GONE);
                    txtStart.setVisibility(View.GONE);

                }
            }
        });

        resetBtn = (TextView) mCustomView.findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset empties the map and distance text and re-pads the marker lists with nulls.
                // The coordinate arrays and currentPosition keep their values, and the next Start
                // overwrites the slot.
                if (!checkReady()) {
                    return;
                }
                mGoogleMap.clear();
                distanceTV.setText(getString(R.string.distance) + "-");

                startMarkerOptionsList.clear();
                endMarkerOptionsList.clear();
                startMarkersList.clear();
                endMarkersList.clear();

                for (int i = 0; i < holesSize; i++) {
                    startMarkerOptionsList.add(null);
                    endMarkerOptionsList.add(null);
                    startMarkersList.add(null);
                    endMarkersList.add(null);
                }

                txtMarkThrow.setVisibility(View.GONE);
                txtStart.setVisibility(View.VISIBLE);

            }
        });
        actionBar.setCustomView(mCustomView);
        actionBar.setTitle(getString(R.string.str_measureshot));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled, by finishing; every item still reaches the superclass.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the map-type menu; each item maps to the matching localized layer name, which setLayer
     * turns into a map type.
     */
    private void popUpMenu(View anchor) {

        PopupMenu popup = new PopupMenu(MeasureShotActivity.this, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_measure_shot, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_map_hybrid:
                        setLayer(getString(R.string.str_hybrid));
                        break;
                    case R.id.menu_map_normal:
                        setLayer(getString(R.string.str_normal));
                        break;
                    case R.id.menu_map_satellite:
                        setLayer(getString(R.string.str_satellite));
                        break;
                    case R.id.menu_map_terrain:
                        setLayer(getString(R.string.str_terrain));
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Draws a draggable default marker at the given point, moves the camera there and plays the
     * drop animation. When isFirst is true the marker is also stored in slot currentPosition,
     * which is the marker later distances are measured from.
     */
    private void placeStartMarker(double startLatLngLatitude,
                                  double startLatLngLongitude, boolean isFirst) {
        final LatLng startLatLng = new LatLng(startLatLngLatitude,
                startLatLngLongitude);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(startLatLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        markerOptions.draggable(true);

        startMarkerOption = markerOptions;
        startMarker = mGoogleMap.addMarker(markerOptions);

        if (isFirst) {

            startMarkerOptionsList.set(currentPosition, startMarkerOption);
            startMarkersList.set(currentPosition, startMarker);

        }

        setMapZoomLevel(startLatLngLatitude, startLatLngLongitude);

        dropPinEffect(startMarker);

    }

    /**
     * Animates the camera to the point at zoom 21 with bearing 90 and tilt 90 and no completion
     * callback. Every marker placement and every location fix goes through here.
     */
    private void setMapZoomLevel(double latitude, double longitde) {

        final LatLng startLatLng = new LatLng(latitude, longitde);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(startLatLng).zoom(21).bearing(90).tilt(90).build();

        changeCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                null, true);
    }

    /**
     * Draws the end marker and shows the distance to it. The distance is measured from the start
     * marker stored in startMarkersList at currentPosition, so that slot must be non-null.
     */
    private void placeEndMarker(double destinationLatitude,
                                double destinationLongitude) {

        final LatLng destinationLatLng = new LatLng(destinationLatitude,
                destinationLongitude);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(destinationLatLng);
        // Distance between the two coordinates, kept as a string for the meters display; it is
        // computed again below for the feet conversion.
        String distanceInMeters = "" + HelperFunctions.distanceBetweenGeoCordinates(
                startMarkersList.get(currentPosition).getPosition().latitude,
                startMarkersList.get(currentPosition).getPosition().longitude,
                destinationLatitude, destinationLongitude);

        double feetDistance = HelperFunctions
                .convertMeterIntoFeet(HelperFunctions
                        .distanceBetweenGeoCordinates(
                                startMarkersList.get(currentPosition).getPosition().latitude,
                                startMarkersList.get(currentPosition).getPosition().longitude, destinationLatitude,
                                destinationLongitude));
        // The metricSystem preference defaults to "FEET"; any other stored value shows meters.
        SharedPreferences sharedPreferences = getSharedPreferences(
                AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        String metricSystem = sharedPreferences.getString(
                "metricSystem", "FEET");
        if (metricSystem.equals("FEET")) {
            distanceTV.setText(getString(R.string.str_distance) + " : "
                    + HelperFunctions
                    .display1PlacesDecimalForString(feetDistance + "")
                    + " " + getString(R.string.ft));

        }
        else {
            distanceTV.setText(getString(R.string.str_distance) + " : "
                    + HelperFunctions
                    .display1PlacesDecimalForString(distanceInMeters)
                    + " "
                    + getString(R.string.meters));
        }

        markerOptions
                .icon(BitmapDescriptorFactory.defaultMarker());
        markerOptions.draggable(true);
        endMarkerOption = markerOptions;
        endMarker = mGoogleMap.addMarker(markerOptions);
        // Unlike the start marker, the end marker is always stored in its slot; calculateDistance
        // only updates the distance once this slot is filled.
        endMarkerOptionsList.set(currentPosition, endMarkerOption);
        endMarkersList.set(currentPosition, endMarker);
        setMapZoomLevel(destinationLatitude, destinationLongitude);

        dropPinEffect(endMarker);

    }

    // Animates the marker anchor so the pin appears to drop and bounce into place
    private void dropPinEffect(final Marker marker) {
        // Reposts itself every 15 ms on a Handler bound to the calling thread until 1500 ms have
        // passed. t runs from 1 down to 0 along the bounce curve, and Math.max keeps it from going
        // negative. The vertical anchor is 1 + 14t: at elapsed 0 it is 15, drawing the pin 14
        // marker heights above its point; at t 0 it is 1, the normal bottom anchor, and the info
        // window is shown.
        final android.os.Handler handler = new android.os.Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;
        final android.view.animation.Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = Math.max(1
                                - interpolator.getInterpolation((float) elapsed / duration),
                        0);
                marker.setAnchor(0.5f, 1 + 14 * t);

                if (t > 0.0) {
                    handler.postDelayed(this, 15);
                } else {
                    marker.showInfoWindow();
                }
            }
        });
    }



    /**
     * Registers this activity for GPS and network updates and applies the better last-known fix
     * immediately. If neither provider has a fix it shows a toast.
     */
    public void getLocation() {
        locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            // Removing earlier registrations first means a repeated call does not register this
            // listener twice.
            locationManager.removeUpdates(MeasureShotActivity.this);

            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The settings dialog appears if either provider is disabled, not only when both are.
            // The method still continues and requests updates from whichever provider is enabled.
            if (!isGPSEnabled || !isNetworkEnabled) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(MeasureShotActivity.this,
                                R.style.DialogStyle));
                builder.setTitle(getString(R.string.str_location_service_not_active));
                builder.setMessage(getString(R.string.str_please_enable_location_service_and_gps));
                builder.setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            Location locationGPS = requestUpdatesFromProvider(
                    LocationManager.GPS_PROVIDER,
                    R.string.str_not_support_gps);

            Location locationNet = requestUpdatesFromProvider(
                    LocationManager.NETWORK_PROVIDER,
                    R.string.str_not_support_network);

            // With both fixes available, GPS is passed as the new location and network as the
            // current best, so getBetterLocation decides between them.
            if (locationGPS != null && locationNet != null) {
                updateUILocation(getBetterLocation(locationGPS, locationNet));
            } else if (locationGPS != null) {
                updateUILocation(locationGPS);
            } else if (locationNet != null) {
                updateUILocation(locationNet);
            } else {

                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.str_unable_to_get_location_from_service),
                        Toast.LENGTH_LONG).show();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.str_unable_to_get_location_from_service),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * If Play services reports anything other than SUCCESS, only its error dialog is shown and the
     * map is never loaded.
     */
    public void setUpMapUI() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.getErrorDialog(MeasureShotActivity.this, result,
                    10).show();
        } else {
            loadMapFragment();
        }

    }

    /**
     * A null callback is allowed; animated moves run over time, while moveCamera jumps at once.
     */
    public void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback,
                             boolean animated) {
        if (animated) {
            mGoogleMap.animateCamera(update, callback);
        } else {
            mGoogleMap.moveCamera(update);
        }
    }

    /**
     * A null location throws inside the try, which resets the coordinates to 0; the null check
     * then skips onLocationChanged.
     */
    private void updateUILocation(Location location) {
        try {
            mLatitude = location.getLatitude();

            mLongitude = location.getLongitude();

        } catch (Exception e) {
            e.printStackTrace();
            mLatitude = 0;
            mLongitude = 0;

        }
        if (location != null) {
            onLocationChanged(location);
        }

    }

    /**
     * Returns the provider's last known fix after registering for updates, or null if the provider
     * is disabled, has no fix, or the call throws. A SecurityException from missing permission is
     * caught here.
     */
    private Location requestUpdatesFromProvider(String provider,
                                                int errorResId) {
        Location location = null;

        try {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider,
                        TEN_SECONDS, TEN_METERS, MeasureShotActivity.this);
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    // Chooses the more reliable fix based on age, accuracy and provider
    protected Location getBetterLocation(Location newLocation,
                                         Location currentBestLocation) {
        // Worked case: a network fix 60 s older than the GPS fix has timeDelta 60000, below
        // TWO_MINUTES, so accuracy decides. If GPS has accuracy 250 m and network 20 m,
        // accuracyDelta is 230, which is less accurate and above 200, so the network fix is kept.
        if (currentBestLocation == null) {

            return newLocation;
        }

        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {

            return newLocation;
        } else if (isSignificantlyOlder) {

            return currentBestLocation;
        }

        // Accuracy is a radius in meters, so a positive delta means the new fix is worse. The int
        // cast truncates, so 30.7 - 10.2 gives 20.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Treats two null providers as the same provider.
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return newLocation;
        } else if (isNewer && !isLessAccurate) {
            return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return newLocation;
        }
        return currentBestLocation;
    }

    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Called both for live updates and from updateUILocation. Each fix recentres the camera, which
     * also changes the target that Start and Mark Throw read.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();

        if (checkReady()) {
            setMapZoomLevel(mLatitude, mLongitude);
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }

    /**
     * Gate used by every map action. It returns false and shows a toast until setUpMapIfNeeded has
     * stored the map.
     */
    private boolean checkReady() {
        if (mGoogleMap == null) {
            Toast.makeText(this, R.string.str_map_not_ready, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * The selected adapter item is cast to String, so the adapter must hold Strings that match one
     * of the four layer names.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        if (!checkReady()) {
            return;
        }
        LocalLog.i("LDA",
                "item selected at position "
                        + position
                        + " with string "
                        + (String) parent.getItemAtPosition(position));

        String selectedOption = (String) parent.getItemAtPosition(position);
        setLayer(selectedOption);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Compares against the same localized strings that the popup menu passes in. An unknown name
     * is only logged, and the map type stays as it was.
     */
    private void setLayer(String layerName) {
        if (checkReady()) {
            if (layerName.equals(getString(R.string.str_normal))) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (layerName.equals(getString(R.string.str_hybrid))) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (layerName.equals(getString(R.string.str_satellite))) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (layerName.equals(getString(R.string.str_terrain))) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else {
                LocalLog.i("LDA", "Error setting layer with name " + layerName);
            }
        }
    }

    /**
     * The map arrives asynchronously; until onMapReady runs, mGoogleMap is null and checkReady
     * blocks the buttons.
     */
    private void loadMapFragment() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.course_submit_map);

        supportMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {

                MeasureShotActivity.this.setUpMapIfNeeded(googleMap);
            }
        });
    }

    /**
     * Stores the map, enables gestures and controls, and selects satellite view by default. It
     * then centres on the last stored coordinates, which are 0,0 if no fix has arrived yet.
     */
    private void setUpMapIfNeeded(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        try {
            // Showing the my-location layer needs location permission; without it the
            // SecurityException is caught and the map still works.
            mGoogleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);

        mGoogleMap.getUiSettings().setCompassEnabled(true);

        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);

        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);

        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        setMapZoomLevel(mLatitude, mLongitude);

        // After a drag, the matching slot is updated from the marker's new position and the
        // distance is recomputed.
        mGoogleMap
                .setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                    @Override
                    public void onMarkerDragStart(Marker arg0) {

                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {

                        if (startMarkerOptionsList != null) {
                            // Only the latest start marker matches this check. Dragging it before
                            // any throw updates the slot, but calculateDistance finds no end
                            // marker and leaves the text unchanged.
                            if (marker.equals(startMarker)) {

                                LatLng startLatLng = new LatLng(marker
                                        .getPosition().latitude,
                                        marker.getPosition().longitude);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(startLatLng);

                                startMarkerOption = markerOptions;
                                startLatitude[currentPosition] = startLatLng.latitude;
                                startLongitude[currentPosition] = startLatLng.longitude;

                                startMarkerOptionsList.set(currentPosition,
                                        startMarkerOption);

                                startMarkersList.set(currentPosition,
                                        startMarker);
                                calculateDistance();
                            }
                        }
                        if (endMarkerOptionsList != null) {
                            // For the end marker only the lists are updated; the destination
                            // arrays keep the coordinates set by Mark Throw.
                            if (marker.equals(endMarker)) {

                                LatLng endLatLng = new LatLng(marker
                                        .getPosition().latitude,
                                        marker.getPosition().longitude);

                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(endLatLng);

                                endMarkerOption = markerOptions;

                                endMarkerOptionsList.set(currentPosition,
                                        endMarkerOption);

                                endMarkersList.set(currentPosition,
                                        endMarker);
                                calculateDistance();
                            }
                        }
                    }

                    @Override
                    public void onMarkerDrag(Marker arg0) {

                    }

                });
    }

    /**
     * Recomputes the distance from the markers stored in slot currentPosition, reading their
     * current positions. It does nothing while the end slot is null, such as before a throw or
     * after Reset. The unit follows the same metricSystem preference as placeEndMarker.
     */
    private void calculateDistance() {
        ArrayList<Marker> tempEndList = endMarkersList;

        if (tempEndList != null && !tempEndList.isEmpty()) {
            Marker marker = tempEndList.get(currentPosition);
            if (marker != null) {

                String distanceInMeters = ""
                        + HelperFunctions.distanceBetweenGeoCordinates(
                        startMarkersList.get(currentPosition)
                                .getPosition().latitude, startMarkersList
                                .get(currentPosition).getPosition().longitude,
                        endMarkersList.get(currentPosition)
                                .getPosition().latitude, endMarkersList
                                .get(currentPosition).getPosition().longitude);
                double feetDistance = HelperFunctions
                        .convertMeterIntoFeet(HelperFunctions
                                .distanceBetweenGeoCordinates(
                                        startMarkersList.get(currentPosition)
                                                .getPosition().latitude,
                                        startMarkersList.get(currentPosition)
                                                .getPosition().longitude,
                                        endMarkersList.get(currentPosition)
                                                .getPosition().latitude,
                                        endMarkersList.get(currentPosition)
                                                .getPosition().longitude));
                SharedPreferences sharedPreferences = getSharedPreferences(
                        AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
                String metricSystem = sharedPreferences.getString(
                        "metricSystem",
                        "FEET");
                if (metricSystem.equals("FEET")) {
                    distanceTV
                            .setText(getString(R.string.str_distance)
                                    + " : "
                                    + HelperFunctions
                                    .display1PlacesDecimalForString(feetDistance
                                            + "") + " "
                                    + getString(R.string.ft));

                } else {
                    distanceTV.setText(getString(R.string.str_distance)
                            + " : "
                            + HelperFunctions
                            .display1PlacesDecimalForString(distanceInMeters)
                            + " "
                            + getString(R.string.meters));
                }

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(getClass().getName(), "onKeyDown");
        // Back finishes the activity; the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the location listener so that providers stop calling into a destroyed
        // activity.
        if (locationManager != null) {
            locationManager.removeUpdates(MeasureShotActivity.this);
        }
        super.onDestroy();
    }
}
