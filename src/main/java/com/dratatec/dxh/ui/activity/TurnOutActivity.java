/*
 * Moves an amount out of the daily product. onCreate reads the "myddearn" text from the Intent,
 * keeps its integer part to size a maximum input length, and installs the same leading-zero/dot
 * guard as the turn-in form. The submit button opens a dialog asking for the trade password. A
 * non-empty password goes to getTurnOutData, which posts a signed request. On code 200 it opens
 * TurnOutSussessActivity with the typed amount and finishes. The amount itself is checked only for
 * emptiness before the dialog opens.
 */
package com.dratatec.dxh.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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
import java.util.HashMap;
import java.util.Map;

public class TurnOutActivity extends AbstractActivity implements
		View.OnClickListener {
	private Button turnout_btn_outmoney;
	private EditText turnout_et_outmoney;
	/**
	 * Holds the "myddearn" extra, reduced in onCreate to the part before its first '.'.
	 */
	private String myddearn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnout);
		initHeadView();
		turnout_btn_outmoney = (Button) findViewById(R.id.turnout_btn_outmoney);
		turnout_et_outmoney = (EditText) findViewById(R.id.turnout_et_outmoney);

		Loger.i("info",
				"myddearnlength="
						+ this.getIntent().getStringExtra("myddearn").length());
		myddearn = this.getIntent().getStringExtra("myddearn");
		// Keep only the integer part to size the input limit
		myddearn = myddearn.substring(0, myddearn.indexOf("."));
		// Sets the input length limit from the integer part. Above 3 characters the limit is
		// length - length/3 + 1: a length of 6 gives 6 - 2 + 1 = 5, and 4 gives 4 - 1 + 1 = 4.
		// With 3 or fewer characters the limit equals the length, so "500" allows 3 characters.
		if (new BigDecimal(myddearn.length()).compareTo(BigDecimal.valueOf(3)) == 1) {
			turnout_et_outmoney
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							myddearn.length() - (myddearn.length() / 3) + 1) });
		} else {
			turnout_et_outmoney
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							myddearn.length()) });
		}

		turnout_et_outmoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().startsWith(".")) {
					turnout_et_outmoney.setText("");
				}
				if (s.toString().startsWith("0")) {
					turnout_et_outmoney.setText("");
				}
			}
		});
		turnout_btn_outmoney.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarTitle("转出");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TurnOutActivity.this.finish();
			}
		});
		// Opens AdWebViewActivity with the turn-out explanation page, using the same url/title
		// parameter map as the turn-in screen.
		setTopbarRightTv("说明", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(
						"url",
						"https://interface.appserver.example:8080/service/pu/mttzOutInfo.action");
				map.put("title", "转出说明");
				switchActivityWithParams(getApplicationContext(),
						AdWebViewActivity.class, map);
			}
		});

	}

	/**
	 * Counts '.' characters by scanning every char of str; for example, "1.2.3" gives 2.
	 */
	private int countDot(String str) {
		char dot = '.';
		int num = 0;
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (dot == c[i]) {
				num++;
			}
		}
		return num;
	}

	private void getTurnOutData(String payPwd) {

		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		String pnum = PrefUtil.getStringPref(TurnOutActivity.this, "mobileNo  ");
		String pwd = PrefUtil.getStringPref(TurnOutActivity.this, "pwd");

		// Both the login pair (phone:password) and the trade password are encrypted with the user
		// key before they go into the signed string.
		String mobilenum = AESUtils_ramdom.encrypt(pnum + ":" + pwd, "YOUR_USER_KEY_16");
		String paypwd = AESUtils_ramdom.encrypt(payPwd, "YOUR_USER_KEY_16");
		Loger.i("turn___info", "islogin==" + IsLogin(this));
		// The signed plaintext is "deduamount=<amount>&paypwd=<encrypted>&mobileNo=<encrypted>",
		// encrypted with the sign key and sent as the only body field.
		String sign =
			AESUtils_ramdom.encrypt("deduamount=" + turnout_et_outmoney.getText().toString()
				+ "&paypwd=" + paypwd
				+ "&mobileNo=" + mobilenum, "YOUR_SIGN_KEY_16");
		params.addBodyParameter("sign", sign);
		http.send(HttpRequest.HttpMethod.POST, "https://interface.appserver.example:8080/service/pr/mpoutDaily.action", params,
			new RequestCallBack<String>() {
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
					// The reply is handled as for turn-in: decrypt with the sign key, treat a null
					// parse as failure, and accept only code "200".
					JSONObject jsonobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY_16"));
					if (jsonobj == null) {
						onFailure(null, "服务器繁忙，请稍后重试");
						return;
					}
					Loger.i("info", "result==" + jsonobj.toString());
					if (jsonobj.getString("code").equals("200")) {
						Intent it = new Intent(TurnOutActivity.this, TurnOutSussessActivity.class);
						// The amount is read from the field again at reply time and passed on as
						// "turnoutnum". finish keeps the form off the back stack.
						it.putExtra("turnoutnum", turnout_et_outmoney.getText().toString());
						startActivity(it);
						finish();
					} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.turnout_btn_outmoney :
				// Only emptiness is checked here; the only upper bound on the amount is the
				// character limit set in onCreate.
				if (StringUtil.isNotEmpty(turnout_et_outmoney.getText()
					.toString())) {
					// The password field is built in code, limited to 20 characters and masked as
					// a password.
					final EditText payPwdInput =
						new EditText(TurnOutActivity.this);
					payPwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
					payPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					AlertDialog.Builder builder = new AlertDialog.Builder(
						TurnOutActivity.this);
					builder.setTitle("为了保证您的资金安全，请输入交易密码").setIcon(
						android.R.drawable.ic_dialog_info).setView(
						payPwdInput).setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int which) {
								// Hides the keyboard before acting. An empty password shows a
								// toast and sends nothing, and the dialog closes either way.
								final InputMethodManager immDialog =
									(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								immDialog.hideSoftInputFromWindow(
									payPwdInput.getWindowToken(), 0); // 强制隐藏键盘
								if (TextUtils.isEmpty(payPwdInput.getText()
									.toString())) {
									showShortToast("请输入交易密码");
								} else {
									getTurnOutData(payPwdInput.getText()
										.toString());
								}
							}
						});
					builder.show();
				} else {
					showShortToast("金额不能为空！");
				}
				break;
		}
	}
}
