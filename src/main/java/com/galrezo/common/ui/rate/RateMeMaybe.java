package com.galrezo.common.ui.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galrezo.common.R;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app in the store once it has been used enough, or, set for an update,
 * to fetch the newer version there. Each run counts as a launch; the counts live in their own
 * preferences file. Once the user has gone to rate, the rating prompt is not shown again.
 */
public class RateMeMaybe {
    private static final String PREFERENCES = "rate_me_maybe";
    private static final String KEY_LAUNCHES = "launches";
    // The first launch's time until the first prompt, then the last prompt's time.
    private static final String KEY_SINCE = "since";
    private static final String KEY_PROMPTED = "prompted";
    private static final String KEY_RATED = "rated";

    private final FragmentActivity activity;
    private int minLaunchesUntilInitialPrompt;
    private int minDaysUntilInitialPrompt;
    private int minLaunchesUntilNextPrompt;
    private int minDaysUntilNextPrompt;
    private String dialogTitle;
    private String dialogMessage;
    private String positiveBtn;
    private String neutralBtn;
    private boolean forUpdate = false;

    public RateMeMaybe(FragmentActivity activity) {
        this.activity = activity;
        dialogTitle = activity.getString(R.string.str_title_rate);
        dialogMessage = activity.getString(R.string.str_msg_rate);
        positiveBtn = activity.getString(R.string.str_rate);
        neutralBtn = activity.getString(R.string.str_not_now);
    }

    public void setPromptMinimums(int minLaunchesUntilInitialPrompt, int minDaysUntilInitialPrompt,
                                  int minLaunchesUntilNextPrompt, int minDaysUntilNextPrompt) {
        this.minLaunchesUntilInitialPrompt = minLaunchesUntilInitialPrompt;
        this.minDaysUntilInitialPrompt = minDaysUntilInitialPrompt;
        this.minLaunchesUntilNextPrompt = minLaunchesUntilNextPrompt;
        this.minDaysUntilNextPrompt = minDaysUntilNextPrompt;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setPositiveBtn(String positiveBtn) {
        this.positiveBtn = positiveBtn;
    }

    public void setNeutralBtn(String neutralBtn) {
        this.neutralBtn = neutralBtn;
    }

    /**
     * An update prompt sends the user to the store without marking the app as rated.
     */
    public void setForUpdate(boolean forUpdate) {
        this.forUpdate = forUpdate;
    }

    /**
     * Counts this launch and shows the prompt when both the launches and the days since the first
     * launch (before the first prompt) or since the last prompt reach their minimums. Showing it
     * starts the count again. Returns whether it was shown.
     */
    public boolean run() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_RATED, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long since = preferences.getLong(KEY_SINCE, now);
        int launches = preferences.getInt(KEY_LAUNCHES, 0) + 1;
        boolean prompted = preferences.getBoolean(KEY_PROMPTED, false);
        int minLaunches = prompted ? minLaunchesUntilNextPrompt : minLaunchesUntilInitialPrompt;
        int minDays = prompted ? minDaysUntilNextPrompt : minDaysUntilInitialPrompt;
        boolean show = launches >= minLaunches && now - since >= TimeUnit.DAYS.toMillis(minDays);
        if (show) {
            preferences.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_SINCE, now)
                    .putBoolean(KEY_PROMPTED, true).apply();
            forceShow();
        } else {
            preferences.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();
        }
        return show;
    }

    /**
     * Shows the prompt whatever the counts. The positive button opens the app's store page and the
     * neutral one only closes the dialog.
     */
    public void forceShow() {
        new AlertDialog.Builder(activity)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(positiveBtn, (dialog, which) -> {
                    if (!forUpdate) {
                        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                                .putBoolean(KEY_RATED, true).apply();
                    }
                    openStore();
                })
                .setNeutralButton(neutralBtn, null)
                .show();
    }

    private void openStore() {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
