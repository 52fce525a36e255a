package com.elvodex.navigation.swipey_view.master;

import android.view.View;

/**
 * Adapter interface for the Swipey Tabs.
 */
public interface TabsAdapter {
    /**
     * Returns the view for the tab at the given position.
     */
    public View getView(int position);
}
