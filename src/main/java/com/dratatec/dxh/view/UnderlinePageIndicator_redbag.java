package com.dratatec.dxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatec.dxh.R;

/**
 * Underline indicator of the red packet records: the library indicator plus the tab titles above
 * it. The selected tab's text is app_text_color, the others text_hint; all tabs stay enabled.
 */
public class UnderlinePageIndicator_redbag extends com.viewpagerindicator.UnderlinePageIndicator {

	private TextView[] arrViews;

	public UnderlinePageIndicator_redbag(Context context, AttributeSet attrs) {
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
			int color = i == position ? R.color.app_text_color : R.color.text_hint;
			arrViews[i].setTextColor(getResources().getColor(color));
		}
	}
}
