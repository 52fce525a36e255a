/*
 * Forces the app locale to the language saved in private shared preferences. It does this at
 * startup and again after every configuration change, because a change rebuilds the configuration
 * with the device locale.
 */
package com.galrezo.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galrezo.common.utils.constants.AppConstants;

import java.util.Locale;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        setLocale();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    private void setLocale() {
        SharedPreferences settings = getSharedPreferences(
                AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        // Falls back to "en" when no language has been saved.
        String languageToLoad = settings.getString(AppConstants.USERLANGUAGE, "en");
        Locale locale = new Locale(languageToLoad);

        // Changes the configuration objects in place and pushes them back with updateConfiguration
        // for both the app's and the system Resources. Locale.setDefault then makes locale-aware
        // formatting follow the same language.
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Configuration systemConfig = Resources.getSystem().getConfiguration();
        systemConfig.locale = locale;
        Resources.getSystem().updateConfiguration(systemConfig, Resources.getSystem().getDisplayMetrics());
        Locale.setDefault(locale);
    }
}
