package com.elvodex.navigation.swipey_view.master;

public interface SwipeyTab {
    /**
     * Tab views implement this to show partial highlighting.
     */
    void setHighlightPercentage(int percentage);
}
