/*
 * Shows the user's recharge records as a paged pull-to-refresh list, fetching each page with a
 * POST whose only body field is an encrypted "sign". Decrypted records are appended to one list
 * that the adapter also holds. initView builds the list, requests page 1 and then installs the
 * refresh listener. Pulling from the start resets pageNo to 1 and clears the rows before fetching,
 * while pulling from the end increments pageNo first. Both callbacks step pageNo back when a page
 * fails, so the next pull-up asks for that page again.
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
import com.dratatec.dxh.adapter.RechargeRecordAdapter;
import com.dratatec.dxh.data.RechargeRecordBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.RefreshableView;

import java.util.ArrayList;

public class RechargeRecordFragment extends AbstractFragment implements
		RefreshableView.RefreshListener {
	private PullToRefreshListView listlv;
	private RechargeRecordAdapter listadapter;
	private ArrayList<RechargeRecordBean> rechargerecordData;
	private RechargeRecordBean itemdata;
	/**
	 * One-based number of the page most recently requested. It is raised before a load-more
	 * request and lowered again when that request fails or its body cannot be parsed.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private RelativeLayout noneDataLayout;

	@Override
	public void onRefresh(RefreshableView view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mRootView = View.inflate(getActivity(),
				R.layout.fragment_all_fund_record, null);
		initView(mRootView);
		return mRootView;
	}

	private void initView(View mRootView) {
		listlv = (PullToRefreshListView) mRootView
				.findViewById(R.id.all_record_list);
		noneDataLayout = (RelativeLayout) mRootView
				.findViewById(R.id.bid_record_none);
		// BOTH turns on pull-from-start (refresh) and pull-from-end (load more).
		// getLoadingLayoutProxy(false, true) selects only the end-side loading layout, so the
		// three labels below change only the load-more footer.
		listlv.setMode(PullToRefreshBase.Mode.BOTH);
		listlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		listlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 加载时
		listlv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多");// 上拉达到一定距离时，显示的提示
		// The adapter keeps this same list instance, so later addAll and clear calls followed by
		// notifyDataSetChanged are how rows change. Assigning a new list to this field would leave
		// the adapter showing the old one.
		rechargerecordData = new ArrayList<RechargeRecordBean>();
		listadapter = new RechargeRecordAdapter(getActivity(),
				rechargerecordData);
		// The mobileNo argument is the stored mobile number and password joined by ":" and
		// encrypted with the first key. The request completes in a callback, which is why it can
		// be sent before setAdapter runs.
		getListData(AESUtils_ramdom.encrypt(
				PrefUtil.getStringPref(getActivity(), "mobileNo  ") + ":"
						+ PrefUtil.getStringPref(getActivity(), "pwd"),
				"CHANGE_ME_KEY_01"), pageNo + "", pageSize + "");

		listlv.setAdapter(listadapter);
		addLintener();

	}

	private void getListData(String mobileNo, String pagenum, String pagelength) {
		RequestParams params = new RequestParams();
		// The full query string, for example "mobileNo=<cipher>&pageNo=2&pageSize=10", is
		// encrypted with the second key. onSuccess decrypts the response with that same key.
		params.addBodyParameter(
				"sign",
				AESUtils_ramdom.encrypt("mobileNo=" + mobileNo + "&pageNo="
						+ pagenum + "&pageSize=" + pagelength,
						"CHANGE_ME_KEY_02"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://interface.service.example:8080/service/pr/rechargeRecord.action", params,
				new RequestCallBack<String>() {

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
						dismissProgressDialog();
						String result = responseInfo.result;
						listlv.onRefreshComplete();
						Loger.e("getListData----------rechargerecordData",
								AESUtils_ramdom.CBCDecode(result,
										"CHANGE_ME_KEY_02"));
						JSONObject obj = JSON.parseObject(AESUtils_ramdom
								.CBCDecode(result, "CHANGE_ME_KEY_02"));
						// A null object means the decrypted body did not parse to JSON. Example: a
						// load-more for page 3 returns null, pageNo drops back to 2, and the next
						// pull-up requests page 3 again.
						if (obj == null) {
							if (pageNo > 1) {
								pageNo--;
							}
							showShortToast("服务器繁忙，请稍后重试");
							return;
						}
						String code = obj.getString("code");
						String msg = obj.getString("msg");
						String timestamp = obj.getString("timestamp");
						if ("200".equals(code)) {

							// With code "200", a present "recharges" array is parsed into beans
							// and appended. An absent array means no more rows: the server's
							// pageNo is adopted, and if it is 1 the empty layout replaces the
							// list.
							JSONArray jsonarray = obj.getJSONArray("recharges");
							if (jsonarray != null) {
								ArrayList<RechargeRecordBean> newlist = new ArrayList<RechargeRecordBean>(
										JSONArray.parseArray(jsonarray
												.toString(),
												RechargeRecordBean.class));

								rechargerecordData.addAll(newlist);
								Loger.e("data", newlist.toString());

							} else {
								pageNo = Integer.valueOf(obj
										.getString("pageNo"));
								if (pageNo == 1) {
									noneDataLayout.setVisibility(View.VISIBLE);
									listlv.setVisibility(View.GONE);
								}

							}
							listadapter.notifyDataSetChanged();
						}

						// Code "300" clears every stored preference, including the credentials
						// used to build each request, and then shows the empty layout.
						if ("300".equals(code)) {
							showShortToast(msg);
							PrefUtil.clearAll(getActivity());
							noneDataLayout.setVisibility(View.VISIBLE);
							listlv.setVisibility(View.GONE);

						}
						// Code "501" shows the server message and the empty layout but keeps the
						// stored preferences.
						if ("501".equals(code)) {
							showShortToast(msg);
							noneDataLayout.setVisibility(View.VISIBLE);
							listlv.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Loger.e(error + "", msg);
						listlv.onRefreshComplete();
						// A network failure rolls back a load-more in the same way as an
						// unparseable body. Page 1 is never lowered below 1.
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

				// getCurrentMode tells which end the pull came from, so the same listener handles
				// both refresh and load-more.
				if (listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					pageNo = 1;
					rechargerecordData.clear();
					getListData(AESUtils_ramdom.encrypt(
							PrefUtil.getStringPref(getActivity(), "mobileNo  ")
									+ ":"
									+ PrefUtil.getStringPref(getActivity(),
											"pwd"), "CHANGE_ME_KEY_01"),
							pageNo + "", pageSize + "");
				} else if (listlv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 上拉加载更多
					pageNo++;

					getListData(AESUtils_ramdom.encrypt(

					PrefUtil.getStringPref(getActivity(), "mobileNo  ") + ":"
							+ PrefUtil.getStringPref(getActivity(), "pwd"),
							"CHANGE_ME_KEY_01"), pageNo + "", pageSize + "");
				}
			}
		});

	}



}
