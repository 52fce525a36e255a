package com.elvodex.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The round player and profile pictures; CircleImageView does the cropping and drawing.
 */
public class CircularImageView extends CircleImageView {

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
