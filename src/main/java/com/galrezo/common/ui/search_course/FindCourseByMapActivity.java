/*
 * Shows golf courses near the user on a Google map and lets the user open a course or toggle it as
 * a favourite from its marker. onCreate reads a location fix into mLatitude/mLongitude first and
 * then, when online and Play Services are present, loads the map asynchronously. onMapReady
 * configures the map, centres the camera on that fix and requests nearby courses. The response
 * fills courseDTOList and draws one marker per course, recording each marker id in
 * mMarkerCourseTable so info-window clicks, rendering and favourite taps can find their course.
 * Favourite add/remove responses update the flag in courseDTOList and redraw every marker from
 * that list.
 */
package com.galrezo.common.ui.search_course;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.CourseWrapperModel;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.network.Connection;
import com.galrezo.common.network.requestmodels.CourseRequestModel;
import com.galrezo.common.network.requestmodels.FavouriteRequestModel;
import com.galrezo.common.ui.course.map.MapWrapperLayout;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CourseBottomSheet;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Find Course by Map sceen with all type of map and Search course by Text option
 */
public class FindCourseByMapActivity extends BaseActivity implements LocationListener
{

    /**
     * Minimum distance and time between location updates passed to requestLocationUpdates, and the
     * age gap beyond which getBetterLocation prefers the newer fix outright (2 minutes = 120000
     * ms).
     */
    private static final int TEN_METERS = 10;
    private static final int TEN_SECONDS = 10 * 1000;
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * 0.0/0.0 means no fix yet: setCamera skips centring while both are zero, but the course
     * request still sends these values.
     */
    double mLatitude = 0.0;
    double mLongitude = 0.0;
    Context context;
    /**
     * Google Map Object
     */
    GoogleMap mGoogleMap;
    /**
     * Map Marker and Course Object List
     */
    HashMap<String, CourseDTO> mMarkerCourseTable;
    /**
     * User Id
     */
    private String userId;

    /**
     * Last course list from a successful nearby-courses response; null until then. Markers are
     * drawn only from this list, so it is already set whenever a favourite badge can be tapped.
     */
    public ArrayList<CourseDTO> courseDTOList;

    public LocationManager locationManager;

    /**
     * Current map type, kept so the layer sheet can be opened with the active choice and reapplied
     * when the map becomes ready.
     */
    private Integer mapLayer = GoogleMap.MAP_TYPE_HYBRID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Location is read before the map is requested, so the coordinates are already stored when
        // onMapReady sends the first course request. Without internet the map is never loaded and
        // only a dialog is shown.
        setContentView(R.layout.activity_find_course_map);

        context = FindCourseByMapActivity.this;
        mMarkerCourseTable = new HashMap<>();
        /**
         * To Get User Id/
         */
        Appstore store = new Appstore();
        userId = store.getUserId(FindCourseByMapActivity.this);

        initializeActionBar();

        getLocation();

        if (CheckConnection.CheckInternet(FindCourseByMapActivity.this))
        {
            setUpMapUI();
        } else
        {
            CustomDailog.displayDialog(R.string.str_internet_not_avilable, R.string.str_ok, FindCourseByMapActivity.this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A request is sent only when the shared flag is set and the map exists (otherwise
        // onMapReady loads the courses), and the flag is cleared right after so later resumes do
        // not reload. The last stored coordinates are used.
        if (AppConstants.isRefreshRequired)
        {
            if (mGoogleMap != null)
            {
                callNearByCoursesWS(mLatitude, mLongitude);
            }
            AppConstants.isRefreshRequired = false;
        }
    }

    /**
     * To Initalize Action Bar for FInd Course Activity
     */
    public void initializeActionBar()
    {
        // Getting a reference to action bar of this activity
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_find_course);
        // Enabling up button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Showing home button
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);

        // The custom header view replaces the title, which is why title display is switched off
        // after the custom-view flag is set.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);

        View v = inflator.inflate(R.layout.search_course_by_map_header, null);


        ImageView img_overflow = (ImageView) v.findViewById(R.id.txt_overflow);
        img_overflow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The sheet gets the current layer and reports the user's pick through
                // dialogCallback, which applies it to the map.
                CourseBottomSheet dialogFragment = CourseBottomSheet.newInstance(mapLayer);
                dialogFragment.setDialogCallback(dialogCallback);
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());

            }
        });

        ImageView txt_search_course = (ImageView) v.findViewById(R.id.txt_search_course);
        txt_search_course.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(FindCourseByMapActivity.this, SearchCourseActivity.class);
                startActivity(intent);
            }
        });

        actionBar.setCustomView(v);
    }

    /**
     * The layer sheet can be opened before the map is ready, so the selection is ignored with a
     * toast until mGoogleMap exists; the data object is expected to be an Integer map type.
     */
    private  DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onSelected(int position, Object data) {
            if (!checkReady()) {
                return;
            }
            setLayer((Integer) data);
        }
    };

    private void setLayer(int layer)
    {
        mapLayer = layer;
        // Stored first so a later setUpMapIfNeeded applies the same type.
        mGoogleMap.setMapType(mapLayer);
    }

    /**
     * To Load Map
     */
    public void setUpMapUI()
    {
        //Checking Google Play Services availability
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int isSupport = api.isGooglePlayServicesAvailable(getBaseContext());
        if (isSupport != ConnectionResult.SUCCESS)
        {
            // Play Services reports a problem code other than SUCCESS, so its own resolution
            // dialog is shown and the map is never loaded; 10 is the request code the dialog uses.
            Dialog dialog = api.getErrorDialog(FindCourseByMapActivity.this, isSupport, 10);
            dialog.show();
        } else
        {
            //If everything goes fine proceed
            loadMapFragment();
        }
    }

    /**
     * Checks whether the map is ready
     *
     * @return true if the Google Map is available
     */
    private boolean checkReady()
    {
        // The only guard against using the map before onMapReady has stored it.
        if (mGoogleMap == null)
        {
            Toast.makeText(this, R.string.str_map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * To Get User Latitude and Longitude
     */
    public void getLocation()
    {
        locationManager = (LocationManager) getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);

        try
        {

            // Clears any earlier registration of this listener so calling getLocation again does
            // not register it twice.
            locationManager.removeUpdates(FindCourseByMapActivity.this);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean networkEnabled = locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER);
            // The prompt appears when either provider is off, not only when both are; OK opens the
            // system location settings and the dialog cannot be dismissed by an outside touch.
            if (!gpsEnabled || !networkEnabled)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogStyle));

                builder.setTitle(getString(R.string.str_location_service_not_active));
                builder.setMessage(getString(R.string.str_please_enable_location_service_and_gps));
                builder.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

            // Each call registers for updates when its provider is enabled and returns that
            // provider's last known fix, or null when it is disabled or the call fails.
            Location gpsLocation = requestUpdatesFromProvider(
                    LocationManager.GPS_PROVIDER, R.string.str_not_support_gps);
            Location networkLocation = requestUpdatesFromProvider(
                    LocationManager.NETWORK_PROVIDER, R.string.str_not_support_network);

            // With two fixes the GPS one is passed as the new location and the network one as the
            // current best, so a tie in time and accuracy goes to GPS.
            if (gpsLocation != null && networkLocation != null)
            {
                updateUILocation(getBetterLocation(gpsLocation, networkLocation));
            } else if (gpsLocation != null)
            {
                updateUILocation(gpsLocation);
            } else if (networkLocation != null)
            {
                updateUILocation(networkLocation);
            } else
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.str_unable_to_get_location_from_service),
                        Toast.LENGTH_LONG).show();
            }

        } catch (IllegalArgumentException e)
        {
            // Thrown by the location manager for an unknown provider; the user sees the same
            // message as when no fix is found.
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),
                    getString(R.string.str_unable_to_get_location_from_service),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void loadMapFragment()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.find_course_map);
        if (mapFragment == null)
        {
            Toast.makeText(getBaseContext(), "No Map fragment.", Toast.LENGTH_SHORT).show();
        } else
        {
            mapFragment.getMapAsync(new OnMapReadyCallback()
            {

                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    // The map is stored and configured before the request, so drawMarkerList can
                    // add markers when the response arrives.
                    setUpMapIfNeeded(googleMap);
                    callNearByCoursesWS(mLatitude, mLongitude);
                }
            });
        }
    }

    /**
     * To Get Map if exist and Set Marker icon and event on Map
     *
     * @param googleMap
     */
    private void setUpMapIfNeeded(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
        try
        {
            // Throws SecurityException without location permission; catching it lets the remaining
            // map setup continue without the my-location layer.
            mGoogleMap.setMyLocationEnabled(true);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        }
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.setMapType(mapLayer);

        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        // 59 dp is converted to pixels for the wrapper layout, which also receives each marker and
        // its info-window view from the adapter.
        mapWrapperLayout.init(mGoogleMap, getPixelsFromDp(FindCourseByMapActivity.this, 59));


        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                // Looks the course up by marker id; the table is filled in drawMarkerList when
                // each marker is added.
                showCourseDetails(mMarkerCourseTable.get(marker.getId()));
            }
        });

        // Runs after the map type and settings are applied, so the first animation already shows
        // the chosen layer.
        setCamera();

        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(mapWrapperLayout));
    }

    public void showCourseDetails(CourseDTO dto)
    {
        Intent intent = new Intent(FindCourseByMapActivity.this, CourseViewActivity.class);

        // The course screen receives the course coordinates and id as extras under these keys.
        intent.putExtra("course_lat",
                dto.latitude);
        intent.putExtra("course_lng",
                dto.longitude);

        intent.putExtra("course_id",
                dto.courseId);
        startActivity(intent);
    }

    /**
     * To Set Map camera on user location
     */
    private void setCamera()
    {
        // Skips centring when no fix was stored, leaving the map at its default camera.
        if (mLatitude != 0.0 || mLongitude != 0.0)
        {
            LatLng userPosition = new LatLng(mLatitude, mLongitude);
            // Zoom 10.5 with a 50 degree tilt around the user position, animated rather than
            // jumped to.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(userPosition).zoom(10.5f).tilt(50)
                    .build();
            changeCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition), null, true);
        }
    }

    /**
     * Covert DP to PX.
     *
     * @param context
     * @param dp
     * @return
     */
    public static int getPixelsFromDp(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 59 dp at density 1.5 is 88.5 +
        // 0.5 = 89 px, at density 2.0 it is 118.5, truncated to 118 px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * To Change Map Camera
     *
     * @param update
     * @param callback
     * @param animate  true to animate the camera, false to move it directly
     */
    public void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean animate)
    {

        // The callback is used only for animation and may be null, as setCamera passes it.
        if (animate)
        {
            mGoogleMap.animateCamera(update, callback);
        } else
        {
            mGoogleMap.moveCamera(update);
        }
    }

    /**
     * Stores the coordinates of the given location
     *
     * @param location
     */
    private void updateUILocation(Location location)
    {
        try
        {
            // A null location makes these reads throw, which resets the coordinates to 0.0 and
            // skips onLocationChanged below.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        } catch (Exception e)
        {
            e.printStackTrace();
            mLatitude = 0.0;
            mLongitude = 0.0;
        }

        if (location != null)
        {
            onLocationChanged(location);
        }
    }

    private Location requestUpdatesFromProvider(final String provider,
                                                final int errorResId)
    {
        Location location = null;
        try
        {
            if (locationManager.isProviderEnabled(provider))
            {
                // Updates arrive no more often than every 10 seconds or 10 meters of movement, and
                // go to onLocationChanged.
                locationManager.requestLocationUpdates(provider, TEN_SECONDS, TEN_METERS,
                        this);
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (final SecurityException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return location;
    }

    protected Location getBetterLocation(Location newLocation,
                                         Location currentBestLocation)
    {
        if (currentBestLocation == null)
        {
            return newLocation;
        }

        // Positive delta means newLocation is newer. Example: new fix at 200000 ms and best at
        // 50000 ms gives 150000 > 120000, so the new fix wins without comparing accuracy.
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer)
        {
            return newLocation;
        } else if (isSignificantlyOlder)
        {
            return currentBestLocation;
        }

        // Accuracy is a radius in meters, so a smaller value is better. Example within the
        // two-minute window: new 25 m against best 40 m gives -15, more accurate, so new wins; new
        // 300 m against best 40 m gives 260, beyond the 200 m limit, so the best is kept.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // Order matters: better accuracy wins regardless of age; otherwise a newer fix wins when
        // it is at least as accurate, or when it is at most 200 m worse and from the same
        // provider.
        if (isMoreAccurate)
        {
            return newLocation;
        } else if (isNewer && !isLessAccurate)
        {
            return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
        {
            return newLocation;
        }
        return currentBestLocation;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2)
    {
        // Two null providers count as equal; a null second provider with a non-null first is not.
        if (provider1 == null)
        {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Only the stored coordinates change; the camera and course markers are not refreshed
        // here, so later requests simply use the newest fix.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    /**
     * To Get Nearby Courses with respect to user latitude and longitude
     *
     * @param latitude
     * @param longitude
     */
    public void callNearByCoursesWS(double latitude, double longitude)
    {
        // The progress indicator is hidden again in both callback paths.
        showHideProgress(true);
        // Set request param
        CourseRequestModel requestModel = new CourseRequestModel();
        // Coordinates are sent as their Java string form, so no fix is sent as "0.0", together
        // with a fixed radius value of "300".
        requestModel.setLatitude(String.valueOf(latitude));
        requestModel.setLongitude(String.valueOf(longitude));
        requestModel.setRadius("300");

        // call method for call web service
        Connection connection = Connection.getConnectionInstance();
        connection.getNearByCourses(requestModel, userId, callbackNearByCoursesWS);
    }

    /**
     * Near by Course parsing callback
     */
    private Callback<CourseWrapperModel> callbackNearByCoursesWS = new Callback<CourseWrapperModel>()
    {

        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response)
        {
            showHideProgress(false);
            // Only a successful HTTP response whose body status is "SUCCESS" is used; an empty
            // course list shows the same dialog as a failed one.
            if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("SUCCESS"))
            {
                if (response.body().getCourses() != null && !response.body().getCourses().isEmpty())
                {
                    // The response list is cast to ArrayList because drawMarkerList and the
                    // favourite update work on this field.
                    courseDTOList = (ArrayList<CourseDTO>) response.body().getCourses();

                    drawMarkerList(courseDTOList);
                } else
                {
                    CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), FindCourseByMapActivity.this);
                }
            } else
            {
                CustomDailog.displayDialog(getString(R.string.courses_data_is_not_available), FindCourseByMapActivity.this);
            }
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t)
        {
            showHideProgress(false);
            // A network failure only hides progress and logs; no message is shown.
            t.printStackTrace();
        }
    };

    /**
     * To Draw Course Map Marker List
     *
     * @param courses
     */
    public void drawMarkerList(ArrayList<CourseDTO> courses)
    {
        // A null list leaves existing markers in place and shows an error toast posted to the UI
        // thread.
        if (courses != null)
        {
            // Map and table are cleared together so the table never holds ids of markers that were
            // removed from the map.
            clearMarkersAndMap();

            for (int i = 0; i < courses.size(); i++)
            {
                MarkerOptions options = new MarkerOptions();
                // Course coordinates arrive as strings; a value that is not a number makes
                // parseDouble throw NumberFormatException and stops drawing the remaining courses.
                double lat = Double.parseDouble(courses.get(i).latitude);
                double lng = Double.parseDouble(courses.get(i).longitude);
                String title = courses.get(i).courseName;
                String address = courses.get(i).address;
                options.position(new LatLng(lat, lng));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_basket));
                // Concatenating with an empty string turns a null name or address into the text
                // "null" instead of passing null to the marker.
                options.title(title + "");
                options.snippet(address + "");

                Marker marker = mGoogleMap.addMarker(options);
                // Each new marker id is the key the info-window click, renderer and badge touch
                // use to find their course.
                mMarkerCourseTable.put(marker.getId(), courses.get(i));
            }
        } else
        {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.str_error_while_fetching_courses),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * To Clear Course Map Marker List
     */
    private void clearMarkersAndMap()
    {
        if (mGoogleMap != null)
        {
            mGoogleMap.clear();
        }
        if (mMarkerCourseTable != null)
        {
            mMarkerCourseTable.clear();
        }
    }

    /**
     * To Call Add to Favourite Web Service
     *
     * @param courseId
     * @param userId
     */
    public void addToFavourite(String courseId, String userId)
    {
        // Progress for this request is shown by the badge touch handler before this call and
        // hidden in favoriteWSCallback.
        FavouriteRequestModel favouriteRequestModel = new FavouriteRequestModel(userId,
                courseId);

        Connection connection = Connection.getConnectionInstance();
        connection.addToFavourite(favouriteRequestModel, favoriteWSCallback);
    }

    /**
     * To Call Remove from Favourite Web Service
     *
     * @param courseId
     * @param userId
     */
    public void removeFavourite(String courseId, String userId)
    {
        // Set request param
        FavouriteRequestModel favouriteRequestModel = new FavouriteRequestModel(userId,
                courseId);

        Connection connection = Connection.getConnectionInstance();
        connection.removeFromFavourite(favouriteRequestModel, favoriteWSCallback);

    }

    /**
     * Favoutie WS Callback
     */
    private Callback<CourseWrapperModel> favoriteWSCallback = new Callback<CourseWrapperModel>()
    {

        // Shared by add and remove, so the request URL tells them apart: a URL containing
        // "removeFavouriteCourse" means the course is no longer a favourite, any other means it
        // now is.
        @Override
        public void onResponse(Call<CourseWrapperModel> call, Response<CourseWrapperModel> response)
        {
            showHideProgress(false);
            if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("SUCCESS"))
            {
                boolean isFavourite = true;
                if (String.valueOf(call.request().url()).contains("removeFavouriteCourse"))
                {
                    isFavourite = false;
                } else
                {
                    isFavourite = true;
                }
                // The flag is changed in courseDTOList and then every marker is redrawn from it,
                // so the next info-window render shows the new star.
                mapFavouriteStatusForCourse(response.body().getCourseId(), isFavourite);
                drawMarkerList(courseDTOList);
            }
        }

        @Override
        public void onFailure(Call<CourseWrapperModel> call, Throwable t)
        {
            // On failure only progress is hidden; the favourite flag stays unchanged.
            showHideProgress(false);
        }
    };

    /**
     * To Match Favourite Course With Course
     *
     * @param courseId
     * @param isFavourite
     */
    private void mapFavouriteStatusForCourse(String courseId, boolean isFavourite)
    {
        // Every course with a matching id is updated, and the flag is stored as "true" or "false",
        // the same text the renderer compares against.
        for (int i = 0; i < courseDTOList.size(); i++)
        {
            if (courseDTOList.get(i).getCourseId().equals(courseId))
            {
                courseDTOList.get(i).setIsFavourite(String.valueOf(isFavourite));
            }
        }
    }

    /**
     * Find Course with Course Marker Custom Info Window Adapter to change info window for Course
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {

        /**
         * One view is inflated once and reused for every marker, so each render must set every
         * field again.
         */
        private final View mWindow;
        MapWrapperLayout mapWrapperLayout;

        CustomInfoWindowAdapter(MapWrapperLayout mapWrapperLayout)
        {
            this.mapWrapperLayout = mapWrapperLayout;
            mWindow = getLayoutInflater().inflate(R.layout.custom_info_window_for_find_course, null);
        }

        /**
         * Any exception, for example a marker with no course in the table or a null favourite
         * flag, is caught and printed, leaving whatever an earlier render put in the view.
         */
        private void render(final Marker marker, View view)
        {

            try
            {
                CourseDTO course = mMarkerCourseTable.get(marker.getId());
                String title = course.courseName;

                // Setting text for course name view
                view.findViewById(R.id.ballon_layout).setBackgroundColor(
                        Color.parseColor("#77000000"));
                Button badge = (Button) view.findViewById(R.id.badge);

                if (course.isFavourite.equals("true"))
                {
                    badge.setBackgroundResource(R.drawable.star_fill);
                } else
                {
                    badge.setBackgroundResource(R.drawable.star_unfill);
                }

                // The listener is replaced on each render; it acts only on ACTION_UP and consumes
                // that event, returning false for other actions.
                badge.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            showHideProgress(true);
                            // The course is read from the table at touch time, so the current flag
                            // decides between remove and add.
                            CourseDTO courseDto = mMarkerCourseTable.get(marker.getId());

                            if (courseDto.isFavourite.equalsIgnoreCase("true"))
                            {
                                removeFavourite(courseDto.courseId, userId);
                            } else
                            {
                                addToFavourite(courseDto.courseId, userId);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                if (title != null)
                {
                    // Spannable string allows us to edit the formatting of the text.
                    SpannableString titleText = new SpannableString(title);
                    titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, titleText.length(), 0);
                    TextView titleUi = (TextView) view.findViewById(R.id.title);
                    titleUi.setText(titleText);
                } else
                {
                    TextView titleUi = ((TextView) view.findViewById(R.id.title));
                    titleUi.setText("");
                }

                // Setting text for course address view
                String address = course.address;
                // Example: address "A", city "B" and 18 holes give "A, B - 18 " followed by the
                // holes string.
                address = address + ", " + course.city + " - " + course.noOfHoles + " "
                        + getResources().getString(R.string.str_holes);

                // Set Course address As Snippet of Map marker
                TextView snippetUi = (TextView) view.findViewById(R.id.snippet);
                SpannableString snippetText = new SpannableString(address);
                snippetText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, snippetText.length(), 0);
                snippetUi.setText(snippetText);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            // The whole window is built here, so the map never needs getInfoContents, which
            // returns null.
            render(marker, mWindow);
            // The wrapper layout is given this marker and view on each display.
            mapWrapperLayout.setMarkerWithInfoWindow(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            return null;
        }
    }


    @Override
    protected void onDestroy()
    {
        LocalLog.d("TAG", "onDestroy");

        if (locationManager != null)
        {
            // Stops updates registered in getLocation so the location manager no longer calls back
            // into the destroyed activity.
            locationManager.removeUpdates(FindCourseByMapActivity.this);
            LocalLog.d("TAG", "removing location");
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        String TAG = this.getClass().getName();
        LocalLog.d(TAG, "onKeyDown");
        // Back ends the activity directly; the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
