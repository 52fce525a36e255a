package com.galrezo.common.ui.course.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside a marker's info window, which gets its touches through
 * MapWrapperLayout. A press swaps in the pressed background and redraws the window; lifting the
 * finger on the view confirms the click for the marker last set.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private Marker marker;
    private boolean pressed = false;

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * A touch that leaves the view, or is cancelled, ends the press without a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
                && event.getY() >= 0 && event.getY() <= view.getHeight();
        if (!inside || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            endPress();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startPress();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && endPress()) {
            onClickConfirmed(view, marker);
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            setBackground(bgDrawablePressed);
        }
    }

    /**
     * Returns whether a press was under way.
     */
    private boolean endPress() {
        if (!pressed) {
            return false;
        }
        pressed = false;
        setBackground(bgDrawableNormal);
        return true;
    }

    // The window is an image of the view, so it is drawn again to show the new background.
    private void setBackground(Drawable drawable) {
        view.setBackground(drawable);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    protected abstract void onClickConfirmed(View v, Marker marker);
}
