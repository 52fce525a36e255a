/*
 * Chart marker that shows the touched value as a whole number in one text view, with an optional
 * label on a second line. For ordinary entries it picks both its offset and its background from
 * the entry's position: it anchors left on the first point, right on the last, and sits centred
 * above every other point. The offsets it stores are what the chart reads back through getXOffset
 * and getYOffset.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.galrezo.common.R;

/**
 * Custom implementation of the MarkerView.
 * 
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	private float mXOffset = 0;
	private float mYOffset = 0;

	public MyMarkerView(Context context, int layoutResource) {

		super(context, layoutResource);
		// this markerview only displays a textview
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public float getXOffset(float xpos) {
		// Ignores the position argument and returns the offset last stored by setOffsets.
		return mXOffset;
	}

	@Override
	public float getYOffset(float ypos) {
		return mYOffset;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		if (e instanceof CandleEntry) {

			CandleEntry ce = (CandleEntry) e;

			// Candle entries show only their high value with no decimal places, and they keep the
			// current offsets and background.
			tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
		} 
		else
		{
			int xIndex = e.getXIndex();
			String data = "";
			// The entry's attached data, if any, becomes the label line; without it the second
			// line is left empty.
			if(e.getData() != null)
				data = e.getData().toString();

			// first and last points anchor the marker to one side so it stays inside the chart
			if (xIndex == 0 && e.getTotalPoints() > 0)
				setOffsets(0, getYOffset(mYOffset));
			else if (e.getTotalPoints() > 0 && xIndex == e.getTotalPoints() - 1)
				setOffsets(-getMeasuredWidth(), getYOffset(mYOffset));
			else
				setOffsets(-getMeasuredWidth()/2 , -getMeasuredHeight());

			if(xIndex == 0 && e.getTotalPoints() > 0)
				tvContent.setBackgroundResource(R.drawable.ic_marker_left);
			else if (e.getTotalPoints() > 0 && xIndex == e.getTotalPoints() - 1)
				tvContent.setBackgroundResource(R.drawable.ic_marker_right);
			else
				tvContent.setBackgroundResource(R.drawable.ic_marker_center);
			String statement = (data.isEmpty() ?  "" : ("(" + data + ")"));


			// E.g. a value of 54 with data "Course A" reads "54" and then "(Course A)" on the next
			// line.
			tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true) + "\n" + statement);
		}
	}

	public void setOffsets(float xOffset, float yOffset){
		this.mXOffset = xOffset;
		this.mYOffset = yOffset;
	}
}
