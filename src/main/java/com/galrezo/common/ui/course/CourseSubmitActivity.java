/*
 * Collects a new course's details in a form, prefilling the contact fields from saved preferences
 * and the address fields by reverse-geocoding the coordinates passed in the starting intent.
 * onResume starts a background thread that fetches and parses the geocoding XML, stores the first
 * address in shared string fields and posts message 1 or 2 to a handler on the main thread, which
 * copies them into the form once. When the map button is pressed and the six required fields are
 * non-empty, the form is copied into the static courseDTO and BuildCourseActivity starts.
 */
package com.galrezo.common.ui.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.network.CheckConnection;
import com.galrezo.common.ui.course.map.BuildCourseActivity;
import com.galrezo.common.ui.course.map.CourseSubmitMapActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.handler.GetLocationGeoCodeData;
import com.galrezo.common.utils.handler.GetLocationHandler;
import com.galrezo.common.utils.helpers.LocalLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CourseSubmitActivity extends BaseActivity {

    Context context;
    String strUsername, strEmail;
    EditText edt_email, edt_course_name, edt_address, edt_city, edt_state, edt_zipCode, edt_contactPerson, edt_number_of_holes, edt_year_established, edt_basket_types, edt_course_description, edt_tee_type, edt_course_length, edt_long_course_length, edt_short_course_length, edt_website, edt_park_name;
    Button btn_map_new_course;
    /**
     * Coordinate strings from the starting intent; they are sent unchanged to the geocoder and
     * copied into the DTO.
     */
    String targetLatitude = "";
    String targetLongitude = "";

    /**
     * The input method manager.
     */
    private InputMethodManager imm;
    /**
     * Written by the background lookup thread and read by the handler on the main thread; they
     * start empty, so a lookup that finds no address fills the form with empty text.
     */
    String str_location = "";
    String str_city = "";
    String str_state = "";
    String str_country = "";
    /**
     * Becomes true only after a lookup's message 1 is handled; while it is false, each onResume
     * with a connection starts another lookup.
     */
    boolean locationFilled = false;

    /**
     * Static, so the collected form outlives this activity after finish(); each click that passes
     * validation replaces it with a new instance.
     */
    public static CourseDTO courseDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_submit);

        context = this;
        // Username and email default to empty strings when nothing has been saved; setUpUI puts
        // them into the contact person and email fields.
        SharedPreferences sharedPreference = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        strUsername = sharedPreference.getString(AppConstants.USERNAME, "");
        strEmail = sharedPreference.getString(AppConstants.EMAIL, "");

        // The starting intent must carry extras, because getExtras() is dereferenced without a
        // check.
        targetLatitude = getIntent().getExtras().getString("lat");
        targetLongitude = getIntent().getExtras().getString("lng");

        setUpUI();
    }

    /**
     * Sets up the UI.
     */
    public void setUpUI() {

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().setTitle(R.string.str_create_course);

        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_course_name = (EditText) findViewById(R.id.edt_course_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_zipCode = (EditText) findViewById(R.id.edt_zip_code);
        edt_contactPerson = (EditText) findViewById(R.id.edt_contact_person);
        edt_number_of_holes = (EditText) findViewById(R.id.edt_number_of_holes);
        edt_year_established = (EditText) findViewById(R.id.edt_year_established);
        edt_basket_types = (EditText) findViewById(R.id.edt_basket_types);
        edt_course_description = (EditText) findViewById(R.id.edt_course_description);
        edt_tee_type = (EditText) findViewById(R.id.edt_tee_type);
        edt_course_length = (EditText) findViewById(R.id.edt_course_length);
        edt_long_course_length = (EditText) findViewById(R.id.edt_long_course_length);
        edt_short_course_length = (EditText) findViewById(R.id.edt_short_course_length);
        edt_website = (EditText) findViewById(R.id.edt_website);
        edt_park_name = (EditText) findViewById(R.id.edt_park_name);
        btn_map_new_course = (Button) findViewById(R.id.btn_map_new_course);
        // The form moves on only through this button, whose listener validates, then collects the
        // data.
        btn_map_new_course.setOnClickListener(mapNewCourseListener);

        edt_email.setText(strEmail);
        edt_contactPerson.setText(strUsername);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a lookup that failed or was skipped offline
        // is tried again when the user returns; after a handled success, locationFilled stops
        // further requests.
        if (!locationFilled && CheckConnection.CheckInternet(this)) {
            getLocationFromWS(targetLatitude, targetLongitude);
        }
    }

    /**
     * Fetches the address for the given coordinates from the geocoding
     * service on a background thread and notifies the handler.
     *
     * @param src_lat2  latitude
     * @param src_long2 longitude
     */
    private void getLocationFromWS(final String src_lat2, final String src_long2) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // A new SAX parser is built for each lookup on this thread, so the network
                    // read and the parse stay off the main thread.
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // The base URL comes from the geocode.url system property, falling back to the
                    // built-in geocoding endpoint. Coordinates are appended unencoded, so lat 12.5
                    // and lng -3.25 give ?latlng=12.5,-3.25&sensor=true.
                    URL sourceUrl = new URL(System.getProperty("geocode.url", "http://maps.googleapis.com/maps/api/geocode/xml") + "?latlng=" + src_lat2 + ","
                            + src_long2 + "&sensor=true");
                    GetLocationHandler locationHandler = new GetLocationHandler();
                    xr.setContentHandler(locationHandler);
                    xr.parse(new InputSource(sourceUrl.openStream()));
                    // The parsed result is read from a static field of GetLocationHandler after
                    // parse returns, not from the local handler instance.
                    GetLocationGeoCodeData locationData = GetLocationHandler._locationData;

                    // A null result or an empty address list leaves the str_ fields unchanged, yet
                    // message 1 is still sent below.
                    if (locationData != null) {
                        if (locationData.getAddress().size() > 0) {
                            // keep the first address and its parts for the UI thread
                            str_location = locationData.getAddress().get(0);
                            // Country is stored with city and state, but the handler never puts it
                            // into the form.
                            str_city = locationData.city;
                            str_state = locationData.state;
                            str_country = locationData.country;
                        }
                    }
                    // Message 1 reports a finished lookup, and the handler treats it as success
                    // whether or not an address was found.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);

                } catch (MalformedURLException e) {
                    // Each catch branch, from the specific network and parser errors down to any
                    // other Exception, prints the trace and sends message 2. The handler ignores
                    // message 2, so locationFilled stays false and the next onResume tries again.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (SocketException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (SAXException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        };
        t.start();
    }

    /**
     * Fills the address fields once the location has been resolved.
     */
    private Handler handler = new Handler() {

        // The handler is created with the no-argument constructor during field initialisation on
        // the main thread. Messages are therefore handled on the main looper, where the EditText
        // updates are allowed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Two lookups can both finish, for example after two quick resumes; only the
                    // first message 1 writes the fields, so later ones cannot overwrite the user's
                    // edits.
                    if (locationFilled) {
                        break;
                    }
                    locationFilled = true;
                    // This replaces anything the user typed in these three fields before the first
                    // lookup finished.
                    edt_address.setText(str_location);
                    edt_city.setText(str_city);
                    edt_state.setText(str_state);
                    break;

                // Message 2 and any other value land here and leave the form untouched.
                default:
                    break;
            }
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button opens CourseSubmitMapActivity and finishes this screen, leaving the
            // form without filling courseDTO.
            case android.R.id.home:
                Intent mapIntent = new Intent(this, CourseSubmitMapActivity.class);
                startActivity(mapIntent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    View.OnClickListener mapNewCourseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The DTO is filled only after validation passes, and the next screen starts only once
            // courseDTO holds the current values.
            if (validateAll()) {

                collectCourseSubmitData();

                Intent mapIntent = new Intent(context, BuildCourseActivity.class);
                startActivity(mapIntent);
                // Finishing removes this form from the back stack, so the entered data survives
                // only in the static courseDTO.
                finish();
            }
        }
    };


    /**
     * Validate all.
     *
     * @return true, if successful
     */
    public boolean validateAll() {
        // The else-if chain stops at the first empty required field. With email set and course
        // name empty, result becomes false, the later checks are skipped and one dialog is shown.
        // Only a length of zero fails, so text made only of spaces passes.
        boolean result = true;
        if (edt_email.getText().toString().length() == 0) {
            result = false;
        } else if (edt_course_name.getText().toString().length() == 0) {
            result = false;
        } else if (edt_address.getText().toString().length() == 0) {
            result = false;
        } else if (edt_city.getText().toString().length() == 0) {
            result = false;
        } else if (edt_state.getText().toString().length() == 0) {
            result = false;
        } else if (edt_number_of_holes.getText().toString().length() == 0) {
            result = false;
        }
        if (!result) {
            CustomDailog.displayDialog(R.string.str_validation_error_submit_course, R.string.str_ok, context);
        }
        return result;
    }

    public void collectCourseSubmitData(){
        // A fresh instance is made each time, so no value from an earlier submission carries over,
        // and optional fields left blank become empty strings.
        courseDTO = new CourseDTO();

        courseDTO.emailId = edt_email.getText().toString();
        courseDTO.courseName = edt_course_name.getText().toString();
        courseDTO.address = edt_address.getText().toString();
        courseDTO.city = edt_city.getText().toString();
        courseDTO.state = edt_state.getText().toString();
        courseDTO.zipCode = edt_zipCode.getText().toString();
        courseDTO.contactPerson = edt_contactPerson.getText().toString();
        // The number of holes and the other numeric entries are stored as raw text, with no
        // parsing or range check here.
        courseDTO.noOfHoles = edt_number_of_holes.getText().toString();
        courseDTO.establishedYear = edt_year_established.getText().toString();
        courseDTO.basketType = edt_basket_types.getText().toString();
        courseDTO.courseDescription = edt_course_description.getText().toString();
        courseDTO.teeType = edt_tee_type.getText().toString();
        courseDTO.courseLength = edt_course_length.getText().toString();
        courseDTO.longCourse = edt_long_course_length.getText().toString();
        courseDTO.shortCourse = edt_short_course_length.getText().toString();
        courseDTO.website = edt_website.getText().toString();
        courseDTO.parkName = edt_park_name.getText().toString();
        // The coordinates are the intent strings, not values returned by the geocoder.
        courseDTO.latitude = targetLatitude;
        courseDTO.longitude = targetLongitude;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(getClass().getName(), "onKeyDown");

        switch (keyCode) {

            // Back works like the up button: it opens CourseSubmitMapActivity and finishes this
            // screen, then still passes the event to the superclass. Other keys go straight to the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                Intent mapIntent = new Intent(this, CourseSubmitMapActivity.class);
                startActivity(mapIntent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
