/*
 * Shows the signed-in user's payment-receipt records for one type as a paged pull-to-refresh list.
 * It follows the same flow as the bid record screen, but against a different endpoint and records
 * key. The type travels in the fragment arguments and is read back in onCreateView; initView
 * customizes the empty-state image and text, wires the adapter to payrecordData and requests page
 * 1. Pull-down clears and reloads page 1, and pull-up increments pageNo and appends. getListData's
 * callback appends rows, shows the empty state when the first page is empty, and rolls pageNo back
 * when a page fails.
 */
package com.dratatec.dxh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dratatec.dxh.adapter.PaymentRecordAdapter;
import com.dratatec.dxh.data.PaymentRecordBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.RefreshableView;

import java.util.ArrayList;

public class PaymentRecordFragment extends  AbstractFragment implements RefreshableView.RefreshListener
{

    private PullToRefreshListView listlv;
    private PaymentRecordBean itemdata;
    private PaymentRecordAdapter listadapter;
    private RelativeLayout noneDataLayout;
    private ImageView none_thing_img;
    private TextView fundrecord_none_text;

    /**
     * Page cursor starting at 1, shared by the gesture handler and the request callbacks.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String type;
    private	ArrayList<PaymentRecordBean> payrecordData;
    
    public PaymentRecordFragment() {}

    /**
     * Putting type into the arguments Bundle lets it survive recreation, when the system uses the
     * no-arg constructor and onCreateView reads it back.
     */
    public PaymentRecordFragment(String type) {
		this.type=type;
		Bundle args=new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
    	View mRootView=View.inflate(getActivity(), R.layout.fragment_all_fund_record,null);
    	// Needs arguments with a "type" entry; without arguments getArguments() returns null and
    	// this line throws.
    	type=getArguments().getString("type");
    	initView(mRootView);
    	return mRootView;
    }

    private void initView(View mRootView) {
    	Loger.e("PaymentRecordFragment--------",this.type);
        listlv = (PullToRefreshListView) mRootView.findViewById(R.id.all_record_list);
    	noneDataLayout=(RelativeLayout) mRootView.findViewById(R.id.bid_record_none);
		// The shared layout's empty-state image and text are replaced here, so this screen shows
		// its own picture and a no-records message.
		none_thing_img=(ImageView) mRootView.findViewById(R.id.none_thing_img);
		none_thing_img.setImageResource(R.drawable.nonethingrecord);
		fundrecord_none_text=(TextView) mRootView.findViewById(R.id.fundrecord_none_text);
		fundrecord_none_text.setText("暂无记录");
        // BOTH mode enables pull-down refresh and pull-up load-more; the labels set next apply
        // only to the bottom loading layout.
        listlv.setMode(PullToRefreshBase.Mode.BOTH);
        listlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        listlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        listlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");

        // The adapter and the callback share this list instance, which is why the callback only
        // appends to it and notifies.
        payrecordData=new ArrayList<>();
        listadapter=new PaymentRecordAdapter(getActivity(), payrecordData, type);
	   // The credential is the stored mobile number and password joined by ":" and encrypted;
	   // getListData then wraps it inside the signed query.
	   getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(), "mobileNo  ")+":"+ PrefUtil.getStringPref(getActivity(), "pwd"), "YOUR_ACCOUNT_KEY"),
	               pageNo+"",pageSize+"",type);
		listlv.setAdapter(listadapter);
        addLintener();
    }
    
    // mobileNo is the encrypted "mobile:password" pair; the whole query is sent encrypted as "sign"
    private void getListData(String mobileNo, String pagenum, String pagelength, String type) {
    	
		RequestParams params=new RequestParams();
    	            // Everything, including paging and type, goes inside the encrypted "sign"
    	            // value, e.g. "pageNo=1&pageSize=10&loanType=<type>&mobileNo=<credential>" for
    	            // the first load.
    	            String sign=AESUtils_ramdom.encrypt("pageNo="+pagenum+"&pageSize="+pagelength+"&loanType="+type+"&mobileNo="+mobileNo, "YOUR_SIGN_KEY");
			params.addBodyParameter("sign", sign);
    	            HttpUtils http=new HttpUtils();
    	            http.send(HttpRequest.HttpMethod.POST, "https://api.example:8080/service/pr/mqReceiveRecord.action", 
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
    	                    // A null result from decoding or parsing is handled like a busy
    	                    // server: the page number is given back and the user sees a toast.
    	                    JSONObject obj=JSON.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY"));
    	                    if (obj == null) {
    	                    	dismissProgressDialog();
    	                    	listlv.onRefreshComplete();
    	                    	// Rolling back keeps pageNo in step with what is loaded. For
    	                    	// example, if load-more from 2 to 3 fails, pageNo returns to 2 and
    	                    	// the next pull-up asks for 3 again.
    	                    	if(PaymentRecordFragment.this.pageNo>1){
    	                    		PaymentRecordFragment.this.pageNo--;
    	                    	}
    	                    	showShortToast("服务器繁忙，请稍后重试");
    	                    	return;
    	                    }
    	                    Loger.e("PaymentRecordFragment", obj.toString());
    	                    obj.getString("code");
    	                    obj.getString("pageNo");
    	                    obj.getString("pageSize");
    	                    obj.getString("loanSize");
        	    			JSONArray dataArray=obj.getJSONArray("qReceiveRecords");
    		    			
    		    			// Rows are appended, so after pages 1 and 2 with pageSize 10 the list
    		    			// holds up to 20 records.
    		    			if(dataArray!=null){
    		    				ArrayList<PaymentRecordBean> newlist=new ArrayList<PaymentRecordBean>(JSONArray.parseArray(dataArray.toString(), PaymentRecordBean.class));
    		    				payrecordData.addAll(newlist);
    		    			}
    		    			else {
    		    				// Only a missing first page switches to the empty-state view; a
    		    				// missing later page simply ends the load-more.
    		    				if(PaymentRecordFragment.this.pageNo==1){
    		    					noneDataLayout.setVisibility(View.VISIBLE);
    		    					listlv.setVisibility(View.GONE);
    		    				}
    		    			}
    		    			listadapter.notifyDataSetChanged();
    	    				dismissProgressDialog();
    	    				listlv.onRefreshComplete();
    	                }


    	                @Override
    	                public void onFailure(com.lidroid.xutils.exception.HttpException error,String msg) {
    	                    dismissProgressDialog();
    	    				showShortToast("出错了！");
    	    				listlv.onRefreshComplete();
    	    				if(PaymentRecordFragment.this.pageNo>1){
    	    					PaymentRecordFragment.this.pageNo--;
    	    				}
    	                }
    	            });
    	
    }
    
   private void addLintener() {
	   
	   listlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Since BOTH is set, the current mode tells which end the user pulled from.
				if(listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					payrecordData.clear();
				    pageNo=1;
				    getListData(AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getActivity(), "mobileNo  ")+":"+ PrefUtil.getStringPref(getActivity(), "pwd"), "YOUR_ACCOUNT_KEY"),
		    					pageNo+"",pageSize+"",type);
				}else if(listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
					// Incremented before the request so that the signed query names the next page;
					// the failure paths undo it.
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
