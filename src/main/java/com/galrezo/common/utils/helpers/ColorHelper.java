package com.galrezo.common.utils.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ColorHelper {

    /** The view is drawn at 1/8 of its size and stretched back with filtering, which blurs it. */
    private static final int BLUR_SCALE = 8;

    /**
     * A blurred copy of what the view shows, used as a dialog's background. Returns null while
     * the view has no size yet; the dialogs then keep their own background.
     */
    public static Bitmap blur(Context context, View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(Math.max(1, view.getWidth() / BLUR_SCALE),
                Math.max(1, view.getHeight() / BLUR_SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / BLUR_SCALE, 1f / BLUR_SCALE);
        view.draw(canvas);
        return Bitmap.createScaledBitmap(small, view.getWidth(), view.getHeight(), true);
    }
}
