/*
 * Combines three drawables into a StateListDrawable that shows one drawable for pressed, one for
 * focused and one for any other state.
 */
package com.galrezo.common.ui.custom_ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class CustomSelector {

    public StateListDrawable setBackgroundSelectorWithRoundedCorner(Drawable pressed, Drawable focused, Drawable normal) {

        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{android.R.attr.state_pressed}, pressed);

        states.addState(new int[]{android.R.attr.state_focused}, focused);

        // The empty state set matches every state, so it must be added last: StateListDrawable
        // uses the first entry that matches.
        states.addState(new int[]{}, normal);

        return states;
    }
}
