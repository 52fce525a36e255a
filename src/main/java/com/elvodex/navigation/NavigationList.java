/*
 * Builds the navigation menu's adapter by pairing each title from the nav_menu_items string array
 * with the icon at the same index in Utils.iconNavigation.
 */
package com.elvodex.navigation;

import android.content.Context;

import com.elvodex.adapter.NavigationAdapter;
import com.elvodex.adapter.NavigationItemAdapter;
import com.elvodex.utils.Utils;
import com.galrezo.common.R;

public class NavigationList {
    public static NavigationAdapter getNavigationAdapter(Context context){
        NavigationAdapter adapter = new NavigationAdapter(context);

        String[] nav_menu_items_title = context.getResources().getStringArray(R.array.nav_menu_items);
        for(int i=0; i<nav_menu_items_title.length; i++){
            String item = nav_menu_items_title[i];
            // Titles and icons are matched by position, so the icon array needs at least as many
            // entries as there are titles.
            adapter.addItem(new NavigationItemAdapter(item, Utils.iconNavigation[i]));
        }
        return adapter;
    }


}
