/*
 * Edits the map layout of a course's holes one hole at a time. The user centers the map on a spot
 * and taps an action-bar item to drop a short or long tee pad, a short or long basket, a dogleg or
 * a mando there, then may drag or delete markers. The MarkerOptions fields hold the current hole's
 * positions, and the draw methods rebuild the map from them. Next and submit copy positions, ids
 * and line length into the course's hole list. Submit then sends the course on a worker thread and
 * reports back through a Handler. Holes load only once the map exists.
 */
package com.galrezo.common.ui.edit_course;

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
import com.galrezo.common.ui.course.map.MapWrapperLayout;
import com.galrezo.common.ui.course.map.OnInfoWindowElemTouchListener;
import com.galrezo.common.ui.search_course.CourseViewActivity;
import com.galrezo.common.utils.callbacks.DialogCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.custom_ui.GeneralBottomSheet;
import com.galrezo.common.utils.custom_ui.GoogleMapUtis;
import com.galrezo.common.utils.custom_ui.maps.IconGenerator;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * Implements LocationListener only to keep mLatitude and mLongitude current from location fixes;
 * the other listener callbacks do nothing.
 */
public class EditCourseMappingActivity extends BaseActivity implements LocationListener {
	/**
	 * This activity, used as the Context for dialogs, toasts and the course parser, including from
	 * the worker thread in callWSForSubmitCourse.
	 */
	EditCourseMappingActivity context;
	private ActionBar actionBar;
	/**
	 * Camera target. setUpMapUI and setUpCourseUI fill it from the course's coordinates, and
	 * onLocationChanged fills it from location fixes; setCamera does not move while both are still
	 * 0.
	 */
	double mLatitude = 0, mLongitude = 0;
	public LocationManager locationManager;
	private ProgressDialog mDialog;
	private static final int TEN_SECONDS = 10000;
	private static final int TEN_METERS = 10;
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	Button nextButton, prevButton, submitButton;
	TextView customActionbarLongTPad, customActionbarShortBasket, customActionbarLongBasket;
	TextView customActionbarShortTPad, customActionbarDogleg, customActionbarMandos;
	GoogleMap mGoogleMap;
	/**
	 * Course coordinates as text, copied from the course object and later parsed with
	 * Double.parseDouble, so they must be decimal strings by the time setUpMapUI runs.
	 */
	String targetLatitude = "", targetLongitude = "";
	TextView txtHoleNumber, dividerMenu;

	View divider2, divider3;

	/**
	 * Parsed from the course's noOfHoles. It stays 0 when that is null, which hides both
	 * navigation buttons and leaves no hole to show.
	 */
	int numberOfHoles = 0;
	public CourseDTO courseDTO;

	/**
	 * Holes being edited, in order; index i is shown as hole i + 1. The elements are the same
	 * objects as in courseDTO.holeDTO, so edits land on the course, and callWSForSubmitCourse
	 * assigns this list back to it before sending.
	 */
	public ArrayList<HoleDTO> holeDTOList = null;

	/**
	 * Positions of the current hole's markers. The draw and postHoleDisplay methods read positions
	 * from these, not from the Marker handles, so a drag must be copied into the matching options
	 * before a redraw. null means the point is not placed on this hole.
	 */
	MarkerOptions teeShortMarkerOptions = null;
	MarkerOptions teeLongMarkerOptions = null;
	MarkerOptions basketShortMarkerOptions = null;
	MarkerOptions basketLongMarkerOptions = null;
	/**
	 * Doglegs are shared by the short and long lines: drawAllShortPoints and drawAllLongPoints
	 * both route through every entry, in list order.
	 */
	ArrayList<MarkerOptions> doglegsMarkerOptions = new ArrayList<MarkerOptions>();
	ArrayList<MarkerOptions> mandosMarkerOptions = new ArrayList<MarkerOptions>();

	PolylineOptions lineForHole = null;

	/**
	 * Handles to the markers now on the map, used only to tell which marker was dragged or
	 * deleted. Each redraw after GoogleMap.clear() replaces them, and index p of doglegsMarker and
	 * mandosMarker must match index p of the options lists.
	 */
	Marker teeShortMarker = null;
	Marker basketShortMarker = null;
	Marker teeLongMarker = null;
	Marker basketLongMarker = null;
	ArrayList<Marker> doglegsMarker = new ArrayList<Marker>();
	ArrayList<Marker> mandosMarker = new ArrayList<Marker>();

	/**
	 * -1 means no hole is shown yet; setUIWithMapping runs first-time setup only in that state,
	 * and showN moves it to 0. Once a hole is shown it stays between 0 and holeDTOList.size() - 1,
	 * because showN and showP undo a step that would leave that range.
	 */
	public int currentHoleIndex = -1;
	/**
	 * Length of the short line from the latest postHoleDisplayShort run, used as a floor for
	 * holeLength in postHoleDisplayLong.
	 */
	public double shortHoleMappingLength = 0.0;

	OnInfoWindowElemTouchListener infoButtonListener = null;

	/**
	 * Set when the long or short variant of a tee pad or basket is deleted, so that placing the
	 * other variant shows the deleted one's action-bar item again. showN, showP and the yes button
	 * of showPopUp reset all four.
	 */
	boolean deleteFlagLTPAD = false;
	boolean deleteFlagSTPAD = false;
	boolean deleteFlagSBASKET = false;
	boolean deleteFlagLBASKET = false;

	Button infoClose;
	TextView infoTitle;
	TextView infoSnippet;
	View infoWindow;
	/**
	 * Mode for each hole; setUpCourseUI fills it with true. true means the short tee pad and
	 * basket are being placed. false, set when the user chooses to add long points, routes next
	 * and submit through postHoleDisplayLong. Deleting a short tee pad or basket sets it back to
	 * true.
	 */
	boolean[] flagAddingHole;

	/**
	 * Current map type. It is passed to the layer bottom sheet so the sheet can show the
	 * selection, and setUpMapIfNeeded sets it to satellite once the map exists.
	 */
	private Integer mapLayer = GoogleMap.MAP_TYPE_HYBRID;

	/**
	 * Receives the layer picked in the bottom sheet. data must be an Integer map type, and the
	 * choice is dropped while the map is not ready.
	 */
	private DialogCallback dialogCallback = new DialogCallback() {
		@Override
		public void onSelected(int type, Object data) {
			if (checkReady() == false) {
				return;
			}

			setLayer((Integer) data);
		}
	};

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so it is bound
	 * to that thread's Looper. handleMessage therefore runs there, where the progress dialog can
	 * be dismissed. what is 1 for a SUCCESS status, 2 for FAILED and 3 for anything else.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String responseMesageSuccess = msg.getData().getString("EDIT_COURSE_RESPONCE");
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					displayDialog(responseMesageSuccess, context);
					break;
				// On FAILED or an unknown status the progress dialog closes with no message and
				// the screen stays as it was, so the user can submit again.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_submit_map);
		context = this;
		// The course arrives through a static field on EditCourseActivity rather than the Intent.
		// Without it there is nothing to edit, so the activity ends at once.
		courseDTO = EditCourseActivity.courseDTO;
		if (courseDTO == null) {
			finish();
			return;
		}

		targetLatitude = courseDTO.latitude;
		targetLongitude = courseDTO.longitude;

		initializeActionBar();

		dividerMenu = (TextView) findViewById(R.id.divider_menu);

		// The map is set up only when there is a connection. Without one, mGoogleMap stays null,
		// and the delayed setup in setUIWithMapping shows the map-not-ready toast instead of
		// loading holes.
		if (CheckConnection.CheckInternet(context)) {
			setUpMapUI();
		} else {
			CustomDailog.displayDialog(R.string.str_internet_not_avilable, R.string.str_ok, context);
		}
	}

	/**
	 * Builds the editing state from the course once the map and buttons exist. It centers the
	 * camera on the course, sizes holeDTOList and flagAddingHole to numberOfHoles, and puts every
	 * hole in short mode. It uses prevButton and nextButton, which setUpMapIfNeeded looks up, so
	 * it must run after the map is ready.
	 */
	public void setUpCourseUI() {
		if (courseDTO == null) {
			Toast.makeText(this, getString(R.string.courses_data_is_not_available), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		targetLatitude = courseDTO.latitude;
		targetLongitude = courseDTO.longitude;
		// Parsing throws NumberFormatException if the course's coordinates are not numbers.
		mLatitude = Double.parseDouble(targetLatitude);
		mLongitude = Double.parseDouble(targetLongitude);
		setCamera();
		if (courseDTO.noOfHoles != null) {
			// Example: noOfHoles "18" gives 18 holes, 18 mode flags and 18 entries in holeDTOList.
			numberOfHoles = Integer.parseInt(courseDTO.noOfHoles);
		}
		// Each run starts a fresh list over the course's holes, so they are not
		// appended again.
		holeDTOList = new ArrayList<HoleDTO>();

		flagAddingHole = new boolean[numberOfHoles];

		for (int p = 0; p < numberOfHoles; p++) {
			// Holes beyond the stored ones get an empty hole to map, as a new course's holes do;
			// it is kept on the course so a later run finds it again.
			if (p >= courseDTO.holeDTO.size()) {
				courseDTO.holeDTO.add(new HoleDTO());
			}
			HoleDTO holeDTO = courseDTO.holeDTO.get(p);
			holeDTOList.add(holeDTO);
			flagAddingHole[p] = true;
		}

		// Start state before showN runs: no previous button, and a next button only when there is
		// a hole to move to.
		if (numberOfHoles > 0) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUIWithMapping();
	}

	/**
	 * The 1000 ms delay gives getMapAsync time to deliver the map. If the map has not arrived by
	 * then, checkReady shows its toast and setup waits for the next resume.
	 */
	private void setUIWithMapping() {
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			public void run() {
				// Only the first run with a ready map sets up the course and opens hole 1. Later
				// resumes keep the hole being edited and its layout mode.
				if (checkReady() == true && currentHoleIndex == -1) {
					setUpCourseUI();
					showN();
				}
			}
		}, 1000);
	}

	public void initializeActionBar() {
		// Replaces the title with a custom view that holds the layer menu and the six placement
		// items. Each placement uses the map's current camera target, the center of the map view,
		// as the new point.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(this);
		View actionbarView = inflator.inflate(R.layout.edit_course_header_view, null);

		ImageView overflow = (ImageView) actionbarView.findViewById(R.id.txt_overflow);
		overflow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the layer picker on the current map type; the choice comes back through
				// dialogCallback.
				GeneralBottomSheet bottomSheet = GeneralBottomSheet.newInstance(mapLayer);
				bottomSheet.setDialogCallback(dialogCallback);
				bottomSheet.setActionButtonVisibility(false);
				bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
			}
		});

		divider3 = actionbarView.findViewById(R.id.divider3);
		divider2 = actionbarView.findViewById(R.id.divider2);

		customActionbarMandos = (TextView) actionbarView.findViewById(R.id.txt_mandos);
		customActionbarMandos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				// Adds a mando at the camera target, then redraws short before long.
				// drawAllShortPoints clears the map, while drawAllLongPoints only adds the long
				// markers and line back.
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;
				createMando("" + targetLat, "" + targetLng);
				drawAllShortPoints(false);
				drawAllLongPoints(false);
			}
		});

		customActionbarDogleg = (TextView) actionbarView.findViewById(R.id.txt_dogleg);
		customActionbarDogleg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;
				// A new dogleg goes at the end of the list, so it becomes the last bend before the
				// baskets on both the short and long lines.
				createDogLeg("" + targetLat, "" + targetLng);
				drawAllShortPoints(false);
				drawAllLongPoints(false);
			}
		});

		customActionbarShortBasket = (TextView) actionbarView.findViewById(R.id.txt_basket);
		customActionbarShortBasket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;

				// In either mode the new short basket is drawn and written to the current hole
				// right away. Its item then hides, and divider2 stays only when the long basket
				// item must come back because that basket was deleted.
				if (flagAddingHole[currentHoleIndex] == true) {
					createShortBasket("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						// holeId and sBasketId take the zero-based index, and holeName is "Basket
						// " plus that index. For example, the hole shown as "Hole 3" gets "2" and
						// "Basket 2".
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = "" + (currentHoleIndex);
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
				} else {
					createShortBasket("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = "" + (currentHoleIndex);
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

		customActionbarLongBasket = (TextView) actionbarView.findViewById(R.id.txt_basket_long);
		customActionbarLongBasket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;
				// Same flow as the short basket, but it writes longBasketDTO and, after hiding its
				// own item, brings back the short basket item if the short basket was deleted.
				if (flagAddingHole[currentHoleIndex] == false) {
					createLongBasket("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						LocalLog.d("HOLE ID LONG BASKET", "" + (currentHoleIndex));
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).longBasketDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).longBasketDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = "" + (currentHoleIndex);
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
					createLongBasket("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						LocalLog.d("HOLE ID LONG BASKET", "" + (currentHoleIndex));
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).longBasketDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).longBasketDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = "" + (currentHoleIndex);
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

		customActionbarShortTPad = (TextView) actionbarView.findViewById(R.id.txt_tpad);
		customActionbarShortTPad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;
				// Tee pads share divider3 as baskets share divider2. Placing the short tee pad
				// hides its item and the divider, and shows both again only when the long tee pad
				// was deleted and needs placing again.
				if (flagAddingHole[currentHoleIndex] == true) {
					createShortTPad("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = "" + (currentHoleIndex);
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
					createShortTPad("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = "" + (currentHoleIndex);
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

		customActionbarLongTPad = (TextView) actionbarView.findViewById(R.id.txt_tpad_long);
		customActionbarLongTPad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReady() == false) {
					return;
				}
				double targetLat = mGoogleMap.getCameraPosition().target.latitude;
				double targetLng = mGoogleMap.getCameraPosition().target.longitude;
				// Writes the long tee pad to the current hole with lTPadId set to the index; the
				// log line records that index.
				if (flagAddingHole[currentHoleIndex] == false) {
					createLongTPad("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						LocalLog.d("HOLE ID FOR LONG TPAD", "" + (currentHoleIndex));
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).longTPadDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).longTPadDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = "" + (currentHoleIndex);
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
					createLongTPad("" + targetLat, "" + targetLng);
					if (currentHoleIndex >= 0) {
						LocalLog.d("HOLE ID FOR LONG TPAD", "" + (currentHoleIndex));
						holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
						holeDTOList.get(currentHoleIndex).longTPadDTO.lat = "" + targetLat;
						holeDTOList.get(currentHoleIndex).longTPadDTO.lng = "" + targetLng;
						holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = "" + (currentHoleIndex);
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

		// Nothing shows in the action bar until the fully wired view is set here.
		actionBar.setCustomView(actionbarView);
	}

	/**
	 * Records the type before applying it, so the next bottom sheet opens on it. Requires
	 * mGoogleMap; callers check readiness first.
	 */
	private void setLayer(int layer) {
		mapLayer = layer;
		mGoogleMap.setMapType(mapLayer);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up goes to the course view for this course, passing its id and coordinates, and
				// closes this screen. Edits not yet submitted are not sent.
				Intent intentActivity = new Intent(this, CourseViewActivity.class);
				intentActivity.putExtra("course_id", courseDTO.courseId);
				intentActivity.putExtra("course_lat", courseDTO.latitude);
				intentActivity.putExtra("course_lng", courseDTO.longitude);
				startActivity(intentActivity);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void callWSForSubmitCourse() {
		// The hole list is attached to the course before the request, so the service receives
		// every edited hole.
		courseDTO.holeDTO = holeDTOList;
		if (CheckConnection.CheckInternet(context)) {
			// The non-cancelable progress dialog blocks input until handler gets the result
			// message.
			mDialog = new ProgressDialog(new ContextThemeWrapper(context, R.style.DialogStyle));
			mDialog.setTitle(getString(R.string.app_name));
			mDialog.setMessage(getString(R.string.please_wait));
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(false);
			mDialog.show();
			// The request and the JSON parsing run off the main thread. The only hand-back is the
			// Message to handler, because views must not be touched here.
			Thread thread = new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					SubmitCourseResponceDTO submitResponceDTO = null;
					Bundle bundle = null;
					String response = new RestfulWebserviceCourseDAO().editCourse(courseDTO);
					submitResponceDTO = new ParseJsonForCourses(context).parseEditCourseResponce(response);
					// A status equal to SUCCESS in any letter case counts as success, and the
					// course is then also handed to CourseSubmitActivity through its static field.
					if (submitResponceDTO.status != null && submitResponceDTO.status.equalsIgnoreCase("SUCCESS")) {
						CourseSubmitActivity.courseDTO = courseDTO;
						bundle = new Bundle();
						bundle.putString("EDIT_COURSE_RESPONCE", submitResponceDTO.message);
						msg.setData(bundle);
						msg.what = 1;
					} else if (submitResponceDTO.status != null && submitResponceDTO.status.equalsIgnoreCase("FAILED")) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
					handler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			CustomDailog.displayDialog(R.string.str_internet_not_avilable, R.string.str_ok, context);
		}
	}

	/**
	 * Shows the completion alert, whose message comes from a string resource. Pressing OK marks
	 * data for refresh through AppConstants and closes this screen.
	 */
	public void displayDialog(String msg, Context mcontext) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.DialogStyle));
		dialogBuilder.setTitle(R.string.app_name).setMessage(R.string.str_edit_course_alert_two).setCancelable(true)
				.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AppConstants.isRefreshRequired = true;
						dialog.dismiss();
						finish();
					}
				});
		dialogBuilder.show();
	}

	/**
	 * Moves back one hole. The index and label change first, and setHoleData runs only if the new
	 * index is in range; otherwise the index is restored, so at hole 1 it stays at 0. Callers
	 * clear the map and marker state before calling.
	 */
	public void showP() {
		deleteFlagLTPAD = false;
		deleteFlagSTPAD = false;
		deleteFlagSBASKET = false;
		deleteFlagLBASKET = false;
		currentHoleIndex--;
		txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
		LocalLog.d("POSITION PREV", "" + currentHoleIndex);
		if (currentHoleIndex > -1 && currentHoleIndex < holeDTOList.size()) {
			setHoleData();
		} else {
			currentHoleIndex++;
		}
	}

	/**
	 * Moves forward one hole in the same way as showP. From -1 at startup it lands on 0 and shows
	 * hole 1; at the last hole the index is put back.
	 */
	public void showN() {
		deleteFlagLTPAD = false;
		deleteFlagSTPAD = false;
		deleteFlagSBASKET = false;
		deleteFlagLBASKET = false;
		currentHoleIndex++;
		txtHoleNumber.setText(getString(R.string.str_hole) + " " + (currentHoleIndex + 1));
		LocalLog.d("POSITION NEXT", "" + currentHoleIndex);
		if (currentHoleIndex < holeDTOList.size()) {
			setHoleData();
		} else {
			currentHoleIndex--;
		}
	}

	/**
	 * Shows the current hole: it sets the navigation buttons, recreates the stored markers and
	 * lines, and chooses which placement items are offered. Stored markers are drawn only when the
	 * short tee pad and short basket both have a latitude; otherwise only the two short items are
	 * shown, even if long points are stored.
	 */
	public void setHoleData() {
		// On the first hole, prev is hidden but still takes space (INVISIBLE). On the last hole,
		// next is removed and submit is shown; only the previous button hides submit again.
		if ((currentHoleIndex + 1) == 1) {
			prevButton.setVisibility(View.INVISIBLE);
			prevButton.invalidate();
		} else {
			prevButton.setVisibility(View.VISIBLE);
			prevButton.invalidate();
		}

		if ((currentHoleIndex + 1) == holeDTOList.size()) {
			nextButton.setVisibility(View.GONE);
			nextButton.invalidate();
			submitButton.setVisibility(View.VISIBLE);
			submitButton.invalidate();
		} else {
			nextButton.setVisibility(View.VISIBLE);
			nextButton.invalidate();
		}

		LocalLog.d("POSITION", "" + currentHoleIndex);
		HoleDTO holeToDisplay = holeDTOList.get(currentHoleIndex);
		// A latitude counts as present only if it is not null, not empty and not the text "null".
		if (holeToDisplay.shortTPadDTO.lat != null && !holeToDisplay.shortTPadDTO.lat.equals("")
				&& !holeToDisplay.shortTPadDTO.lat.equals("null") && holeToDisplay.shortBasketDTO.lat != null
				&& !holeToDisplay.shortBasketDTO.lat.equals("") && !holeToDisplay.shortBasketDTO.lat.equals("null")) {

			createShortTPad(holeToDisplay.shortTPadDTO.lat, holeToDisplay.shortTPadDTO.lng);
			createShortBasket(holeToDisplay.shortBasketDTO.lat, holeToDisplay.shortBasketDTO.lng);

			// Stored doglegs and mandos are recreated in list order, so marker index p matches
			// dogLegList and mandoList index p, which deletion relies on.
			for (int i = 0; holeToDisplay.dogLegList != null && i < holeToDisplay.dogLegList.size(); i++) {
				DogLegDTO dl = holeToDisplay.dogLegList.get(i);
				createDogLeg(dl.lat, dl.lng);
			}

			for (int i = 0; holeToDisplay.mandoList != null && i < holeToDisplay.mandoList.size(); i++) {
				MandoDTO md = holeToDisplay.mandoList.get(i);
				createMando(md.lat, md.lng);
			}

			// Redraws once the short points exist. Each long point below triggers another
			// short-then-long redraw, so the map ends up with all markers and both lines.
			drawAllShortPoints(true);
			customActionbarShortBasket.setVisibility(View.GONE);
			customActionbarShortTPad.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);

			if (holeToDisplay.longTPadDTO.lat != null && !holeToDisplay.longTPadDTO.lat.equals("")
					&& !holeToDisplay.longTPadDTO.lat.equals("null")) {
				createLongTPad(holeToDisplay.longTPadDTO.lat, holeToDisplay.longTPadDTO.lng);
				drawAllShortPoints(true);
				drawAllLongPoints(true);
			} else {
				// With no stored long tee pad, its item is offered so the user can add one.
				divider3.setVisibility(View.VISIBLE);
				customActionbarLongTPad.setVisibility(View.VISIBLE);
			}
			if (holeToDisplay.longBasketDTO.lat != null && !holeToDisplay.longBasketDTO.lat.equals("")
					&& !holeToDisplay.longBasketDTO.lat.equals("null")) {
				createLongBasket(holeToDisplay.longBasketDTO.lat, holeToDisplay.longBasketDTO.lng);
				drawAllShortPoints(true);
				drawAllLongPoints(true);
			} else {
				divider2.setVisibility(View.VISIBLE);
				customActionbarLongBasket.setVisibility(View.VISIBLE);
			}

		} else {
			// Without a complete short pair, only the short items are available until both are
			// placed.
			customActionbarLongBasket.setVisibility(View.GONE);
			customActionbarLongTPad.setVisibility(View.GONE);
			divider2.setVisibility(View.VISIBLE);
			customActionbarShortBasket.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
			customActionbarShortTPad.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the text coordinates, adds a draggable dogleg marker, and appends both its options
	 * and its handle, which keeps the two lists aligned. Non-numeric text throws
	 * NumberFormatException.
	 */
	public void createDogLeg(String lat, String lng) {
		double doglegLat = Double.parseDouble(lat);
		double doglegLng = Double.parseDouble(lng);
		LatLng douleg = new LatLng(doglegLat, doglegLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(douleg);
		markerOptions.title(getString(R.string.str_tap_and_hold_dogleg_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.dogleg));
		doglegsMarkerOptions.add(markerOptions);
		doglegsMarker.add(mGoogleMap.addMarker(markerOptions));
	}

	/**
	 * Same as createDogLeg but for mandos, which are drawn but never take part in a line or in the
	 * length.
	 */
	public void createMando(String lat, String lng) {
		double mandoLat = Double.parseDouble(lat);
		double mandoLng = Double.parseDouble(lng);
		LatLng mando = new LatLng(mandoLat, mandoLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mando);
		markerOptions.title(getString(R.string.str_tap_and_hold_mando_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mando));
		mandosMarkerOptions.add(markerOptions);
		mandosMarker.add(mGoogleMap.addMarker(markerOptions));
	}

	/**
	 * Replaces the short tee pad options and handle with a new draggable marker at the parsed
	 * position.
	 */
	public void createShortTPad(String lat, String lng) {
		double shortTPadLat = Double.parseDouble(lat);
		double shortTPadLng = Double.parseDouble(lng);
		LatLng shortTPad = new LatLng(shortTPadLat, shortTPadLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(shortTPad);
		markerOptions.title(getString(R.string.str_tap_and_hold_tpad_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tpad_short));
		markerOptions.draggable(true);
		teeShortMarkerOptions = markerOptions;
		teeShortMarker = mGoogleMap.addMarker(teeShortMarkerOptions);
	}

	/**
	 * Long counterpart of createShortTPad. drawAllLongPoints adds this options object to the map
	 * again after each clear.
	 */
	public void createLongTPad(String lat, String lng) {
		double longTPadLat = Double.parseDouble(lat);
		double longTPadLng = Double.parseDouble(lng);
		LatLng longTPad = new LatLng(longTPadLat, longTPadLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(longTPad);
		markerOptions.title(getString(R.string.str_tap_and_hold_tpad_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tpad_long));
		markerOptions.draggable(true);
		teeLongMarkerOptions = markerOptions;
		teeLongMarker = mGoogleMap.addMarker(teeLongMarkerOptions);
	}

	/**
	 * Replaces the short basket options and handle, just as createShortTPad does for the tee pad.
	 */
	public void createShortBasket(String lat, String lng) {
		double shortBasketLat = Double.parseDouble(lat);
		double shortBasketLng = Double.parseDouble(lng);
		LatLng shortBasket = new LatLng(shortBasketLat, shortBasketLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(shortBasket);
		markerOptions.title(getString(R.string.str_tap_and_hold_basket_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sbasket));
		markerOptions.draggable(true);
		basketShortMarkerOptions = markerOptions;
		basketShortMarker = mGoogleMap.addMarker(basketShortMarkerOptions);
	}

	/**
	 * Replaces the long basket options and handle; drawAllLongPoints re-adds them after each
	 * clear.
	 */
	public void createLongBasket(String lat, String lng) {
		double longBasketLat = Double.parseDouble(lat);
		double longBasketLng = Double.parseDouble(lng);
		LatLng longBasket = new LatLng(longBasketLat, longBasketLng);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(longBasket);
		markerOptions.title(getString(R.string.str_tap_and_hold_basket_to_drag));
		markerOptions.snippet(getString(R.string.str_tap_delete_icon_on_right_to_delete_icon));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_basket));
		markerOptions.draggable(true);
		basketLongMarkerOptions = markerOptions;
		basketLongMarker = mGoogleMap.addMarker(basketLongMarkerOptions);
	}

	/**
	 * Validates the current hole's short points and saves them into its HoleDTO: positions, types,
	 * ids, doglegs, mandos and the length of the short line. Returns false when the short tee pad
	 * or basket is missing, which keeps the user on the hole; the toast appears only for action
	 * "next".
	 */
	public boolean postHoleDisplayShort(String action) {
		if (teeShortMarkerOptions == null || basketShortMarkerOptions == null) {
			if (action.equals("next")) {
				Toast.makeText(context, getString(R.string.str_tee_and_basket_must_present_to_move_forward),
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		if (teeShortMarkerOptions == null || basketShortMarkerOptions == null) {
			Toast.makeText(context, "Error - " + getString(R.string.str_tee_and_basket_must_present_to_move_forward),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		double latitudeShortTee = 0.0, longitudeShortTee = 0.0;
		double latitudeShortBasket = 0.0, longitudeShortBasket = 0.0;

		latitudeShortTee = teeShortMarkerOptions.getPosition().latitude;
		longitudeShortTee = teeShortMarkerOptions.getPosition().longitude;

		latitudeShortBasket = basketShortMarkerOptions.getPosition().latitude;
		longitudeShortBasket = basketShortMarkerOptions.getPosition().longitude;

		if (currentHoleIndex >= 0) {
			holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
			holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
			double totalDistance = 0.0;
			ArrayList<Double> latArray = new ArrayList<Double>();
			ArrayList<Double> lngArray = new ArrayList<Double>();
			holeDTOList.get(currentHoleIndex).shortTPadDTO.lat = "" + latitudeShortTee;
			holeDTOList.get(currentHoleIndex).shortTPadDTO.lng = "" + longitudeShortTee;

			latArray.add(latitudeShortTee);
			lngArray.add(longitudeShortTee);

			// Types and ids are rewritten on every save, so a stored hole gets them as well.
			holeDTOList.get(currentHoleIndex).shortTPadDTO.teeType = "Short";
			holeDTOList.get(currentHoleIndex).shortTPadDTO.sTPadId = "" + (currentHoleIndex);
			holeDTOList.get(currentHoleIndex).shortBasketDTO.lat = "" + latitudeShortBasket;
			holeDTOList.get(currentHoleIndex).shortBasketDTO.lng = "" + longitudeShortBasket;
			holeDTOList.get(currentHoleIndex).shortBasketDTO.basketType = "Short";
			holeDTOList.get(currentHoleIndex).shortBasketDTO.sBasketId = "" + (currentHoleIndex);

			// Mandos get ids by position, counting up from 0, so ids shift after a deletion. For
			// example, deleting the first of three mandos leaves ids "0" and "1".
			ArrayList<MandoDTO> mandoDTOList = new ArrayList<MandoDTO>();
			for (int m = 0; mandosMarkerOptions != null && m < mandosMarkerOptions.size(); m++) {
				double latitudeMando = 0.0, longitudeMando = 0.0;

				latitudeMando = mandosMarkerOptions.get(m).getPosition().latitude;
				longitudeMando = mandosMarkerOptions.get(m).getPosition().longitude;

				MandoDTO mandoDTO = new MandoDTO();
				mandoDTO.lat = "" + latitudeMando;
				mandoDTO.lng = "" + longitudeMando;
				mandoDTO.mandoID = "" + m;
				mandoDTOList.add(mandoDTO);
			}

			// Each dogleg gets a zero-based id, a one-based sequence in list order, the turn
			// direction "Right" and the type "Short", and joins the path between tee and basket.
			ArrayList<DogLegDTO> doglegDTOList = new ArrayList<DogLegDTO>();
			for (int dog = 0; doglegsMarkerOptions != null && dog < doglegsMarkerOptions.size(); dog++) {
				double latitudeDogleg = 0.0, longitudeDogleg = 0.0;

				latitudeDogleg = doglegsMarkerOptions.get(dog).getPosition().latitude;
				longitudeDogleg = doglegsMarkerOptions.get(dog).getPosition().longitude;

				DogLegDTO dogLegDTO = new DogLegDTO();
				dogLegDTO.lat = "" + latitudeDogleg;
				dogLegDTO.lng = "" + longitudeDogleg;
				dogLegDTO.dogLegId = "" + dog;
				dogLegDTO.sequence = "" + (dog + 1);
				dogLegDTO.turnDirection = "Right";
				dogLegDTO.doglegType = "Short";
				doglegDTOList.add(dogLegDTO);

				latArray.add(latitudeDogleg);
				lngArray.add(longitudeDogleg);
			}

			// The basket is added last, so the points run tee, then the doglegs in order, then the
			// basket.
			latArray.add(latitudeShortBasket);
			lngArray.add(longitudeShortBasket);

			// Sums each leg of that path. Example: tee, one dogleg and basket give 3 points and 2
			// legs, so the length is distance(tee, dogleg) + distance(dogleg, basket). A leg that
			// throws is left out of the sum.
			for (int m = 0; m < latArray.size() - 1; m++) {
				try {
					double lat1 = latArray.get(m);
					double lng1 = lngArray.get(m);
					double lat2 = latArray.get(m + 1);
					double lng2 = lngArray.get(m + 1);
					double distance = HelperFunctions.distanceBetweenGeoCordinates(lat1, lng1, lat2, lng2);
					totalDistance += distance;
				} catch (Exception e) {
				}
			}
			// Kept as a number for postHoleDisplayLong and as text on the hole.
			shortHoleMappingLength = totalDistance;
			holeDTOList.get(currentHoleIndex).holeLength = "" + totalDistance;

			// Only logs the straight tee-to-basket distance from Location.distanceBetween next to
			// the summed one; nothing is stored.
			try {
				LocalLog.d("DISTANCE", "" + totalDistance);
				float[] results = new float[2];
				Location.distanceBetween(latitudeShortTee, longitudeShortTee, latitudeShortBasket, longitudeShortBasket, results);
				LocalLog.d("DISTANCE by location", "" + results[0]);
			} catch (Exception e) {
			}

			// An empty list leaves the hole's existing dogleg or mando list as it is; only a
			// non-empty list replaces it.
			if (doglegDTOList.size() > 0) {
				holeDTOList.get(currentHoleIndex).dogLegList = doglegDTOList;
			}

			if (mandoDTOList.size() > 0) {
				holeDTOList.get(currentHoleIndex).mandoList = mandoDTOList;
			}
		}
		return true;
	}

	/**
	 * Saves whichever long points exist, plus the doglegs and mandos, and sets the hole length to
	 * the longer of the short and long lines. Returns true without changing anything when neither
	 * long point is placed.
	 */
	public boolean postHoleDisplayLong(String action) {
		if (teeLongMarkerOptions == null && basketLongMarkerOptions == null) {
			return true;
		}

		if (teeLongMarkerOptions == null && basketLongMarkerOptions == null) {
			Toast.makeText(context, "Error - " + getString(R.string.str_tee_and_basket_must_present_to_move_forward),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		double latitudeLongTee = 0.0, longitudeLongTee = 0.0;
		double latitudeLongBasket = 0.0, longitudeLongBasket = 0.0;

		if (teeLongMarkerOptions != null) {
			latitudeLongTee = teeLongMarkerOptions.getPosition().latitude;
			longitudeLongTee = teeLongMarkerOptions.getPosition().longitude;
		}

		if (basketLongMarkerOptions != null) {
			latitudeLongBasket = basketLongMarkerOptions.getPosition().latitude;
			longitudeLongBasket = basketLongMarkerOptions.getPosition().longitude;
		}

		if (currentHoleIndex >= 0) {
			holeDTOList.get(currentHoleIndex).holeId = "" + (currentHoleIndex);
			holeDTOList.get(currentHoleIndex).holeName = "Basket " + (currentHoleIndex);
			double totalDistance = 0.0;

			ArrayList<Double> latArray = new ArrayList<Double>();
			ArrayList<Double> lngArray = new ArrayList<Double>();

			// Either long point may be missing; the path then starts or ends at the doglegs.
			// Example: a long basket with no long tee gives the doglegs, then the basket.
			if (teeLongMarkerOptions != null) {
				holeDTOList.get(currentHoleIndex).longTPadDTO.lat = "" + latitudeLongTee;
				holeDTOList.get(currentHoleIndex).longTPadDTO.lng = "" + longitudeLongTee;

				latArray.add(latitudeLongTee);
				lngArray.add(longitudeLongTee);

				holeDTOList.get(currentHoleIndex).longTPadDTO.teeType = "Long";
				holeDTOList.get(currentHoleIndex).longTPadDTO.lTPadId = "" + (currentHoleIndex);
			}

			if (basketLongMarkerOptions != null) {
				holeDTOList.get(currentHoleIndex).longBasketDTO.lat = "" + latitudeLongBasket;
				holeDTOList.get(currentHoleIndex).longBasketDTO.lng = "" + longitudeLongBasket;
				holeDTOList.get(currentHoleIndex).longBasketDTO.basketType = "Long";
				holeDTOList.get(currentHoleIndex).longBasketDTO.lBasketId = "" + (currentHoleIndex);
			}

			ArrayList<MandoDTO> mandoDTOList = new ArrayList<MandoDTO>();
			for (int m = 0; mandosMarkerOptions != null && m < mandosMarkerOptions.size(); m++) {
				double latitudeMando = 0.0, longitudeMando = 0.0;

				latitudeMando = mandosMarkerOptions.get(m).getPosition().latitude;
				longitudeMando = mandosMarkerOptions.get(m).getPosition().longitude;

				MandoDTO mandoDTO = new MandoDTO();
				mandoDTO.lat = "" + latitudeMando;
				mandoDTO.lng = "" + longitudeMando;
				mandoDTO.mandoID = "" + m;
				mandoDTOList.add(mandoDTO);
			}

			ArrayList<DogLegDTO> doglegDTOList = new ArrayList<DogLegDTO>();
			for (int dog = 0; doglegsMarkerOptions != null && dog < doglegsMarkerOptions.size(); dog++) {
				double latitudeDogleg = 0.0, longitudeDogleg = 0.0;

				latitudeDogleg = doglegsMarkerOptions.get(dog).getPosition().latitude;
				longitudeDogleg = doglegsMarkerOptions.get(dog).getPosition().longitude;

				DogLegDTO dogLegDTO = new DogLegDTO();
				dogLegDTO.lat = "" + latitudeDogleg;
				dogLegDTO.lng = "" + longitudeDogleg;
				dogLegDTO.dogLegId = "" + dog;
				dogLegDTO.sequence = "" + (dog + 1);
				dogLegDTO.turnDirection = "Right";
				// When this runs after postHoleDisplayShort with doglegs placed, as next does,
				// this list replaces the one saved there, so the stored doglegs are typed "Long".
				dogLegDTO.doglegType = "Long";
				doglegDTOList.add(dogLegDTO);

				latArray.add(latitudeDogleg);
				lngArray.add(longitudeDogleg);
			}

			if (basketLongMarkerOptions != null) {
				latArray.add(latitudeLongBasket);
				lngArray.add(longitudeLongBasket);
			}

			for (int m = 0; m < latArray.size() - 1; m++) {
				try {
					double lat1 = latArray.get(m);
					double lng1 = lngArray.get(m);
					double lat2 = latArray.get(m + 1);
					double lng2 = lngArray.get(m + 1);
					double distance = HelperFunctions.distanceBetweenGeoCordinates(lat1, lng1, lat2, lng2);
					totalDistance += distance;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Keeps the longer line as the hole length. Example: short 80.0 and long 120.0 store
			// "120.0". A single long point with no doglegs has no legs and sums to 0.0, so a short
			// 95.0 stores "95.0".
			if (shortHoleMappingLength > totalDistance) {
				holeDTOList.get(currentHoleIndex).holeLength = "" + shortHoleMappingLength;
			} else {
				holeDTOList.get(currentHoleIndex).holeLength = "" + totalDistance;
			}

			if (doglegDTOList.size() > 0) {
				holeDTOList.get(currentHoleIndex).dogLegList = doglegDTOList;
			}

			if (mandoDTOList.size() > 0) {
				holeDTOList.get(currentHoleIndex).mandoList = mandoDTOList;
			}
		}
		return true;
	}

	/**
	 * Forgets the short markers and all doglegs and mandos of the hole being left. The map itself
	 * is not cleared here, so callers call GoogleMap.clear() first; whatever was saved to
	 * holeDTOList stays there.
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
	 * Long counterpart. It also resets the shared dogleg and mando lists, so calling it after
	 * clearAllData just resets them again.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LocalLog.d(getClass().getName(), "onKeyDown");
		// Back goes to the same course view as Up, but first drops this activity's own reference
		// to the course; the field on EditCourseActivity is not changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intentActivityBack = new Intent(this, CourseViewActivity.class);
			intentActivityBack.putExtra("course_lat", courseDTO.latitude);
			intentActivityBack.putExtra("course_lng", courseDTO.longitude);
			intentActivityBack.putExtra("course_id", courseDTO.courseId);

			courseDTO = null;
			startActivity(intentActivityBack);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shown from next once the short pair is saved and no long point exists. Yes switches this
	 * hole to long mode and offers only the long items. Skip keeps short mode, clears the map and
	 * marker state, and moves to the next hole. The dialog can be closed only through these two
	 * buttons.
	 */
	private void showPopUp() {
		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alertdialog);
		myDialog.setCancelable(false);
		Button continueButton = (Button) myDialog.findViewById(R.id.btnContinue);
		continueButton.setText(getString(R.string.str_yes));
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();

				deleteFlagLTPAD = false;
				deleteFlagSTPAD = false;
				deleteFlagSBASKET = false;
				deleteFlagLBASKET = false;

				flagAddingHole[currentHoleIndex] = false;
				divider2.setVisibility(View.VISIBLE);
				customActionbarLongBasket.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				customActionbarLongTPad.setVisibility(View.VISIBLE);
				customActionbarShortBasket.setVisibility(View.GONE);
				customActionbarShortTPad.setVisibility(View.GONE);
			}
		});

		Button nextButton1 = (Button) myDialog.findViewById(R.id.btnSkip);
		nextButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				flagAddingHole[currentHoleIndex] = true;
				if (checkReady() == true) {
					mGoogleMap.clear();
				}
				clearAllData();
				showN();
			}
		});

		myDialog.show();
	}

	/**
	 * Submit counterpart of showPopUp. Yes switches to long mode so long points can be placed
	 * before submitting; the second button, relabeled submit, sends the course at once.
	 */
	private void showPopUpOnSubmit() {
		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alertdialog);
		myDialog.setCancelable(false);
		Button continueButton = (Button) myDialog.findViewById(R.id.btnContinue);
		continueButton.setText(getString(R.string.str_yes));
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				flagAddingHole[currentHoleIndex] = false;
				divider2.setVisibility(View.VISIBLE);
				customActionbarLongBasket.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				customActionbarLongTPad.setVisibility(View.VISIBLE);
				customActionbarShortBasket.setVisibility(View.GONE);
				customActionbarShortTPad.setVisibility(View.GONE);
			}
		});

		Button skipButton = (Button) myDialog.findViewById(R.id.btnSkip);
		skipButton.setText(getString(R.string.str_submit));
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				callWSForSubmitCourse();
			}
		});

		myDialog.show();
	}

	/**
	 * Rebuilds the whole map from the MarkerOptions fields, which hold the positions that count.
	 * Marker handles are recreated because clear() drops the old ones. Without both a short tee
	 * and a short basket, the remaining markers are redrawn but no line. The line runs tee, then
	 * each dogleg in list
	 * order, then basket. Mandos get markers but are not part of the line.
	 */
	public void drawAllShortPoints(boolean animate) {
		ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
		if (basketShortMarkerOptions == null || teeShortMarkerOptions == null) {
			// The map is still cleared and the remaining markers redrawn, so the long markers
			// added next are not stacked on the old ones.
			if (checkReady() == true) {
				redrawShortMarkers();
			}
			return;
		}

		if (teeShortMarkerOptions != null) {
			latlngs.add(teeShortMarkerOptions.getPosition());
		}

		if (doglegsMarkerOptions.size() > 0) {
			for (int m = 0; m < doglegsMarkerOptions.size(); m++) {
				latlngs.add(doglegsMarkerOptions.get(m).getPosition());
			}
		}

		if (basketShortMarkerOptions != null) {
			latlngs.add(basketShortMarkerOptions.getPosition());
		}

		// Zooms to fit only when asked, as setHoleData does when it first shows a hole, so drags
		// and placements keep the user's current view.
		if (checkReady() == true && animate == true) {
			GoogleMapUtis.fixZoomForLatLngs(mGoogleMap, latlngs, this);
		}

		if (latlngs.size() <= 1) {
			return;
		}

		LocalLog.d("Dogleg size in drawAllShortPoints", "" + doglegsMarkerOptions.size());
		// Markers go back before the line, because redrawShortMarkers clears the map and would
		// also remove a line added earlier.
		redrawShortMarkers();
		drawPolyLine(latlngs);
	}

	/**
	 * Clears the map and adds back the short tee, doglegs, mandos and short basket that exist,
	 * without a line. The map must be ready.
	 */
	private void redrawShortMarkers() {
		mGoogleMap.clear();

		if (teeShortMarkerOptions != null) {
			teeShortMarker = mGoogleMap.addMarker(teeShortMarkerOptions);
		}

		if (doglegsMarkerOptions.size() > 0) {
			// A new list each time, because clear() made the old handles stale. Index p still
			// matches doglegsMarkerOptions index p.
			doglegsMarker = new ArrayList<Marker>();
			for (int m = 0; m < doglegsMarkerOptions.size(); m++) {
				doglegsMarker.add(mGoogleMap.addMarker(doglegsMarkerOptions.get(m)));
			}
		}

		if (mandosMarkerOptions.size() > 0) {
			mandosMarker = new ArrayList<Marker>();
			for (int m = 0; m < mandosMarkerOptions.size(); m++) {
				mandosMarker.add(mGoogleMap.addMarker(mandosMarkerOptions.get(m)));
			}
		}

		if (basketShortMarkerOptions != null) {
			basketShortMarker = mGoogleMap.addMarker(basketShortMarkerOptions);
		}
	}

	/**
	 * Redraw used after a delete. Unlike drawAllShortPoints, it works with only one of the short
	 * tee pad and basket. It returns only when both are gone, always zooms to fit what remains,
	 * and draws the line whenever any tee pad exists. Example: after the short basket is deleted,
	 * with a tee and one dogleg left, the line runs from tee to dogleg.
	 */
	public void drawAllShortPointsAfterDelete() {
		ArrayList<LatLng> latlngs = new ArrayList<LatLng>();

		if (basketShortMarkerOptions == null && teeShortMarkerOptions == null) {
			return;
		}
		if (teeShortMarkerOptions != null) {
			latlngs.add(teeShortMarkerOptions.getPosition());
		}

		if (doglegsMarkerOptions.size() > 0) {
			for (int m = 0; m < doglegsMarkerOptions.size(); m++) {
				latlngs.add(doglegsMarkerOptions.get(m).getPosition());
			}
		}

		if (basketShortMarkerOptions != null) {
			latlngs.add(basketShortMarkerOptions.getPosition());
		}

		if (checkReady() == true) {
			GoogleMapUtis.fixZoomForLatLngs(mGoogleMap, latlngs, this);
		}

		if (latlngs.size() <= 0) {
			return;
		}

		mGoogleMap.clear();

		if (teeShortMarkerOptions != null) {
			teeShortMarker = mGoogleMap.addMarker(teeShortMarkerOptions);
		}
		if (doglegsMarkerOptions.size() > 0) {
			doglegsMarker = new ArrayList<Marker>();
			for (int m = 0; m < doglegsMarkerOptions.size(); m++) {
				doglegsMarker.add(mGoogleMap.addMarker(doglegsMarkerOptions.get(m)));
			}
		}

		if (mandosMarkerOptions.size() > 0) {
			mandosMarker = new ArrayList<Marker>();
			for (int m = 0; m < mandosMarkerOptions.size(); m++) {
				mandosMarker.add(mGoogleMap.addMarker(mandosMarkerOptions.get(m)));
			}
		}

		if (basketShortMarkerOptions != null) {
			basketShortMarker = mGoogleMap.addMarker(basketShortMarkerOptions);
		}

		if ((teeShortMarkerOptions != null || teeLongMarkerOptions != null)) {
			drawPolyLine(latlngs);
		}
	}

	/**
	 * Adds the long tee pad and basket markers and the long line on top of what is already on the
	 * map. It never clears, so it must follow a short redraw or a clear to avoid doubled markers.
	 * The line runs long tee, doglegs, long basket, skipping whichever end is missing.
	 */
	public void drawAllLongPoints(boolean animate) {
		ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
		if (basketLongMarkerOptions == null && teeLongMarkerOptions == null) {
			return;
		}
		if (teeLongMarkerOptions != null) {
			latlngs.add(teeLongMarkerOptions.getPosition());
		}

		if (doglegsMarkerOptions.size() > 0) {
			for (int m = 0; m < doglegsMarkerOptions.size(); m++) {
				latlngs.add(doglegsMarkerOptions.get(m).getPosition());
			}
		}

		if (basketLongMarkerOptions != null) {
			latlngs.add(basketLongMarkerOptions.getPosition());
		}

		if (checkReady() == true && animate == true) {
			GoogleMapUtis.fixZoomForLatLngs(mGoogleMap, latlngs, this);
		}

		// Handles are replaced so that drag and delete can match the markers now on the map.
		if (teeLongMarkerOptions != null) {
			teeLongMarker = mGoogleMap.addMarker(teeLongMarkerOptions);
		}

		if (basketLongMarkerOptions != null) {
			basketLongMarker = mGoogleMap.addMarker(basketLongMarkerOptions);
		}

		// With a single point, for example a long tee alone and no doglegs, the lone long marker
		// is added but no line.
		if (latlngs.size() <= 1) {
			return;
		}

		drawPolyLine(latlngs);
	}

	/**
	 * Adds a text label marker built by IconGenerator and anchored where the generator specifies.
	 * No handle is kept, so the next clear removes it for good.
	 */
	private void addIcon(IconGenerator iconFactory, String text, LatLng position) {
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)))
				.position(position).anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
		mGoogleMap.addMarker(markerOptions);
	}

	public void drawPolyLine(ArrayList<LatLng> latlngs) {
		lineForHole = new PolylineOptions();
		ArrayList<LatLng> newList = new ArrayList<LatLng>(latlngs);
		PolylineOptions rectLine = lineForHole.addAll(newList);
		rectLine.width(5);
		rectLine.color(Color.YELLOW);
		if (checkReady() == true) {
			mGoogleMap.addPolyline(lineForHole);
		}
	}

	/**
	 * Checks Google Play services first. If they are missing, the platform error dialog is shown
	 * with request code 10 and no map is loaded, so nothing that needs the map becomes active. The
	 * course coordinates are parsed either way.
	 */
	public void setUpMapUI() {
		// Getting status
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int status = apiAvailability.isGooglePlayServicesAvailable(getBaseContext());
		if (status != ConnectionResult.SUCCESS) {
			// Showing status
			// Google Play Services are not available
			int requestCode = 10;
			Dialog dialog = apiAvailability.getErrorDialog(this, status, requestCode);
			dialog.show();
		} else {
			// Google Play Services are available Getting GoogleMap object
			loadMapFragment();
		}
		mLatitude = Double.parseDouble(targetLatitude);
		mLongitude = Double.parseDouble(targetLongitude);
	}

	/**
	 * Animates to the course point at zoom 17.5 with a 50-degree tilt. Both coordinates being
	 * exactly 0 is taken as no position, and the camera is left alone.
	 */
	private void setCamera() {
		if (mLatitude == 0 && mLongitude == 0) {
			return;
		}

		LatLng mCurrent = new LatLng(mLatitude, mLongitude);
		changeCamera(
				CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(mCurrent).zoom(17.5f).tilt(50).build()), null,
				true);
	}

	/**
	 * With animated true the camera eases to the target and calls the optional callback when done;
	 * with false it jumps, and the callback is not used.
	 */
	public void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback, boolean animated) {
		if (animated == true) {
			mGoogleMap.animateCamera(update, callback);
		} else {
			mGoogleMap.moveCamera(update);
		}
	}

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
	 * Gate used before map calls. It tells the user and returns false until onMapReady has stored
	 * the map.
	 */
	private boolean checkReady() {
		if (mGoogleMap == null) {
			Toast.makeText(this, R.string.str_map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Rounds dp to the nearest pixel. At density 2.0, 59 dp gives 59 * 2.0 + 0.5 = 118.5,
	 * truncated to 118; at density 3.0 it gives 177.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * getMapAsync calls back on the main thread once the map exists. Until then mGoogleMap is null
	 * and checkReady fails.
	 */
	private void loadMapFragment() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.course_submit_map);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				setUpMapIfNeeded(googleMap);
			}
		});
	}

	/**
	 * Wires everything that needs the map: settings, layer, camera, navigation buttons, the custom
	 * info window with its delete button, and the drag handler. The navigation buttons are looked
	 * up here, so setUpCourseUI and setHoleData, which use them, can run only afterwards.
	 */
	private void setUpMapIfNeeded(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// setMyLocationEnabled throws SecurityException without location permission; the map is
		// then used without the location layer.
		try {
			mGoogleMap.setMyLocationEnabled(true);
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}

		mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
		mGoogleMap.getUiSettings().setCompassEnabled(true);
		mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
		mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
		// The map always starts as satellite. setLayer records it and changes it afterwards.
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
		// MapWrapperLayout is given the map and 59 dp converted to pixels, and later each marker
		// whose info window is built.
		mapWrapperLayout.init(mGoogleMap, getPixelsFromDp(this, 59));

		// UI
		infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		infoTitle = (TextView) infoWindow.findViewById(R.id.title);
		infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
		infoClose = (Button) infoWindow.findViewById(R.id.badge);

		// Setting custom OnTouchListener which deals with the pressed state
		// so it shows up
		infoButtonListener = new OnInfoWindowElemTouchListener(infoClose,
				getResources().getDrawable(R.drawable.close_window), getResources().getDrawable(R.drawable.close_window)) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				showPopForDelete(marker);
			}
		};
		infoClose.setOnTouchListener(infoButtonListener);

		// Setting up the infoWindow with current's marker info
		mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				infoButtonListener.setMarker(marker);

				String title = marker.getTitle();
				if (title != null) {
					SpannableString titleText = new SpannableString(title);
					// The whole title is colored. A missing title or snippet clears the text left
					// over from the previous marker.
					titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), 0, titleText.length(), 0);
					infoTitle.setText(titleText);
				} else {
					infoTitle.setText("");
				}
				String snippet = marker.getSnippet();
				if (snippet != null) {
					SpannableString snippetText = new SpannableString(snippet);
					infoSnippet.setText(snippetText);
				} else {
					infoSnippet.setText("");
				}
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}
		});

		mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDragStart(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Markers are told apart by comparing them with the stored handles. The new
				// position is copied into the matching options, which the redraws and saves read.
				// The redraw clears the map and replaces every handle, so later drags compare
				// against the new ones.
				if (teeShortMarkerOptions != null && teeShortMarker != null && marker.equals(teeShortMarker)) {
					teeShortMarkerOptions.position(marker.getPosition());
					drawAllShortPoints(false);
					drawAllLongPoints(false);
				} else if (basketShortMarkerOptions != null && basketShortMarker != null && marker.equals(basketShortMarker)) {
					basketShortMarkerOptions.position(marker.getPosition());
					drawAllShortPoints(false);
					drawAllLongPoints(false);
				} else if (teeLongMarkerOptions != null && teeLongMarker != null && marker.equals(teeLongMarker)) {
					teeLongMarkerOptions.position(marker.getPosition());
					drawAllShortPoints(false);
					drawAllLongPoints(false);
				} else if (basketLongMarkerOptions != null && basketLongMarker != null && marker.equals(basketLongMarker)) {
					basketLongMarkerOptions.position(marker.getPosition());
					drawAllShortPoints(false);
					drawAllLongPoints(false);
				} else if (doglegsMarkerOptions != null && doglegsMarker != null && doglegsMarkerOptions.size() == doglegsMarker.size()) {
					boolean dogleFlag = false;
					for (int p = 0; p < doglegsMarkerOptions.size(); p++) {
						if (marker.equals(doglegsMarker.get(p))) {
							doglegsMarkerOptions.get(p).position(marker.getPosition());
							dogleFlag = true;
						}
					}
					if (dogleFlag == true) {
						LocalLog.d("Dogleg size", "" + doglegsMarkerOptions.size());
						drawAllShortPoints(false);
						drawAllLongPoints(false);
					}
				}

				// The mando search runs after every drag, whatever the chain above matched.
				if (mandosMarkerOptions != null && mandosMarker != null && mandosMarkerOptions.size() == mandosMarker.size()) {
					boolean mandoFlag = false;
					for (int p = 0; p < mandosMarkerOptions.size(); p++) {
						if (marker.equals(mandosMarker.get(p))) {
							mandosMarkerOptions.get(p).position(marker.getPosition());
							mandoFlag = true;
						}
					}
					if (mandoFlag == true) {
						drawAllShortPoints(false);
						drawAllLongPoints(false);
					}
				}
			}

			@Override
			public void onMarkerDrag(Marker marker) {
			}
		});
	}

	/**
	 * Asks before deleting the marker whose info-window close button was tapped. Yes removes that
	 * point from the map state and from the current hole's stored data and offers its item again;
	 * no just closes the dialog.
	 */
	private void showPopForDelete(final Marker marker) {
		final Dialog myDialog = new Dialog(this);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alertdialog);
		myDialog.setCancelable(false);
		TextView dialogMessage = (TextView) myDialog.findViewById(R.id.dMessage);
		dialogMessage.setText(getString(R.string.str_alert_delete_mapping_item));
		Button continueButton = (Button) myDialog.findViewById(R.id.btnContinue);
		continueButton.setText(getString(R.string.str_yes));
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (teeShortMarkerOptions != null && teeShortMarker != null && marker.equals(teeShortMarker)) {
					// Deleting a short tee pad or basket resets that part of the hole's data and
					// puts the hole back in short mode, because the pair must be placed again
					// before moving on. The long item of the same kind is hidden until then.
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
					drawAllLongPoints(false);
				} else if (basketShortMarkerOptions != null && basketShortMarker != null && marker.equals(basketShortMarker)) {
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
					drawAllLongPoints(false);
				} else if (teeLongMarkerOptions != null && teeLongMarker != null && marker.equals(teeLongMarker)) {
					// Deleting a long point leaves the mode unchanged, offers the long item and
					// hides the short one.
					teeLongMarkerOptions = null;
					teeLongMarker.remove();
					teeLongMarker = null;
					customActionbarShortTPad.setVisibility(View.GONE);
					divider3.setVisibility(View.VISIBLE);
					customActionbarLongTPad.setVisibility(View.VISIBLE);
					deleteFlagLTPAD = true;
					holeDTOList.get(currentHoleIndex).longTPadDTO = new LongTPadDTO();
					drawAllShortPointsAfterDelete();
					drawAllLongPoints(false);
				} else if (basketLongMarkerOptions != null && basketLongMarker != null && marker.equals(basketLongMarker)) {
					basketLongMarkerOptions = null;
					basketLongMarker.remove();
					basketLongMarker = null;
					customActionbarShortBasket.setVisibility(View.GONE);
					divider2.setVisibility(View.VISIBLE);
					customActionbarLongBasket.setVisibility(View.VISIBLE);
					deleteFlagLBASKET = true;
					holeDTOList.get(currentHoleIndex).longBasketDTO = new LongBasketDTO();
					drawAllShortPointsAfterDelete();
					drawAllLongPoints(false);
				} else if (doglegsMarkerOptions != null && doglegsMarker != null && doglegsMarkerOptions.size() == doglegsMarker.size()) {
					boolean dogleFlag = false;
					int pos = 0;
					for (int p = 0; p < doglegsMarkerOptions.size(); p++) {
						LocalLog.d("POS", "" + p);
						if (marker.equals(doglegsMarker.get(p))) {
							pos = p;
							// Setting p to the size ends the loop at the first match.
							p = doglegsMarkerOptions.size();
							dogleFlag = true;
						}
					}

					if (dogleFlag == true) {
						LocalLog.d("DOGLEG POS", "" + pos);

						// The lists are rebuilt without index pos, which keeps handles and options
						// aligned. The same index is removed from the hole's stored dogleg list
						// when it exists there.
						ArrayList<MarkerOptions> doglegsMarkerOptions_temp = new ArrayList<MarkerOptions>();
						ArrayList<Marker> doglegsMarker_temp = new ArrayList<Marker>();

						LocalLog.d("DOGLEG SIZE before", "" + doglegsMarkerOptions.size());
						LocalLog.d("DOGLEG marker SIZE before", "" + doglegsMarker.size());
						for (int p = 0; p < doglegsMarkerOptions.size(); p++) {
							if (pos != p) {
								doglegsMarkerOptions_temp.add(doglegsMarkerOptions.get(p));
								doglegsMarker_temp.add(doglegsMarker.get(p));
							}
						}
						doglegsMarkerOptions = doglegsMarkerOptions_temp;
						doglegsMarker = doglegsMarker_temp;
						LocalLog.d("DOGLEG SIZE after", "" + doglegsMarkerOptions.size());
						LocalLog.d("DOGLEG marker SIZE after", "" + doglegsMarker.size());

						if (holeDTOList.get(currentHoleIndex).dogLegList != null && holeDTOList.get(currentHoleIndex).dogLegList.size() > 0
								&& holeDTOList.get(currentHoleIndex).dogLegList.size() > pos) {
							holeDTOList.get(currentHoleIndex).dogLegList.remove(pos);
						}

						drawAllShortPointsAfterDelete();
						drawAllLongPoints(false);
					}
				}

				// Runs after any branch above. A matching mando is removed from the map and from
				// both lists, then from the hole's mando list at the same index. The map is
				// redrawn and zoomed whether or not a mando matched.
				if (mandosMarkerOptions != null && mandosMarker != null && mandosMarkerOptions.size() == mandosMarker.size()) {
					boolean mandoFlag = false;
					int pos = 0;
					for (int p = 0; p < mandosMarkerOptions.size(); p++) {
						if (marker.equals(mandosMarker.get(p))) {
							mandosMarker.get(p).remove();
							mandosMarker.remove(p);
							mandosMarkerOptions.remove(p);
							mandoFlag = true;
							pos = p;
						}
					}

					if (mandoFlag == true && holeDTOList.get(currentHoleIndex).mandoList != null
							&& holeDTOList.get(currentHoleIndex).mandoList.size() > 0
							&& holeDTOList.get(currentHoleIndex).mandoList.size() > pos) {
						holeDTOList.get(currentHoleIndex).mandoList.remove(pos);
					}

					drawAllShortPointsAfterDelete();
					drawAllLongPoints(true);
				}
				myDialog.dismiss();
			}
		});

		Button noButton = (Button) myDialog.findViewById(R.id.btnSkip);
		noButton.setText(getString(R.string.str_no));
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	@Override
	protected void onDestroy() {
		LocalLog.d("TAG", "onDestroy");
		// Stops location updates to this listener when a manager has been set.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			LocalLog.d("TAG", "removing location");
		}
		super.onDestroy();
	}

	/**
	 * From short mode, submit saves the short pair and then asks whether to add long points first.
	 * From long mode it saves the long points and sends the course. A failed save keeps the user
	 * on the hole.
	 */
	View.OnClickListener submitButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (flagAddingHole[currentHoleIndex] == true) {
				if (postHoleDisplayShort("next") == false) {
					return;
				}
				showPopUpOnSubmit();
			} else {
				if (postHoleDisplayLong("next") == false) {
					return;
				}
				callWSForSubmitCourse();
			}
		}
	};

	/**
	 * Going back discards this hole's map and marker state without saving it; only next and submit
	 * write markers back to holeDTOList. The earlier hole is then rebuilt from its stored data,
	 * and submit is hidden because the user is no longer on the last hole.
	 */
	View.OnClickListener prevButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkReady() == true) {
				mGoogleMap.clear();
			}
			clearAllData();
			clearAllDataLong();
			showP();
			submitButton.setVisibility(View.GONE);
		}
	};

	/**
	 * In short mode the short pair must save first. With no long point yet, the user is asked
	 * about adding long points; with some, they are saved too and the hole advances. In long mode
	 * both are saved, the short result is ignored, and a failed long save keeps the hole.
	 * Advancing always clears the map and all marker state before showN rebuilds the next hole.
	 */
	View.OnClickListener nextButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (flagAddingHole[currentHoleIndex] == true) {
				if (postHoleDisplayShort("next") == false) {
					return;
				}
				if (teeLongMarkerOptions == null && basketLongMarkerOptions == null) {
					showPopUp();
				} else {
					postHoleDisplayLong("next");
					if (checkReady() == true) {
						mGoogleMap.clear();
					}
					clearAllData();
					clearAllDataLong();
					showN();
				}
			} else {
				postHoleDisplayShort("next");
				if (postHoleDisplayLong("next") == false) {
					return;
				}
				if (checkReady() == true) {
					mGoogleMap.clear();
				}
				clearAllData();
				clearAllDataLong();
				showN();
			}
		}
	};
}
