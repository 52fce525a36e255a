package com.galrezo.common.utils.helpers;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrezo.common.R;

/**
 * Shows the crash report that BaseActivity.TopExceptionHandler passes in the extra "Error".
 */
public class ErrorPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);
        ((TextView) findViewById(R.id.txt_error)).setText(getIntent().getStringExtra("Error"));
    }
}
