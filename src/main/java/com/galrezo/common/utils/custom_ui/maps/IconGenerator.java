/*
 * Renders a text label as a map-marker bitmap: the text is measured, a white box is sized to those
 * bounds plus padding on each side, and the text is drawn inside it. The anchor getters pin the
 * box's bottom middle to the marker position.
 */
package com.galrezo.common.utils.custom_ui.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Marker icons showing a text label on a white box, anchored at the middle of their bottom edge.
 */
public class IconGenerator {

    private static final int TEXT_SIZE = 36;
    private static final int PADDING = 12;

    public Bitmap makeIcon(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(Color.BLACK);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // A label measuring 100 by 26 pixels gives a 124 by 50 bitmap (100 + 2 * 12 and 26 + 2 *
        // 12).
        Bitmap icon = Bitmap.createBitmap(bounds.width() + 2 * PADDING, bounds.height() + 2 * PADDING,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        // Subtracting bounds.left and bounds.top places the measured glyphs exactly PADDING in
        // from the corner; top is negative above the baseline, so the y value is the baseline.
        canvas.drawText(text, PADDING - bounds.left, PADDING - bounds.top, paint);
        return icon;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1f;
    }
}
