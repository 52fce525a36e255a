/*
 * Indicator contract: receives its view flow, scroll offsets and view-switch callbacks.
 */
package com.galrezo.common.ui.score_board.view_flow.master;

public interface FlowIndicator extends ViewFlow_Master.ViewSwitchListener {

	void setViewFlow(ViewFlow_Master view);
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
