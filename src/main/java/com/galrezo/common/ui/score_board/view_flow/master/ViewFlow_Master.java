package com.galrezo.common.ui.score_board.view_flow.master;

/**
 * Holds the listener type that FlowIndicator extends; the scorecard pages through a ViewPager.
 */
public class ViewFlow_Master {

	public interface ViewSwitchListener {
	}
}
