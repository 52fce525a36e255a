/*
 * A themed dialog that offers flight-data actions. The constructor stores the host activity, an
 * optional background bitmap and an offline flag. onCreate then applies the layout, wires all five
 * buttons to one shared listener, and sets the background if one was given. Each action starts an
 * activity, opens a web page or shows a toast, and then dismisses the dialog; cancel only
 * dismisses.
 */
package com.galrezo.common.utils.custom_ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrezo.common.R;
import com.galrezo.common.ui.flight_data.FlightDataActivity;
import com.galrezo.common.ui.measure_shot.MeasureShotActivity;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.helpers.URLS;

public class FlightDataDialog extends Dialog {

    private AppCompatActivity context;
    private Bitmap bg;
    /**
     * A boxed Boolean that initLayout unboxes, so callers must pass a non-null value or onCreate
     * throws.
     */
    private Boolean isOfflineMode;

    public FlightDataDialog(AppCompatActivity c, Bitmap bgView, Boolean isofflinemode) {
        super(c, R.style.dialogTheme);
        context = c;
        bg = bgView;
        isOfflineMode = isofflinemode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_data_dialog);
        initLayout();
        if (bg != null) {
            findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(context.getResources(), bg));
        }
    }

    private void initLayout() {
        findViewById(R.id.cancelButton).setOnClickListener(clickListener);
        findViewById(R.id.recordThrowBtn).setOnClickListener(clickListener);
        findViewById(R.id.seeThrowBtn).setOnClickListener(clickListener);
        findViewById(R.id.measuseDistanceBtn).setOnClickListener(clickListener);
        findViewById(R.id.tobuDiscLink).setOnClickListener(clickListener);
        // In offline mode the see-throw button is removed from the layout, so it cannot be tapped.
        if (isOfflineMode) findViewById(R.id.seeThrowBtn).setVisibility(View.GONE);
        else findViewById(R.id.seeThrowBtn).setVisibility(View.VISIBLE);
    }

    /**
     * This field initializer runs during construction, before onCreate, so the listener already
     * exists when initLayout attaches it.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.cancelButton:
                    dismiss();
                    break;

                case R.id.recordThrowBtn:
                    // Started from the stored activity context, then the dialog dismisses so it
                    // does not stay over the new screen.
                    Intent startNewThrowIntent = new Intent(context, FlightDataActivity.class);
                    context.startActivity(startNewThrowIntent);
                    dismiss();
                    break;

                case R.id.seeThrowBtn:
                    Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;

                case R.id.measuseDistanceBtn:
                    Intent i = new Intent(context, MeasureShotActivity.class);
                    context.startActivity(i);
                    dismiss();
                    break;

                case R.id.tobuDiscLink:
                    openTobuDiscPage();
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Supplies the two extras that WebViewActivity requires: the page from URLS.URL_TOBU_DISC, and
     * the app name as its header label.
     */
    private void openTobuDiscPage() {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", URLS.URL_TOBU_DISC);
        i.putExtra("FROM_PAGE", context.getString(R.string.app_name));
        context.startActivity(i);
    }
}
