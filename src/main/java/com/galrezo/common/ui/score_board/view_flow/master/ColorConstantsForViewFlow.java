/*
 * Three mutable static int color values, all starting at the same value.
 */
package com.galrezo.common.ui.score_board.view_flow.master;

public class ColorConstantsForViewFlow {
	public static int TEXT_COLOR = 0xFFFFFF;
	public static int SELECTED_COLOR = 0xFFFFFF;
	public static int FOOTER_COLOR = 0xFFFFFF;
}
