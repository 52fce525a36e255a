/*
 * Supplies tab views for the swipey tab strip: each call inflates a new tab button and labels it
 * with one of five fixed titles.
 */
package com.elvodex.navigation.swipey_view.master;

import android.app.Activity;
import android.view.View;

import com.galrezo.common.R;

public class SwipeyTabs_Adapter implements TabsAdapter{
	private String[] mTitles = { "RECENT", "BIRDIES", "WINS", "AVG THROW", "ALL THROW" };

	private Activity mContext;

	public SwipeyTabs_Adapter(Activity context){
		mContext = context;
	}
	public View getView(int index) {
		SwipeyTabButton result = (SwipeyTabButton) mContext.getLayoutInflater().inflate(R.layout.viewpager_tabswipey, null);
		// Any index from 5 upward still gets a button, but with no text set.
		if (index < mTitles.length)
			result.setText(mTitles[index]);

		return result;
	}
}
