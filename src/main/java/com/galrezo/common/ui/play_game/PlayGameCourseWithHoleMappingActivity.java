/*
 * Shows a course on a Google map one hole at a time: for the selected hole it places tee, basket,
 * dogleg and mando markers and draws a yellow line from the tee through the doglegs to the basket,
 * plus a second line when the hole has a long tee or basket. onCreate reads the course and a
 * starting hole index from the intent and starts loading the map asynchronously. For a course id
 * other than "-1" it also fetches course details on a worker thread, which reports back to the
 * main thread through a Handler. Drawing needs both the map and the fetched details, so whichever
 * of onMapReady and the handler's success case runs second draws the course and the starting hole.
 * Prev and Next clear the map and the stored marker state, step currentHoleIndex and redraw; for a
 * course id of "-1" the screen instead listens for device location.
 */
package com.galrezo.common.ui.play_game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.DogLegDTO;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.course.MandoDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.ui.course.map.MapWrapperLayout;
import com.galrezo.common.ui.course.map.OnInfoWindowElemTouchListener;
import com.galrezo.common.ui.flight_data.RadarActivityNew;
import com.galrezo.common.ui.score_board.ScoreCardViewPagerFragmentActivity;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.GeneralBottomSheet;
import com.galrezo.common.utils.custom_ui.GoogleMapUtis;
import com.galrezo.common.utils.custom_ui.maps.IconGenerator;
import com.galrezo.common.utils.helpers.Appstore;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

public class PlayGameCourseWithHoleMappingActivity extends BaseActivity implements LocationListener, AdapterView.OnItemSelectedListener {

    /**
     * Same object as this, kept so anonymous listeners, the worker thread and dialog builders can
     * pass the activity as a Context.
     */
    PlayGameCourseWithHoleMappingActivity context;

    public LocationManager locationManager;
    Button submitButton, prevButton, nextButton;

    GoogleMap mGoogleMap;

    /**
     * Last known device position while the map loads; setUpCourseUI overwrites both with the
     * course centre, and setUpMapIfNeeded reads them once to place the camera.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    private ProgressDialog mDialog;
    /**
     * Written by the worker thread in callWSCourseDetails and read on the main thread once its
     * message arrives; it stays null if the response could not be parsed.
     */
    public CourseDTO _courseDTO = null;
    /**
     * Starts as the course passed in the intent and is replaced by _courseDTO only when the
     * fetched details contain at least one hole, after which both fields refer to the same object,
     * which setUpMapIfNeeded tests.
     */
    public CourseDTO courseDTO = null;

    String targetLatitude = "", targetLongitude = "";
    /**
     * Parsed from courseDTO.noOfHoles in setUpCourseUI; it keeps its previous value, 0 at first,
     * when that string is null, and sizes both flagAddingHole and the copy into holeDTOList.
     */
    int numberOfHoles = 0;
    /**
     * Null until setUpCourseUI first runs, which setUpMapIfNeeded uses to tell that the course has
     * not been drawn yet. The Prev and Next buttons that index into it are only made visible after
     * it is filled.
     */
    public ArrayList<HoleDTO> holeDTOList = null;
    TextView txtHoleNumber;

    /**
     * Options of the markers on the current hole, kept so drawAllShortPoints and drawAllLongPoints
     * can re-add every marker after mGoogleMap.clear() and build the lines from their positions.
     */
    MarkerOptions teeShortMarkerOptions = null, teeLongMarkerOptions = null, basketShortMarkerOptions = null, basketLongMarkerOptions = null;
    ArrayList<MarkerOptions> doglegsMarkerOptions = new ArrayList<MarkerOptions>(), mandosMarkerOptions = new ArrayList<MarkerOptions>();

    PolylineOptions lineForHole = null;
    /**
     * The markers currently on the map for those options; each is replaced whenever its options
     * are re-added, and set to null when the hole changes.
     */
    Marker teeShortMarker = null, basketShortMarker = null, teeLongMarker = null, basketLongMarker = null;
    ArrayList<Marker> doglegsMarker = new ArrayList<Marker>(), mandosMarker = new ArrayList<Marker>();

    /**
     * Zero-based index into holeDTOList of the hole on screen; onCreate sets it from the intent
     * before any hole is drawn, and the label shows it plus one.
     */
    public int currentHoleIndex = -1;

    Button infoClose;
    OnInfoWindowElemTouchListener infoButtonListener = null;
    View infoWindow;
    TextView infoTitle;
    TextView infoSnippet;

    TextView dividerMenu;
    /**
     * Zero-based starting hole read from the intent; getInt yields 0 when the key is missing.
     */
    int position = 0;

    int availCourseData = 1;
    /**
     * Map type last chosen in the bottom sheet and handed back to the sheet when it opens; it
     * starts as satellite, matching the type setUpMapIfNeeded applies.
     */
    private Integer mapLayer = GoogleMap.MAP_TYPE_SATELLITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_game_mapping);

        context = this;

        // The launching intent must carry extras, since getExtras() returns null otherwise and
        // these reads throw; the course under this key also needs a non-null courseId, because it
        // is compared with "-1" below.
        courseDTO = getIntent().getExtras().getParcelable("parcable_course");

        position = getIntent().getExtras().getInt("position");
        availCourseData = getIntent().getExtras().getInt("availCourseData");

        if (getIntent().hasExtra(AppConstants.EXTRA_CALLED_FROM_RADAR)) {
            isFromRadar = getIntent().getBooleanExtra(AppConstants.EXTRA_CALLED_FROM_RADAR, false);
        }

        LocalLog.d("hole position", position + "");

        initializeActionBar();

        // A course id of "-1" has no server details to fetch, so the device location is requested
        // here and the fetch further down is skipped.
        if (courseDTO.courseId.equals("-1")) {
            getLocation();
        }

        // Without a connection the map fragment is never asked for its map, so mGoogleMap stays
        // null and no hole is ever drawn; only the dialog appears.
        if (CheckConnection.CheckInternet(context)) {
            setUpMapUI();
        } else {
            CustomDailog.displayDialog(R.string.str_internet_not_avilable, R.string.str_ok, context);
        }

        // Every draw depends on the handler's success message, which is processed on the main
        // thread after onCreate returns, so the index is in place before any hole is drawn.
        currentHoleIndex = position;

        if (!courseDTO.courseId.equals("-1")) {
            callWSCourseDetails(courseDTO.courseId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUIWithMapping() {

        // Shows the wait dialog, then after 10 000 ms draws the course and the hole at
        // currentHoleIndex if the map is set by then.
        showProgressDialog();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (checkReady()) {
                    setUpCourseUI();
                    showHole();

                    closeProgressDialog();
                }
            }
        }, 10000);
    }

    /**
     * Fetches course details without blocking the main thread: the request and the JSON parsing
     * run on a new Thread, and the outcome reaches handler as message code 1, 2 or 3. Without a
     * connection only a toast is shown and courseDTO keeps the intent's values.
     */
    private void callWSCourseDetails(String courseId) {

        if (CheckConnection.CheckInternet(context)) {

            // Dismissing a dialog that is still showing before mDialog is replaced keeps it from
            // staying on screen with no reference left to close it.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            mDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.DialogStyle));
            mDialog.setTitle(getString(R.string.app_name));
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.setIndeterminate(true);
            // The user cannot dismiss the dialog; handler closes it for each of the three result
            // codes.
            mDialog.setCancelable(false);
            mDialog.show();

            // Android does not allow network access on the main thread, hence the separate thread;
            // it reaches the UI only through handler.
            new Thread() {
                public void run() {
                    Message msg = Message.obtain();

                    RestfulWebserviceCourseDAO wsObject = new RestfulWebserviceCourseDAO();
                    Appstore appStore = new Appstore();
                    String userId = appStore.getUserId(context);
                    String responce = wsObject.getCourseDetails(courseId, userId);

                    ParseJsonForCourses parseJsonForCourses = new ParseJsonForCourses(context);
                    _courseDTO = parseJsonForCourses.parseCourseDetailsResponce(responce);

                    // Code 1 means details with at least one hole, code 2 a hole list that exists
                    // but is empty, code 3 anything else, such as a null result or a null hole
                    // list. A parsed course with 18 holes gives 1; one with an empty list gives 2.
                    if (_courseDTO != null && _courseDTO.holeDTO != null
                            && _courseDTO.holeDTO.size() > 0) {
                        msg.what = 1;
                    } else if (_courseDTO != null && _courseDTO.holeDTO != null
                            && _courseDTO.holeDTO.size() == 0) {
                        msg.what = 2;
                    } else {
                        msg.what = 3;
                    }

                    handler.sendMessage(msg);
                }
            }.start();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.str_internet_not_avilable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built when the activity object is constructed on the main thread, so it is bound to the main
     * Looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // courseDTO must point at the fetched details before setUpCourseUI reads their
                    // coordinates, hole count and holes.
                    updateCourseData();
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    /**
                     * For checking from server available course page.
                     */
                    availCourseData = 1;
                    // Before onMapReady the course is drawn from setUpMapIfNeeded instead.
                    if (mGoogleMap != null) {
                        setUpCourseUI();
                        // Drawing is skipped when the activity is already finishing, for example
                        // when the user left before the response arrived.
                        if (!isFinishing()) {
                            showHole();
                        }
                    }
                    break;
                // Codes 2 and 3 only close the dialog; courseDTO keeps the intent's values and no
                // hole is drawn.
                case 2:
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    break;
                case 3:
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Makes courseDTO and _courseDTO the same object, which is how setUpMapIfNeeded knows the
     * details arrived before the map did.
     */
    private void updateCourseData() {
        courseDTO = _courseDTO;
    }

    /**
     * Closes any dialog already showing first, so at most one wait dialog is referenced at a time.
     */
    private void showProgressDialog() {
        closeProgressDialog();
        mDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.DialogStyle));
        mDialog.setTitle(getString(R.string.app_name));
        mDialog.setMessage(getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void closeProgressDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Centres the camera on the course and copies its holes into holeDTOList, without drawing a
     * hole; showHole does that afterwards. It uses mGoogleMap and the Prev and Next buttons, which
     * are only set in setUpMapIfNeeded, so it must run after the map is ready.
     */
    public void setUpCourseUI() {

        targetLatitude = courseDTO.latitude;
        targetLongitude = courseDTO.longitude;

        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so the course must carry both coordinates.
        mLatitude = Double.parseDouble(targetLatitude);
        mLongitude = Double.parseDouble(targetLongitude);

        LatLng latLng = new LatLng(mLatitude, mLongitude);

        // Animated move to the course centre at zoom 17.5 with a 50 degree tilt; drawing a hole
        // then refits the camera to that hole's points.
        changeCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latLng)
                        .zoom(17.5f)
                        .tilt(50).build()), null, true);

        if (courseDTO.noOfHoles != null) {
            numberOfHoles = Integer.parseInt(courseDTO.noOfHoles);
        }

        if (holeDTOList == null) {
            holeDTOList = new ArrayList<>();
        }

        // One flag per hole, each set to true in the loop below.
        flagAddingHole = new boolean[numberOfHoles];

        // Takes the first numberOfHoles entries of courseDTO.holeDTO, so that list must hold at
        // least that many; a noOfHoles of "18" copies indexes 0 to 17.
        for (int i = 0; i < numberOfHoles; i++) {

            HoleDTO holeDTO = courseDTO.holeDTO.get(i);
            holeDTOList.add(holeDTO);

            flagAddingHole[i] = true;
        }

        // Initial button state only; setHoleData sets both buttons again from currentHoleIndex
        // once a hole is drawn.
        if (numberOfHoles > 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the action bar title with a custom header holding the scorecard and radar links and
     * an overflow icon that opens the map-type sheet.
     */
    public void initializeActionBar() {
        ActionBar abr = getSupportActionBar();
        abr.setDisplayHomeAsUpEnabled(false);//for back button
        abr.setDisplayShowHomeEnabled(false);
        abr.setDisplayShowCustomEnabled(true);
        abr.setDisplayOptions(abr.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        abr.setDisplayShowTitleEnabled(false);//hide title
        View customView = LayoutInflater.from(this).inflate(R.layout.play_game_course_details_map_header, null);
        TextView txtBackScoreboard = (TextView) customView.findViewById(R.id.txt_back_scoreboard);
        txtBackScoreboard.setText(getString(R.string.str_scorecard));
        txtBackScoreboard.setOnClickListener(backScoreCardListener);
        TextView txtBackRadar = (TextView) customView.findViewById(R.id.txt_back_radar);
        txtBackRadar.setText(getString(R.string.str_radar));
        txtBackRadar.setOnClickListener(backRadarListener);
        ImageView txtMenu = customView.findViewById(R.id.txt_overflow);

        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet receives the current mapLayer and reports the chosen type back through
                // dialogCallback.
                GeneralBottomSheet generalBottomSheet = GeneralBottomSheet.newInstance(mapLayer);
                generalBottomSheet.setDialogCallback(dialogCallback);
                generalBottomSheet.setActionButtonVisibility(false);
                generalBottomSheet.show(getSupportFragmentManager(), generalBottomSheet.getTag());
            }
        });
        abr.setCustomView(customView);//set customview
    }

    //set map style
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onSelected(int select, Object object) {
            if (!checkReady()) {
                return;
            }

            // The object must be an Integer map type, or this cast throws ClassCastException; the
            // readiness check above guarantees setLayer has a map to change.
            Integer mapType = (Integer) object;
            setLayer(mapType);
        }
    };

    /**
     * Unlike setLayer(String), this records the type in mapLayer, so the bottom sheet is handed it
     * the next time it opens.
     */
    private void setLayer(int layer) {

        mapLayer = layer;
        mGoogleMap.setMapType(layer);
    }

    /**
     * Clears markers and lines before finishing, which returns to the screen that started this
     * one.
     */
    View.OnClickListener backScoreCardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            finish();
        }
    };

    View.OnClickListener backRadarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            openRadarWithDisc(null);
        }
    };

    View.OnClickListener submitButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Both sets of stored options are reset because the drawing methods rebuild markers and lines
     * from whatever options remain; otherwise the previous hole's doglegs and mandos would be
     * drawn again with the new hole.
     */
    View.OnClickListener prevButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkReady()) {
                mGoogleMap.clear();
            }

            clearAllData();
            clearAllDataLong();

            showPreviousHole();
        }
    };

    View.OnClickListener nextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkReady()) {
                mGoogleMap.clear();
            }

            clearAllData();
            clearAllDataLong();

            // At the last hole the index stays put, so Next redraws the same hole; with 18 holes,
            // index 17 stays 17.
            if (currentHoleIndex < holeDTOList.size() - 1) {
                currentHoleIndex++;
            }
            showHole();
        }
    };

    boolean flagAddingHole[];

    /**
     * Decrements first and undoes the step when the result falls outside holeDTOList, so the index
     * never ends below 0. From index 3 it moves to 2, labels it Hole 3 and draws it; from 0 it
     * returns to 0 without drawing.
     */
    public void showPreviousHole() {

        currentHoleIndex--;
        txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
        LocalLog.d("POSITION PREV", currentHoleIndex + "");

        if (currentHoleIndex > -1 && currentHoleIndex < holeDTOList.size()) {
            setHoleData();
        } else {
            currentHoleIndex++;
        }
    }

    /**
     * Draws the hole at currentHoleIndex (Next steps the index first). The label is 1-based, so
     * index 2 shows "Hole 3". An index at or past the list size leaves the map as is.
     */
    public void showHole() {

        txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
        LocalLog.d("POSITION NEXT", currentHoleIndex + "");

        if (currentHoleIndex < holeDTOList.size()) {
            setHoleData();
        }
    }

    /**
     * Shows previous and next where there is such a hole. A hole is drawn only when both the
     * short tee and the short basket have a latitude; an empty string or the literal text "null"
     * counts as missing. Only lat is checked, and lng is parsed as given.
     */
    public void setHoleData() {
        // With 18 holes, index 0 shows only Next, index 17 only Prev, and any index in between
        // shows both.
        prevButton.setVisibility(currentHoleIndex > 0 ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(currentHoleIndex < holeDTOList.size() - 1 ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(View.GONE);

        LocalLog.d("POSITION", currentHoleIndex + "");

        // Throws IndexOutOfBoundsException for a negative index, so callers keep currentHoleIndex
        // at 0 or above.
        HoleDTO holeDTO = holeDTOList.get(currentHoleIndex);

        if (holeDTO.shortTPadDTO.lat != null && !holeDTO.shortTPadDTO.lat.equals("") &&
                !holeDTO.shortTPadDTO.lat.equals("null") && holeDTO.shortBasketDTO.lat != null &&
                !holeDTO.shortBasketDTO.lat.equals("") && !holeDTO.shortBasketDTO.lat.equals("null")) {

            // The create methods add markers at once and store their options; drawAllShortPoints
            // then clears the map and re-adds everything from the options, so the markers added
            // here are replaced straight away.
            createShortTPad(holeDTO.shortTPadDTO.lat, holeDTO.shortTPadDTO.lng);
            createShortBasket(holeDTO.shortBasketDTO.lat, holeDTO.shortBasketDTO.lng);

            LocalLog.d("Dogleg list size", (holeDTO.dogLegList != null ? holeDTO.dogLegList.size() : 0) + "");
            // Doglegs are added in list order, which is also the order in which the lines pass
            // through them.
            for (int i = 0; holeDTO.dogLegList != null && i < holeDTO.dogLegList.size(); i++) {
                DogLegDTO dogLegDTO = holeDTO.dogLegList.get(i);
                createDogLeg(dogLegDTO.lat, dogLegDTO.lng);
            }

            // Mandos get markers but never become points of a line.
            for (int i = 0; holeDTO.mandoList != null && i < holeDTO.mandoList.size(); i++) {
                MandoDTO mandoDTO = holeDTO.mandoList.get(i);
                createMando(mandoDTO.lat, mandoDTO.lng);
            }

            // Draws the short route before the long points are checked, so a hole without long
            // points still shows it.
            drawAllShortPoints();

            if (holeDTO.longTPadDTO.lat != null && !holeDTO.longTPadDTO.lat.equals("") &&
                    !holeDTO.longTPadDTO.lat.equals("null")) {

                createLongTPad(holeDTO.longTPadDTO.lat, holeDTO.longTPadDTO.lng);

                // drawAllShortPoints clears the map, which removes the marker createLongTPad just
                // added, and redraws the short route; drawAllLongPoints then adds each long marker
                // and the long line once, on top.
                drawAllShortPoints();
                drawAllLongPoints();
            }

            // When both long points exist this pair runs a second time, and its clear removes the
            // first round's long markers and the marker createLongBasket just added, so each long
            // marker appears only once.
            if (holeDTO.longBasketDTO.lat != null && !holeDTO.longBasketDTO.lat.equals("") &&
                    !holeDTO.longBasketDTO.lat.equals("null")) {
                createLongBasket(holeDTO.longBasketDTO.lat, holeDTO.longBasketDTO.lng);

                drawAllShortPoints();
                drawAllLongPoints();
            }
        }
    }

    /**
     * Creates a fixed dogleg marker and records it in both lists; its position becomes a bend in
     * the short line and in the long line.
     */
    public void createDogLeg(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_dogleg));
        wayPointMarker.snippet("");
        wayPointMarker.draggable(false);

        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.dogleg));

        doglegsMarkerOptions.add(wayPointMarker);

        // addMarker needs mGoogleMap, so these create methods can only run after the map is ready.
        doglegsMarker.add(mGoogleMap.addMarker(wayPointMarker));
    }

    /**
     * Unlike the other points, mando markers are created draggable, and their title and snippet
     * carry instruction texts shown in the info window.
     */
    public void createMando(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_tap_and_hold_mando_to_drag));
        wayPointMarker.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        wayPointMarker.draggable(true);

        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mando));

        mandosMarkerOptions.add(wayPointMarker);

        mandosMarker.add(mGoogleMap.addMarker(wayPointMarker));
    }

    /**
     * The short and long tee differ only in icon and in the fields they fill; the same holds for
     * the two baskets below.
     */
    public void createShortTPad(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_t_pad));
        wayPointMarker.snippet("");
        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tpad_short));
        wayPointMarker.draggable(false);

        teeShortMarkerOptions = wayPointMarker;

        teeShortMarker = mGoogleMap.addMarker(wayPointMarker);
    }

    public void createLongTPad(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_t_pad));
        wayPointMarker.snippet("");
        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tpad_long));
        wayPointMarker.draggable(false);

        teeLongMarkerOptions = wayPointMarker;

        teeLongMarker = mGoogleMap.addMarker(wayPointMarker);
    }

    public void createShortBasket(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_basket));
        wayPointMarker.snippet("");
        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.sbasket));
        wayPointMarker.draggable(false);

        basketShortMarkerOptions = wayPointMarker;

        basketShortMarker = mGoogleMap.addMarker(wayPointMarker);
    }

    public void createLongBasket(String lat, String lng) {
        double lat_current = Double.parseDouble(lat);
        double lng_current = Double.parseDouble(lng);

        LatLng points = new LatLng(lat_current, lng_current);

        MarkerOptions wayPointMarker = new MarkerOptions();
        wayPointMarker.position(points);

        wayPointMarker.title(getString(R.string.str_basket));
        wayPointMarker.snippet("");
        wayPointMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_basket));
        wayPointMarker.draggable(false);

        basketLongMarkerOptions = wayPointMarker;

        basketLongMarker = mGoogleMap.addMarker(wayPointMarker);
    }

    /**
     * Drops references only; the markers themselves leave the map through mGoogleMap.clear() in
     * the Prev and Next listeners. The dogleg and mando lists get new instances instead of being
     * cleared in place.
     */
    public void clearAllData() {

        teeShortMarkerOptions = null;
        basketShortMarkerOptions = null;
        doglegsMarkerOptions = new ArrayList<MarkerOptions>();
        mandosMarkerOptions = new ArrayList<MarkerOptions>();
        lineForHole = null;

        teeShortMarker = null;
        basketShortMarker = null;
        doglegsMarker = new ArrayList<Marker>();
        mandosMarker = new ArrayList<Marker>();
    }

    /**
     * Resets the long-route references, and also the dogleg, mando and line state that
     * clearAllData resets, so the two can be called in either order.
     */
    public void clearAllDataLong() {

        teeLongMarkerOptions = null;
        basketLongMarkerOptions = null;
        doglegsMarkerOptions = new ArrayList<MarkerOptions>();
        mandosMarkerOptions = new ArrayList<MarkerOptions>();
        lineForHole = null;

        teeLongMarker = null;
        basketLongMarker = null;
        doglegsMarker = new ArrayList<Marker>();
        mandosMarker = new ArrayList<Marker>();
    }

    private boolean isFromRadar = false;

    /**
     * The back key clears the map and finishes the activity whatever FINISH_MODE holds, and the
     * event is still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(getClass().getName(), "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!ScoreCardViewPagerFragmentActivity.FINISH_MODE) {
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                }
                finish();
            } else {
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                }
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If Bluetooth is off, the user is asked to enable it with request code 111 and this screen
     * stays open; otherwise the radar screen starts with the given disc and with the disc list
     * copied from this activity's own intent, and this screen finishes.
     */
    private void openRadarWithDisc(DiscDTO discDTO) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.startActivityForResult(i, 111);
        } else {
            Intent intent = new Intent(this, RadarActivityNew.class);
            intent.putExtra(AppConstants.EXTRA_DISC, discDTO);
            intent.putExtra(AppConstants.EXTRA_CALLED_FROM_SCORECARD, true);
            intent.putExtra(AppConstants.EXTRA_DISC_LIST, getIntent().getParcelableArrayListExtra(AppConstants.EXTRA_DISC_LIST));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Redraws the short tee, doglegs, mandos and short basket and the line connecting them.
     */

    public void drawAllShortPoints() {

        // Points run tee, each dogleg in order, then basket. A tee, two doglegs and a basket give
        // four points and a line of three segments.
        ArrayList<LatLng> points = new ArrayList<LatLng>();

        // Both short points are required; if either is missing, nothing is cleared or drawn.
        if (basketShortMarkerOptions != null && teeShortMarkerOptions != null) {

            points.add(teeShortMarkerOptions.getPosition());

            if (doglegsMarkerOptions.size() > 0) {
                for (int i = 0; i < doglegsMarkerOptions.size(); i++) {
                    points.add(doglegsMarkerOptions.get(i).getPosition());
                }
            }

            points.add(basketShortMarkerOptions.getPosition());

            if (checkReady()) {
                GoogleMapUtis.fixZoomForLatLngs(mGoogleMap, points, this);
            }

            if (points.size() > 1) {
                // Clears everything, including any long markers and lines, then re-adds the short
                // markers from the stored options, so long points have to be drawn after this
                // call.
                mGoogleMap.clear();

                teeShortMarker = mGoogleMap.addMarker(teeShortMarkerOptions);

                if (doglegsMarkerOptions.size() > 0) {
                    doglegsMarker = new ArrayList<Marker>();
                    for (int i = 0; i < doglegsMarkerOptions.size(); i++) {
                        doglegsMarker.add(mGoogleMap.addMarker(doglegsMarkerOptions.get(i)));
                    }
                }

                if (mandosMarkerOptions.size() > 0) {
                    mandosMarker = new ArrayList<Marker>();
                    for (int i = 0; i < mandosMarkerOptions.size(); i++) {
                        mandosMarker.add(mGoogleMap.addMarker(mandosMarkerOptions.get(i)));
                    }
                }

                basketShortMarker = mGoogleMap.addMarker(basketShortMarkerOptions);

                drawPolyLine(points);
            }
        }
    }

    /**
     * Adds the long tee and long basket markers and a line through the long tee, the short route's
     * doglegs and the long basket without clearing the map, so it layers over what
     * drawAllShortPoints left.
     */
    public void drawAllLongPoints() {

        ArrayList<LatLng> points = new ArrayList<LatLng>();

        // Either long point is enough. A long tee, one dogleg and no long basket give two points,
        // a line from tee to dogleg.
        if (basketLongMarkerOptions != null || teeLongMarkerOptions != null) {

            if (teeLongMarkerOptions != null) {
                points.add(teeLongMarkerOptions.getPosition());
            }

            if (doglegsMarkerOptions.size() > 0) {
                for (int i = 0; i < doglegsMarkerOptions.size(); i++) {
                    points.add(doglegsMarkerOptions.get(i).getPosition());
                }
            }

            if (basketLongMarkerOptions != null) {
                points.add(basketLongMarkerOptions.getPosition());
            }

            if (checkReady()) {
                GoogleMapUtis.fixZoomForLatLngs(mGoogleMap, points, this);
            }

            // With a single point, such as a long basket with no doglegs, neither a marker nor a
            // line is added.
            if (points.size() > 1) {

                if (teeLongMarkerOptions != null) {
                    teeLongMarker = mGoogleMap.addMarker(teeLongMarkerOptions);
                }

                if (basketLongMarkerOptions != null) {
                    basketLongMarker = mGoogleMap.addMarker(basketLongMarkerOptions);
                }

                drawPolyLine(points);
            }
        }
    }

    /**
     * Adds a marker whose icon is the text rendered by iconFactory, anchored at the generator's
     * anchor point.
     */
    private void addIcon(IconGenerator iconFactory, String text, LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                position(position).
                anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        mGoogleMap.addMarker(markerOptions);
    }

    /**
     * The line is 5 pixels wide and yellow; its options are kept in lineForHole, and it is added
     * only when the map is set.
     */
    public void drawPolyLine(ArrayList<LatLng> points) {

        lineForHole = new PolylineOptions();
        lineForHole.addAll(points);
        lineForHole.width(5);
        lineForHole.color(Color.YELLOW);

        if (checkReady()) {
            mGoogleMap.addPolyline(lineForHole);
        }
    }

    /**
     * Asks the GPS and network providers for updates and takes a first fix from their last known
     * locations; onCreate calls it only for a course id of "-1".
     */
    public void getLocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);

        try {
            // Removing this listener first means a repeated call does not leave duplicate
            // registrations.
            locationManager.removeUpdates(this);
            // The prompt appears when either provider is off; its OK button opens the system
            // location settings, and touching outside does not dismiss it. The requests below
            // still run for whichever provider is on.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, R.style.DialogStyle));
                builder.setTitle(getString(R.string.str_location_service_not_active));
                builder.setMessage(getString(R.string.str_please_enable_location_service_and_gps));
                builder.setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });

                Dialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }

            // Each call returns null when its provider is off, permission is missing or no last
            // fix exists.
            Location loc_gps = requestUpdatesFromProvider(
                    LocationManager.GPS_PROVIDER, R.string.str_not_support_gps);
            Location loc_network = requestUpdatesFromProvider(
                    LocationManager.NETWORK_PROVIDER, R.string.str_not_support_network);

            // With both fixes, the GPS fix is passed as the new location and the network fix as
            // the current best.
            if (loc_gps != null && loc_network != null) {
                updateUILocation(getBetterLocation(loc_gps, loc_network));
            } else if (loc_gps != null) {
                updateUILocation(loc_gps);
            } else if (loc_network != null) {
                updateUILocation(loc_network);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Location updates are removed only when getLocation ran, because locationManager is set
     * nowhere else.
     */
    @Override
    protected void onDestroy() {
        LocalLog.d("TAG", "onDestroy");
        if (locationManager != null) {
            locationManager.removeUpdates(PlayGameCourseWithHoleMappingActivity.this);
            LocalLog.d("TAG", "removing location");
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            finish();
        }
        // Dismisses the wait dialog so it does not stay attached to the destroyed activity's
        // window.
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Loads the map only when Google Play services reports SUCCESS; otherwise its error dialog is
     * shown with request code 10 and mGoogleMap stays null.
     */
    public void setUpMapUI() {

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            loadMapFragment();
        }
    }

    /**
     * With animate true the move is animated and the optional callback, which may be null, is
     * passed on; with false the camera jumps. Both paths need mGoogleMap set.
     */
    public void changeCamera(CameraUpdate update,
                             GoogleMap.CancelableCallback callback, boolean animate) {
        if (animate) {
            mGoogleMap.animateCamera(update, callback);
        } else {
            mGoogleMap.moveCamera(update);
        }
    }

    /**
     * If reading the fix throws, for example on a null location, both coordinates fall back to
     * 0.0, which setUpMapIfNeeded treats as no known position.
     */
    private void updateUILocation(Location location) {
        try {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
            mLatitude = 0.0;
            mLongitude = 0.0;

        }
        if (location != null) {
            onLocationChanged(location);
        }
    }

    /**
     * Registers this activity for updates from the provider at most every 10 000 ms and every 10 m
     * of movement and returns that provider's last known location; it returns null when the
     * provider is off, permission is denied or any other exception is thrown.
     */
    private Location requestUpdatesFromProvider(final String provider,
                                                final int errorResId) {
        Location location = null;
        try {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 10 * 1000, 10,
                        this);
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    protected Location getBetterLocation(Location newLocation,
                                         Location currentBestLocation) {

        // Picks the more useful of two location fixes based on age, accuracy and provider
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return newLocation;
        }

        // Check whether the new location fix is newer or older
        final int TWO_MINUTES = 1000 * 60 * 2;
        // Time difference in milliseconds, against a TWO_MINUTES of 120 000. A new fix 150 000 ms
        // newer is returned at once, one 150 000 ms older is rejected, and anything inside that
        // window goes on to the accuracy checks.
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location,
        // use the new location
        if (isSignificantlyNewer) {
            return newLocation;

            // If the new location is more than two minutes older, it must be
            // worse
        } else if (isSignificantlyOlder) {
            return currentBestLocation;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
                .getAccuracy());
        // Accuracy is a radius in meters, so a larger value is worse. The difference is cast to
        // int, so 20.4 m against 20.0 m gives 0 and counts as neither more nor less accurate.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            // A more accurate fix wins whatever its age within the window; otherwise a newer fix
            // wins when it is no less accurate, or when it is at most 200 m less accurate and from
            // the same provider. New 25 m against current 10 m, 30 s newer, same provider: delta
            // 15, so the new fix is returned.
            return newLocation;
        } else if (isNewer && !isLessAccurate) {
            return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return newLocation;
        }
        return currentBestLocation;
    }

    /**
     * Equality that tolerates null: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Called by LocationManager for each registered update and directly by updateUILocation; the
     * location must not be null.
     */
    @Override
    public void onLocationChanged(Location location) {

        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Besides reporting whether the map is set, every failing call shows a short toast.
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
     * The selected item must be a String naming a layer, or the cast throws.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (!checkReady()) {
            return;
        }

        LocalLog.i("LDA", "item selected at position " + i + " with string " +
                (String) adapterView.getItemAtPosition(i));

        setLayer((String) adapterView.getItemAtPosition(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Matches exact, case-sensitive names; any other name is only logged. This path does not
     * update mapLayer.
     */
    private void setLayer(String layerName) {
        if (layerName.equals("Normal")) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (layerName.equals("Hybrid")) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (layerName.equals("Satellite")) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (layerName.equals("Terrain")) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            LocalLog.i("LDA", "Error setting layer with name " + layerName);
        }
    }

    /**
     * Rounds to the nearest pixel: 59 dp at density 2.0 is 118 + 0.5, truncated to 118, and at
     * density 1.5 it is 88.5 + 0.5, giving 89.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The layout must contain a SupportMapFragment with the id course_submit_map; the callback
     * arrives on the main thread once the map is ready.
     */
    private void loadMapFragment() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.course_submit_map);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setUpMapIfNeeded(googleMap);
            }
        });
    }

    /**
     * Stores the map, applies its settings, binds the buttons and the hole label, installs the
     * custom info window, then catches up on a position or course details that arrived before the
     * map.
     */
    private void setUpMapIfNeeded(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        try {
            // Without location permission this throws SecurityException, which is caught so the
            // rest of the setup still runs.
            mGoogleMap.setMyLocationEnabled(true);
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        mGoogleMap
                .setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                    }
                });

        // The cross hair is hidden and made unclickable on this screen.
        ImageView marker = (ImageView) findViewById(R.id.cross_hair);
        marker.setClickable(false);
        marker.setVisibility(View.GONE);

        // The buttons and the hole label are bound here rather than in onCreate, so setUpCourseUI
        // and showHole must not run before this method.
        prevButton = (Button) findViewById(R.id.prevButton);
        prevButton.setOnClickListener(prevButtonListener);
        prevButton.setVisibility(View.GONE);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(nextButtonListener);
        nextButton.setVisibility(View.GONE);

        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(submitButtonListener);

        txtHoleNumber = (TextView) findViewById(R.id.txt_hole_number);

        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

        // Gives the wrapper layout the map and an offset of 59 dp converted to pixels.
        mapWrapperLayout.init(mGoogleMap, getPixelsFromDp(this, 59 + 0));

        // One inflated view serves every marker's info window; getInfoContents refills it each
        // time.
        this.infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

        this.infoTitle = (TextView) infoWindow.findViewById(R.id.title);
        this.infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);

        this.infoClose = ((Button) infoWindow.findViewById(R.id.badge));

        this.infoButtonListener = new OnInfoWindowElemTouchListener(infoClose,
                getResources().getDrawable(R.drawable.close_window),
                getResources().getDrawable(R.drawable.close_window)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
            }
        };

        this.infoClose.setOnTouchListener(infoButtonListener);

        this.infoClose.setVisibility(View.GONE);

        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and has getInfoContents supply the
                // body.
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(final Marker marker) {

                // Tells the touch listener which marker's window is open.
                infoButtonListener.setMarker(marker);

                String title = marker.getTitle();
                if (title != null) {

                    // Spannable string allows us to edit the formatting of the text.
                    SpannableString titleText = new SpannableString(title);
                    // The whole title is coloured dark red; a null title or snippet shows as empty
                    // text.
                    titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), 0, titleText.length(), 0);
                    infoTitle.setText(titleText);
                } else {
                    infoTitle.setText("");
                }

                String snippet = marker.getSnippet();
                if (snippet != null) {
                    SpannableString snippetText = new SpannableString(
                            snippet);
                    infoSnippet.setText(snippetText);
                } else {
                    infoSnippet.setText("");
                }

                // We must call this to set the current marker and infoWindow references
                // to the MapWrapperLayout
                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                return infoWindow;
            }
        });

        // A position known before the map was ready is applied now. 0.0 in either coordinate is
        // treated as no known position, and the camera is left alone.
        if (mLatitude != 0.0 && mLongitude != 0.0) {
            changeCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(new LatLng(mLatitude, mLongitude))
                            .zoom(17.5f)
                            .tilt(50).build()), null, true);
        }

        // Course details that arrived before the map was ready are drawn now.
        if (holeDTOList == null && courseDTO != null && courseDTO == _courseDTO) {
            setUpCourseUI();
            if (!isFinishing()) {
                showHole();
            }
        }
    }
}
