package com.elvodex.navigation.swipey_view.master;

public interface SwipeyTab {
    /**
     * Tab views implement this to show partial highlighting; nb is the percentage.
     */
    void setHighlightPercentage(int nb);
}
