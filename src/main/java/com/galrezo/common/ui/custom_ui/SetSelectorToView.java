/*
 * Gives a view a gradient background that changes when pressed. Each method builds a pressed
 * drawable and a normal drawable with CustomDrawables, lowers the pressed drawable's alpha, and
 * wraps both with CustomSelector. The normal drawable covers both the focused state and the
 * default state. The result is set as the view's background, using the API call that suits the
 * device's SDK level.
 */
package com.galrezo.common.ui.custom_ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class SetSelectorToView {

    /* ++++++++++++++++++ Rectangle Radius with Selector opacity +++++++++++++++++++*/


    public void setBackgroundSelectorWithRoundedCornerWithOpacity(View view, int fromColor, int toColor,
                                                                  int pressedFromColor, int pressedToColor, int opacity) {

        CustomDrawables drawables = new CustomDrawables();
        // The pressed drawable has 12-pixel rounded corners, while the normal one uses
        // getGradientDrawable and has square corners.
        Drawable pressed = drawables.getGradientDrawableWithRectangleWithoutStroke(pressedFromColor, pressedToColor);
        // Alpha runs from 0 (fully transparent) to 255 (opaque). For example, 128 draws the
        // pressed gradient at about half opacity.
        pressed.setAlpha(opacity);
        GradientDrawable normal = drawables.getGradientDrawable(fromColor, toColor);
        CustomSelector selector = new CustomSelector();

        // View.setBackground exists from JELLY_BEAN (API 16) on, so older devices use
        // setBackgroundDrawable, which takes the same StateListDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground((selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal)));
        } else {
            view.setBackgroundDrawable(selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal));
        }
    }

    /* ++++++++++++++++++ Rectangle with Selector opacity +++++++++++++++++++*/

    public void setBackgroundSelectorWithOpacity(View view, int fromColor, int toColor,
                                          int pressedFromColor, int pressedToColor, int opacity) {

        CustomDrawables drawables = new CustomDrawables();
        // Both drawables have square corners, so only the color and alpha change when the view is
        // pressed.
        Drawable pressed = drawables.getGradientDrawable(pressedFromColor, pressedToColor);
        pressed.setAlpha(opacity);
        GradientDrawable normal = drawables.getGradientDrawable(fromColor, toColor);
        CustomSelector selector = new CustomSelector();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground((selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal)));
        } else {
            view.setBackgroundDrawable(selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal));
        }
    }


    /* ++++++++++++++++++ Rectangle With All corner Rounded and Selector opacity +++++++++++++++++++*/
    public void setBackgroundSelectorAllRoundedCornerWithOpacity(View view, int fromColor, int toColor,
                                                          int pressedFromColor, int pressedToColor, int opacity) {

        CustomDrawables drawables = new CustomDrawables();
        // The pressed and normal drawables both use the 12-pixel radius, so the outline stays the
        // same when the view is pressed.
        Drawable pressed = drawables.getGradientDrawableWithRectangleWithoutStroke(pressedFromColor, pressedToColor);
        pressed.setAlpha(opacity);
        GradientDrawable normal = drawables.getGradientDrawableWithRectangleWithoutStroke(fromColor, toColor);
        CustomSelector selector = new CustomSelector();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground((selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal)));
        } else {
            view.setBackgroundDrawable(selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal));
        }
    }

    /* ++++++++++++++++++ Rectangle With All corner Rounded by given radius and Selector opacity +++++++++++++++++++*/

    public void setBackgroundSelectorAllRoundedCornerWithRadiusWithOpacity(View view, int fromColor, int toColor,
                                                                    int pressedFromColor, int pressedToColor, int opacity, float radius) {

        CustomDrawables drawables = new CustomDrawables();
        // The caller's radius, in pixels, is applied to both drawables, so the pressed and normal
        // outlines match.
        Drawable pressed = drawables.getGradientDrawableWithRectangleWithRadiusWithoutStroke(pressedFromColor, pressedToColor, radius);
        pressed.setAlpha(opacity);
        GradientDrawable normal = drawables.getGradientDrawableWithRectangleWithRadiusWithoutStroke(fromColor, toColor, radius);
        CustomSelector selector = new CustomSelector();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground((selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal)));
        } else {
            view.setBackgroundDrawable(selector.setBackgroundSelectorWithRoundedCorner(pressed, normal, normal));
        }
    }
}
