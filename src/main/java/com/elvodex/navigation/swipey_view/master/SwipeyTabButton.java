package com.elvodex.navigation.swipey_view.master;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A tab title that fades in as its page comes into view.
 */
public class SwipeyTabButton extends Button implements SwipeyTab {

	public SwipeyTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 0 leaves the title faint and 100 shows it fully.
	 */
	@Override
	public void setHighlightPercentage(int percentage) {
		setAlpha(0.5f + percentage / 200f);
	}
}
