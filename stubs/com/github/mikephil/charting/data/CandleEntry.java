package com.github.mikephil.charting.data;

import lombok.Getter;

/**
 * Stand-in for MPAndroidChart's CandleEntry (the chart library, not served): an entry whose value
 * is its high.
 */
@Getter
public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        this.high = high;
    }
}
