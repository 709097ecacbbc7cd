/*
 * Holds no state of its own; it only gives the nested listener a type to pass as the refresh
 * source.
 */
package com.dratatec.dxh.view;

/**
 * Only its listener type is used: the record fragments implement RefreshListener, and the
 * refreshing itself is done by PullToRefreshListView.
 */
public class RefreshableView {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}
}
