/*
 * Sets up a pull-to-refresh list of fund records with pull-down and pull-up gestures and an
 * item-click toast. It keeps paging fields and an empty-state layout, but it never requests or
 * binds any data, so the list has no adapter.
 */
package com.dratatec.dxh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dratatec.dxh.R;
import com.dratatec.dxh.view.RefreshableView;

public class AllFundRecordFragment extends AbstractFragment implements RefreshableView.RefreshListener {
    private PullToRefreshListView list;
    private RelativeLayout noneDataLayout;

    private int pageNo = 1;
    private int pageSize = 20;
    private boolean isrefresh = false;
    private String type="5";
    public AllFundRecordFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View mRootView=View.inflate(getActivity(), R.layout.fragment_all_fund_record,null);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View mRootView) {
		
        // Both views come from the shared record layout, which the bid and payment record
        // fragments also inflate.
        list	= (PullToRefreshListView) mRootView.findViewById(R.id.all_record_list);
		noneDataLayout=(RelativeLayout) mRootView.findViewById(R.id.bid_record_none);
		
        // BOTH enables pulling from the top and from the bottom. The three labels below go only to
        // the bottom loading layout, because the proxy is requested with includeStart false and
        // includeEnd true.
        list.setMode(PullToRefreshBase.Mode.BOTH);
		list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		list.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		
		
		
		addLintener();
		
	
    }

   private void addLintener() {
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				


				
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only shows a toast; no record is looked up from the position.
				showShortToast("点击到了");
			}
		});
		
	}

   
   

    @Override
    public void onRefresh(RefreshableView view) {

    }
   
}
