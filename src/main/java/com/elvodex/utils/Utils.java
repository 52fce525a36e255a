/*
 * Pairs a fixed table of icon resources with titles read by index from a string-array resource.
 */
package com.elvodex.utils;

import android.content.Context;

import com.galrezo.common.R;

public class Utils {

    /**
     * Eleven icons in fixed order. getTitleItem reads nav_menu_items at the same position, so
     * reordering one without the other pairs icons with the wrong titles.
     */
    public static int[] iconNavigation = {
            R.drawable.saved_player,
            R.drawable.discsicon,
            R.drawable.playicon,
            R.drawable.coursesicon,
            R.drawable.locateicon,
            R.drawable.playicon,
            R.drawable.saveicon,
            R.drawable.default_disc_avatar,
            R.drawable.settingicon,
            R.drawable.ic_manual,
            R.drawable.exiticon
    };

    /**
     * Loads the whole string array on every call and returns one entry. A position outside that
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static String getTitleItem(Context context, int position) {
        return context.getResources().getStringArray(R.array.nav_menu_items)[position];
    }

}
