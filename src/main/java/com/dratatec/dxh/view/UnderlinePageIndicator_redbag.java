/*
 * Overrides the parent indicator's markTab hook so that selecting a tab changes only its text
 * color, which is picked from two color resources. Everything else the indicator does comes from
 * the parent class.
 */
package com.dratatec.dxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratatec.dxh.R;

/**
 * Underline indicator of the red packet records: the tab titles above it follow the selected page.
 * The selected tab's text is app_text_color, the others text_hint; all tabs stay enabled.
 */
public class UnderlinePageIndicator_redbag extends UnderlinePageIndicator {

	public UnderlinePageIndicator_redbag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void markTab(TextView tab, boolean selected) {
		tab.setTextColor(getResources().getColor(selected ? R.color.app_text_color : R.color.text_hint));
	}
}
