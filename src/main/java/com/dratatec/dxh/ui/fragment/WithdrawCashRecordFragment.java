/*
 * Shows the withdrawal records of the user whose phone number and password are stored in
 * preferences, as a pull-to-refresh list loaded page by page from the server. The view setup
 * requests page 1. The refresh listener either clears the list and restarts at page 1 (pull down)
 * or asks for the next page (pull up). getListData signs the request, decrypts the reply, appends
 * records to the list it shares with the adapter, and shows the empty-state layout on an empty
 * first page or on codes 00500 and 00501.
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
import com.dratatec.dxh.adapter.WithdrawCashRecordAdapter;
import com.dratatec.dxh.data.WithdrawCashRecordReturnItemModel;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Const;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.RefreshableView;

import java.util.ArrayList;

public class WithdrawCashRecordFragment extends AbstractFragment implements RefreshableView.RefreshListener{
	
	private PullToRefreshListView listlv;
	private ArrayList<WithdrawCashRecordReturnItemModel> 
	withdrawCashrecordData;
	private WithdrawCashRecordAdapter listadapter;
	private RelativeLayout noneDataLayout;
	private WithdrawCashRecordReturnItemModel itemdata;
	/**
	 * Page last requested. It is raised on pull-up and rolled back by one when a reply fails or is
	 * unparsable, so the same page is asked for again: at page 3 a pull-up sends 4, a failure
	 * returns it to 3, and the next pull-up sends 4 again.
	 */
	private int pageNo=1;
	private int pageSize=10;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mRootView = View.inflate(getActivity(), R.layout.fragment_all_fund_record,null);
		initView(mRootView);
		return mRootView;
	}

	@Override
	public void onRefresh(RefreshableView view) {
		
	}
	
	private void initView(View mRootView) {
		
		listlv = (PullToRefreshListView) mRootView.findViewById(R.id.all_record_list);
		noneDataLayout = (RelativeLayout) mRootView.findViewById(R.id.bid_record_none);
		
		// BOTH enables pull-down to reload and pull-up for the next page; the labels below go only
		// on the end (pull-up) loading layout, because the proxy is asked for end only.
		listlv.setMode(PullToRefreshBase.Mode.BOTH);
		listlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
		listlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 刷新时
		listlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");
		withdrawCashrecordData = new ArrayList<>();
		// The adapter holds this same list instance, which getListData appends to and the refresh
		// listener clears, so reassigning the field would leave the adapter showing a stale list.
		listadapter = new WithdrawCashRecordAdapter(getActivity(),withdrawCashrecordData);
		// The first request goes out before setAdapter; send returns at once and the reply comes
		// later. The mobileNo argument is the stored phone number and password joined by a colon
		// and encrypted with AES_MOKEY.
		getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(),Const.PHONENUMBER)+":"+PrefUtil.getStringPref(getActivity(),Const.USER_PWD), Const.AES_MOKEY),pageNo+"",pageSize+"");
		
		listlv.setAdapter(listadapter);
		addLintener();
	}
	
	private void getListData(final String mobileNo,final String pagenum,final String pagelength){
    	RequestParams params = new RequestParams();
        // The whole query string is encrypted with AES_PUKEY into one sign parameter; page 2 gives
        // mobileNo=<token>&pageNo=2&pageSize=10 before encryption.
        params.addBodyParameter("sign", AESUtils_ramdom.encrypt("mobileNo="+mobileNo+"&pageNo="+pagenum+"&pageSize="+pagelength, Const.AES_PUKEY));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Const.POST_OBTAINTX_RECORD,params,new RequestCallBack<String>() {
				@Override
                public void onStart() {
					super.onStart();
					showProgress();
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
					String result=responseInfo.result;
					// Ends the refresh indicator on every reply, as onFailure does too, so the
					// spinner does not stay up.
					listlv.onRefreshComplete();
					Loger.e("getListData----------Withdrawcash", AESUtils_ramdom.CBCDecode(result,Const.AES_PUKEY));
					// A decryption error makes CBCDecode return an empty string, which fastjson
					// parses to null and which is handled as a failed page below.
					JSONObject obj = JSON.parseObject(AESUtils_ramdom.CBCDecode(result, Const.AES_PUKEY));
					if (obj == null) {
						if(pageNo>1){
							pageNo--;
						}
						showShortToast("服务器繁忙，请稍后重试");
						return;
					}
					String code = obj.getString("code");
					String msg = obj.getString("msg");
					obj.getString("timestamp");
					JSONObject data = obj.getJSONObject("data");
					// On 00000 the TXRecord items are appended. A missing array on page 1 shows
					// the empty layout, while on a later page nothing changes and pageNo stays
					// raised.
					if ("00000".equals(code)) {
						JSONArray jsonarray=data.getJSONArray("TXRecord");
						ArrayList<WithdrawCashRecordReturnItemModel> Data = null;
						if(jsonarray != null){
							Data=new ArrayList<WithdrawCashRecordReturnItemModel>(JSONArray.parseArray(jsonarray.toString(), WithdrawCashRecordReturnItemModel.class)); 
							withdrawCashrecordData.addAll(Data);
							Loger.e("data", Data.toString());
						}else{
							if(pageNo==1){
								noneDataLayout.setVisibility(View.VISIBLE);
								listlv.setVisibility(View.GONE);
							}
						}
						listadapter.notifyDataSetChanged();
				    }
					// The code checks are independent, and any other code is ignored without a
					// toast. 00500 also clears every stored preference.
					if ("00500".equals(code)) {
						showShortToast(msg);
						PrefUtil.clearAll(getActivity());
						noneDataLayout.setVisibility(View.VISIBLE);
						listlv.setVisibility(View.GONE);
					}
					if ("00501".equals(code)) {
						showShortToast(msg);
						noneDataLayout.setVisibility(View.VISIBLE);
						listlv.setVisibility(View.GONE);
					}
                }
                @Override
                public void onFailure(HttpException error, String msg) {
					dismissProgressDialog();
					Loger.e(error+"",msg);
					listlv.onRefreshComplete();
					if(pageNo>1){
						pageNo--;
					}
                }
        });
    	
    }
	

	

	private void addLintener(){
		listlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Clearing the shared list before a pull-down request makes the reloaded
					// records replace the old ones rather than join them.
					if (listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
						pageNo=1;
						withdrawCashrecordData.clear();
						getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(),Const.PHONENUMBER)+":"+PrefUtil.getStringPref(getActivity(),Const.USER_PWD), Const.AES_MOKEY),pageNo+"",pageSize+"");						
					}else if(listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
						pageNo++;
						getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(),Const.PHONENUMBER)+":"+PrefUtil.getStringPref(getActivity(),Const.USER_PWD), Const.AES_MOKEY),pageNo+"",pageSize+"");
					}
				}
		
			});
		
	}
	
}
