/*
 * Base activity that installs a process-wide crash handler and owns one blocking progress dialog.
 * onCreate keeps the previous default handler in a static field, unless that handler is already a
 * TopExceptionHandler. It then installs a new handler for this activity, tints the action bar and
 * builds the dialog. onResume reinstalls this activity's handler, and onDestroy restores the saved
 * one only while this activity's handler is still the default. On a crash the handler builds a
 * text report of the exception, its cause, free memory, device, firmware and app version, starts
 * ErrorPage with it under the extra key "Error", and exits the process.
 */
package com.galrezo.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galrezo.common.utils.helpers.ErrorPage;
import com.galrezo.common.utils.helpers.LocalLog;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Created in onCreate. Before that, setCancellable throws NullPointerException, while
     * showHideProgress catches and prints it.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so one value is shared by every BaseActivity instance. It holds the last default
     * handler seen in onCreate that was not a TopExceptionHandler, and onDestroy restores it.
     */
    private static Thread.UncaughtExceptionHandler systemHandler;

    private TopExceptionHandler topExceptionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A crash on any thread opens ErrorPage with the report.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second activity would save the first activity's handler as the
        // system handler, and a later restore would reinstall a handler bound to a destroyed
        // activity.
        if (!(current instanceof TopExceptionHandler)) {
            systemHandler = current;
        }
        topExceptionHandler = new TopExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable
                    (new ColorDrawable(ContextCompat.getColor(this, R.color.primary)));

        }
        initProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another BaseActivity may have replaced the default while this one was in the background.
        // Reinstalling here makes the resumed activity the one that builds and launches the
        // report.
        Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);
    }

    @Override
    protected void onDestroy() {
        // Restores only if the default is still this activity's handler. Otherwise it would
        // overwrite a newer activity's handler and switch off that activity's crash reporting.
        if (Thread.getDefaultUncaughtExceptionHandler() == topExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(systemHandler);
        }
        super.onDestroy();
    }

    private void initProgressDialog() {
        // The ContextThemeWrapper applies DialogStyle. The dialog starts non-cancelable, and
        // setCancellable can change that later.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
        progressDialog.setMessage(getString(R.string.wait_progress));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // The listener returns false for every key, so it consumes nothing and key events keep the
        // dialog's default handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Any exception from show or dismiss is printed and swallowed, so callers need no guard of
     * their own.
     */
    public void showHideProgress(boolean show) {
        try {
            if (show) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    public void setCancellable(boolean isCancellable) {
        progressDialog.setCancelable(isCancellable);
    }

    /**
     * A non-static inner class. getPackageManager, getSystemService and startActivity all resolve
     * against the enclosing BaseActivity.
     */
    public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

        public TopExceptionHandler(Activity app) {
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LocalLog.e("TOBU - Crash", "uncaughtException::" + e.toString());

            StackTraceElement[] arr = e.getStackTrace();
            // The report is plain text. The exception line comes first, then each stack frame
            // indented by four spaces, then sections separated by dashed rules.
            String report = e.toString() + "\n\n";
            report += "--------- Stack trace ---------\n\n";
            for (int i = 0; i < arr.length; i++) {
                report += "    " + arr[i].toString() + "\n";
            }
            report += "-------------------------------\n\n";

            // The underlying exception may be wrapped; report its cause as well
            report += "--------- Cause ---------\n\n";
            // Only the first level of cause is added. Causes of the cause are not walked.
            Throwable cause = e.getCause();
            if (cause != null) {
                report += cause.toString() + "\n\n";
                arr = cause.getStackTrace();
                for (int i = 0; i < arr.length; i++) {
                    report += "    " + arr[i].toString() + "\n";
                }
            }
            PackageInfo pInfo = null;
            // If the lookup fails, pInfo stays null and the two version lines below are left out.
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }


            // availMem is reported in bytes.
            ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            Log.v("MEMORY", "" + memInfo.availMem);

            report += "-------------------------------\n\n";

            report += "--------- Memery ---------\n\n";
            report += "Available Memory: " + memInfo.availMem + "\n";
            report += "-------------------------------\n\n";
            report += "-------------------------------\n\n";

            report += "--------- Device ---------\n\n";
            report += "Brand: " + Build.BRAND + "\n";
            report += "Device: " + Build.DEVICE + "\n";
            report += "Model: " + Build.MODEL + "\n";
            report += "Id: " + Build.ID + "\n";
            report += "Product: " + Build.PRODUCT + "\n";
            report += "-------------------------------\n\n";

            report += "--------- Firmware ---------\n\n";
            report += "SDK: " + Build.VERSION.SDK + "\n";
            report += "Release: " + Build.VERSION.RELEASE + "\n";
            report += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";
            report += "-------------------------------\n\n";

            if (pInfo != null) {
                report += "Version Name : " + pInfo.versionName + "\n";
                report += "Version Code : " + pInfo.versionCode + "\n";
            }

            report += "-------------------------------\n\n";

            LocalLog.v("Report ::", report);

            // The report travels as a string extra. NEW_TASK and CLEAR_TOP make ErrorPage start as
            // a fresh entry, whichever thread crashed.
            Intent intent = new Intent(BaseActivity.this, ErrorPage.class);
            intent.putExtra("Error", report);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseActivity.this.startActivity(intent);

            // The process ends right after ErrorPage is requested. The handler saved in
            // systemHandler is never invoked from here.
            System.exit(0);

        }
    }
}
