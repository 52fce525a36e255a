package com.galrezo.common.ui.course.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map so that views inside a marker's info window can be touched. Maps draws the window
 * as a still image, so while it is shown each touch is also handed to the window's view, moved to
 * where that view stands above the marker.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    // Height of the marker icon plus the window's pointer, between the marker's anchor and the
    // window's bottom edge.
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Called from the info window adapter each time a marker's window is drawn.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    /**
     * The window is centred above the marker's anchor. A touch the window's views take is still
     * passed on to the map.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (map != null && marker != null && infoWindow != null && marker.isInfoWindowShown()) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(infoWindow.getWidth() / 2f - point.x,
                    infoWindow.getHeight() + bottomOffsetPixels - point.y);
            handled = infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
        }
        return handled || super.dispatchTouchEvent(ev);
    }
}
