package com.dratatec.dxh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Pull-down refresh container. Only its listener type is used: the record fragments implement
 * RefreshListener, and the refreshing itself is done by PullToRefreshListView.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
