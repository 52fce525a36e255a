package com.github.mikephil.charting.data;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Stand-in for MPAndroidChart's PieDataSet (the chart library, not served): the slices' entries;
 * entry i takes colour i of the list.
 */
@Getter
@Setter
public class PieDataSet extends DataSet {

    private List<Integer> colors;
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
