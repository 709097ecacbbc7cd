/*
 * Shows the user's bound bank card or a prompt to bind one. On every onResume it posts an
 * encrypted sign to the bank-info endpoint, decrypts the reply and uses its code to choose between
 * the bound and unbound layouts. Tapping the unbound layout asks a second endpoint for the
 * real-name state and opens BankBindActivity with the returned fields as string extras. Both
 * requests build the same credential: the stored mobile number and password joined with a colon
 * and encrypted, then wrapped as "mobileNo=..." and encrypted again.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratatec.dxh.R;
import com.dratatec.dxh.data.BankCardBean;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class BankActivity extends AbstractActivity implements View.OnClickListener {

	private String hasBank;
	private View mLayout_bank_isbind;
	private View mLayout_bank_notbind;
	private TextView mTv_bank_name;
	private TextView mTv_bank_cardId;
	private TextView mTv_bank_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank);
		initHeadView();
		initView();
		setListener();
	}

	private void initView() {
		hasBank = getIntent().getStringExtra("hasBank");
		mLayout_bank_isbind = findViewById(R.id.layout_bank_isbind);
		mLayout_bank_notbind = findViewById(R.id.layout_bank_notbind);
		
		mTv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		mTv_bank_cardId = (TextView) findViewById(R.id.tv_bank_cardId);
		mTv_bank_version = (TextView) findViewById(R.id.tv_bank_version);
	}

	private void setListener() {
		mLayout_bank_notbind.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("银行卡");
	}

	@Override
	protected void onResume() {
		// The fetch runs on every return to the foreground, so the layouts show the current state
		// after other screens, such as BankBindActivity, have been visited.
		String mobileNo = AESUtils_ramdom.encrypt(
				PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ")
						+ ":"
						+ PrefUtil.getStringPref(getApplicationContext(),
								"pwd"), "YOUR_MOBILE_AES_KEY");
		getBindBank(mobileNo);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bank_notbind:
			getBindBankInit();
			
			break;

		default:
			break;
		}
	}

	/**
	 * 获取银行卡信息
	 */
	private void getBindBank(final String mobileNo) {
		RequestParams params = new RequestParams();
		// The credential, already encrypted, is wrapped and encrypted again; the result is the
		// only body parameter sent.
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo, "YOUR_SIGN_AES_KEY");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST, "https://api.shop.example:8080/service/pr/verifyApi/obtainBankInfo.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						Loger.i("BankActivity------------", AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_AES_KEY"));
						// The reply is decoded with the same key used for the sign. A reply that
						// does not parse gives null and is reported as status "999", which shows
						// the server-busy toast.
						JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_AES_KEY"));
						if (jsobj == null) {
							handleSpecialStatus("999");
							return;
						}
						String code = jsobj.getString("code");
						String msg = jsobj.getString("msg");
						jsobj.getString("timestamp");

						// Each code is checked in its own if, but only one can match. "00000"
						// shows the card layout, "00400" shows the unbound layout, and "00500" and
						// "00501" only show the server's message; any other code changes nothing.
						if ("00501".equals(code)) {
							showShortToast(msg);
						}
						if ("00000".equals(code)) {
							mLayout_bank_isbind.setVisibility(View.VISIBLE);
							mLayout_bank_notbind.setVisibility(View.GONE);
							JSONObject dataObj = jsobj.getJSONObject("data");
							Loger.e("dataObj________", dataObj.toString());
							// The card is nested under data.BankCard and mapped onto BankCardBean
							// by fastjson, which supplies the bank name, the card number and the
							// version.
							JSONObject bankObj = dataObj.getJSONObject("BankCard");
							Loger.e("bankCardObj________",bankObj.toString());
							BankCardBean bankCard = JSON.parseObject(bankObj.toString(), BankCardBean.class);
							Loger.e("bankCard________", bankCard.toString());
							mTv_bank_name.setText(bankCard.getAccountBankName());
							mTv_bank_cardId.setText(bankCard.getCardNo());
							mTv_bank_version.setText(bankCard.getVersion());
						}
						if ("00400".equals(code)) {
							mLayout_bank_notbind.setVisibility(View.VISIBLE);
							mLayout_bank_isbind.setVisibility(View.GONE);
						}
						if ("00500".equals(code)) {
							showShortToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						Loger.e(""+error, msg);
						showShortToast(msg);
					}
				});
	}

	/**
	 * 银行卡初始化
	 */
	private void getBindBankInit() {
		// Rebuilds the same credential as onResume, reading the preferences again at the moment of
		// the tap.
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd");
		String mobileNo = phoneNo + ":" + pwd;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "YOUR_MOBILE_AES_KEY");
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo,
				"YOUR_SIGN_AES_KEY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, "https://api.shop.example:8080/service/pr/mbindBankInit.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						String s = responseInfo.result;
						s = AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_AES_KEY");
						JSONObject obj = JSONObject.parseObject(s);
						if (obj == null) {
							handleSpecialStatus("999");
							return;
						}
						Loger.i("BindBankInit_____data", s);
						// 捕获返回状态码
						String code = obj.getString("code");
						obj.getString("timesTemp");
						// "200" means success, and realAuth decides which extras are sent. "1"
						// adds realName and idCardNo, while "2" also adds cardNo and bankCode.
						// realAuth itself is always passed, so any other value sends only that
						// extra.
						if ("200".equals(code)) {// 成功返回
							// 判断实名认证状态
							String realAuth = obj.getString("realAuth");
							Map<String, String> map = new HashMap<String, String>();
							String realName, idCardNo ;
							if ("1".equals(realAuth)) {
								realName = obj.getString("realName");
								idCardNo = obj.getString("idCardNo");
								map.put("realName", realName);
								map.put("idCardNo", idCardNo);
							} else if ("2".equals(realAuth)) {
								realName = obj.getString("realName");
								idCardNo = obj.getString("idCardNo");
								String cardNo = obj.getString("cardNo");
									String bankCode = obj.getString("bankCode");
									// An empty bankCode is replaced with "0" so the next screen
									// always gets a value; for example, "" becomes "0".
									if(StringUtil.isEmpty(bankCode)){
										bankCode = "0";
									}
									map.put("realName", realName);
									map.put("idCardNo", idCardNo);
									map.put("cardNo", cardNo);
									map.put("bankCode", bankCode);
							}
							map.put("realAuth", realAuth);
							// The application context only names the target class; the start
							// itself goes through this activity's startActivity.
							switchActivityWithParams(getApplicationContext(), BankBindActivity.class, map);
						}
						if ("300".equals(code)) {
							showShortToast(obj.getString("msg"));
						}
						if ("301".equals(code)) {
							String msg = obj.getString("msg");
							showShortToast(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure the dialog is hidden and the HTTP library's
						// message is shown as a toast.
						dismissProgressDialog();
						showShortToast(msg);
					}
				});
	}
}
