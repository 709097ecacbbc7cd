/*
 * Lets the user move an amount into a daily product. onCreate reads the remaining investable
 * amount, the cash balance and an invest-day text from the launching Intent, and init shows them
 * and wires the input and buttons. The submit button checks the typed amount against 1, the
 * remaining amount and the balance before getTurnInData posts a signed request. On code 200 the
 * three message/date pairs in the reply go to TurnInSuccessActivity and this screen finishes. The
 * recharge link calls getRechargeInit, which branches on the reply code. The two amount strings
 * are shared by the all-in button and the validator, and both parse them with DecimalFormat.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.dratatec.dxh.utils.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class TurnInActivity extends AbstractActivity {
	private TextView turnin_lessmoney;
	private TextView turnin_tv_recharge;
	private TextView turnin_tv_allin;
	private TextView turnin_pjmoney;
	private TextView turnin_time;
	private EditText turnoin_et_outmoney;
	private Button turnin_btn;
	/**
	 * Balance text from the "cashAmountVal" extra, parsed with DecimalFormat on each use, so
	 * grouping separators of the default locale are accepted.
	 */
	private String cashAmountVal;
	/**
	 * Amount the project can still take, from "surplusAmountVal"; together with cashAmountVal it
	 * caps the transfer.
	 */
	private String surplusAmountVal;
	private String investDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnin);
		// The extras must be read before init, because init copies them straight into the views.
		surplusAmountVal = this.getIntent().getStringExtra("surplusAmountVal");
		cashAmountVal = this.getIntent().getStringExtra("cashAmountVal");
		investDay = this.getIntent().getStringExtra("investDay");
		initHeadView();
		init();
	}

	public void initHeadView() {
		setTopbarTitle("转入");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TurnInActivity.this.finish();
			}
		});
		// The right-hand topbar text opens AdWebViewActivity with the turn-in explanation page,
		// passing the url and title entries as parameters.
		setTopbarRightTv("说明", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("url", "https://interface.appserver.example:8080/service/pu/mttzInInfo.action");
				map.put("title", "转入说明");
				switchActivityWithParams(getApplicationContext(), AdWebViewActivity.class, map);
			}
		});

	}

	private void init() {
		turnin_lessmoney = (TextView) findViewById(R.id.turnin_lessmoney);
		turnin_tv_recharge = (TextView) findViewById(R.id.turnin_tv_recharge);
		turnin_tv_allin = (TextView) findViewById(R.id.turnin_tv_allin);
		turnin_pjmoney = (TextView) findViewById(R.id.turnin_pjmoney);
		turnin_time = (TextView) findViewById(R.id.turnin_time);
		turnoin_et_outmoney = (EditText) findViewById(R.id.turnoin_et_outmoney);
		turnin_btn = (Button) findViewById(R.id.turnin_btn);

		// Only the balance gets the yuan suffix; the other two values are shown exactly as
		// received.
		turnin_lessmoney.setText(cashAmountVal + "元");
		turnin_pjmoney.setText(surplusAmountVal);
		turnin_time.setText(investDay);

		turnoin_et_outmoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().startsWith(".")) {
					turnoin_et_outmoney.setText("");
				}
				if (s.toString().startsWith("0")) {
					turnoin_et_outmoney.setText("");
				}
			}
		});
		turnin_tv_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRechargeInit();
			}

		});
		turnin_tv_allin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Fills the field with the smaller of the two amounts, each truncated to whole
					// units. In a locale with comma grouping, surplus "1,234.56" gives 1234 and
					// cash "500.80" gives 500, so "500" is entered. A parse failure only prints
					// the stack trace and leaves the field unchanged.
					int money = (int) new DecimalFormat().parse(surplusAmountVal).doubleValue();
					int cash = (int) new DecimalFormat().parse(cashAmountVal).doubleValue();

					if (cash < money) {
						money = cash;
					}

					turnoin_et_outmoney.setText(new StringBuilder().append(money).toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		turnin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each with its own toast:
				// empty, below 1, above the remaining amount, below 1 again, above the balance.
				// Only an amount passing all of them reaches getTurnInData. For example, 300 with
				// remaining 1000 and balance 200 passes the first checks and is refused as
				// exceeding the balance.
				if (StringUtil.isNotEmpty(turnoin_et_outmoney.getText().toString())) {
					// compareTo returns -1, 0 or 1, so != -1 means "at least 1" and != 1 means
					// "not above the bound".
					if (new BigDecimal(turnoin_et_outmoney.getText().toString()).compareTo(new BigDecimal(1)) != -1) {
						double surplusAmount;
						double cashAmount;
						try {
							surplusAmount = new DecimalFormat().parse(surplusAmountVal).doubleValue();
							cashAmount = new DecimalFormat().parse(cashAmountVal).doubleValue();
							if (new BigDecimal(turnoin_et_outmoney.getText().toString())
									.compareTo(BigDecimal.valueOf(surplusAmount)) != 1) {
								if (new BigDecimal(turnoin_et_outmoney.getText().toString())
										.compareTo(new BigDecimal(1)) != -1) {
									if (new BigDecimal(turnoin_et_outmoney.getText().toString())
											.compareTo(BigDecimal.valueOf(cashAmount)) != 1) {
										getTurnInData();
									} else {
										showShortToast("投资金额不能大于您的账户余额");
									}
								} else {
									showShortToast("投资金额不能少于1元");
								}
							} else {
								showShortToast("投资金额已超出当前项目剩余可投金额");
							}

						} catch (ParseException e) {
							// If either stored amount cannot be parsed, nothing is sent and no
							// toast appears.
							e.printStackTrace();
						}

					} else {
						showShortToast("投资金额不能少于1元");
					}

				} else {
					showShortToast("金额不能为空！");
				}

			}
		});
	}

	private void getTurnInData() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// Credentials come from preferences: phone and password are joined by ':' and encrypted
		// with the user key, then embedded in the signed payload.
		String pnum = PrefUtil.getStringPref(TurnInActivity.this, "mobileNo  ");
		String pwd = PrefUtil.getStringPref(TurnInActivity.this, "pwd");

		String mobilenum = AESUtils_ramdom.encrypt(pnum + ":" + pwd, "YOUR_USER_KEY_16");
		Loger.i("info", "islogin==" + IsLogin(this));
		// The only body parameter is sign. It is the plaintext "inamount=<typed
		// amount>&mobileNo=<encrypted credentials>" encrypted with the sign key, so both fields
		// travel inside it.
		String sign =
			AESUtils_ramdom.encrypt("inamount=" + turnoin_et_outmoney.getText().toString() + "&mobileNo="
				+ mobilenum, "YOUR_SIGN_KEY_16");
		params.addBodyParameter("sign", sign);
		http.send(HttpRequest.HttpMethod.POST, "https://interface.appserver.example:8080/service/pr/mpinDaily.action", params,
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgress();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// showProgress runs again on every progress callback, not only at start.
					showProgress();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
					// The reply is decrypted with the same sign key before JSON parsing. A null
					// parse result goes through onFailure with a server-busy message, so the
					// dialog is dismissed and a toast is shown.
					JSONObject jsonobj =
						JSONObject.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY_16"));
					if (jsonobj == null) {
						onFailure(null, "服务器繁忙，请稍后重试");
						return;
					}
					Loger.i("info", "result==" + jsonobj.toString());
					// Only code "200" counts as success. The three sucmsg/sucdate pairs are
					// forwarded under the same extra names that TurnInSuccessActivity reads.
					// finish removes this form, so back navigation does not return to it.
					if (jsonobj.getString("code").equals("200")) {
						Intent it = new Intent(TurnInActivity.this, TurnInSuccessActivity.class);
						String sucmsg1 = jsonobj.getString("sucmsg1");
						String sucdate1 = jsonobj.getString("sucdate1");
						String sucmsg2 = jsonobj.getString("sucmsg2");
						String sucdate2 = jsonobj.getString("sucdate2");
						String sucmsg3 = jsonobj.getString("sucmsg3");
						String sucdate3 = jsonobj.getString("sucdate3");
						it.putExtra("sucmsg1", sucmsg1);
						it.putExtra("sucdate1", sucdate1);
						it.putExtra("sucmsg2", sucmsg2);
						it.putExtra("sucdate2", sucdate2);
						it.putExtra("sucmsg3", sucmsg3);
						it.putExtra("sucdate3", sucdate3);
						startActivity(it);
						finish();
					} else {
						// Any other code shows the server's msg text and leaves the form as it
						// was.
						showShortToast(jsonobj.getString("msg"));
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
	 * Sends the same encrypted credentials, signed as "mobileNo=<encrypted>", to the recharge-init
	 * endpoint and branches on the reply code.
	 */
	private void getRechargeInit() {
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		String mobileNo = phoneNo + ":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "YOUR_USER_KEY_16");
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "YOUR_SIGN_KEY_16");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils util = new HttpUtils();

		util.send(HttpRequest.HttpMethod.POST, "https://interface.appserver.example:8080/service/pr/mrechargeInit.action", params,
			new RequestCallBack<String>() {

				@Override
				public void onStart() {
					showProgress();
					super.onStart();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
					String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY_16");
					JSONObject obj = JSONObject.parseObject(s);
					if (obj == null) {
						onFailure(null, "服务器繁忙，请稍后重试");
						return;
					}
					Loger.i("getRechargeActivity__init__data", s);
					String code = obj.getString("code");
					obj.getString("timesTemp");
					// Code 200 opens RechargeActivity, 300 shows the server message and 301 offers
					// bank-card binding. Any other code ends with only the progress dialog
					// dismissed.
					if ("200".equals(code)) {
						JSONObject bankObj = obj.getJSONObject("userBankInfo");
						bankObj.getString("realName");
						bankObj.getString("idCardNo");
						bankObj.getString("bankCode");
						bankObj.getString("quotas");
						bankObj.getString("cardLast");
						bankObj.getString("bankName");
						switchActivity(getApplication(), RechargeActivity.class);

					}
					if ("300".equals(code)) {
						showShortToast(obj.getString("msg"));
					}
					if ("301".equals(code)) {
						obj.getString("msg");
						showBindBankDialog("温馨提示", "您还未绑定银行卡,请先绑定银行卡");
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
	 * The negative button opens BankActivity; the positive one has an empty listener, so it only
	 * closes the dialog.
	 */
	private void showBindBankDialog(String title, String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(title);
		b.setMessage(msg)
			.setNegativeButton("去绑定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchActivity(TurnInActivity.this, BankActivity.class);
				}
			})
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
	}

}
