/*
 * Shows the user manual, an HTML page bundled in the app's assets, in a WebView under an action
 * bar titled title_user_manual. Both the up arrow and the back key finish the activity.
 */
package com.galrezo.common.ui.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.utils.helpers.LocalLog;

public class UserManualActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_maual);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.title_user_manual));

        WebView webView = (WebView) findViewById(R.id.webview_usermanual);
        String url = "file:///android_asset/user_manual.html";
        webView.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press is logged, but only the back key finishes the activity before the
        // superclass handles it.
        LocalLog.d(this.getClass().getName(), "onKeyDown");
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            LocalLog.d(this.getClass().getName(), "back button pressed");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds no items of its own and leaves the menu to the base class.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
