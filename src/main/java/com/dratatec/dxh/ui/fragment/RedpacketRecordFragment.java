/*
 * Shows a paged pull-to-refresh list of red-packet records filtered by a type string. It pages the
 * same way as the recharge list: pull-from-start clears the rows and loads page 1, pull-from-end
 * raises pageNo, and failures roll pageNo back. The type is kept in the fragment arguments so it
 * can be read again in onCreateView. Each request's sign encrypts the page, size, type and
 * encrypted credentials together. Code "00000" appends the "Record" array, "00001" on page 1 shows
 * the empty layout, and "00500"/"00501" show the server's message.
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
import com.dratatec.dxh.adapter.RedpacketRecordAdapter;
import com.dratatec.dxh.data.RedPackRecordBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.RefreshableView;

import java.util.ArrayList;

public class RedpacketRecordFragment extends AbstractFragment implements
		RefreshableView.RefreshListener {
	private PullToRefreshListView listlv;
	private RedpacketRecordAdapter listadapter;
	private ArrayList<RedPackRecordBean> redrecordData;
	private RedPackRecordBean itemdata;
	/**
	 * One-based page most recently requested. It is raised before a load-more request and lowered
	 * when that request fails or returns an unparseable body.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set true when a pull starts, and set false once a parsed response has been handled.
	 */
	private boolean isrefresh = false;
	private RelativeLayout noneDataLayout;
	private String type;

	/**
	 * Android needs a public no-argument constructor to re-create a fragment. When it does, type
	 * comes only from the saved arguments.
	 */
	public RedpacketRecordFragment() {
	}

	/**
	 * Puts type into the arguments bundle as well as the field, so onCreateView can read it back
	 * from the arguments.
	 */
	public RedpacketRecordFragment(String type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public void onRefresh(RefreshableView view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mRootView = View.inflate(getActivity(),
				R.layout.fragment_all_fund_record, null);
		// Reads type from the arguments rather than trusting the field, so a fragment re-created
		// through the no-argument constructor still gets its filter.
		type = getArguments().getString("type");
		initView(mRootView);
		return mRootView;
	}

	private void initView(View mRootView) {
		Loger.e("RedRecordFragment--------", type);
		listlv = (PullToRefreshListView) mRootView
				.findViewById(R.id.all_record_list);
		noneDataLayout = (RelativeLayout) mRootView
				.findViewById(R.id.bid_record_none);
		// Enables both refresh and load-more; the labels below change only the footer (end-side)
		// loading layout.
		listlv.setMode(PullToRefreshBase.Mode.BOTH);
		listlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		listlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 加载时
		listlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");// 上拉达到一定距离时，显示的提示
		// The adapter shares this list instance, so rows change only through addAll or clear
		// followed by notifyDataSetChanged.
		redrecordData = new ArrayList<RedPackRecordBean>();
		listadapter = new RedpacketRecordAdapter(getActivity(),
				redrecordData);
		getListData(pageNo + "", pageSize + "", type);

		listlv.setAdapter(listadapter);
		addLintener();

	}

	private void getListData(String pagenum, String pagelength, String type) {
		String phone = PrefUtil.getStringPref(getActivity(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getActivity(), "pwd");
		// The credentials are joined as "phone:pwd" and encrypted with the first key. That
		// ciphertext becomes the mobileNo value inside the sign plaintext, which is then encrypted
		// again with the second key.
		String mobileNo = AESUtils_ramdom.encrypt(phone + ":" + pwd,
				"CHANGE_ME_KEY_01");
		RequestParams params = new RequestParams();
		// The field order here is pageNo, pageSize, type, mobileNo, for example
		// "pageNo=1&pageSize=10&type=<type>&mobileNo=<cipher>".
		String sign = AESUtils_ramdom.encrypt("pageNo=" + pagenum
				+ "&pageSize=" + pagelength + "&type=" + type + "&mobileNo="
				+ mobileNo, "CHANGE_ME_KEY_02");
		params.addBodyParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://interface.service.example:8080/service/pr/verifyApi/MyRedpacking.action",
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
						JSONObject obj = JSON.parseObject(AESUtils_ramdom
								.CBCDecode(responseInfo.result,
										"CHANGE_ME_KEY_02"));
						// An unparseable body stops both indicators and rolls back a load-more.
						// For example, a failed page 2 sets pageNo back to 1.
						if (obj == null) {
							dismissProgressDialog();
							listlv.onRefreshComplete();
							if (pageNo > 1) {
								pageNo--;
							}
							showShortToast("服务器繁忙，请稍后重试");
							return;
						}
						Loger.e("RedRecordFragment", obj.toString());
						String code = obj.getString("code");
						obj.getString("pageNo");
						obj.getString("pageSize");
						String msg = obj.getString("msg");
						// "00000" carries the rows: the "Record" array is mapped to
						// RedPackRecordBean and appended after any rows already loaded.
						if ("00000".equals(code)) {
							JSONArray dataArray = obj.getJSONArray("Record");
							ArrayList<RedPackRecordBean> newlist = new ArrayList<RedPackRecordBean>(
									JSONArray.parseArray(dataArray.toString(),
											RedPackRecordBean.class));
							redrecordData.addAll(newlist);
						}
						// 第一页没有数据时显示空布局
						if ("00001".equals(code) && pageNo == 1) {
							noneDataLayout.setVisibility(View.VISIBLE);
							listlv.setVisibility(View.GONE);
						}
						// Refreshing the adapter and stopping both indicators happen for every
						// parsed response, whatever its code.
						listadapter.notifyDataSetChanged();
						dismissProgressDialog();
						listlv.onRefreshComplete();
						isrefresh = false;
						if ("00500".equals(code)) {
							showShortToast(msg);
						}
						if ("00501".equals(code)) {
							showShortToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Loger.e(error + "", msg);
						listlv.onRefreshComplete();
						if (pageNo > 1) {
							pageNo--;
						}
					}

				});
	}

	private void addLintener() {
		listlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isrefresh = true;
				// The mode tells which end was pulled. A refresh clears the rows before requesting
				// page 1, so page 1's records are not appended after stale ones.
				if (listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					redrecordData.clear();
					pageNo = 1;
					getListData(pageNo + "", pageSize + "", type);
				} else if (listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上拉加载更多
					pageNo++;
					getListData(pageNo + "", pageSize + "", type);
				}
			}
		});

	}

}
