/*
 * Shows a daily-earning product: a rate chart, average figures and, for a logged-in user, personal
 * amounts, with buttons to move money in or out. Every onResume calls getData for the loan id
 * taken from the intent, so the screen is rebuilt each time it comes back into view. All three
 * requests follow the same pattern. A plaintext query is built, logged-in users get an encrypted
 * "phone:pwd" credential added, the whole string is encrypted into a single "sign" POST field, and
 * the reply is CBC-decrypted and parsed with fastjson. getData stores totalAmount in myddearn, and
 * getTurnOutSetup later passes that value on.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.data.ChatBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.view.DatEarnChartView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DayEarnsActivity extends AbstractActivity {

	private DatEarnChartView chatview;
	private Button earn_toout;
	private Button earn_toin;
	private TextView dayearn_tv_income;
	private TextView dayearn_tv_myraen;
	private TextView dayearn_tv_sumearn;
	private TextView dayearn_tv_yearbuon;
	private TextView dayearn_tv_superearn;
	private LinearLayout dayearn_lin_myinfos;
	private ChatBean bean;
	/**
	 * Loan id from the "dayearnloanId" extra; 0 if the extra is missing.
	 */
	private int id;
	/**
	 * Chart points; getData clears it at the start of each call so repeated resumes do not append
	 * duplicates.
	 */
	private ArrayList<ChatBean> list = new ArrayList<ChatBean>();
	/**
	 * Holds the totalAmount that getData last received for a logged-in user; getTurnOutSetup
	 * forwards it to TurnOutActivity.
	 */
	private String myddearn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayearns);
		id = getIntent().getIntExtra("dayearnloanId", 0);
		initHeadView();
		init();
	}

	
	
	@Override
	protected void onResume() 
	{
		// Requests fresh data on every resume, not only on first creation, so the login state and
		// amounts are refreshed after returning from login or a transfer.
		getData(id);
		// Logged-in users get a top-right icon that opens a web page with details; others get the
		// icon hidden with a no-op listener.
		if (IsLogin(this)) 
		{
			setTopbarRightImg(R.drawable.more_top_ricon,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("url",
									"https://api.fundplatform.example:8080/service/pu/mttzDetails.action");
							map.put("title", "天天赚详情");
							switchActivityWithParams(getApplicationContext(),
									AdWebViewActivity.class, map);
						}
					});
		} else {
			setTopbarRightImgGone(R.drawable.more_top_ricon,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
		}
		super.onResume();
	}

	private void init() {
		chatview = (DatEarnChartView) findViewById(R.id.chatview);
		earn_toout = (Button) findViewById(R.id.earn_toout);
		earn_toin = (Button) findViewById(R.id.earn_toin);
		dayearn_tv_income = (TextView) findViewById(R.id.dayearn_tv_income);
		dayearn_tv_myraen = (TextView) findViewById(R.id.dayearn_tv_myraen);
		dayearn_tv_sumearn = (TextView) findViewById(R.id.dayearn_tv_sumearn);
		dayearn_tv_yearbuon = (TextView) findViewById(R.id.dayearn_tv_yearbuon);
		dayearn_tv_superearn = (TextView) findViewById(R.id.dayearn_tv_superearn);
		dayearn_lin_myinfos = (LinearLayout) findViewById(R.id.dayearn_lin_myinfos);
		// Both buttons send logged-out users to LoginActivity instead of making a request.
		earn_toout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsLogin(getApplicationContext())) {
					getTurnOutSetup();
				} else {
					switchActivity(getApplicationContext(), LoginActivity.class);
				}

			}
		});
		earn_toin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsLogin(getApplicationContext())) {
					getTurnInSetup();
				} else {
					switchActivity(getApplicationContext(), LoginActivity.class);
				}

			}
		});
	}

	/**
	 * Builds the sign from loan type 3 and the given id. When logged in, it appends mobileNo set
	 * to the encrypted "phone:pwd". The result is encrypted again with a second key before
	 * posting.
	 */
	public void getData(int loanId) {
		list.clear();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String sign = "loanType=3&loanId=" + loanId;

		String pnum = PrefUtil.getStringPref(this, "mobileNo  ");
		String pwd = PrefUtil.getStringPref(this, "pwd");
		String basemobilenum = pnum + ":" + pwd;
		String mobilenum = AESUtils_ramdom
				.encrypt(basemobilenum, "YOUR_AES_KEY_16B");
		Loger.i("info", "islogin==" + IsLogin(this));
		if (IsLogin(this)) {
			sign = "loanType=3&loanId=" + loanId + "&mobileNo" + "=" + mobilenum;
		}
		sign = AESUtils_ramdom.encrypt(sign, "YOUR_PUB_KEY_16B");
		params.addBodyParameter("sign", sign);

		String url = "https://api.fundplatform.example:8080/service/pt/mdaliyInit.action";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;
				result = AESUtils_ramdom.CBCDecode(result,
						"YOUR_PUB_KEY_16B");
				// A reply that does not parse to a JSON object is treated as status "999" and
				// stops here.
				JSONObject jsonobj = JSONObject.parseObject(result);
				if (jsonobj == null) {
					handleSpecialStatus("999");
					return;
				}
				Loger.i("info",
						"result==" + jsonobj.toString()
								+ "id"
								+ getIntent().getIntExtra("dettailsloanId", 0));
				String averRate = jsonobj.getString("averRate");
				String averMoney = jsonobj.getString("averMoney");
				// The average rate and amount are shown before the code check, so they are set
				// even on an error reply.
				dayearn_tv_yearbuon.setText(averRate);
				dayearn_tv_superearn.setText(averMoney);
				String stutas = jsonobj.getString("loginStatus");
				Loger.i("info", "status=" + stutas);

				if (jsonobj.getString("code").equals("200")) {
					// loginStatus "1" reveals the personal block and enables the amount fields;
					// any other value hides it and makes the income text a link to login.
					if (stutas.equals("1")) {
						dayearn_lin_myinfos.setVisibility(View.VISIBLE);
						dayearn_tv_income.setText(jsonobj
								.getString("dayInterestAmount"));
						dayearn_tv_myraen.setText(jsonobj
								.getString("totalAmount"));
						dayearn_tv_sumearn.setText(jsonobj
								.getString("accInterestAmount"));
						myddearn = jsonobj.getString("totalAmount");
						try {
							// DecimalFormat uses the default locale, so grouping separators are
							// accepted. For example, "0.50" parses to 0.5, which is below 1 and
							// disables transfer-out, while "1,200.00" in a comma-grouping locale
							// parses to 1200 and enables it.
							DecimalFormat df = new DecimalFormat();
							Number totalAmount = df.parse(myddearn);
							double total = totalAmount
									.doubleValue();
							if (total < 1) {
								earn_toout.setTextColor(getResources().getColor(
										R.color.common_gray));
								earn_toout.setEnabled(false);
							}
							else{
								earn_toout.setTextColor(getResources().getColor(
										R.color.app_blue_deep));
								earn_toout.setEnabled(true);
							}

						} catch (Resources.NotFoundException e) {

							e.printStackTrace();
						} catch (ParseException e) {

							e.printStackTrace();
						}
					} else {
						dayearn_lin_myinfos.setVisibility(View.GONE);
						dayearn_tv_income.setText("登录后查看");
						dayearn_tv_income
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										switchActivity(DayEarnsActivity.this,
												LoginActivity.class);
									}
								});
					}
					// dataMap holds labels data1..dataN and rateMap holds values rate1..rateN,
					// numbered from 1; the point loop takes its count from dataMap and expects
					// rateMap to have a value for every label.
					JSONObject objx = jsonobj.getJSONObject("dataMap");
					JSONObject objy = jsonobj.getJSONObject("rateMap");
					// Both max and min start at rate1 and then widen while scanning. With rates
					// 5.1, 4.9 and 5.3, this gives max 5.3, min 4.9 and sum 15.3.
					double max = objy.getDouble("rate1");
					double min = objy.getDouble("rate1");
					double sum = 0.0;
					for (int i = 1; i < objx.size() + 1; i++) {
						bean = new ChatBean();
						bean.setX(objx.getString("data" + i));
						bean.setY(objy.getDouble("rate" + i));
						list.add(bean);
					}

					for (int y = 1; y < objy.size() + 1; y++) {
						if (objy.getDouble("rate" + y) > max) {
							max = objy.getDouble("rate" + y);
						}
						if (objy.getDouble("rate" + y) < min) {
							min = objy.getDouble("rate" + y);
						}

					}
					for (int s = 1; s < objy.size() + 1; s++) {
						sum = sum + objy.getDouble("rate" + s);
					}
					Loger.i("info", "max=" + max + ",min=" + min + ",sum=" + sum
							+ ",list,size" + list.size());

					// The chart gets the range and sum first, then the points to draw.
					chatview.setChatView(list, sum, max, min, 6);
					chatview.updataChartView(list);

				} else {
					// A non-200 code shows the server message and closes the screen.
					String msgstr = jsonobj.getString("msg");
					showShortToast(msgstr);
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);

			}
		});

	}

	/**
	 * Sends only the encrypted credential. Callers check the login state first, because this
	 * method does not. On a 200 reply it opens TurnInActivity with three reply values.
	 */
	public void getTurnInSetup() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String pnum = PrefUtil.getStringPref(this, "mobileNo  ");
		String pwd = PrefUtil.getStringPref(this, "pwd");
		String basemobilenum = pnum + ":" + pwd;
		String mobilenum = AESUtils_ramdom
				.encrypt(basemobilenum, "YOUR_AES_KEY_16B");
		Loger.i("info", "islogin==" + IsLogin(this));

		String sign = "mobileNo" + "=" + mobilenum;
		sign = AESUtils_ramdom.encrypt(sign, "YOUR_PUB_KEY_16B");

		params.addBodyParameter("sign", sign);

		String url = "https://api.fundplatform.example:8080/service/pr/mpinDailyInit.action";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showProgress();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;
				result = AESUtils_ramdom.CBCDecode(result,
						"YOUR_PUB_KEY_16B");
				JSONObject jsonobj = JSONObject.parseObject(result);
				if (jsonobj == null) {
					handleSpecialStatus("999");
					return;
				}
				Loger.i("info", "result==" + jsonobj.toString());
				// These values are read before the code check and passed as extras only on
				// success.
				String surplusAmountVal = jsonobj
						.getString("surplusAmountVal");
				String cashAmountVal = jsonobj.getString("cashAmountVal");
				String investDay = jsonobj.getString("investDay");
				if (jsonobj.getString("code").equals("200")) {
					Intent it = new Intent(DayEarnsActivity.this,
							TurnInActivity.class);
					it.putExtra("surplusAmountVal", surplusAmountVal);
					it.putExtra("cashAmountVal", cashAmountVal);
					it.putExtra("investDay", investDay);
					startActivity(it);
				} else {
					String msgstr = jsonobj.getString("msg");
					showShortToast(msgstr);

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);

			}
		});

	}

	/**
	 * Same credential-only request as getTurnInSetup, against the transfer-out endpoint; on
	 * success it opens TurnOutActivity with myddearn, the totalAmount from the last getData reply.
	 */
	public void getTurnOutSetup() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String pnum = PrefUtil.getStringPref(this, "mobileNo  ");
		String pwd = PrefUtil.getStringPref(this, "pwd");
		String basemobilenum = pnum + ":" + pwd;
		String mobilenum = AESUtils_ramdom
				.encrypt(basemobilenum, "YOUR_AES_KEY_16B");
		Loger.i("info", "islogin==" + IsLogin(this));

		String sign = "mobileNo" + "=" + mobilenum;
		sign = AESUtils_ramdom.encrypt(sign, "YOUR_PUB_KEY_16B");

		params.addBodyParameter("sign", sign);

		String url = "https://api.fundplatform.example:8080/service/pr/mpoutDailyInit.action";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String result = responseInfo.result;

				result = AESUtils_ramdom.CBCDecode(result,
						"YOUR_PUB_KEY_16B");
				JSONObject jsonobj = JSONObject.parseObject(result);
				if (jsonobj == null) {
					handleSpecialStatus("999");
					return;
				}
				Loger.i("info", "result==" + jsonobj.toString());
				if (jsonobj.getString("code").equals("200")) {
					Intent it = new Intent(DayEarnsActivity.this,
							TurnOutActivity.class);
					it.putExtra("myddearn", myddearn);
					startActivity(it);
				} else {
					String msgstr = jsonobj.getString("msg");
					showShortToast(msgstr);

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showShortToast(msg);

			}
		});

	}

	public void initHeadView() {
		setTopbarTitle("天天赚");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
