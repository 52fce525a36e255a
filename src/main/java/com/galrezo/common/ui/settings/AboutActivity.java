/*
 * Shows an about screen with the app version, a fixed about text and a list of backers. The
 * version comes from the package manager, and the backers are read line by line from a bundled
 * asset into a ListView. Both the action bar's up arrow and the back key close the screen.
 */
package com.galrezo.common.ui.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AboutActivity extends BaseActivity
{

    /**
     * Stays empty if the package lookup below throws, so the version TextView then shows an empty
     * string.
     */
    String versionNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        getSupportActionBar().setTitle(getString(R.string.str_about));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView txtAppVersion = (TextView) findViewById(R.id.app_version);
        TextView txtAboutText = (TextView) findViewById(R.id.about_text);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // The label is the str_version string followed directly by versionName, with no
            // separator added here.
            versionNumber = getString(R.string.str_version) + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtAppVersion.setText(versionNumber);
        txtAboutText.setText(getString(R.string.str_about_text));

        // Each line of the asset becomes one ListView row, laid out with row_backers.
        ArrayList<String> backerlist = getBackerListFromAssets(this);
        ListView listView = (ListView) findViewById(R.id.lv_backers);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_backers, backerlist);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads backers_list.txt from the assets as UTF-8 and adds one entry per line, including empty
     * strings for blank lines. It returns null instead of a list if opening or reading throws an
     * IOException.
     */
    private ArrayList<String> getBackerListFromAssets(Context context) {
        ArrayList<String> temp = new ArrayList<>();
        AssetManager am = context.getAssets();

        try {

            InputStream is = am.open("backers_list.txt");
            // Read the backers list line by line
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;

            while ((line = in.readLine()) != null)
                temp.add(line);

            in.close();
            return temp;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity is finished first, then the event still goes on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
