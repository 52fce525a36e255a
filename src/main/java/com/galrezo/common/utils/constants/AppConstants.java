/*
 * Shared string keys for preferences and intent extras, status strings, and a few mutable static
 * fields that carry state between screens. Most String fields are public, static and not final, so
 * any code can reassign them. The non-final fields live only as long as the process.
 */
package com.galrezo.common.utils.constants;

import com.galrezo.common.model.flight_data.FlightDataModel;

public class AppConstants {

    public static String USERNAME = "username";
    public static String USERID = "userid";
    public static String ISSESSION = "session";
    public static String  MyPREFERENCES = "mypreferences";
    public static String EMAIL = "useremail";
    public static String USERIMAGE = "user_image";
    public static String USERIMAGETYPE = "user_image_type";
    public static String KEY_WEIGHT = "weight";
    public static String KEY_HIEGHT = "hieght";
    public static String USERLANGUAGE = "userLanguage";
    public static String EXTRA_HOLE_NUMBER = "position";
    public static String USER_ROLE = "userRole";
    public static final String USER_METRIC_SYSTEM = "metricSystem";
    public static final String METER = "METERS";
    public static final String FEET = "FEET";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILED = "FAILED";

    public static String COMPLETED = "Completed";
    public static String INCOMPLETE = "Incomplete";
    public static String INVITED = "Invited";
    public static String STARTED = "Started";
    public static String EXTRA_CALLED_FROM_RADAR = "fromRadar";

    public static String EXTRA_CALLED_FROM_SCORECARD = "fromScoreCard";
    public static String EXTRA_DISC = "disc";
    public static String EXTRA_RDISC = "RDISC";
    public static String EXTRA_SCORECARD_DTO = "scorecarddto";

    /**
     * Starts true. The next three fields default to false, null and false until some screen sets
     * them.
     */
    public static boolean isShowSwipeDialog = true;

    public static boolean isRefreshRequired;
    /**
     * Holds the latest flight data in memory only; it is null until assigned and is not persisted.
     */
    public static FlightDataModel lastRecordedFlightData;
    public static boolean isDiscActive;
    /**
     * DialogUtils.showLEDBrightnessDialog reads this as the starting seek-bar position, which is 1
     * by default. That dialog passes the new value to its callback and does not write it back
     * here.
     */
    public static int LED_BRIGHTNESS_LEVEL = 1;
    public static String COURSE_NAME = "courseName";
    public static final int STRING_LIMIT = 9;
    public static String USER_PROFILE = "userProfile";
    public static String STATE = "state";
    public static String EXTRA_DISC_LIST = "discsList";
    public static String USER_SELECTED_FOR_DASHBOARD = "U_ID";
}
