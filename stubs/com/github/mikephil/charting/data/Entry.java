package com.github.mikephil.charting.data;

import lombok.Getter;

/**
 * Stand-in for MPAndroidChart's Entry (the chart library, not served), in the form the app's copy
 * of the library had: a value at an x index, optional data carried with it (a course name) and the
 * number of points in its series, 0 when not given.
 */
@Getter
public class Entry {

    private final float val;
    private final int xIndex;
    private final Object data;
    private final int totalPoints;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null, 0);
    }

    public Entry(float val, int xIndex, Object data, int totalPoints) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
        this.totalPoints = totalPoints;
    }
}
