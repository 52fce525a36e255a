/*
 * Builds Android background drawables: two-color top-to-bottom gradients with square, fixed, small
 * or caller-given corner radii, with or without a stroke, with chosen rounded corners, plus a
 * radial gradient, a one-layer rounded shape and a plain circle. Every method creates and returns
 * a new drawable, so a caller can change the alpha of one result without changing another. The
 * corner methods pass eight-value arrays to setCornerRadii, ordered as x and y radius pairs for
 * top-left, top-right, bottom-right and bottom-left. In those methods the radii array can be
 * reassigned several times, and the last condition that matches decides the shape.
 */
package com.galrezo.common.ui.custom_ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;

public class CustomDrawables {


    /**
     * The values are in pixels, passed straight to GradientDrawable and RoundRectShape. As
     * instance fields, each CustomDrawables object holds its own copy.
     */
    private final float RADIUS_CONSTANT = 12.0f; // change the curve of button background Constant to change across the application
    private final float RADIUS_SMALL_CONSTANT = 8.0f; // change the curve of button background Constant to change across the application

    /**
     * fromColor fills the top edge and blends into toColor at the bottom. The zero radius keeps
     * the corners square.
     */
    public GradientDrawable getGradientDrawable(int fromColor, int toColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});

        gradientDrawable.setCornerRadius(0.0f);


        return gradientDrawable;
    }

    /**
     * The gradient fades from centerColor at the center to edgeColor at a radius of 200 pixels.
     * The center sits at half the width and 40% of the height, so on 300-by-100 bounds it lands at
     * x 150, y 40.
     */
    public Drawable getGradientDrawableWithPivote(int centerColor, int edgeColor, int outerColor, int fillColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{centerColor, edgeColor});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setGradientRadius(200);
        gradientDrawable.setGradientCenter(0.5f,0.4f);
        return gradientDrawable;
    }


    public GradientDrawable getGradientDrawableWithStroke(int fromColor, int toColor, int strokeColor, int fillColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        gradientDrawable.setCornerRadius(0.0f);
        // setStroke takes the width in pixels first and the color second, so strokeColor sets the
        // border width here and fillColor sets its color.
        gradientDrawable.setStroke(strokeColor, fillColor);

        return gradientDrawable;
    }

    public GradientDrawable getGradientDrawableWithRectangle(int fromColor, int toColor, int strokeColor, int fillColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        // Same as the stroked gradient, but all four corners are rounded by RADIUS_CONSTANT (12
        // pixels).
        gradientDrawable.setCornerRadius(RADIUS_CONSTANT);
        gradientDrawable.setStroke(strokeColor, fillColor);

        return gradientDrawable;
    }

    public GradientDrawable getGradientDrawableWithRectangleWithoutStroke(int fromColor, int toColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        gradientDrawable.setCornerRadius(RADIUS_CONSTANT);


        return gradientDrawable;
    }

    public GradientDrawable getGradientDrawableWithSmallRectangleWithoutStroke(int fromColor, int toColor) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        // Uses the 8-pixel radius, for smaller controls that need a tighter curve than the
        // 12-pixel default.
        gradientDrawable.setCornerRadius(RADIUS_SMALL_CONSTANT);


        return gradientDrawable;
    }

    public GradientDrawable getGradientDrawableWithRectangleWithRadiusWithoutStroke(int fromColor, int toColor, float radius) {

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        // radius is in pixels and is applied to all four corners alike.
        gradientDrawable.setCornerRadius(radius);


        return gradientDrawable;
    }

    /**
     * The first flag rounds the top-left and top-right corners, and the second rounds the
     * bottom-right and bottom-left corners. When both flags are true, or both are false, all four
     * corners get RADIUS_CONSTANT.
     */
    public GradientDrawable getGradientDrawableWithCorner(int fromColor, int toColor, int strokeColor, int fillColor, boolean needTopLeftNeedTopRight, boolean needTopLeftNeedBottomLeft) {
        float[] radii = null;
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});
        gradientDrawable.setStroke(strokeColor, fillColor);

        if (needTopLeftNeedTopRight)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, 0.0f, 0.0f, 0.0f, 0.0f};


        if (needTopLeftNeedBottomLeft)
            radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};

        // This check comes after the single-flag cases so that two true flags replace either
        // half-rounded array with a fully rounded one.
        if (needTopLeftNeedTopRight && needTopLeftNeedBottomLeft)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        // When neither flag is set, radii is still null at this point, so the rectangle falls back
        // to having all four corners rounded.
        if (radii == null)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        gradientDrawable.setCornerRadii(radii);


        return gradientDrawable;
    }


    public GradientDrawable getGradientDrawableWithCornerWithoutStroke(int fromColor, int toColor, boolean needTopLeftNeedTopRight, boolean needTopLeftNeedBottomLeft) {
        float[] radii = null;
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});


        // The rules are the same as in getGradientDrawableWithCorner, but no stroke is set.
        if (needTopLeftNeedTopRight)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, 0.0f, 0.0f, 0.0f, 0.0f};


        if (needTopLeftNeedBottomLeft)
            radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};

        if (needTopLeftNeedTopRight && needTopLeftNeedBottomLeft)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        if (radii == null)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        gradientDrawable.setCornerRadii(radii);


        return gradientDrawable;
    }

    public GradientDrawable getGradientDrawableWithCornerOneSideWithoutStroke(int fromColor, int toColor, boolean topLeft, boolean topRight, boolean bottomLeft, boolean BottomRight) {
        float[] radii = null;
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{fromColor, toColor});


        // Each matching if replaces radii, so only the last match counts. For example, if topLeft
        // and BottomRight are both true, the top-left array is replaced by the bottom-right one,
        // and only the bottom-right corner ends up rounded.
        if (topLeft)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0, 0, 0, 0, 0};


        if (topRight)
            radii = new float[]{0.0f, 0.0f, RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0, 0, 0};

        if (topLeft && topRight)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0, 0, 0};


        if (bottomLeft)
            radii = new float[]{0.0f, 0.0f, 0, 0, 0, 0, RADIUS_CONSTANT, RADIUS_CONSTANT};

        if (BottomRight)
            radii = new float[]{0.0f, 0.0f, 0, 0, RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0};

        if (bottomLeft && BottomRight)
            radii = new float[]{0.0f, 0.0f, 0, 0, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};

        if (topLeft && bottomLeft)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0, 0, 0, RADIUS_CONSTANT, RADIUS_CONSTANT};

        if (topRight && BottomRight)
            radii = new float[]{0, 0, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, 0, 0};


        if (topLeft && topRight && bottomLeft && BottomRight)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        // With no flag set, all four corners are rounded, the same as with all four flags set.
        if (radii == null)
            radii = new float[]{RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};


        gradientDrawable.setCornerRadii(radii);


        return gradientDrawable;
    }

    public LayerDrawable roundRectangularShape(final int color) {

        // The first three values are 10 pixels and the rest are RADIUS_CONSTANT. The null inner
        // values give a solid shape with no hole.
        float[] outerRadii = new float[]{10, 10, 10, 12, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT, RADIUS_CONSTANT};

        // Define the shape
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapedrawable3d = new ShapeDrawable(r);
        // The factory is asked for a shader each time the shape is resized, so the gradient always
        // spans the current height.
        shapedrawable3d.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // All four stops use the same color, so the result is a solid fill of color across
                // the shape's full height.
                return new LinearGradient(0, 0, 0, height, new int[]{color, color, color, color,}, new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.REPEAT);
            }
        });

        Drawable[] layers = new Drawable[1];
        layers[0] = shapedrawable3d;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The layer is inset 5 pixels from the left and top and 0 from the right and bottom, which
        // shifts the shape down and to the right inside the bounds.
        layerDrawable.setLayerInset(0, 5, 5, 0, 0);

        return layerDrawable;

    }

    public ShapeDrawable getCircularBackground(int color, int size) {

        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        // Equal intrinsic height and width make the oval a size-by-size circle wherever the view
        // sizes to its background; the paint color fills it.
        oval.setIntrinsicHeight(size);
        oval.setIntrinsicWidth(size);
        oval.getPaint().setColor(color);
        return oval;


    }
}
