/*
 * Runs the settings screen. It links rows to other screens: the profile, help and privacy web
 * pages, about and logs. It also handles a four-way language picker and a feet/meters toggle. Both
 * choices persist in the MyPREFERENCES shared preferences. Tapping a language marks its circle at
 * once, then asks for confirmation. Yes applies and saves the locale, then restarts from the
 * splash screen. Cancel re-reads the saved language and restores the marks. The unit toggle writes
 * its value whenever its checked state changes.
 */
package com.galrezo.common.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.SplashScreenActivity;
import com.galrezo.common.ui.user_profile.UserProfileActivity;
import com.galrezo.common.ui.web_view.WebViewActivity;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.URLS;

import java.util.Locale;

public class SettingsActivity extends BaseActivity {
    String versionNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setTitle(getString(R.string.str_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RelativeLayout rlEditProfile = (RelativeLayout) findViewById(R.id.rl_edit_profile);
        rlEditProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rl_change_help_faq);
        rlHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                // WebViewActivity receives the page through the "URL" extra. Both web rows pass
                // the app name as "FROM_PAGE".
                intent.putExtra("URL", URLS.URL_HELP);
                intent.putExtra("FROM_PAGE", getString(R.string.app_name));
                startActivity(intent);
            }
        });

        RelativeLayout rlPrivacy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        rlPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                intent.putExtra("URL", URLS.URL_PRIVACY_POLICY);
                intent.putExtra("FROM_PAGE", getString(R.string.app_name));
                startActivity(intent);
            }
        });

        RelativeLayout rlAbotTobu = (RelativeLayout) findViewById(R.id.rl_about);
        rlAbotTobu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        // The four circles behave like a radio group kept by hand. Each listener marks its own
        // circle selected and resets the other three.
        final ImageView image_selected_english = (ImageView) findViewById(R.id.image_selected_english);
        final ImageView image_selected_spanish = (ImageView) findViewById(R.id.image_selected_spanish);
        final ImageView image_selected_japanese = (ImageView) findViewById(R.id.image_selected_japanese);
        final ImageView image_selected_chinese = (ImageView) findViewById(R.id.image_selected_chinese);

        // Marks the saved language before any listener is attached, so the first paint matches the
        // preference.
        setLanguageSelection();

        image_selected_english.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                image_selected_english.setImageResource(R.drawable.circle_selected);
                image_selected_spanish.setImageResource(R.drawable.circle);
                image_selected_japanese.setImageResource(R.drawable.circle);
                image_selected_chinese.setImageResource(R.drawable.circle);
                // Only the circle changes here; the locale changes after the dialog is confirmed.
                // For example, tapping Spanish while "en" is saved marks Spanish, and Cancel
                // restores English.
                showDialog("en");
            }
        });

        image_selected_spanish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                image_selected_english.setImageResource(R.drawable.circle);
                image_selected_spanish.setImageResource(R.drawable.circle_selected);
                image_selected_japanese.setImageResource(R.drawable.circle);
                image_selected_chinese.setImageResource(R.drawable.circle);
                showDialog("es");
            }
        });

        image_selected_japanese.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                image_selected_english.setImageResource(R.drawable.circle);
                image_selected_spanish.setImageResource(R.drawable.circle);
                image_selected_japanese.setImageResource(R.drawable.circle_selected);
                image_selected_chinese.setImageResource(R.drawable.circle);
                showDialog("ja");
            }
        });

        image_selected_chinese.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                image_selected_english.setImageResource(R.drawable.circle);
                image_selected_spanish.setImageResource(R.drawable.circle);
                image_selected_japanese.setImageResource(R.drawable.circle);
                image_selected_chinese.setImageResource(R.drawable.circle_selected);
                showDialog("zh");
            }
        });

        RelativeLayout logsLayout = (RelativeLayout) findViewById(R.id.rl_logs);
        logsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, LogsActivity.class);
                startActivity(intent);
            }
        });

        ToggleButton switchMetric = (ToggleButton) findViewById(R.id.switchMetric);
        switchMetric.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Checked maps to "FEET" and unchecked to "METERS". commit() writes synchronously
                // before returning.
                SharedPreferences settings = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String temp = isChecked ? "FEET" : "METERS";
                editor.putString("metricSystem", temp);
                editor.commit();

            }
        });

        SharedPreferences settings = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        // With no stored value the default is "FEET", so on first launch the toggle starts
        // checked.
        String s = settings.getString("metricSystem", "FEET");

        // The listener is already attached, so if this call changes the checked state it fires and
        // writes the mapped value back. A stored "FEET" stays "FEET", and any other stored string
        // is written as "METERS".
        if (s.equals("FEET"))
            switchMetric.setChecked(true);
        else
            switchMetric.setChecked(false);

    }

    /**
     * Set and mark selected language.
     */
    private void setLanguageSelection() {
        // Looks the views up again by id instead of sharing the onCreate locals, which lets the
        // dialog's cancel callback call this too.
        final ImageView image_selected_english = findViewById(R.id.image_selected_english);
        final ImageView image_selected_spanish = findViewById(R.id.image_selected_spanish);
        final ImageView image_selected_japanese = findViewById(R.id.image_selected_japanese);
        final ImageView image_selected_chinese = findViewById(R.id.image_selected_chinese);
        SharedPreferences settings = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        // The default is "en". A stored code other than the four handled here matches no branch,
        // so the circles keep whatever images they already show.
        String userLanguage = settings.getString(AppConstants.USERLANGUAGE, "en");
        if (userLanguage.equals("en")) {
            image_selected_english.setImageResource(R.drawable.circle_selected);
            image_selected_spanish.setImageResource(R.drawable.circle);
            image_selected_japanese.setImageResource(R.drawable.circle);
            image_selected_chinese.setImageResource(R.drawable.circle);
        } else if (userLanguage.equals("es")) {
            image_selected_english.setImageResource(R.drawable.circle);
            image_selected_spanish.setImageResource(R.drawable.circle_selected);
            image_selected_japanese.setImageResource(R.drawable.circle);
            image_selected_chinese.setImageResource(R.drawable.circle);

        } else if (userLanguage.equals("ja")) {
            image_selected_english.setImageResource(R.drawable.circle);
            image_selected_spanish.setImageResource(R.drawable.circle);
            image_selected_japanese.setImageResource(R.drawable.circle_selected);
            image_selected_chinese.setImageResource(R.drawable.circle);
        } else if (userLanguage.equals("zh")) {
            image_selected_english.setImageResource(R.drawable.circle);
            image_selected_spanish.setImageResource(R.drawable.circle);
            image_selected_japanese.setImageResource(R.drawable.circle);
            image_selected_chinese.setImageResource(R.drawable.circle_selected);
        }
    }

    /**
     * Initiate to change language
     *
     * @param language
     */
    public void changeLocale(String language) {
        // Builds a Locale from the bare language code, sets it as the process default and pushes
        // it into the base context's resource configuration. Only after that is it persisted.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());

        saveChangedLocaleIntoSharedPreferences(language);
    }

    /**
     * Save changed locale language into user preference.
     *
     * @param language
     */
    public void saveChangedLocaleIntoSharedPreferences(String language) {
        // Uses commit() rather than apply(), so the language is written before refreshPage starts
        // the next activity.
        SharedPreferences settings = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AppConstants.USERLANGUAGE, language);
        editor.commit();
    }

    /**
     * Refresh screen after changing language.
     */
    private void refreshPage() {
        // Starts SplashScreenActivity and finishes this one, so the settings screen leaves the
        // back stack.
        Intent intent = new Intent(SettingsActivity.this,
                SplashScreenActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The activity is finished first, then the event still goes on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Show dialog to confirm the language change
     *
     * @param language
     */
    public void showDialog(final String language) {
        // The dialog is styled through a ContextThemeWrapper using R.style.DialogStyle, not
        // through the activity theme.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.DialogStyle));
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setTitle(getString(R.string.str_title_language_change));
        alertDialog.setMessage(getString(R.string.str_message_language_change));
        alertDialog.setPositiveButton(getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The order matters: changeLocale applies and saves the language before
                        // refreshPage leaves this screen.
                        changeLocale(language);
                        refreshPage();
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the marks from the saved preference. Dismissing the dialog any
                        // other way calls neither listener, so the tapped circle stays marked.
                        setLanguageSelection();
                    }
                });
        alertDialog.create().show();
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
