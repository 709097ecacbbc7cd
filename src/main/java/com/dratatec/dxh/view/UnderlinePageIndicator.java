/*
 * Extends the library underline indicator so that every page change also restyles the tab
 * TextViews given to setArrViews, with tab i standing for page i. Until setArrViews is called,
 * only the underline moves.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Underline indicator of the record screens: the library indicator plus the tab titles above it,
 * which follow the selected page (selected: white text and disabled, so the tab_bg selector shows
 * it as selected; others: gray text and enabled).
 */
public class UnderlinePageIndicator extends com.viewpagerindicator.UnderlinePageIndicator {

	private TextView[] arrViews;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArrViews(TextView[] arrViews) {
		this.arrViews = arrViews;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (arrViews == null) {
			return;
		}
		for (int i = 0; i < arrViews.length; i++) {
			// Tabs keep their layout style until the first page selection, because this loop runs
			// only on page changes.
			markTab(arrViews[i], i == position);
		}
	}

	protected void markTab(TextView tab, boolean selected) {
		tab.setTextColor(Color.parseColor(selected ? "#ffffff" : "#878787"));
		// Overriding this method changes the tab look without touching the selection loop.
		tab.setEnabled(!selected);
	}
}
