/*
 * Shows a web page inside the app. onCreate reads the "URL" and "FROM_PAGE" extras, builds a
 * custom action bar whose label is FROM_PAGE, and loads URL into a WebView with JavaScript
 * enabled. A progress dialog covers the load and is dismissed when a page finishes. JavaScript
 * alerts appear as native dialogs, and load errors reuse one prepared AlertDialog. Links tapped in
 * the page load in the same WebView. The back key and the header container both close the
 * activity.
 */
package com.galrezo.common.ui.web_view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.utils.helpers.LocalLog;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    private WebView mWebView;
    AlertDialog alertDialog;
    /**
     * Both fields are filled from the starting intent in onCreate. getExtras() returns null when
     * no extras were sent, so callers must start this activity with both keys, as
     * FlightDataDialog.openTobuDiscPage does.
     */
    String URL = "";
    String FROM_PAGE = "";
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Get intent extras
        URL = getIntent().getExtras().getString("URL");
        // FROM_PAGE must be read before initializeActionBar runs, because that method copies it
        // into the header text.
        FROM_PAGE = getIntent().getExtras().getString("FROM_PAGE");

        // Initialize actionbar
        initializeActionBar();

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Cancelling the JsResult at once tells the page the alert is handled, so page
                // script carries on without waiting for the native dialog. Returning true below
                // stops the WebView from showing its own alert.
                result.cancel();
                // A dialog needs a live window, so no dialog is built while the activity is
                // finishing.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WebViewActivity.this);
                    builder.setTitle(R.string.app_name)
                            .setMessage(message)
                            .setCancelable(true)
                            .setNeutralButton(R.string.str_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                    builder.show();
                }
                return true;
            }
        });

        // One dialog is created here and reused for every load error; onReceivedError overwrites
        // its title, message and button each time.
        alertDialog = new AlertDialog.Builder(this).create();
        // Shown before loadUrl so it covers the first load. It is dismissed in onPageFinished, or
        // in onDestroy if no page ever finishes.
        progressBar = ProgressDialog.show(this, "", getString(R.string.please_wait));

        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LocalLog.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                LocalLog.i(TAG, "Finished loading URL: " + url);
                // onPageFinished fires again for later navigations, so the isShowing check turns
                // those calls into no-ops.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                alertDialog.setTitle(getString(R.string.str_error));
                alertDialog.setMessage(description);
                alertDialog.setButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                // Both checks are needed because the error can arrive after the user has already
                // left the screen.
                if (!isFinishing() && !isDestroyed()) {
                    alertDialog.show();
                }
            }
        });

        mWebView.loadUrl(URL);
    }

    /**
     * Hides the title and home/up icons and shows an inflated header instead; its label comes from
     * FROM_PAGE, so this must run after that field is set.
     */
    public void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        // Layout params for the custom action bar view
        ActionBar.LayoutParams backImageViewLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        int actionbarMargin = 15;
        backImageViewLayoutParams.rightMargin = actionbarMargin;
        backImageViewLayoutParams.bottomMargin = actionbarMargin;
        backImageViewLayoutParams.leftMargin = actionbarMargin;
        backImageViewLayoutParams.topMargin = actionbarMargin;

        // Inflated without a parent, since the action bar attaches it through setCustomView below.
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.webview_header, null);
        TextView txvBackText = (TextView) actionBarView.findViewById(R.id.tv_back_text);
        txvBackText.setText(FROM_PAGE);

        LinearLayout backImageViewContainerLinearLayout = (LinearLayout) actionBarView.findViewById(R.id.linear_webview_one);
        // The whole container is clickable, so a tap anywhere on the back area closes the page.
        backImageViewContainerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Now add actionbar and a custom layout
        actionBar.setCustomView(actionBarView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalLog.d(getClass().getName(), "onKeyDown");
        // Back finishes the activity without stepping back through WebView history, and the event
        // still goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate reached the progress
        // dialog.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

}
