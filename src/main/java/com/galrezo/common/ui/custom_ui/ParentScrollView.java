/*
 * A ScrollView that takes over a touch gesture only when the movement is more vertical than
 * horizontal. This lets child views that scroll sideways keep horizontal swipes.
 */
package com.galrezo.common.ui.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ParentScrollView extends ScrollView {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public ParentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        // A fading edge length of 0 turns off the faded top and bottom edges.
        setFadingEdgeLength(0);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The non-short-circuit & makes both calls run every time, so ScrollView still tracks the
        // drag. The view intercepts only when both the detector and ScrollView report a scroll.
        boolean result = mGestureDetector.onTouchEvent(ev)
                & super.onInterceptTouchEvent(ev);
        if (result) {
            return true;
        } else {
            return false;
        }

    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            // For example, a move of 3 pixels sideways and 10 pixels down returns true, which
            // counts as a vertical scroll.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }

    }
}
