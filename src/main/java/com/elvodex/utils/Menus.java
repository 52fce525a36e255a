/*
 * Gives short names to two menu item ids: the platform home button and an add action.
 */
package com.elvodex.utils;

import com.galrezo.common.R;

public class Menus {

    public static final int HOME = android.R.id.home;

    public static final int ADD = R.id.action_add;
}
