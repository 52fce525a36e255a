package com.galrezo.common.utils.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: dates, JSON fields, images and files, keyboard, distances and input checks.
 */
public class HelperFunctions {

    /** Date-times as the server writes and reads them (createdDate, lastLoginTimestamp). */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** A birth date as it is sent to and read from the server. */
    private static final String SERVER_DATE = "yyyy-MM-dd";
    /** What the date picker hands over: day-month-year without zero padding. */
    private static final String PICKER_DATE = "d-M-yyyy";
    /** Dates as the screens show them; formatServerDate reads this form back. */
    private static final String DISPLAY_DATE = "dd MMM yyyy";
    private static final String DISPLAY_DATE_TIME = "dd MMM yyyy, hh:mm a";
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final double FEET_PER_METER = 3.28084;
    /** Longest side, in pixels, of a camera photo once it is read back. */
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final String FILE_PROVIDER = "com.galrezo.common.fileProvider";

    public static boolean isInValidString(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Null when the text is not a JSON object. */
    public static JSONObject parseJSON(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value under key as text, or "" when it is missing or null. */
    public static String getJSONString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    public static String getCurrentDateForServer() {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date());
    }

    /** The local tables keep date-times in the server's form. */
    public static String getDateTimeForDatabase() {
        return getCurrentDateForServer();
    }

    /** A server date-time or a date picker's date, as the screens show a date. */
    public static String getFormattedDate(String date) {
        return convertDate(date, DISPLAY_DATE, SERVER_DATE_TIME, PICKER_DATE);
    }

    /** A server date-time, as the screens show a date with its time. */
    public static String formatDate(String date) {
        return convertDate(date, DISPLAY_DATE_TIME, SERVER_DATE_TIME);
    }

    /** A shown date, as the server takes a birth date. */
    public static String formatServerDate(String date) {
        return convertDate(date, SERVER_DATE, DISPLAY_DATE);
    }

    /** The server's birth date, as the screens show a date. */
    public static String changeDateFormat(String date) {
        return convertDate(date, DISPLAY_DATE, SERVER_DATE);
    }

    /**
     * Reads date with the first of the patterns that fits it and writes it in toPattern. Text
     * that fits none of them is returned as it is.
     */
    private static String convertDate(String date, String toPattern, String... fromPatterns) {
        for (String fromPattern : fromPatterns) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(fromPattern, Locale.US);
                parser.setLenient(false);
                return new SimpleDateFormat(toPattern, Locale.US).format(parser.parse(date));
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return date;
    }

    /** Great-circle (haversine) distance in meters. */
    public static double distanceBetweenGeoCordinates(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
    }

    public static double convertMeterIntoFeet(double meters) {
        return meters * FEET_PER_METER;
    }

    /** The number with one decimal place, or "" when the text is not a number. */
    public static String display1PlacesDecimalForString(String number) {
        try {
            return String.format(Locale.US, "%.1f", Double.parseDouble(number));
        } catch (Exception e) {
            return "";
        }
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    /** Null when there is no image at path. */
    public static Bitmap getImageFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The image at path, halved until its longest side is at most MAX_IMAGE_SIZE. */
    public static Bitmap getScaledImageFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picked image behind a content URI, or null when it can't be read. */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes bitmap as a JPEG file named fileName in the app's files folder; returns its path. */
    public static String convertBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), fileName);
        writeJpeg(bitmap, file);
        return file.getAbsolutePath();
    }

    /** What the view shows, as a bitmap of its size. */
    public static Bitmap getScreenshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves bitmap in the cache folder and returns a content URI of the app's FileProvider for
     * it, which a share intent can hand to another app.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "shared_image.jpg");
        writeJpeg(bitmap, file);
        return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
    }

    private static void writeJpeg(Bitmap bitmap, File file) {
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
