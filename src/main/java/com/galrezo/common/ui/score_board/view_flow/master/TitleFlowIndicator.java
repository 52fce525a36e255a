/*
 * A text view that stores the ViewFlow_Master it is given and redraws itself on each scroll
 * report, without keeping any scroll position of its own.
 */
package com.galrezo.common.ui.score_board.view_flow.master;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The scorecard header's title indicator, a tappable text view.
 */
public class TitleFlowIndicator extends TextView implements FlowIndicator {
	private ViewFlow_Master viewFlow;

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow_Master view) {
		viewFlow = view;
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}
}
