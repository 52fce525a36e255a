package com.galrezo.common.utils.custom_ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class GoogleMapUtis {

    /**
     * Moves the camera so that every point shows, with a margin of a tenth of the screen width.
     * The screen size is given so that this works before the map has been laid out.
     */
    public static void fixZoomForLatLngs(GoogleMap googleMap, List<LatLng> latLngs, Context context) {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            bounds.include(latLng);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                metrics.widthPixels, metrics.heightPixels, metrics.widthPixels / 10));
    }
}
