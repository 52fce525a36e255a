package com.github.mikephil.charting.data;

import java.util.List;

import lombok.Getter;

/**
 * Stand-in for MPAndroidChart's data set base (the chart library, not served): one labelled series
 * of entries.
 */
@Getter
public abstract class DataSet {

    private final List<Entry> entries;
    private final String label;

    public DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }
}
