/*
 * Shows a paged list of loan projects fetched from a remote service and filtered by a loan type
 * picked from a dropdown popup in the title bar. onCreate builds the header and the list, then
 * loads page 1 of type 0; pulling down reloads from page 1, pulling up asks for the next page.
 * Every request sends the encrypted query as a single "sign" parameter, and the decrypted JSON's
 * "loans" array is appended to the list the adapter holds. The fields loanType, pagenum and list
 * are shared by the refresh listener, the filter handler and the request callbacks, and a failed
 * request rolls pagenum back one page.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratatec.dxh.R;
import com.dratatec.dxh.adapter.AllProjectAdapter;
import com.dratatec.dxh.data.AllPJBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnCheckedChangeListener so the popup's radio group reports filter choices straight to
 * onCheckedChanged.
 */
public class TotalProjecActivity extends AbstractActivity implements
		OnCheckedChangeListener {

	private RelativeLayout mBt_Back;
	private RelativeLayout mBt_Question;
	private RelativeLayout mBt_Center_spinnr;

	private TextView mTv_Title;
	private ImageView mImg_Center;

	private RelativeLayout spinneritemlayout;
	private PopupWindow popupWindow;
	private RadioGroup top_rg;
	private RadioButton toptb_1, toptb_2, toptb_3, toptb_4;
	private PullToRefreshListView lv;
	private SharedPreferences sp;
	private ArrayList<AllPJBean> list;
	private AllProjectAdapter adapter;
	/**
	 * Radio button id saved when the popup closes; 0 means nothing saved, so the popup opens with
	 * its layout's default choice.
	 */
	private int id = 0;
	/**
	 * Filter sent with every request; onCheckedChanged sets it to 0, 1, 2 or 3 for toptb_1 to
	 * toptb_4.
	 */
	private int loanType = 0;
	/**
	 * Page last requested, counted from 1; onFailure sets it back one, so a failed page 3 leaves 2
	 * and the next pull-up asks for page 3 again.
	 */
	private int pagenum = 1;
	private int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_projec);
		initHead();
		initHeadListener();
		initList();
		// The first load is for loan type 0, page 1, into the empty list built by initList.
		getData(loanType, pagenum);
	}

	private void initList() {
		lv = (PullToRefreshListView) findViewById(R.id.allpj_listview);
		list = new ArrayList<AllPJBean>();
		adapter = new AllProjectAdapter(this, list);
		lv.setAdapter(adapter);
		// BOTH turns on pull-down refresh and pull-up loading; onRefresh tells the two apart by
		// the current mode.
		lv.setMode(Mode.BOTH);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Positions are offset by one for the pull-to-refresh header
				if (list.get(position - 1).getLoanType() == 3) {
					Intent it = new Intent(TotalProjecActivity.this,
							DayEarnsActivity.class);
					it.putExtra("dayearnloanId", list.get(position - 1).getLoanId());
					it.putExtra("dayearnloanType", list.get(position - 1)
							.getLoanType());
					startActivity(it);
				} else if (list.get(position - 1).getLoanType() == 1) {
					Intent it = new Intent(TotalProjecActivity.this,
							ProjectDetailActivity.class);
					it.putExtra("dettailsloanId", list.get(position - 1)
							.getLoanId());
					it.putExtra("dayearnloanStatus", list.get(position - 1)
							.getStatus());
					it.putExtra("dayearnloanType", list.get(position - 1)
							.getLoanType());
					it.putExtra("dayearnisnewser", true);
					startActivity(it);
				} else {
					Intent it = new Intent(TotalProjecActivity.this,
							ProjectDetailActivity.class);
					it.putExtra("dettailsloanId", list.get(position - 1)
							.getLoanId());
					it.putExtra("dayearnloanStatus", list.get(position - 1)
							.getStatus());
					startActivity(it);
				}
				Loger.i("info", "types" + list.get(position - 1).getLoanType());
			}
		});
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the list and restarts at page 1 so the results replace the old
				// rows; pull-up only raises pagenum, and onSuccess appends that page.
				if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					list.clear();
					pagenum = 1;
					getData(loanType, pagenum);
				} else {
					pagenum++;
					getData(loanType, pagenum);
					adapter.notifyDataSetChanged();
				}

			}
		});

	}

	/**
	 * pagenums is the page being fetched; the callbacks capture it so onFailure can roll pagenum
	 * back to the page before it.
	 */
	private void getData(int loanType, int pagenums) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The first load encrypts "loanType=0&pageNo=1&pageSize=20"; the server gets no plain
		// query fields, only this one encrypted value.
		String sign = AESUtils_ramdom.encrypt("loanType=" + loanType + "&"
				+ "pageNo=" + pagenums + "&" + "pageSize=" + pagesize,
				"YOUR_AES_KEY_16B");
		params.addBodyParameter("sign", sign);
		http.send(HttpMethod.POST, "https://api.example:8080/service/pu/mqAllLoan.action", params,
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
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The body is decrypted with the same key before parsing; a null parse
						// result goes through onFailure with a null error and a fixed message, so
						// the same cleanup and toast run.
						JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_AES_KEY_16B"));
						if (jsobj == null) {
							onFailure(null, "服务器繁忙，请稍后重试");
							return;
						}
						Loger.i("info", "result==" + jsobj.toString());
						JSONArray jsonarray = jsobj.getJSONArray("loans");
						// A missing "loans" array adds nothing, but the refresh still ends; items
						// are appended, so each pull-up page follows the ones already shown.
						if (jsonarray != null) {
							ArrayList<AllPJBean> newlist = new ArrayList<AllPJBean>(
									JSONArray.parseArray(jsonarray.toString(),
											AllPJBean.class));
							list.addAll(newlist);
						}
						adapter.notifyDataSetChanged();
						// Ends the pull-to-refresh header or footer animation; both onSuccess and
						// onFailure call it so the list never stays stuck refreshing.
						lv.onRefreshComplete();
						dismissProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Loger.i("info", "msg==" + error + msg);
						pagenum = pagenums - 1;// 失败的页下次重新加载
						adapter.notifyDataSetChanged();// 列表可能已清空
						lv.onRefreshComplete();
						dismissProgressDialog();
						showShortToast(msg);
					}
				});

	}

	private void initHeadListener() {
		mBt_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBt_Center_spinnr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Loger.i("totalprojecActivity", mTv_Title.getText().toString());
				mImg_Center.setImageResource(R.drawable.arrow_down_p);
				showWindow(v);
			}
		});
		mBt_Question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", "https://api.example:8080/service/pu/mproduct.action");
				map.put("title", "产品介绍");
				switchActivityWithParams(getApplicationContext(),
						AdWebViewActivity.class, map);
			}
		});
	}

	private void initHead() {
		mBt_Back = (RelativeLayout) findViewById(R.id.layout_top_comeback);
		mBt_Question = (RelativeLayout) findViewById(R.id.layout_top_right);
		mBt_Center_spinnr = (RelativeLayout) findViewById(R.id.top_center);

		mTv_Title = (TextView) findViewById(R.id.tv_top_centertitle);
		mImg_Center = (ImageView) findViewById(R.id.img_top_center_jiantou);

		mTv_Title.setText("全部项目");
	}

	private void showWindow(View v) {

		// A new PopupWindow and layout are made on every tap, so the radio selection survives only
		// through the saved id.
		this.popupWindow = new PopupWindow(v);
		Loger.e("totalprojecActivity", mTv_Title.getText().toString()
				+ "000000");
		spinneritemlayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.popupwindow_top, null);
		Loger.e("totalprojecActivity", mTv_Title.getText().toString()
				+ "111111");
		top_rg = (RadioGroup) spinneritemlayout.findViewById(R.id.top_rg);

		toptb_1 = (RadioButton) spinneritemlayout.findViewById(R.id.toptb_1);
		// mWidth comes from AbstractActivity; the height wraps the inflated radio group.
		popupWindow.setWidth(mWidth);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// Outside touches reach the interceptor below, which closes the popup and resets the arrow
		// icon.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup dismisses it, restores the down arrow and consumes the
				// event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					mImg_Center.setImageResource(R.drawable.arrow_down_d);
					return true;
				}
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setContentView(spinneritemlayout);
		popupWindow.showAsDropDown(v, 0, 0);
		// Runs on every dismissal, including those from onCheckedChanged, saving the checked id
		// for the next showWindow.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mImg_Center.setImageResource(R.drawable.arrow_down_d);
				id = top_rg.getCheckedRadioButtonId();
			}
		});

		Loger.e("totalprojecActivity", mTv_Title.getText().toString()
				+ "777777");
		// Restore the previously selected filter before listening for changes
		if (id != 0) {
			top_rg.check(id);
		}
		// Attached after top_rg.check(id) so that restoring the old choice does not fire
		// onCheckedChanged and reload the list.
		top_rg.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sets the title, closes the popup, picks a loanType and reloads page 1 into a
		// cleared list; for example, toptb_3 requests loanType 2, page 1.
		pagenum = 1;
		switch (checkedId) {

		case R.id.toptb_1:
			mTv_Title.setText("全部项目");
			// Dismissing here also triggers the dismiss listener, which stores checkedId in id.
			popupWindow.dismiss();
			mImg_Center.setImageResource(R.drawable.arrow_down_d);
			loanType = 0;
			list.clear();
			pagenum = 1;
			getData(loanType, pagenum);
			break;
		case R.id.toptb_2:
			mTv_Title.setText("天天赚");
			popupWindow.dismiss();
			mImg_Center.setImageResource(R.drawable.arrow_down_d);
			loanType = 1;
			list.clear();
			pagenum = 1;
			getData(loanType, pagenum);
			break;
		case R.id.toptb_3:
			mTv_Title.setText("汇利宝");
			popupWindow.dismiss();
			mImg_Center.setImageResource(R.drawable.arrow_down_d);
			loanType = 2;
			list.clear();
			pagenum = 1;
			getData(loanType, pagenum);
			break;
		case R.id.toptb_4:
			mTv_Title.setText("精选理财");
			popupWindow.dismiss();
			mImg_Center.setImageResource(R.drawable.arrow_down_d);
			loanType = 3;
			list.clear();
			pagenum = 1;
			getData(loanType, pagenum);
			break;
		}
	}

}
