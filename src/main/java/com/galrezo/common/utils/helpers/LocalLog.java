package com.galrezo.common.utils.helpers;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Sends each message to logcat and, while writeTofile is true, appends it to
 * ExampleData/exampleLog.txt on external storage (the file LogsActivity mails and deletes).
 * showlog gates both.
 */
public class LocalLog {
    private static boolean firsTime;
    private static boolean showlog = true;
    private static boolean writeTofile = true;

    /*	 Send a ERROR log message,
              @param tag
              @param msg */
    public static void e(String tag, String msg) {
        if (showlog) {
            Log.e(tag, msg);
            writeToFile(tag + "," + msg + "\n");
        }
    }

    /*	 Send a VERBOSE log message,
              @param tag
              @param msg */
    public static void v(String tag, String msg) {
        if (showlog) {
            Log.v(tag, msg);
            writeToFile(tag + "," + msg + "\n");
        }
    }

    /*	 Send a DEBUG log message,
              @param tag
              @param msg */
    public static void d(String tag, String msg) {
        if (showlog) {
            Log.d(tag, msg);
            writeToFile(tag + "," + msg + "\n");
            // firsTime starts false and only d() assigns it, always to false, so every file line
            // gets the date-time prefix.
            firsTime = false;
        }
    }

    /*Send an INFO log message,
             @param tag
             @param msg */
    public static void i(String tag, String msg) {
        if (showlog) {
            Log.i(tag, msg);
            writeToFile(tag + "," + msg + "\n");
        }
    }

    /*	 Send a WARN log message,
             @param tag
             @param msg */
    public static void w(String tag, String msg) {
        if (showlog) {
            Log.w(tag, msg);
            writeToFile(tag + "," + msg + "\n");
        }
    }

    public static void showLogs(boolean show) {
        showlog = show;
    }

    private static void writeToFile(String data) {
        if (!writeTofile)
            return;

        if (!firsTime)
            data = DateFormat.getDateTimeInstance().format(new Date()) + " " + data;

        File myFile;

        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleData/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            myFile = new File(dir, "exampleLog.txt");
            if (!myFile.exists()) {
                myFile.createNewFile();
            }

            // Once the file passes 1000 KiB (1,024,000 bytes) it is deleted and the current
            // message is dropped. The next call starts a new file.
            if (myFile.length() / 1024 > 1000) {
                myFile.delete();
                return;
            }

            // Opened in append mode, and the text is encoded with the platform default charset.
            FileOutputStream fOut = new FileOutputStream(myFile, true);
            try {
                fOut.write(data.getBytes());
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
