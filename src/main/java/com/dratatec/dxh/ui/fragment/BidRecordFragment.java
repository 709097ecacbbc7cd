/*
 * Shows the signed-in user's bid records of one loan type as a paged pull-to-refresh list. The
 * type arrives through the fragment arguments; onCreateView reads it, then initView builds the
 * adapter over the shared bidrecordData list and requests page 1. Pulling down clears the list and
 * reloads page 1, while pulling up advances pageNo and appends the next page. Every request goes
 * through getListData, whose callback appends results, toggles the empty state and ends the
 * refresh animation. pageNo is shared between the gesture handler and the callback, which rolls it
 * back when a page fails.
 */
package com.dratatec.dxh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.BidRecordAdapter;
import com.dratatec.dxh.data.BidRecordBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.RefreshableView;

import java.util.ArrayList;

public class BidRecordFragment extends AbstractFragment implements RefreshableView.RefreshListener {
    private PullToRefreshListView listlv;
    private BidRecordBean itemdata;
    private BidRecordAdapter listadapter;
    private RelativeLayout noneDataLayout;
    /**
     * Page currently requested, starting at 1; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set true when a pull gesture starts a request and cleared after a successful response.
     */
    private boolean isrefresh = false;
    private String type;
    private ArrayList<BidRecordBean> bidrecordData;
    
    public BidRecordFragment() {}

    /**
     * Storing type in the arguments Bundle as well as the field lets onCreateView recover it after
     * the system recreates the fragment through the no-arg constructor.
     */
    public BidRecordFragment(String type) {
		this.type=type;
		Bundle args=new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
    	View mRootView=View.inflate(getActivity(), R.layout.fragment_all_fund_record,null);
    	// Requires arguments with a "type" entry; a fragment built with the no-arg constructor and
    	// given no arguments makes getArguments() return null here.
    	type=getArguments().getString("type");
        initView(mRootView);
        return mRootView;
    }

    
    private void initView(View mRootView) {
    	Loger.e("BidRecordFragment--------",this.type);

        listlv = (PullToRefreshListView) mRootView.findViewById(R.id.all_record_list);
		noneDataLayout=(RelativeLayout) mRootView.findViewById(R.id.bid_record_none);
		
        listlv.setMode(PullToRefreshBase.Mode.BOTH);
        listlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        listlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        listlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");

        // The adapter holds this same list instance, so the callbacks only mutate it and call
        // notifyDataSetChanged instead of replacing it.
        bidrecordData=new ArrayList<>();
        listadapter=new BidRecordAdapter(getActivity(), bidrecordData, type);
		// The credential is the stored mobile number and password joined by ":" and encrypted. The
		// request is asynchronous, so the rows for page 1 are appended later in onSuccess.
		getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(), "mobileNo  ")+":"+ PrefUtil.getStringPref(getActivity(), "pwd"), "YOUR_ACCOUNT_KEY"),
	               pageNo+"",pageSize+"",type);
        
		listlv.setAdapter(listadapter);
        addLintener();
		
	
    }

    // mobileNo is the encrypted "mobile:password" pair; the whole query is sent encrypted as "sign"
    private void getListData(String mobileNo, String pagenum, String pagelength, String type) {
    	
    			RequestParams params=new RequestParams();
    	            // The whole query, e.g.
    	            // "pageNo=2&pageSize=10&loanType=<type>&mobileNo=<credential>", is encrypted
    	            // and sent as the single body parameter "sign".
    	            String sign=AESUtils_ramdom.encrypt("pageNo="+pagenum+"&pageSize="+pagelength+"&loanType="+type+"&mobileNo="+mobileNo, "YOUR_SIGN_KEY");
			params.addBodyParameter("sign", sign);
    	            HttpUtils http=new HttpUtils();
    	            http.send(HttpRequest.HttpMethod.POST, "https://api.example:8080/service/pr/verifyApi/queryLoanHisByType.action", 
    	    	    	        		params, new RequestCallBack<String>() {

    	                @Override
    	                public void onStart() {
    	                    super.onStart();
    	                    showProgress();
    	                }

    	                @Override
    	    			public void onLoading(long total, long current,
    	    					boolean isUploading) {
    	    				super.onLoading(total, current, isUploading);
    	    			}

    	    			@Override
    	                public void onSuccess(ResponseInfo<String> responseInfo) {
    	                    // The response body is itself encrypted; a null result from decoding
    	                    // or parsing is treated as a busy server.
    	                    JSONObject obj=JSON.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY"));
    	                    if (obj == null) {
    	                    	dismissProgressDialog();
    	                    	listlv.onRefreshComplete();
    	                    	// Undoing the increment makes the next pull-up ask for the same
    	                    	// page again. For example, if page 3 fails, pageNo returns to 2
    	                    	// and the retry requests 3. Page 1 is never lowered.
    	                    	if(BidRecordFragment.this.pageNo>1){
    	                    		BidRecordFragment.this.pageNo--;
    	                    	}
    	                    	showShortToast("服务器繁忙，请稍后重试");
    	                    	return;
    	                    }
    	                    Loger.e("BidRecordFragment", obj.toString());
    	                    obj.getString("code");
    	                    obj.getString("pageNo");
    	                    obj.getString("pageSize");
    	                    obj.getString("loanSize");
        	    			JSONArray dataArray=obj.getJSONArray("loans");
    		    			
    		    			// Each page is appended, so with pageSize 10 two pull-ups after the
    		    			// first load show up to 30 rows. The pull-down path clears the list
    		    			// before page 1, so rows are not doubled.
    		    			if(dataArray!=null){
    		    				ArrayList<BidRecordBean> newlist=new ArrayList<BidRecordBean>(JSONArray.parseArray(dataArray.toString(), BidRecordBean.class));
    		    				bidrecordData.addAll(newlist);
    		    			}
    		    			else {
    		    				// The empty-state view replaces the list only when the first page
    		    				// has no loans array; a missing array on a later page leaves the
    		    				// existing rows.
    		    				if(BidRecordFragment.this.pageNo==1){
    		    					noneDataLayout.setVisibility(View.VISIBLE);
    		    					listlv.setVisibility(View.GONE);
    		    				}
    		    			}
    		    			listadapter.notifyDataSetChanged();
    	    				dismissProgressDialog();
    	    				listlv.onRefreshComplete();
    	    				isrefresh=false;
    	                }


    	                @Override
    	                public void onFailure(com.lidroid.xutils.exception.HttpException error,String msg) {
    	                    dismissProgressDialog();
    	    				showShortToast("出错了！");
    	    				listlv.onRefreshComplete();
    	    				if(BidRecordFragment.this.pageNo>1){
    	    					BidRecordFragment.this.pageNo--;
    	    				}
    	                }
    	            });
    	
    }
    
   private void addLintener() {
	   
	   listlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isrefresh=true;
				// Because the list runs in BOTH mode, getCurrentMode tells which edge the gesture
				// came from.
				if(listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					bidrecordData.clear();
				    pageNo=1;
				    getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(), "mobileNo  ")+":"+ PrefUtil.getStringPref(getActivity(), "pwd"), "YOUR_ACCOUNT_KEY"),
		    					pageNo+"",pageSize+"",type);
				}else if(listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// Incremented before the request so that the new page number is inside the
					// signed query; onSuccess or onFailure decides whether it sticks.
					pageNo++;
					getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(), "mobileNo  ")+":"+ PrefUtil.getStringPref(getActivity(), "pwd"), "YOUR_ACCOUNT_KEY"),
							pageNo+"",pageSize+"",type);
				}
				
			}
		});
   
   }
   
   
    @Override
    public void onRefresh(RefreshableView view) {

    }


   
}
