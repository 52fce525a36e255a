/*
 * Offers two actions on a single log file, dispatched by view id in one onClick override. The
 * email branch builds a send intent with the file as a stream extra and shows a chooser. The
 * delete branch removes the file if it is present. Both branches build the same fixed path under
 * external storage independently.
 */
package com.galrezo.common.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.utils.helpers.LocalLog;

import java.io.File;

/**
 * Lets the user email or delete the log file at ExampleData/exampleLog.txt under external storage.
 */
public class LogsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        getSupportActionBar().setTitle("Logs");
    }


    @Override
    public void onClick(View v) {
        // Only img_email and img_delete are handled; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.img_email: {
                emailToDeveloper();
                break;
            }
            case R.id.img_delete: {
                try {
                    File folder = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/ExampleData/");
                    // The delete branch stops quietly, with no toast, when the folder or the file
                    // is absent.
                    if (!folder.exists()) {
                        break;
                    }
                    File file = new File(folder, "exampleLog.txt");

                    if (!file.exists()) {
                        break;
                    }
                    // The toast appears only when delete() returns true; a false result shows
                    // nothing.
                    if (file.delete()) {
                        Toast.makeText(this, "File TobuLog.txt has been deleted.",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    LocalLog.e(LogsActivity.class.getSimpleName(),
                            Log.getStackTraceString(ex));
                }
                break;
            }

        }
    }


    /**
     * Sends the log file as an email attachment.
     */
    private void emailToDeveloper() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The generic binary type lets the chooser offer apps that accept arbitrary attachments.
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Test Logs");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached logs for my testing.\n");

        // The file's existence is not checked here, so the intent is sent whether or not the file
        // is there.
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/ExampleData/" + "exampleLog.txt"));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        LocalLog.i(this.getClass().getSimpleName(), uri.getPath());
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
}
