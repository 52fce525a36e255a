/*
 * Lets the user map each hole of a course on a Google map and then submits the course. The user
 * pans the map so a spot sits under its center and taps action-bar items to drop a short tee, a
 * short basket, doglegs and mandos, and optionally a long tee and a long basket. The MarkerOptions
 * fields hold the current hole's positions and are moved on drag; postHoleDisplayShort and
 * postHoleDisplayLong copy them into that hole's HoleDTO in the static holeDTOList and work out
 * the hole length. The prev, next and submit buttons save the current hole, clear the map and the
 * per-hole fields, and then showP or showN move currentHoleIndex, after which setHoleData redraws
 * the stored data for the new hole. Because the map loads asynchronously, mGoogleMap stays null
 * until onMapReady, so the handlers call checkReady first. Submitting runs the network call on a
 * worker thread and reports the outcome through handler on the main thread.
 */
package com.galrezo.common.ui.course.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.galrezo.common.model.course.LongBasketDTO;
import com.galrezo.common.model.course.LongTPadDTO;
import com.galrezo.common.model.course.MandoDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.course.RestfulWebserviceCourseDAO;
import com.galrezo.common.model.course.ShortBasketDTO;
import com.galrezo.common.model.course.ShortTPadDTO;
import com.galrezo.common.model.course.SubmitCourseResponceDTO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.ui.course.CourseSubmitActivity;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.custom_ui.BuildCourseBottomSheet;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.GoogleMapUtis;
import com.galrezo.common.utils.custom_ui.maps.IconGenerator;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * Of the location callbacks, only onLocationChanged does any work: it overwrites mLatitude and
 * mLongitude, which setCamera reads when it positions the camera.
 */
public class BuildCourseActivity extends BaseActivity implements
        LocationListener {

    private static final int TEN_METERS = 10;
    private static final int TEN_SECONDS = 10000;
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Camera target latitude. setUpMapUI fills it from the course's latitude string, and location
     * updates overwrite it. If both coordinates are 0.0, setCamera leaves the camera where it is.
     */
    double mLatitude = 0.0;

    double mLongitude = 0.0;
    /**
     * onDestroy removes this activity's location updates only when this field is non-null.
     */
    public LocationManager locationManager; // Location Manager object variable

    /**
     * Non-cancelable progress dialog shown while a submit is running. Whichever result code comes
     * back, handler dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * Close badge inside the shared info window. A touch on it reaches infoButtonListener, which
     * opens the delete prompt for the marker whose window is open.
     */
    Button infoClose;
    //===== Info window
    TextView infoSnippet;
    TextView infoTitle;
    /**
     * One inflated view reused as the content of every marker's info window. getInfoContents
     * refills its title and snippet each time a window is shown.
     */
    View infoWindow;
    /**
     * Set to this activity in onCreate and passed as the Context for dialogs, toasts, the
     * connection check and the response parser.
     */
    BuildCourseActivity context;
    /**
     * Read from CourseSubmitActivity's static field in onCreate. Its holeDTO is set just before a
     * submit, and a successful submit writes the returned courseId back into it.
     */
    public CourseDTO courseDTO;
    /**
     * Action-bar items that place markers at the map center. Their visibility is switched so that
     * only items still missing on the current hole, in the current mode, can be tapped.
     */
    TextView customActionbarMandos, customActionbarDogleg, customActionbarShortBasket, customActionbarLongBasket, customActionbarShortTPad,
            customActionbarLongTPad;
    /**
     * divider2 is shown and hidden along with the basket items, and divider3 along with the tee
     * items.
     */
    View divider2, divider3;
    /**
     * Opens the bottom sheet, which can either clear all mapping or choose a map layer.
     */
    ImageView customActionbarOverflow;
    /**
     * Course coordinates as text. setUpMapUI parses them into mLatitude and mLongitude, and
     * goBackToPreviousScreen passes them back as the "lat" and "lng" extras.
     */
    String targetLatitude = "";
    String targetLongitude = "";
    /**
     * One HoleDTO per hole, indexed by currentHoleIndex. onCreate and clearBasket rebuild it with
     * numberOfHoles empty entries. It is static, so it outlives this activity instance until the
     * next rebuild.
     */
    public static ArrayList<HoleDTO> holeDTOList;
    /**
     * Parsed from courseDTO.noOfHoles. It stays 0 when that value is null, which leaves
     * holeDTOList and flagAddingHole empty.
     */
    int numberOfHoles = 0;
    /**
     * Bound in setUpMapIfNeeded, so these stay null until the map is ready.
     */
    Button prevButton, nextButton, submitButton;
    TextView dividerMenu, txtHoleNumber;
    /**
     * Stored state of the current hole: null means the item has not been placed. The drag listener
     * moves these positions, and postHoleDisplayShort and postHoleDisplayLong read them when
     * saving.
     */
    MarkerOptions teeShortMarkerOptions = null, teeLongMarkerOptions = null, basketShortMarkerOptions = null, basketLongMarkerOptions = null;
    /**
     * Dogleg and mando options are shared by the short and long sides of a hole. Entry i here
     * belongs with entry i of doglegsMarker or mandosMarker, and both the drag and the delete
     * handlers match markers by that index.
     */
    ArrayList<MarkerOptions> doglegsMarkerOptions = new ArrayList<MarkerOptions>();
    ArrayList<MarkerOptions> mandosMarkerOptions = new ArrayList<MarkerOptions>();
    GoogleMap mGoogleMap;
    /**
     * Options of the last polyline drawn. Each clear resets it to null.
     */
    PolylineOptions lineForHole = null;
    /**
     * Map handles returned by addMarker. The drag and delete handlers compare the touched marker
     * with these to find which item it is. Every redraw replaces them, because clearing the map
     * invalidates the old ones.
     */
    Marker teeShortMarker = null, basketShortMarker = null, teeLongMarker = null, basketLongMarker;
    ArrayList<Marker> doglegsMarker = new ArrayList<Marker>();
    ArrayList<Marker> mandosMarker = new ArrayList<Marker>();
    /**
     * Zero-based index of the hole on screen, with -1 before any hole is opened. The label shows
     * index + 1, so index 0 reads as hole 1.
     */
    public int currentHoleIndex = -1;
    /**
     * Per hole, true means the short tee and basket are being mapped and false means the user
     * chose to add the long tee and basket. Deleting the short tee or the short basket sets it
     * back to true.
     */
    boolean flagAddingHole[];
    private ActionBar actionBar;
    /**
     * Path length from the last postHoleDisplayShort. postHoleDisplayLong stores the larger of
     * this and the long path as holeLength, so the short side must be saved first.
     */
    public double shortHoleMappingLength = 0;
    /**
     * The currently selected map type
     */
    private Integer mapLayer = GoogleMap.MAP_TYPE_HYBRID;
    /**
     * Receives the bottom sheet's choice. For a layer choice, item must be an Integer map type
     * because of the cast below.
     */
    private DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void onSelected(int result, Object item) {
            // 0 clears the mapped holes, any other result selects a map layer
            if (result == 0) {
                clearBasket();
            } else {
                // setLayer calls mGoogleMap directly, so the map must be ready before a layer can
                // be applied.
                if (!checkReady()) {
                    return;
                }
                setLayer((Integer) item);
            }
        }


    };
    /**
     * Created in setUpMapIfNeeded. getInfoContents hands it the marker each time a window is
     * built, so a delete acts on the marker whose window is open.
     */
    OnInfoWindowElemTouchListener infoButtonListener = null;
    /**
     * These four flags are set when showPopForDelete removes that item. When the item's short or
     * long counterpart is placed, the flag decides whether the deleted item's button comes back.
     * showP, showN and the long-mode popups reset them.
     */
    boolean deleteFlagLTPAD = false;
    boolean deleteFlagSTPAD = false;
    boolean deleteFlagSBASKET = false;
    boolean deleteFlagLBASKET = false;

    /**
     * In short mode it saves the short side and then asks whether to map the long side or submit
     * now. In long mode it saves both sides and submits.
     */
    View.OnClickListener submitButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // true means the user has not yet moved this last hole into long mode.
            if (flagAddingHole[currentHoleIndex]) {
                if (!postHoleDisplayShort("next")) {
                    return;
                }
                // In the popup, "yes" switches this hole to long mode and the relabeled second
                // button submits.
                showPopUpOnSubmit();
            } else {
                // In long mode the short side is saved first, as next does, so moved short items
                // and shortHoleMappingLength are current before the long side is saved.
                postHoleDisplayShort("next");
                if (!postHoleDisplayLong("next")) {
                    return;
                }
                callWSForSubmitCourse();
            }
        }
    };

    /**
     * Saves whatever the current hole has before stepping back. The "prev" direction suppresses
     * the missing-item toast and the results are ignored, so going back works with an incomplete
     * hole. If the short tee or basket is missing, though, nothing of the short side is stored.
     */
    View.OnClickListener prevButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            postHoleDisplayShort("prev");
            postHoleDisplayLong("prev");
            if (checkReady()) {
                // The map is cleared before the fields are dropped. clearAllData only forgets
                // references, so without this the current hole's markers would stay drawn over the
                // previous hole.
                mGoogleMap.clear();
            }
            clearAllData();
            clearAllDataLong();
            showP();
            // Stepping back never lands on the last hole, so submit is hidden here. setHoleData
            // shows it again only on the last hole.
            submitButton.setVisibility(View.GONE);
        }
    };

    /**
     * In short mode the short tee and basket are required. If no long item has been placed, the
     * user is asked whether to add one; otherwise both sides are saved and the next hole opens. In
     * long mode the short side is saved and then the long side.
     */
    View.OnClickListener nextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (flagAddingHole[currentHoleIndex]) {
                if (!postHoleDisplayShort("next")) {
                    return;
                }
                // Both long options are null when the long side has not been started on this hole.
                // showPopUp then offers long mapping, or a skip that opens the next hole.
                if (teeLongMarkerOptions == null && basketLongMarkerOptions == null) {
                    showPopUp();
                } else {
                    // With at least one long item present, postHoleDisplayLong returns true, so
                    // the result is not checked.
                    postHoleDisplayLong("next");
                    if (checkReady()) {
                        mGoogleMap.clear();
                    }
                    clearAllData();
                    clearAllDataLong();
                    showN();
                }
            } else {
                // The short result is ignored here: a hole reaches long mode only after its short
                // side has been saved, and this call refreshes moved doglegs, mandos and
                // shortHoleMappingLength.
                postHoleDisplayShort("next");
                if (!postHoleDisplayLong("next")) {
                    return;
                }
                if (checkReady()) {
                    mGoogleMap.clear();
                }
                clearAllData();
                clearAllDataLong();
                showN();
            }
        }
    };

    /**
     * Expects CourseSubmitActivity.courseDTO to be set before this activity starts: its fields are
     * read right away, and a null value would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_submit_map);

        context = this;
        courseDTO = CourseSubmitActivity.courseDTO;
        targetLatitude = courseDTO.latitude;
        targetLongitude = courseDTO.longitude;
        initializeActionBar();
        if (courseDTO.noOfHoles != null) {
            // Integer.parseInt throws NumberFormatException if noOfHoles is not a whole number.
            numberOfHoles = Integer.parseInt(courseDTO.noOfHoles);

        }
        // Each mapping starts a fresh list, so holes of an earlier mapping are not repeated.
        holeDTOList = new ArrayList<HoleDTO>();
        // The array and the list have the same length, so any index from 0 to numberOfHoles - 1 is
        // valid in both. Every hole starts in short mode.
        flagAddingHole = new boolean[numberOfHoles];
        for (int i = 0; i < numberOfHoles; i++) {
            HoleDTO holeDTO = new HoleDTO();
            holeDTOList.add(holeDTO);
            flagAddingHole[i] = true;
        }
        dividerMenu = (TextView) findViewById(R.id.divider_menu);
        // The map is only requested when a connection exists. Otherwise mGoogleMap stays null, and
        // each map action shows the not-ready toast from checkReady.
        if (CheckConnection.CheckInternet(context)) {

            setUpMapUI();

        } else {
            CustomDailog.displayDialog(R.string.str_internet_not_avilable,
                    R.string.str_ok, context);
        }

    }

    /**
     * Puts a custom header in the support action bar holding the overflow and the six placement
     * items. The theme must supply an action bar, because getSupportActionBar is used without a
     * null check.
     */
    public void initializeActionBar() {

        // Updating parent's ActionBar
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.submit_course_header_view, null);
        divider3 = v.findViewById(R.id.divider3);
        divider2 = v.findViewById(R.id.divider2);
        customActionbarOverflow = (ImageView) v.findViewById(R.id.txt_overflow);
        // The sheet opens with the current mapLayer and reports back through dialogCallback.
        customActionbarOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuildCourseBottomSheet bottomSheetDialog = BuildCourseBottomSheet.newInstance(mapLayer);
                bottomSheetDialog.setDialogCallback(dialogCallback);
                bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
            }
        });

        // A mando goes where the camera target is, at the map center. The full redraw that follows
        // clears the map, re-adds every short item including the new mando, draws the path, and
        // then adds the long markers back.
        customActionbarMandos = (TextView) v.findViewById(R.id.txt_mandos);
        customActionbarMandos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;

                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                // The coordinates are turned into text because createMando parses strings. Values
                // restored from a HoleDTO travel the same way.
                createMando(latmap + "", longmap + "");
                drawAllShortPoints(false);
                drawAllLongPoints(false);
            }
        });

        // A dogleg is placed at the map center like a mando. It becomes a point of both the short
        // and the long path, so the redraw bends the polylines through it.
        customActionbarDogleg = (TextView) v.findViewById(R.id.txt_dogleg);
        customActionbarDogleg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;

                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                createDogLeg(latmap + "", longmap + "");
                drawAllShortPoints(false);
                drawAllLongPoints(false);
            }
        });

        // Places the short basket at the map center and writes its position into the current
        // HoleDTO right away. Its button is then hidden, since a hole has one short basket.
        customActionbarShortBasket = (TextView) v.findViewById(R.id.txt_basket);
        customActionbarShortBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;

                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                // Both branches place the basket the same way, and flagAddingHole is indexed with
                // currentHoleIndex, so a hole must be open when this runs.
                if (flagAddingHole[currentHoleIndex] == true) {
                    createShortBasket(latmap + "", longmap + "");

                    if (currentHoleIndex >= 0) {
                        // holeId is the zero-based index as text and holeName adds the "Basket "
                        // prefix. For the hole labelled 3, index 2 gives "2" and "Basket 2".
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarShortBasket.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        // If the long basket was deleted earlier on this hole, its button returns
                        // now that the short basket exists again.
                        if (deleteFlagLBASKET == true) {
                            customActionbarLongBasket.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                        }
                        // The short basket is back in place, so it no longer counts as deleted.
                        deleteFlagSBASKET = false;
                    }


                } else {
                    createShortBasket(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarShortBasket.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        if (deleteFlagLBASKET == true) {
                            customActionbarLongBasket.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                        }
                        deleteFlagSBASKET = false;
                    }
                }


            }
        });

        // Places the long basket at the map center and records it in the hole's longBasketDTO. The
        // short basket's button returns only if that basket was deleted earlier on this hole.
        customActionbarLongBasket = (TextView) v.findViewById(R.id.txt_basket_long);
        customActionbarLongBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;

                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                // Both branches place the long basket the same way, with the same precondition on
                // currentHoleIndex.
                if (flagAddingHole[currentHoleIndex] == false) {

                    createLongBasket(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarLongBasket.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        if (deleteFlagSBASKET == true) {
                            customActionbarShortBasket.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                        }
                        deleteFlagLBASKET = false;
                    }


                } else {
                    createLongBasket(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarLongBasket.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                        if (deleteFlagSBASKET == true) {
                            customActionbarShortBasket.setVisibility(View.VISIBLE);
                            divider2.setVisibility(View.VISIBLE);
                        }
                        deleteFlagLBASKET = false;
                    }

                }

            }
        });

        // Places the short tee at the map center and stores it in shortTPadDTO. The button hides
        // and divider3 goes with it, unless a deleted long tee needs its button back.
        customActionbarShortTPad = (TextView) v.findViewById(R.id.txt_tpad);
        customActionbarShortTPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;

                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                if (flagAddingHole[currentHoleIndex] == true) {
                    createShortTPad(latmap + "", longmap + "");

                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarShortTPad.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                        if (deleteFlagLTPAD == true) {
                            customActionbarLongTPad.setVisibility(View.VISIBLE);
                            divider3.setVisibility(View.VISIBLE);
                        }

                        deleteFlagSTPAD = false;
                    }


                } else {
                    createShortTPad(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarShortTPad.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                        if (deleteFlagLTPAD == true) {
                            customActionbarLongTPad.setVisibility(View.VISIBLE);
                            divider3.setVisibility(View.VISIBLE);
                        }
                        deleteFlagSTPAD = false;
                    }
                }

            }
        });
        // Places the long tee at the map center and stores it in longTPadDTO. The button hides,
        // and the short tee's button returns only if that tee was deleted on this hole.
        customActionbarLongTPad = (TextView) v.findViewById(R.id.txt_tpad_long);
        customActionbarLongTPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkReady()) {
                    return;
                }
                double latmap = mGoogleMap.getCameraPosition().target.latitude;
                double longmap = mGoogleMap.getCameraPosition().target.longitude;
                // Either branch places the long tee, so the bounds test only decides which copy of
                // the same steps runs.
                if (currentHoleIndex < flagAddingHole.length && flagAddingHole[currentHoleIndex] == false) {
                    createLongTPad(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarLongTPad.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                        if (deleteFlagSTPAD == true) {
                            customActionbarShortTPad.setVisibility(View.VISIBLE);
                            divider3.setVisibility(View.VISIBLE);
                        }
                        deleteFlagLTPAD = false;
                    }


                } else {
                    createLongTPad(latmap + "", longmap + "");
                    if (currentHoleIndex >= 0) {
                        holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                        holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lat = latmap + "";
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lng = longmap + "";
                        holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = currentHoleIndex + "";
                        drawAllShortPoints(false);
                        drawAllLongPoints(false);
                        customActionbarLongTPad.setVisibility(View.GONE);
                        divider3.setVisibility(View.GONE);
                        if (deleteFlagSTPAD == true) {
                            customActionbarShortTPad.setVisibility(View.VISIBLE);
                            divider3.setVisibility(View.VISIBLE);
                        }
                        deleteFlagLTPAD = false;
                    }

                }


            }
        });

        // The header is installed after all listeners are attached.
        actionBar.setCustomView(v);

    }

    /**
     * Removes everything mapped so far and starts again from the first hole
     */
    private void clearBasket() {
        if (checkReady()) {
            mGoogleMap.clear();
        }
        clearAllData();
        clearAllDataLong();
        // A new list replaces the static one, so the holes mapped so far are discarded along with
        // the map markers.
        holeDTOList = new ArrayList<HoleDTO>();
        for (int i = 0; i < numberOfHoles; i++) {
            HoleDTO holeDTO = new HoleDTO();
            holeDTOList.add(holeDTO);
            flagAddingHole[i] = true;
        }
        // Resetting to -1 lets showN move to index 0, which opens the first hole.
        currentHoleIndex = -1;
        // submitButton is bound in setUpMapIfNeeded. Before the map has loaded it is still null,
        // and onMapReady opens the first hole instead.
        if (submitButton != null) {
            submitButton.setVisibility(View.GONE);
            showN();
        }
    }

    /**
     * Sets the layer type to use
     */
    private void setLayer(int layer) {
        mapLayer = layer;
        mGoogleMap.setMapType(mapLayer);
    }

    /**
     * Attaches the mapped holes to the course, shows a blocking progress dialog and sends the
     * course from a new thread. The outcome comes back to handler as code 1 for a SUCCESS status,
     * 2 for FAILED, and 3 for any other status, including null. Without a connection it only shows
     * the no-internet dialog.
     */
    public void callWSForSubmitCourse() {
        courseDTO.holeDTO = holeDTOList;

        if (CheckConnection.CheckInternet(context)) {

            mDialog = new ProgressDialog(new ContextThemeWrapper(context,
                    R.style.DialogStyle));
            mDialog.setTitle(getString(R.string.app_name));
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.show();

            // The network call and the JSON parse run off the main thread. The result reaches the
            // UI only through handler.
            new Thread() {

                public void run() {

                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();

                    RestfulWebserviceCourseDAO restfulWebserviceCourseDAO = new RestfulWebserviceCourseDAO();

                    String clubResponce = restfulWebserviceCourseDAO
                            .submitCourse(courseDTO);

                    SubmitCourseResponceDTO submitCourseResponceDTO = new ParseJsonForCourses(
                            context).parseSubmitCourseResponce(clubResponce);

                    // Status is compared ignoring case, so "success" and "SUCCESS" both count as
                    // success.
                    if (submitCourseResponceDTO.status != null
                            && submitCourseResponceDTO.status
                            .equalsIgnoreCase("SUCCESS")) {
                        courseDTO.courseId = submitCourseResponceDTO.courseId;
                        // The static field now carries the returned courseId back to
                        // CourseSubmitActivity.
                        CourseSubmitActivity.courseDTO = courseDTO;
                        Bundle bundle = new Bundle();
                        bundle.putString("SUBMIT_COURSE_RESPONCE",
                                submitCourseResponceDTO.message);
                        msg.setData(bundle);
                        msg.what = 1;

                    } else if (submitCourseResponceDTO.status != null
                            && submitCourseResponceDTO.status
                            .equalsIgnoreCase("FAILED")) {
                        msg.what = 2;
                    } else {
                        msg.what = 3;
                    }

                    // Views may only be touched on the main thread, so the worker hands its result
                    // to handler.
                    handler.sendMessage(msg);
                }

            }.start();
        } else {
            CustomDailog.displayDialog(R.string.str_internet_not_avilable,
                    R.string.str_ok, context);
        }
    }

    /**
     * Created with no Looper argument while the activity is being built, so it handles messages on
     * the main thread. Every code dismisses the progress dialog; only code 1 goes on to show a
     * dialog.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    Bundle bundle = msg.getData();
                    String showMessage = bundle
                            .getString("SUBMIT_COURSE_RESPONCE");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    displayDialog(showMessage, context);

                    break;

                case 2:

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }


                    break;
                case 3:

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }



                    break;
            }
        }
    };

    /**
     * Shows a cancelable alert whose text is the str_edit_course_alert_two resource. Its OK button
     * dismisses the alert and finishes this activity.
     */
    public void displayDialog(String message, Context context) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.DialogStyle));

        // 2. Chain together various setter methods to set the dialog
        // characteristics
        builder.setTitle(R.string.app_name)
                .setMessage(
                        R.string.str_edit_course_alert_two)
                .setCancelable(true)
                .setNegativeButton(R.string.str_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                finish();
                            }
                        });

        // 3. Show the dialog
        builder.show();
    }

    /**
     * Steps back one hole and loads its stored data. From index 2 the index becomes 1, the label
     * reads "Hole 2" and setHoleData redraws that hole. If the step falls below 0, the index is
     * moved back up by one.
     */
    public void showP() {

        deleteFlagLTPAD = false;
        deleteFlagSTPAD = false;
        deleteFlagSBASKET = false;
        deleteFlagLBASKET = false;
        currentHoleIndex = currentHoleIndex - 1;
        txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
        LocalLog.d("POSITION PREV", currentHoleIndex + "");
        if ((currentHoleIndex > -1) && (currentHoleIndex < holeDTOList.size())) {
            setHoleData();
        } else {
            if (currentHoleIndex < numberOfHoles - 1) {
                currentHoleIndex = currentHoleIndex + 1;
            }
        }
    }

    /**
     * Steps forward one hole and loads its stored data. The index is capped at numberOfHoles - 1,
     * so calling this on the last hole reloads the same hole. From -1 it moves to 0 and the label
     * reads "Hole 1". With no holes the index stays at -1 and nothing is loaded.
     */
    public void showN() {

        deleteFlagLTPAD = false;
        deleteFlagSTPAD = false;
        deleteFlagSBASKET = false;
        deleteFlagLBASKET = false;
        if (currentHoleIndex < numberOfHoles - 1) {
            currentHoleIndex = currentHoleIndex + 1;
        }
        txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
        LocalLog.d("POSITION NEXT", currentHoleIndex + "");
        if (currentHoleIndex > -1 && currentHoleIndex < holeDTOList.size()) {
            setHoleData();
        } else if (currentHoleIndex > -1) {
            currentHoleIndex = currentHoleIndex - 1;
        }
    }

    /**
     * Sets prev, next and submit for the current position, then either shows the short placement
     * items for an unmapped hole or rebuilds the hole's markers from its stored text coordinates.
     * The map and the per-hole fields must already be cleared, because this only adds.
     * flagAddingHole is left as it is.
     */
    public void setHoleData() {
        // On the first hole (index 0) prev is hidden. On the last hole next is replaced by submit.
        if (currentHoleIndex + 1 == 1) {
            prevButton.setVisibility(View.INVISIBLE);
            prevButton.invalidate();
        } else {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.invalidate();
        }
        if (currentHoleIndex + 1 == holeDTOList.size()) {
            nextButton.setVisibility(View.GONE);
            nextButton.invalidate();
            submitButton.setVisibility(View.VISIBLE);
            submitButton.invalidate();
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.invalidate();
        }
        LocalLog.d("POSITION", currentHoleIndex + "");
        HoleDTO holeDTO = holeDTOList.get(currentHoleIndex);
        // A short tee or basket counts as unplaced when its latitude is null, empty or the text
        // "null". Either one missing puts the hole back to placing the short items.
        if (holeDTO.shortTPadDTO.lat == null || holeDTO.shortTPadDTO.lat.equals("") || holeDTO.shortTPadDTO.lat.equals("null") || holeDTO.shortBasketDTO.lat == null
                || holeDTO.shortBasketDTO.lat.equals("") || holeDTO.shortBasketDTO.lat.equals("null")) {
            customActionbarLongBasket.setVisibility(View.GONE);
            customActionbarLongTPad.setVisibility(View.GONE);
            divider2.setVisibility(View.VISIBLE);
            customActionbarShortBasket.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            customActionbarShortTPad.setVisibility(View.VISIBLE);
        } else {
            // Re-creating the markers also refills the MarkerOptions fields, so a later
            // postHoleDisplayShort saves this hole again instead of failing for missing items.
            createShortTPad(holeDTO.shortTPadDTO.lat, holeDTO.shortTPadDTO.lng);
            createShortBasket(holeDTO.shortBasketDTO.lat, holeDTO.shortBasketDTO.lng);
            // The lists are null when a save found no doglegs or mandos, because the save methods
            // only assign non-empty lists.
            if (holeDTO.dogLegList != null) {
                for (int i = 0; i < holeDTO.dogLegList.size(); i++) {
                    DogLegDTO dogLegDTO = holeDTO.dogLegList.get(i);
                    createDogLeg(dogLegDTO.lat, dogLegDTO.lng);

                }
            }
            if (holeDTO.mandoList != null) {
                for (int i = 0; i < holeDTO.mandoList.size(); i++) {
                    MandoDTO mandoDTO = holeDTO.mandoList.get(i);
                    createMando(mandoDTO.lat, mandoDTO.lng);


                }
            }

            // Fits the camera to the short path and draws it before the short placement items are
            // hidden.
            drawAllShortPoints(true);

            customActionbarShortBasket.setVisibility(View.GONE);
            customActionbarShortTPad.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            // For each long item, the button is shown if the item is missing and the item is drawn
            // if it is stored. drawAllShortPoints clears the map, so drawAllLongPoints follows to
            // add the long markers and path back.
            if (holeDTO.longTPadDTO.lat == null || holeDTO.longTPadDTO.lat.equals("") || holeDTO.longTPadDTO.lat.equals("null")) {
                divider3.setVisibility(View.VISIBLE);
                customActionbarLongTPad.setVisibility(View.VISIBLE);
            } else {
                createLongTPad(holeDTO.longTPadDTO.lat, holeDTO.longTPadDTO.lng);
                drawAllShortPoints(true);
                drawAllLongPoints(true);
            }

            if (holeDTO.longBasketDTO.lat == null || holeDTO.longBasketDTO.lat.equals("") || holeDTO.longBasketDTO.lat.equals("null")) {
                divider2.setVisibility(View.VISIBLE);
                customActionbarLongBasket.setVisibility(View.VISIBLE);
            } else {
                createLongBasket(holeDTO.longBasketDTO.lat, holeDTO.longBasketDTO.lng);
                drawAllShortPoints(true);
                drawAllLongPoints(true);
            }

        }

    }

    /**
     * Parses the text coordinates with Double.parseDouble, which throws on non-numeric text. It
     * appends the options and the new marker together so the two lists stay the same length, which
     * the drag and delete handlers require. mGoogleMap must be non-null.
     */
    public void createDogLeg(String lat, String lng) {
        double latmap = Double.parseDouble(lat);

        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_dogleg_to_drag));

        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.dogleg));
        doglegsMarkerOptions.add(markerOptions);
        doglegsMarker.add(mGoogleMap.addMarker(markerOptions));
    }

    /**
     * Works like createDogLeg, but adds to the mando lists, which are not part of any path.
     */
    public void createMando(String lat, String lng) {
        double latmap = Double.parseDouble(lat);

        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_mando_to_drag));
        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_mando));
        mandosMarkerOptions.add(markerOptions);
        mandosMarker.add(mGoogleMap.addMarker(markerOptions));
    }

    /**
     * Replaces the stored short-tee options and handle with a new draggable marker at the parsed
     * coordinates. mGoogleMap must be non-null.
     */
    public void createShortTPad(String lat, String lng) {
        double latmap = Double.parseDouble(lat);

        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_tpad_to_drag));
        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_tpad_short));
        markerOptions.draggable(true);
        teeShortMarkerOptions = markerOptions;
        teeShortMarker = mGoogleMap
                .addMarker(teeShortMarkerOptions);
    }

    /**
     * Same as createShortTPad for the long tee, with the long-tee icon.
     */
    public void createLongTPad(String lat, String lng) {
        double latmap = Double.parseDouble(lat);

        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_tpad_to_drag));
        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_tpad_long));
        markerOptions.draggable(true);
        teeLongMarkerOptions = markerOptions;
        teeLongMarker = mGoogleMap.addMarker(teeLongMarkerOptions);
    }

    /**
     * Same as createShortTPad for the short basket.
     */
    public void createShortBasket(String lat, String lng) {
        double latmap = Double.parseDouble(lat);

        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_basket_to_drag));
        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.sbasket));
        markerOptions.draggable(true);
        basketShortMarkerOptions = markerOptions;
        basketShortMarker = mGoogleMap
                .addMarker(basketShortMarkerOptions);
    }

    /**
     * Same as createShortTPad for the long basket.
     */
    public void createLongBasket(String lat, String lng) {
        double latmap = Double.parseDouble(lat);
        double longmap = Double.parseDouble(lng);
        LatLng position = new LatLng(latmap,
                longmap);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions
                .title(getString(R.string.str_tap_and_hold_basket_to_drag));
        markerOptions
                .snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_basket));
        markerOptions.draggable(true);
        basketLongMarkerOptions = markerOptions;
        basketLongMarker = mGoogleMap
                .addMarker(basketLongMarkerOptions);
    }

    /**
     * Saves the short side of the current hole. With the tee or the basket missing it returns
     * false and writes nothing; only "next" shows a toast. Otherwise it writes tee and basket,
     * rebuilds the dogleg and mando lists in marker order, and sums the path tee → doglegs →
     * basket into holeLength and shortHoleMappingLength.
     */
    public boolean postHoleDisplayShort(String direction) {

        if (teeShortMarkerOptions == null || basketShortMarkerOptions == null) {
            if (direction.equals("next"))
                Toast.makeText(context, getString(R.string.str_tee_and_basket_must_present_to_move_forward), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (teeShortMarkerOptions != null && basketShortMarkerOptions != null) {
            double latTeeShort = teeShortMarkerOptions.getPosition().latitude;
            double lngTeeShort = teeShortMarkerOptions.getPosition().longitude;
            double latBasketShort = basketShortMarkerOptions.getPosition().latitude;
            double lngBasketShort = basketShortMarkerOptions.getPosition().longitude;


            // With no hole open (index -1) nothing is written, but the result is still true.
            if (currentHoleIndex >= 0) {

                holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                ArrayList<Double> lats = new ArrayList<Double>();
                ArrayList<Double> lngs = new ArrayList<Double>();
                holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = latTeeShort + "";
                holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = lngTeeShort + "";
                lats.add(latTeeShort);
                lngs.add(lngTeeShort);
                holeDTOList.get(currentHoleIndex).shortTPadDTO.teeType = "Short";
                holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = currentHoleIndex + "";
                holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = latBasketShort + "";
                holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = lngBasketShort + "";
                holeDTOList.get(currentHoleIndex).shortBasketDTO.basketType = "Short";
                holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = currentHoleIndex + "";
                // The mando list is rebuilt from the markers each time, so mandos moved or added
                // since the last save replace the stored ones. mandoID is the marker's position in
                // the list.
                ArrayList<MandoDTO> mandoList = new ArrayList<MandoDTO>();
                for (int i = 0; (mandosMarkerOptions != null && i < mandosMarkerOptions
                        .size()); i++) {
                    double latMando = mandosMarkerOptions.get(i).getPosition().latitude;
                    double lngMando = mandosMarkerOptions.get(i).getPosition().longitude;
                    MandoDTO mandoDTO = new MandoDTO();
                    mandoDTO.lat = latMando + "";
                    mandoDTO.lng = lngMando + "";
                    mandoDTO.mandoID = i + "";
                    mandoList.add(mandoDTO);
                }
                ArrayList<DogLegDTO> dogLegList = new ArrayList<DogLegDTO>();
                for (int i = 0; (doglegsMarkerOptions != null && i < doglegsMarkerOptions
                        .size()); i++) {
                    double latDogLeg = doglegsMarkerOptions.get(i).getPosition().latitude;
                    double lngDogLeg = doglegsMarkerOptions.get(i).getPosition().longitude;
                    DogLegDTO dogLegDTO = new DogLegDTO();
                    dogLegDTO.lat = latDogLeg + "";
                    dogLegDTO.lng = lngDogLeg + "";
                    // dogLegId is zero-based and sequence is one-based. The second dogleg gets id
                    // "1" and sequence "2". turnDirection is always "Right" here.
                    dogLegDTO.dogLegId = i + "";
                    int j = i + 1;
                    dogLegDTO.sequence = j + "";
                    dogLegDTO.turnDirection = "Right";
                    dogLegDTO.doglegType = "Short";
                    dogLegList.add(dogLegDTO);
                    // Doglegs join the distance path in list order, between the tee and the
                    // basket. Mandos are left out of the length.
                    lats.add(latDogLeg);
                    lngs.add(lngDogLeg);

                }

                lats.add(latBasketShort);
                lngs.add(lngBasketShort);
                // Sums each consecutive pair of points. With a tee, one dogleg and a basket, lats
                // has 3 entries and the loop adds segments 0→1 and 1→2, for example 40 + 35 = 75,
                // in whatever unit HelperFunctions returns.
                double distance = 0;
                for (int i = 0; i < lats.size() - 1; i++) {

                    try {
                        // A segment that throws is skipped, so the length becomes the sum of the
                        // segments that worked.
                        distance = distance + HelperFunctions.distanceBetweenGeoCordinates(lats.get(i), lngs.get(i), lats.get(i + 1), lngs.get(i + 1));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                shortHoleMappingLength = distance;
                // The double becomes text, so 75 is stored as "75.0".
                holeDTOList.get(currentHoleIndex).holeLength = distance + "";
                try {
                    LocalLog.d("DISTANCE", distance + "");
                    // Location.distanceBetween writes the straight tee-to-basket distance in
                    // meters to results[0]. It is only logged.
                    float[] results = new float[2];

                    Location.distanceBetween(latTeeShort, lngTeeShort,
                            latBasketShort, lngBasketShort, results);
                    LocalLog.d("DISTANCE by location", results[0] + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list leaves any list the hole already has in place.
                if (dogLegList.size() > 0) {
                    holeDTOList.get(currentHoleIndex).dogLegList = dogLegList;
                }
                if (mandoList.size() > 0) {
                    holeDTOList.get(currentHoleIndex).mandoList = mandoList;
                }


            }
            return true;
        } else {
            Toast.makeText(context, "Error - " + getString(R.string.str_tee_and_basket_must_present_to_move_forward), Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Saves the long side of the current hole. With no long item it saves nothing and returns
     * true. Otherwise it saves whichever long items exist, rebuilds the shared dogleg and mando
     * lists marked "Long", and measures long tee → doglegs → long basket, skipping a missing end.
     */
    public boolean postHoleDisplayLong(String direction) {
        if (teeLongMarkerOptions == null && basketLongMarkerOptions == null) {

            return true;
        }
        if (teeLongMarkerOptions != null || basketLongMarkerOptions != null) {
            double latTeeLong = 0;
            double lngTeeLong = 0;
            if (teeLongMarkerOptions != null) {
                latTeeLong = teeLongMarkerOptions.getPosition().latitude;
                lngTeeLong = teeLongMarkerOptions.getPosition().longitude;
            }

            double latBasketLong = 0;
            double lngBasketLong = 0;
            if (basketLongMarkerOptions != null) {
                latBasketLong = basketLongMarkerOptions.getPosition().latitude;
                lngBasketLong = basketLongMarkerOptions.getPosition().longitude;
            }

            // As in postHoleDisplayShort, nothing is written while no hole is open.
            if (currentHoleIndex >= 0) {

                holeDTOList.get(currentHoleIndex).holeId = currentHoleIndex + "";
                holeDTOList.get(currentHoleIndex).holeName = "Basket " + currentHoleIndex;
                ArrayList<Double> lats = new ArrayList<Double>();
                ArrayList<Double> lngs = new ArrayList<Double>();
                if (teeLongMarkerOptions != null) {
                    holeDTOList.get(currentHoleIndex).longTPadDTO.lat = latTeeLong + "";
                    holeDTOList.get(currentHoleIndex).longTPadDTO.lng = lngTeeLong + "";
                    lats.add(latTeeLong);
                    lngs.add(lngTeeLong);
                    holeDTOList.get(currentHoleIndex).longTPadDTO.teeType = "Long";
                    holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = currentHoleIndex + "";
                }
                if (basketLongMarkerOptions != null) {
                    holeDTOList.get(currentHoleIndex).longBasketDTO.lat = latBasketLong + "";
                    holeDTOList.get(currentHoleIndex).longBasketDTO.lng = lngBasketLong + "";
                    holeDTOList.get(currentHoleIndex).longBasketDTO.basketType = "Long";
                    holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = currentHoleIndex + "";
                }
                ArrayList<MandoDTO> mandoList = new ArrayList<MandoDTO>();
                for (int i = 0; (mandosMarkerOptions != null && i < mandosMarkerOptions
                        .size()); i++) {
                    double latMando = mandosMarkerOptions.get(i).getPosition().latitude;
                    double lngMando = mandosMarkerOptions.get(i).getPosition().longitude;
                    MandoDTO mandoDTO = new MandoDTO();
                    mandoDTO.lat = latMando + "";
                    mandoDTO.lng = lngMando + "";
                    mandoDTO.mandoID = i + "";
                    mandoList.add(mandoDTO);
                }
                // The rebuilt dogleg list replaces the one the short save stored, so a hole with
                // long items keeps its doglegs with doglegType "Long".
                ArrayList<DogLegDTO> dogLegList = new ArrayList<DogLegDTO>();
                for (int i = 0; (doglegsMarkerOptions != null && i < doglegsMarkerOptions
                        .size()); i++) {
                    double latDogLeg = doglegsMarkerOptions.get(i).getPosition().latitude;
                    double lngDogLeg = doglegsMarkerOptions.get(i).getPosition().longitude;
                    DogLegDTO dogLegDTO = new DogLegDTO();
                    dogLegDTO.lat = latDogLeg + "";
                    dogLegDTO.lng = lngDogLeg + "";
                    dogLegDTO.dogLegId = i + "";
                    int j = i + 1;
                    dogLegDTO.sequence = j + "";
                    dogLegDTO.turnDirection = "Right";
                    dogLegDTO.doglegType = "Long";
                    dogLegList.add(dogLegDTO);
                    lats.add(latDogLeg);
                    lngs.add(lngDogLeg);
                }

                if (basketLongMarkerOptions != null) {
                    lats.add(latBasketLong);
                    lngs.add(lngBasketLong);
                }
                double distance = 0;
                for (int i = 0; i < lats.size() - 1; i++) {

                    try {
                        distance = distance + HelperFunctions.distanceBetweenGeoCordinates(lats.get(i), lngs.get(i), lats.get(i + 1), lngs.get(i + 1));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // holeLength keeps the longer path. A short path of 75 and a long path of 90 store
                // "90.0"; 100 and 90 store "100.0".
                if (shortHoleMappingLength > distance) {
                    holeDTOList.get(currentHoleIndex).holeLength = shortHoleMappingLength + "";
                } else {
                    holeDTOList.get(currentHoleIndex).holeLength = distance + "";
                }


                if (dogLegList.size() > 0) {
                    holeDTOList.get(currentHoleIndex).dogLegList = dogLegList;
                }
                if (mandoList.size() > 0) {
                    holeDTOList.get(currentHoleIndex).mandoList = mandoList;
                }


            }
            return true;
        } else {
            Toast.makeText(context, "Error - " + getString(R.string.str_tee_and_basket_must_present_to_move_forward), Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Forgets the short items and the shared dogleg and mando lists for the hole being left. It
     * does not touch the map, so callers clear the map first.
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
     * Forgets the long items. It also resets the shared dogleg and mando lists, so calling it
     * after clearAllData does no harm.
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


    /**
     * Shown after a successful short save when no long item exists. "Yes" keeps the current
     * markers and switches the hole to long mode, showing only the long tee and basket items. The
     * second button keeps short mode, clears the map and opens the next hole.
     */
    private void showPopUp() {

        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alertdialog);
        myDialog.setCancelable(false);

        Button btnContinue = (Button) myDialog.findViewById(R.id.btnContinue);
        btnContinue.setText(getString(R.string.str_yes));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                deleteFlagLTPAD = false;
                deleteFlagSTPAD = false;
                deleteFlagSBASKET = false;
                deleteFlagLBASKET = false;
                // false puts this hole in long mode, so next and submit also save the long side
                // from now on.
                flagAddingHole[currentHoleIndex] = false;
                divider2.setVisibility(View.VISIBLE);
                customActionbarLongBasket.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
                customActionbarLongTPad.setVisibility(View.VISIBLE);
                customActionbarShortBasket.setVisibility(View.GONE);
                customActionbarShortTPad.setVisibility(View.GONE);


            }
        });
        Button btnSkip = (Button) myDialog.findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

                // The short side was saved before this popup opened. Both long options are null on
                // this path, so clearing only the short state is enough.
                flagAddingHole[currentHoleIndex] = true;
                if (checkReady()) {
                    mGoogleMap.clear();
                }
                clearAllData();

                showN();


            }
        });

        myDialog.show();
    }

    /**
     * Same choice as showPopUp on the last hole, except that the second button submits the course
     * instead of moving on.
     */
    private void showPopUpOnSubmit() {
        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alertdialog);
        myDialog.setCancelable(false);

        Button btnContinue = (Button) myDialog.findViewById(R.id.btnContinue);
        btnContinue.setText(getString(R.string.str_yes));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // The hole enters long mode, and the submit button's next press saves both sides
                // before sending.
                flagAddingHole[currentHoleIndex] = false;
                divider2.setVisibility(View.VISIBLE);
                customActionbarLongBasket.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
                customActionbarLongTPad.setVisibility(View.VISIBLE);
                customActionbarShortBasket.setVisibility(View.GONE);
                customActionbarShortTPad.setVisibility(View.GONE);


            }
        });

        Button btnSkip = (Button) myDialog.findViewById(R.id.btnSkip);
        btnSkip.setText(getString(R.string.str_submit));
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                callWSForSubmitCourse();


            }
        });

        myDialog.show();

    }

    /**
     * Redraws the whole map from the stored short options. It clears the map, adds the tee,
     * doglegs, mandos and basket, and joins tee, doglegs and basket with a polyline. Unless both
     * tee and basket are placed it redraws only the items that exist, with no polyline. Clearing
     * removes the long markers too, so
     * callers follow it with drawAllLongPoints. With isShowZoom the camera is fitted to the path
     * first.
     */
    public void drawAllShortPoints(boolean isShowZoom) {
        ArrayList<LatLng> arrayListLatLng = new ArrayList<LatLng>();
        // If the tee or the basket is missing, the existing short items are redrawn without a
        // path.
        if (basketShortMarkerOptions == null || teeShortMarkerOptions == null) {
            redrawShortMarkers();
            return;
        }
        arrayListLatLng.add(teeShortMarkerOptions.getPosition());
        if (doglegsMarkerOptions.size() > 0) {
            for (int i = 0; i < doglegsMarkerOptions
                    .size(); i++) {

                arrayListLatLng.add(doglegsMarkerOptions.get(i)
                        .getPosition());
            }

        }
        arrayListLatLng.add(basketShortMarkerOptions.getPosition());
        // The camera is fitted only on request. Placement and drag redraws pass false so the view
        // stays where the user panned it.
        if (checkReady() && isShowZoom) {

            GoogleMapUtis.fixZoomForLatLngs(mGoogleMap,
                    arrayListLatLng, this);

        }
        if (arrayListLatLng.size() > 1) {
            redrawShortMarkers();
            drawPolyLine(arrayListLatLng);
        }


    }

    /**
     * Clears the map and adds back the short tee, doglegs, mandos and short basket that exist,
     * without a path.
     */
    private void redrawShortMarkers() {
        // Without a map there is nothing to redraw.
        if (mGoogleMap == null) {
            return;
        }
        mGoogleMap.clear();
        // Each add returns a new handle, and it replaces the one the clear invalidated, so later
        // drag and delete matching finds the right marker.
        teeShortMarker = teeShortMarkerOptions != null ? mGoogleMap.addMarker(teeShortMarkerOptions) : null;
        if (doglegsMarkerOptions.size() > 0) {
            doglegsMarker = new ArrayList<Marker>();
            for (MarkerOptions options : doglegsMarkerOptions) {
                doglegsMarker.add(mGoogleMap.addMarker(options));
            }
        }
        if (mandosMarkerOptions.size() > 0) {
            mandosMarker = new ArrayList<Marker>();
            for (MarkerOptions options : mandosMarkerOptions) {
                mandosMarker.add(mGoogleMap.addMarker(options));
            }
        }
        basketShortMarker = basketShortMarkerOptions != null ? mGoogleMap.addMarker(basketShortMarkerOptions) : null;
    }

    /**
     * Redraw used after a deletion, when the tee or the basket may be missing. It always refits
     * the camera and redraws every short item that remains. The path is drawn through the
     * remaining tee, doglegs and basket in that order if a short or long tee exists. If both short
     * tee and short basket are gone, it returns and leaves the map as it is.
     */
    public void drawAllShortPointsAfterDelete() {
        ArrayList<LatLng> arrayListLatLng = new ArrayList<LatLng>();
        if (basketShortMarkerOptions == null && teeShortMarkerOptions == null)
            return;
        if (teeShortMarkerOptions != null) {
            arrayListLatLng.add(teeShortMarkerOptions.getPosition());
        }
        if (doglegsMarkerOptions.size() > 0) {
            for (int i = 0; i < doglegsMarkerOptions
                    .size(); i++) {

                arrayListLatLng.add(doglegsMarkerOptions.get(i)
                        .getPosition());
            }

        }
        if (basketShortMarkerOptions != null) {

            arrayListLatLng.add(basketShortMarkerOptions.getPosition());
        }
        if (checkReady()) {

            GoogleMapUtis.fixZoomForLatLngs(mGoogleMap,
                    arrayListLatLng, this);

        }
        if (arrayListLatLng.size() > 0) {


            // Clearing first means a dogleg or mando just dropped from the options lists is not
            // drawn again.
            mGoogleMap.clear();
            if (teeShortMarkerOptions != null) {
                teeShortMarker = mGoogleMap
                        .addMarker(teeShortMarkerOptions);
            }

            if (doglegsMarkerOptions.size() > 0) {
                doglegsMarker = new ArrayList<Marker>();
                for (int i = 0; i < doglegsMarkerOptions.size(); i++) {
                    doglegsMarker
                            .add(mGoogleMap
                                    .addMarker(doglegsMarkerOptions
                                            .get(i)));
                }

            }
            if (mandosMarkerOptions.size() > 0) {
                mandosMarker = new ArrayList<Marker>();
                for (int i = 0; i < mandosMarkerOptions.size(); i++) {
                    mandosMarker.add(mGoogleMap
                            .addMarker(mandosMarkerOptions
                                    .get(i)));
                }

            }
            if (basketShortMarkerOptions != null) {
                basketShortMarker = mGoogleMap
                        .addMarker(basketShortMarkerOptions);
            }
            if (teeShortMarkerOptions != null || teeLongMarkerOptions != null) {
                drawPolyLine(arrayListLatLng);
            }

        }


    }

    /**
     * Adds the long tee, the long basket and their path on top of the current map without clearing
     * it, so it runs after a short redraw. Nothing is drawn unless the path has at least two
     * points: a long tee and a long basket give two, and a long tee with one dogleg also gives
     * two.
     */
    public void drawAllLongPoints(boolean isShowZoom) {
        ArrayList<LatLng> arrayListLatLng = new ArrayList<LatLng>();
        if (basketLongMarkerOptions == null && teeLongMarkerOptions == null)
            return;
        if (teeLongMarkerOptions != null) {
            arrayListLatLng.add(teeLongMarkerOptions.getPosition());
        }


        if (doglegsMarkerOptions.size() > 0) {
            for (int i = 0; i < doglegsMarkerOptions
                    .size(); i++) {

                arrayListLatLng.add(doglegsMarkerOptions.get(i)
                        .getPosition());
            }

        }
        if (basketLongMarkerOptions != null) {
            arrayListLatLng.add(basketLongMarkerOptions.getPosition());
        }

        if (checkReady() && isShowZoom) {

            GoogleMapUtis.fixZoomForLatLngs(mGoogleMap,
                    arrayListLatLng, this);

        }
        if (arrayListLatLng.size() > 1) {

            if (teeLongMarkerOptions != null) {
                teeLongMarker = mGoogleMap
                        .addMarker(teeLongMarkerOptions);
            }

            if (basketLongMarkerOptions != null) {
                basketLongMarker = mGoogleMap
                        .addMarker(basketLongMarkerOptions);
            }

            drawPolyLine(arrayListLatLng);
        }


    }

    /**
     * Adds a marker whose icon is the generator's bitmap for the text, anchored at the generator's
     * anchor point.
     */
    private void addIcon(IconGenerator iconFactory, String text, LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                position(position).
                anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        mGoogleMap.addMarker(markerOptions);
    }

    public void drawPolyLine(ArrayList<LatLng> latlngs) {
        lineForHole = new PolylineOptions();
        lineForHole.addAll(latlngs);
        lineForHole.width(5);
        lineForHole.color(Color.YELLOW);
        if (checkReady()) {
            mGoogleMap.addPolyline(lineForHole);
        }
    }

    /**
     * Loads the map if the Google Play services APK is available, otherwise
     * shows the Play services error dialog, and stores the course location.
     */
    public void setUpMapUI() {

        int ans = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());
        if (ans != ConnectionResult.SUCCESS) {

            Dialog d = GooglePlayServicesUtil.getErrorDialog(ans, this, 10);
            d.show();

        } else {
            loadMapFragment();
        }

        // Runs whether or not Play services are available, and before onMapReady, so setCamera has
        // the course position. Double.valueOf throws NumberFormatException for text that is not a
        // number.
        mLatitude = Double.valueOf(targetLatitude);
        mLongitude = Double.valueOf(targetLongitude);

    }

    /**
     * Animates to the stored position at zoom 17.5 with a 50-degree tilt. It is skipped only when
     * both coordinates are 0.0.
     */
    private void setCamera() {

        if (mLatitude != 0.0 || mLongitude != 0.0) {
            LatLng currentLatLng = new LatLng(mLatitude, mLongitude);
            CameraPosition.Builder builder = new CameraPosition.Builder().target(
                    currentLatLng).zoom(17.5f).tilt(50);
            changeCamera(CameraUpdateFactory.newCameraPosition(builder.build()),
                    null, true);
        }

    }

    /**
     * animated uses animateCamera, which accepts the callback. Otherwise moveCamera jumps straight
     * to the update and the callback is not used.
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
     * Only the stored coordinates change. The camera moves to them only when setCamera next runs.
     */
    @Override
    public void onLocationChanged(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();


    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Checks if the map is ready. This should be used as a prerequisite for
     * any map operations to prevent crashes.
     *
     * @return true if the map is available, otherwise shows a toast and
     * returns false
     */
    private boolean checkReady() {
        if (mGoogleMap == null) {
            Toast.makeText(this, R.string.str_map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. 59 dp at density
     * 1.5 gives 88.5 + 0.5 = 89.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The map arrives asynchronously. setUpMapIfNeeded must run first, because it binds the map
     * and the buttons that changeButtonVisiblity and showN use. The first hole is opened only if
     * none is open yet.
     */
    private void loadMapFragment() {

        SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.course_submit_map);

        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Getting a reference to the map
                setUpMapIfNeeded(googleMap);
                changeButtonVisiblity();
                if (currentHoleIndex == -1) {
                    showN();
                }
            }
        });
    }

    /**
     * Binds the map, its settings and listeners, the navigation buttons and the shared info
     * window. It is the only place these buttons and listeners are bound.
     */
    private void setUpMapIfNeeded(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        try {
            // Without location permission the SecurityException is caught and the map works
            // without the my-location layer.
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
        // This replaces the initial hybrid mapLayer with satellite.
        setLayer(GoogleMap.MAP_TYPE_SATELLITE);

        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        });


        setCamera();

        prevButton = (Button) findViewById(R.id.prevButton);
        prevButton.setOnClickListener(prevButtonListener);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(nextButtonListener);
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitButtonListener);
        txtHoleNumber = (TextView) findViewById(R.id.txt_hole_number);

        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        // Gives the wrapper layout the map and a pixel offset converted from dp.
        mapWrapperLayout.init(mGoogleMap, getPixelsFromDp(this, 39 + 20));

        // We want to reuse the info window for all the markers,
        // so let's create only one class member instance
        this.infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        this.infoTitle = (TextView) infoWindow.findViewById(R.id.title);
        this.infoSnippet = (TextView) infoWindow
                .findViewById(R.id.snippet);
        this.infoClose = (Button) infoWindow.findViewById(R.id.badge);

        // Set button listener
        this.infoButtonListener = new OnInfoWindowElemTouchListener(
                this.infoClose,
                getResources().getDrawable(R.drawable.close_window),
                getResources().getDrawable(R.drawable.close_window)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {


                showPopForDelete(marker);
            }
        };

        this.infoClose.setOnTouchListener(infoButtonListener);

        // Returning null from getInfoWindow makes the map use getInfoContents inside its default
        // window frame.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;

            }

            @Override
            public View getInfoContents(Marker marker) {
                // The marker is recorded first so the close badge acts on the window being built.
                infoButtonListener.setMarker(marker);

                String title = marker.getTitle();
                if (title != null) {

                    // Spannable string allows us to edit the formatting of the
                    // text.
                    SpannableString titleText = new SpannableString(title);
                    titleText
                            .setSpan(
                                    new ForegroundColorSpan(
                                            getResources().getColor(
                                                    R.color.dark_red)), 0,
                                    titleText.length(), 0);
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
                // The wrapper is told which marker's window is open, so touches can reach the
                // close badge.
                mapWrapperLayout
                        .setMarkerWithInfoWindow(marker, infoWindow);
                return infoWindow;
            }
        });

        // Keep the stored marker positions in sync after a marker is dragged
        mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            // Finds the dragged item by comparing the marker with the stored handles, and moves
            // that item's options to the drop point, so the next save and redraw use the new
            // position. Doglegs and mandos are checked only when their options and marker lists
            // are the same length. A match redraws both paths, which also replaces every handle.
            @Override
            public void onMarkerDragEnd(Marker marker) {
                boolean isUpdate = false;
                if (teeShortMarkerOptions != null
                        && teeShortMarker != null
                        && marker.equals(teeShortMarker)) {
                    teeShortMarkerOptions
                            .position(marker.getPosition());
                    isUpdate = true;

                } else if (basketShortMarkerOptions != null
                        && basketShortMarker != null
                        && marker.equals(basketShortMarker)) {
                    basketShortMarkerOptions.position(marker
                            .getPosition());
                    isUpdate = true;

                } else if (teeLongMarkerOptions != null
                        && teeLongMarker != null
                        && marker.equals(teeLongMarker)) {
                    teeLongMarkerOptions
                            .position(marker.getPosition());
                    isUpdate = true;

                } else if (basketLongMarkerOptions != null
                        && basketLongMarker != null
                        && marker.equals(basketLongMarker)) {
                    basketLongMarkerOptions.position(marker
                            .getPosition());
                    isUpdate = true;

                } else if ((doglegsMarkerOptions != null && doglegsMarker != null)
                        && (doglegsMarkerOptions.size() == doglegsMarker
                        .size())) {
                    boolean oneMarkerMatch = false;
                    for (int i = 0; i < doglegsMarkerOptions
                            .size(); i++) {
                        if (marker.equals(doglegsMarker.get(i))) {
                            doglegsMarkerOptions.get(i).position(
                                    marker.getPosition());
                            oneMarkerMatch = true;
                        }
                    }
                    if (oneMarkerMatch == true) {
                        isUpdate = true;

                    }

                }
                // Mandos are checked separately, not as another else-if branch, so a dragged mando
                // is found even after one of the branches above has run.
                if ((mandosMarkerOptions != null && mandosMarker != null)
                        && (mandosMarkerOptions.size() == mandosMarker
                        .size())) {
                    boolean oneMarkerMatch = false;
                    for (int i = 0; i < mandosMarkerOptions.size(); i++) {
                        if (marker.equals(mandosMarker.get(i))) {
                            mandosMarkerOptions.get(i).position(
                                    marker.getPosition());
                            oneMarkerMatch = true;
                        }
                    }
                    if (oneMarkerMatch == true) {
                        isUpdate = true;

                    }

                }

                if (isUpdate) {

                    drawAllShortPoints(false);
                    drawAllLongPoints(false);
                }


            }
        });


    }

    /**
     * Sets the buttons before the first hole opens. prev is always hidden at this point, and next
     * is hidden too when the course has no holes. setHoleData adjusts them once a hole is loaded.
     */
    private void changeButtonVisiblity() {
        if (numberOfHoles > 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before deleting the tapped marker. "Yes" removes the matching item from the map, its
     * fields and the current HoleDTO, updates the placement buttons and redraws. The second button
     * only closes the prompt.
     */
    private void showPopForDelete(final Marker marker) {
        final Dialog myDialog = new Dialog(BuildCourseActivity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.custom_alertdialog);
        myDialog.setCancelable(false);

        TextView dMessage = (TextView) myDialog.findViewById(R.id.dMessage);
        dMessage.setText(getString(R.string.str_alert_delete_mapping_item));
        Button btnContinue = (Button) myDialog.findViewById(R.id.btnContinue);
        btnContinue.setText(getString(R.string.str_yes));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deleting the short tee puts the hole back in short mode and empties its stored
                // tee, so setHoleData treats it as unplaced. The long tee item is hidden until the
                // short tee is placed again.
                if (teeShortMarkerOptions != null && teeShortMarker != null
                        && marker.equals(teeShortMarker)) {
                    teeShortMarkerOptions = null;
                    teeShortMarker.remove();
                    teeShortMarker = null;
                    divider3.setVisibility(View.VISIBLE);
                    customActionbarShortTPad.setVisibility(View.VISIBLE);
                    customActionbarLongTPad.setVisibility(View.GONE);
                    deleteFlagSTPAD = true;

                    flagAddingHole[currentHoleIndex] = true;
                    holeDTOList.get(currentHoleIndex).shortTPadDTO = new ShortTPadDTO();
                    drawAllShortPointsAfterDelete();
                    drawAllLongPoints(true);

                } else if (basketShortMarkerOptions != null
                        && basketShortMarker != null
                        && marker.equals(basketShortMarker)) {
                    // Deleting the short basket likewise returns the hole to short mode and hides
                    // the long basket item until the short one is placed again.
                    basketShortMarkerOptions = null;
                    basketShortMarker.remove();
                    basketShortMarker = null;
                    divider2.setVisibility(View.VISIBLE);
                    customActionbarShortBasket.setVisibility(View.VISIBLE);
                    customActionbarLongBasket.setVisibility(View.GONE);
                    deleteFlagSBASKET = true;

                    flagAddingHole[currentHoleIndex] = true;
                    holeDTOList.get(currentHoleIndex).shortBasketDTO = new ShortBasketDTO();
                    drawAllShortPointsAfterDelete();
                    drawAllLongPoints(true);
                } else if (teeLongMarkerOptions != null
                        && teeLongMarker != null
                        && marker.equals(teeLongMarker)) {
                    // Deleting the long tee keeps the hole in long mode and shows the long tee
                    // item again.
                    teeLongMarkerOptions = null;
                    teeLongMarker.remove();
                    teeLongMarker = null;
                    customActionbarShortTPad.setVisibility(View.GONE);
                    divider3.setVisibility(View.VISIBLE);
                    customActionbarLongTPad.setVisibility(View.VISIBLE);
                    deleteFlagLTPAD = true;
                    holeDTOList.get(currentHoleIndex).longTPadDTO = new LongTPadDTO();
                    drawAllShortPointsAfterDelete();
                    drawAllLongPoints(true);

                } else if (basketLongMarkerOptions != null
                        && basketLongMarker != null
                        && marker.equals(basketLongMarker)) {
                    // Deleting the long basket keeps the hole in long mode and shows the long
                    // basket item again.
                    basketLongMarkerOptions = null;
                    basketLongMarker.remove();
                    basketLongMarker = null;
                    customActionbarShortBasket.setVisibility(View.GONE);
                    divider2.setVisibility(View.VISIBLE);
                    customActionbarLongBasket.setVisibility(View.VISIBLE);
                    deleteFlagLBASKET = true;
                    holeDTOList.get(currentHoleIndex).longBasketDTO = new LongBasketDTO();
                    drawAllShortPointsAfterDelete();
                    drawAllLongPoints(true);

                } else if ((doglegsMarkerOptions != null && doglegsMarker != null)
                        && (doglegsMarkerOptions.size() == doglegsMarker
                        .size())) {
                    boolean isRemoved = false;
                    int positionRemoved = 0;
                    for (int i = 0; i < doglegsMarkerOptions
                            .size(); i++) {
                        LocalLog.d("POS", i + "");
                        if (marker.equals(doglegsMarker.get(i))) {
                            positionRemoved = i;
                            // Setting i to the size ends the search at the first match.
                            i = doglegsMarkerOptions.size();
                            isRemoved = true;

                        }
                    }
                    if (isRemoved == true) {
                        LocalLog.d("DOGLEG POS", positionRemoved + "");

                        // Both lists are rebuilt without the removed index so their entries stay
                        // paired. The marker itself disappears when the redraw below clears the
                        // map.
                        ArrayList<MarkerOptions> doglegsMarkerOptionsTemp = new ArrayList<MarkerOptions>();
                        ArrayList<Marker> doglegsMarkerTemp = new ArrayList<Marker>();
                        LocalLog.d("DOGLEG SIZE before", doglegsMarkerOptions.size() + "");
                        LocalLog.d("DOGLEG marker SIZE before", doglegsMarker.size() + "");
                        for (int i = 0; i < doglegsMarkerOptions
                                .size(); i++) {
                            if (positionRemoved == i) {

                            } else {

                                doglegsMarkerOptionsTemp.add(doglegsMarkerOptions.get(i));
                                doglegsMarkerTemp.add(doglegsMarker.get(i));

                            }


                        }
                        doglegsMarkerOptions = doglegsMarkerOptionsTemp;
                        doglegsMarker = doglegsMarkerTemp;
                        LocalLog.d("DOGLEG SIZE after", doglegsMarkerOptions.size() + "");
                        LocalLog.d("DOGLEG marker SIZE after", doglegsMarker.size() + "");

                        // The stored dogleg at the same index is also dropped, if the hole has one
                        // there.
                        if (holeDTOList.get(currentHoleIndex).dogLegList != null
                                && holeDTOList.get(currentHoleIndex).dogLegList.size() > 0
                                && holeDTOList.get(currentHoleIndex).dogLegList.size() > positionRemoved) {
                            holeDTOList.get(currentHoleIndex).dogLegList.remove(positionRemoved);
                        }
                        drawAllShortPointsAfterDelete();
                        drawAllLongPoints(true);

                    }

                }

                // Checked after the chain above, so this runs for every delete. It only acts when
                // the marker is one of the mandos.
                if ((mandosMarkerOptions != null && mandosMarker != null)
                        && (mandosMarkerOptions.size() == mandosMarker
                        .size())) {
                    boolean isRemoved = false;
                    int positionRemoved = 0;
                    for (int i = 0; i < mandosMarkerOptions.size(); i++) {
                        if (marker.equals(mandosMarker.get(i))) {
                            mandosMarker.get(i).remove();
                            mandosMarker.remove(i);
                            mandosMarkerOptions.remove(i);
                            positionRemoved = i;
                            isRemoved = true;
                        }
                    }
                    if (isRemoved == true) {

                        if (holeDTOList.get(currentHoleIndex).mandoList != null
                                && holeDTOList.get(currentHoleIndex).mandoList.size() > 0
                                && holeDTOList.get(currentHoleIndex).mandoList.size() > positionRemoved) {
                            holeDTOList.get(currentHoleIndex).mandoList.remove(positionRemoved);
                        }
                        drawAllShortPointsAfterDelete();
                        drawAllLongPoints(true);

                    }

                }

                myDialog.dismiss();
            }
        });

        Button btnSkip = (Button) myDialog.findViewById(R.id.btnSkip);
        btnSkip.setText(getString(R.string.str_no));
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

            }
        });

        myDialog.show();

    }

    /**
     * Back opens the course screen as well. The key event is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToPreviousScreen();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                goBackToPreviousScreen();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Starts CourseSubmitActivity with the course coordinates and finishes this activity. The next
     * onCreate builds a fresh holeDTOList, so holes mapped here do not carry into the next
     * mapping.
     */
    private void goBackToPreviousScreen() {
        Intent intent = new Intent(BuildCourseActivity.this,
                CourseSubmitActivity.class);
        intent.putExtra("lat", targetLatitude + "");
        intent.putExtra("lng", targetLongitude + "");
        startActivity(intent);
        finish();
    }


    /**
     * Location updates are removed only when a manager was stored, before the normal teardown
     * runs.
     */
    @Override
    protected void onDestroy() {
        LocalLog.d("TAG", "onDestroy");
        if (locationManager != null) {
            locationManager.removeUpdates(BuildCourseActivity.this);
            LocalLog.d("TAG", "removing location");
        }
        super.onDestroy();
    }

}
