package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's MarkerView (the chart library, not served): the view shown over a
 * selected value. It inflates the given layout into itself and measures itself at once, so its
 * size is known before the chart places it; subclasses fill it in refreshContent.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Fills the marker in for the entry e. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** The marker's offset from the value's position on the x axis. */
    public abstract float getXOffset(float xpos);

    public abstract float getYOffset(float ypos);
}
