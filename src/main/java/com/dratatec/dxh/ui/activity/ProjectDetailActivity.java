/*
 * Shows one loan project's details and starts the investment flow for it. The loan id, a new-user
 * flag and a status code arrive in the launching intent. onResume and pull-to-refresh call
 * getData, which posts an AES-signed loan id, decrypts the reply and fills the views. The invest
 * button builds an encrypted credential and calls requestInvestInit, whose success opens a
 * DetailPopupWindow. A broadcast receiver registered for the activity's whole life either reloads
 * the data or passes a chosen red-packet id and amount into that popup.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.DetailPopupWindow;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ProjectDetailActivity extends AbstractActivity {

	private Button detail_btn_goinvate;
	private PullToRefreshScrollView detail_pullscroll;
	private TextView detail_tvname;
	private TextView detail_tvbonus;
	private TextView detail_tvyearbonus;
	private TextView detail_tvtype;
	private TextView detail_tvlawdate;
	private TextView detail_tvdate;
	private TextView detail_tv_startprice;
	private TextView detail_tv_lessprice;
	private ImageView detail_img_lessprice;
	private TextView detail_tv_protv;
	private TextView detail_tv_invatehis;
	private SeekBar seekbar_doprogress;
	private RelativeLayout detail_rela_modetail;
	private RelativeLayout detail_rela_invatehistory;
	private RelativeLayout detail_rela_earning;
	private RelativeLayout projectdetail_topbg;
	private RelativeLayout rela_firstuserbg;
	private TextView detail_baifenhao;

	/**
	 * Loan id from the intent extra, defaulting to 0 when the extra is missing; it is used as
	 * given in every request and in the invest-history link.
	 */
	private int id;
	private boolean isnewser;
	private TextView detail_tv_earning;
	private View viewshows;
	/**
	 * Created only in requestInvestInit after a code-200 reply, so it stays null until the user
	 * has opened the invest popup at least once.
	 */
	private DetailPopupWindow popupWindow;
	private String surplusAmountVal;
	/**
	 * Taken from the last getData reply and handed to the popup, so it holds whatever the most
	 * recent detail load returned.
	 */
	private String loanType;
	private String cashAmountVal;
	/**
	 * Status from the launching intent, not from the server reply, so refreshing never changes
	 * which button state getData applies.
	 */
	private int dayearnloanStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdetail);
		// Registered in onCreate and unregistered in onDestroy, so broadcasts also arrive while
		// another activity is in front, for example the invest flow this screen opens.
		IntentFilter intentFilter = new IntentFilter("return_project_detail");
		registerReceiver(reciver, intentFilter);
		id = getIntent().getIntExtra("dettailsloanId", 0);
		isnewser = getIntent().getBooleanExtra("dayearnisnewser", false);
		dayearnloanStatus = getIntent().getIntExtra("dayearnloanStatus", 0);

		// init must run before addListener because the listeners attach to the views init looks
		// up, and after isnewser is read because init styles the header from it.
		init();
		initHeadView();
		addListener();

	}

	/**
	 * An action extra of "getData" reloads the page; any other value, including a missing one, is
	 * treated as a red-packet choice and written into the popup.
	 */
	private BroadcastReceiver reciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String actions = intent.getStringExtra("action");
			if ("getData".equals(actions)) {
				getData();
			} else {
				popupWindow.setRedId(intent.getStringExtra("redId"));
				popupWindow.setRedAmount(intent.getStringExtra("redamount"));
				Loger.i("red action", actions + "-------" + intent.getStringExtra("redamount"));

			}

		}
	};

	/**
	 * Reloads every time the activity comes to the front, so the amounts are fresh after returning
	 * from the invest or history screens.
	 */
	protected void onResume() {
		getData();
		super.onResume();
	}

	/**
	 * Encrypts "loanId=<id>" into the sign parameter, posts it, decrypts the reply with the same
	 * key, then fills the labels, the status image, the button and the progress bar.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String sign = AESUtils_ramdom.encrypt("loanId=" + id, "YOUR_PU_KEY_HERE");
		params.addBodyParameter("sign", sign);
		http.send(HttpRequest.HttpMethod.POST, "https://interface.app.example:8080/service/pu/mqLoanInit.action",
				params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// showProgress runs on every progress callback as well as on start, so the dialog
				// stays up for the whole download.
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dismissProgressDialog();
				String result = responseInfo.result;
				// A reply that decrypts or parses to null stops the refresh spinner and hands over
				// to the shared "999" status handling instead of filling the views.
				JSONObject jsonobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(result, "YOUR_PU_KEY_HERE"));
				if (jsonobj == null) {
					detail_pullscroll.onRefreshComplete();
					handleSpecialStatus("999");
					return;
				}
				Loger.i(
						"info",
						"result==" + jsonobj.toString() + "id"
								+ ProjectDetailActivity.this.getIntent().getIntExtra("dettailsloanId", 0));
				String name = jsonobj.getString("loanTitle");
				String yearbonus = jsonobj.getString("aunualInterestRate");
				String srattprice = jsonobj.getString("amount");
				String lessprice = jsonobj.getString("surplusAmount");
				String times = jsonobj.getString("unit");
				String repaytype = jsonobj.getString("repaytype");
				String schedule = jsonobj.getString("schedule");
				String investNum = jsonobj.getString("investNum");
				loanType = jsonobj.getString("loanType");

				// 每投资1万元每天获利
				BigDecimal dayEarnPer10k = new BigDecimal(10000).multiply(new BigDecimal(yearbonus)).divide(new BigDecimal(36500), 2, BigDecimal.ROUND_HALF_UP);

				// 去掉期限末尾的单位后乘以天数
				String days = times.substring(0, times.length() - 1);
				// The day rate is rounded to two places before multiplying; for a rate of 8.5 and
				// a term of 90 plus one unit character: 10000 × 8.5 / 36500 = 2.3288, rounded to
				// 2.33, times 90 = 209.70.
				BigDecimal earnPer10k = dayEarnPer10k.multiply(new BigDecimal(days));

				detail_tv_earning.setText("每投1万元获利息" + earnPer10k.toString() + "元");

				detail_tvname.setText(name);
				detail_tvbonus.setText(yearbonus);
				detail_tvlawdate.setText(repaytype);
				detail_tvdate.setText(times);
				detail_tv_startprice.setText(srattprice);
				detail_tv_lessprice.setText(lessprice);
				detail_tv_protv.setText(schedule + "%");
				detail_tv_invatehis.setText("已加入" + investNum + "次");

				// Both drawables are loaded on every reply, though at most one is used.
				Drawable rightyijieqing = getResources().getDrawable(R.drawable.project_yijieqing);
				Drawable righthuankuaning = getResources().getDrawable(R.drawable.project_huankuanzhong);
				Loger.i("info", "dayearnloanStatus=" + dayearnloanStatus + ",id=" + id);
				// Statuses 6, 7 and 4 disable the button and restyle it; any other status only
				// clears the image and leaves the button as it was.
				if (dayearnloanStatus == 6) {
					// 还款中
					righthuankuaning.setBounds(0, 0, righthuankuaning.getMinimumWidth(),
							righthuankuaning.getMinimumHeight());
					// setBounds above only matters for compound drawables; setImageDrawable sizes
					// the image itself.
					detail_img_lessprice.setImageDrawable(righthuankuaning);
					detail_btn_goinvate.setEnabled(false);
					detail_btn_goinvate.setText("还款中");
					detail_btn_goinvate.setTextColor(getResources().getColor(R.color.color_red));
					detail_btn_goinvate.setBackgroundColor(getResources().getColor(R.color.app_bg));

				} else if (dayearnloanStatus == 7) {
					// 已结清
					rightyijieqing.setBounds(0, 0, rightyijieqing.getMinimumWidth(), rightyijieqing.getMinimumHeight());
					detail_img_lessprice.setImageDrawable(rightyijieqing);
					detail_btn_goinvate.setEnabled(false);
					detail_btn_goinvate.setText("已结清");
					detail_btn_goinvate.setTextColor(getResources().getColor(R.color.common_gray));
					detail_btn_goinvate.setBackgroundColor(getResources().getColor(R.color.app_bg));

				} else if (dayearnloanStatus == 4) {
					// 已满标
					detail_img_lessprice.setImageDrawable(null);
					detail_btn_goinvate.setEnabled(false);
					detail_btn_goinvate.setText("已满标");
					detail_btn_goinvate.setTextColor(getResources().getColor(R.color.common_gray));
					detail_btn_goinvate.setBackgroundColor(getResources().getColor(R.color.app_bg));
				} else {
					detail_img_lessprice.setImageDrawable(null);
				}

				// schedule is the percent raised; the bar is disabled so it only displays progress
				// and cannot be dragged.
				if (schedule != null) {
					seekbar_doprogress.setProgress(Integer.valueOf(schedule));
					seekbar_doprogress.setEnabled(false);
				}
				// The spinner is stopped on every outcome of the request, so a pull-to-refresh
				// never stays stuck.
				detail_pullscroll.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				detail_pullscroll.onRefreshComplete();
				showShortToast(msg);
			}
		});
	}

	private void init() {
		detail_btn_goinvate = (Button) findViewById(R.id.detail_btn_goinvate);
		detail_pullscroll = (PullToRefreshScrollView) findViewById(R.id.detail_pullscroll);
		detail_tvname = (TextView) findViewById(R.id.detail_tvname);
		detail_tvbonus = (TextView) findViewById(R.id.detail_tvbonus);
		detail_tvyearbonus = (TextView) findViewById(R.id.detail_tvyearbonus);
		detail_tvtype = (TextView) findViewById(R.id.detail_tvtype);
		detail_tvlawdate = (TextView) findViewById(R.id.detail_tvlawdate);
		detail_tvdate = (TextView) findViewById(R.id.detail_tvdate);
		detail_tv_startprice = (TextView) findViewById(R.id.detail_tv_startprice);
		detail_tv_lessprice = (TextView) findViewById(R.id.detail_tv_lessprice);
		detail_img_lessprice = (ImageView) findViewById(R.id.detail_img_lessprice);
		detail_tv_protv = (TextView) findViewById(R.id.detail_tv_protv);
		detail_tv_invatehis = (TextView) findViewById(R.id.detail_tv_invatehis);
		seekbar_doprogress = (SeekBar) findViewById(R.id.seekbar_doprogress);
		detail_rela_modetail = (RelativeLayout) findViewById(R.id.detail_rela_modetail);
		detail_rela_invatehistory = (RelativeLayout) findViewById(R.id.detail_rela_invatehistory);
		detail_rela_earning = (RelativeLayout) findViewById(R.id.detail_rela_earning);
		projectdetail_topbg = (RelativeLayout) findViewById(R.id.projectdetail_topbg);
		rela_firstuserbg = (RelativeLayout) findViewById(R.id.rela_firstuserbg);
		detail_baifenhao = (TextView) findViewById(R.id.detail_baifenhao);
		detail_tv_earning = (TextView) findViewById(R.id.detail_tv_earning);
		viewshows = findViewById(R.id.viewshows);

		// New-user styling is applied once at creation; later refreshes do not change these
		// colours.
		if (isnewser) {
			projectdetail_topbg.setBackgroundColor(getResources().getColor(R.color.color_white));
			detail_baifenhao.setTextColor(getResources().getColor(R.color.color_orangr));
			detail_tvbonus.setTextColor(getResources().getColor(R.color.color_orangr));
			detail_tvyearbonus.setTextColor(getResources().getColor(R.color.common_black));
			rela_firstuserbg.setVisibility(View.VISIBLE);
			detail_tvname.setBackgroundResource(R.drawable.projeckdetail_tv_topbg);
		}
	}

	/**
	 * The back arrow simply finishes this screen.
	 */
	public void initHeadView() {
		setTopbarTitle("项目详情");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void addListener() {

		// Opens a fixed web page titled as project detail; no loan id is passed with it.
		detail_rela_modetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("url", "https://interface.app.example:8080/service/pu/mjxlcDetails.action");
				map.put("title", "项目详情");
				switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);

			}
		});
		detail_rela_invatehistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ProjectDetailActivity.this, InvestHistoryActivity.class);
				it.putExtra("history_id", id);
				startActivity(it);
			}
		});
		// The calculator values are read back from the labels, so they are those of the last
		// successful getData, or the layout's own text before the first load.
		detail_rela_earning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPositionToast("预计收益");

				String day = detail_tvlawdate.getText().toString();
				String name = detail_tvname.getText().toString();
				String lawday = detail_tvdate.getText().toString();
				String yearbonus = detail_tvbonus.getText().toString();
				String lessprice = detail_tv_lessprice.getText().toString();

				Map<String, String> map = new HashMap<String, String>();
				// Map keys repeat the server's field names so EarnFutureActivity receives them
				// under the same names getData read them from.
				map.put("loanTitle", detail_tvname.getText().toString());// 项目名称
				map.put("repaytype", detail_tvlawdate.getText().toString());// 还款方式：
				map.put("unit", detail_tvdate.getText().toString());// 借款天数
				map.put("surplusAmount", detail_tv_lessprice.getText().toString());// 剩余金额，
				map.put("aunualInterestRate", detail_tvbonus.getText().toString());// 年化利率：
				switchActivityWithParams(getApplicationContext(), EarnFutureActivity.class, map);
			}
		});

		detail_btn_goinvate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a login the user is sent to LoginActivity and no invest request is made.
				if (IsLogin(getApplicationContext())) {

					// Mobile number and password are read from preferences, joined with a colon
					// and encrypted with a separate key before being sent.
					String mobileNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ") + ":"
							+ PrefUtil.getStringPref(getApplicationContext(), "pwd");
					mobileNo = AESUtils_ramdom.encrypt(mobileNo, "YOUR_MO_KEY_HERE");

					requestInvestInit(id + "", mobileNo);

				} else {
					// 跳转登陆
					switchActivity(getApplicationContext(), LoginActivity.class);
				}

			}
		});

		// Pull-to-refresh reuses getData, whose callbacks end the refresh.
		detail_pullscroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * Posts the loan id and encrypted credential; on code 200 it builds and shows the invest popup
	 * from the amounts in the reply.
	 */
	private void requestInvestInit(String loanId, final String mobileNo) {
		RequestParams params = new RequestParams();
		// The already encrypted credential is embedded in the query string, and the whole string
		// is encrypted again with the page key.
		String sign = AESUtils_ramdom.encrypt("loanId=" + loanId + "&mobileNo=" + mobileNo, "YOUR_PU_KEY_HERE");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.app.example:8080/service/pr/mqInvestInit.action",
				params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_PU_KEY_HERE");
				Loger.i("投资初始化------------", s);
				JSONObject jsobj = JSONObject.parseObject(s);
				// As in getData, an unreadable reply goes to the shared "999" handling.
				if (jsobj == null) {
					handleSpecialStatus("999");
					return;
				}
				String code = jsobj.getString("code");
				String msg = jsobj.getString("msg");
				jsobj.getString("timestamp ");
				// Only code 200 opens the popup; 305 and every other code just show the server's
				// message.
				if ("200".equals(code)) {
					surplusAmountVal = jsobj.getString("surplusAmountVal");
					cashAmountVal = jsobj.getString("cashAmountVal");
					String quotaAmount = jsobj.getString("quotaAmount");

					// A new popup is built on each successful call, replacing the one the
					// broadcast receiver writes red-packet values into.
					popupWindow = new DetailPopupWindow(ProjectDetailActivity.this, new BigDecimal(surplusAmountVal),
							new BigDecimal(cashAmountVal), "" + id, mobileNo, quotaAmount, loanType);
					// The popup is anchored to the viewshows view looked up in init.
					popupWindow.showpops(findViewById(R.id.viewshows));
				} else if ("305".equals(code)) {
					showShortToast(msg);
				} else {
					showShortToast(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only logged; the user sees nothing beyond the dialog
				// closing.
				dismissProgressDialog();
				Loger.e(error + "Projectdetail-----------", msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(reciver);
		super.onDestroy();
	}
}
