/*
 * Collects a real name and ID card number, checks them locally, and posts them encrypted to a
 * verification endpoint. On success it stores them in preferences and either moves on to
 * gesture-password setup or broadcasts "return_safeset". The "flag" extra picks the mode:
 * "register" adds a skip action, while any other value adds a back action and, once a verified
 * name is stored, shows it read-only instead of the form. The button listener reads stored
 * credentials, encrypts them and passes them to Submit, whose callback decrypts and parses the
 * reply.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dratatec.dxh.utils.IdCard;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;

public class RealNameAuthenticationActivity extends AbstractActivity {

	private TextView mTv_real_name, mTv_user_card_id;
	private EditText mEdt_real_name, mEdt_user_card_id;
	private Button mBt_realname_next;
	private String realAuth, flag, idCardNo;
	private BroadcastReceiver brocast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_authentication);
		
		IntentFilter filter = new IntentFilter("return_safeset");
		registerReceiver(brocast, filter);
		
		// flag has to be read before initHeadView runs, because that method branches on it.
		flag = getIntent().getStringExtra("flag");
		initView();
		initHeadView();
	}

	private void initView() {

		mEdt_real_name = (EditText) findViewById(R.id.edt_user_realname);
		mEdt_user_card_id = (EditText) findViewById(R.id.edt_user_card_id);
		mTv_real_name = (TextView) findViewById(R.id.tv_user_realname);
		mTv_user_card_id = (TextView) findViewById(R.id.tv_user_card_id);

		mBt_realname_next = (Button) findViewById(R.id.bt_realname_next);
		mBt_realname_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdt_real_name.getText().toString();
				// A name is accepted only with 2 to 19 characters, so a 1-character or
				// 20-character name shows the format toast.
				if (mEdt_real_name.getText().toString().length() < 2
						|| mEdt_real_name.getText().toString().length() >= 20) {
					showPositionToast("名字格式有误！请重新输入");
				} else {

					// The ID number must pass IdCard.IDCardValidate before any network call is
					// made.
					if (IdCard.IDCardValidate(mEdt_user_card_id.getText().toString())) {
						showPositionToast("提交身份信息");
						String mobileNo = PrefUtil.getStringPref(
								getApplicationContext(),
								"mobileNo  ");

						String pwd = PrefUtil.getStringPref(
								getApplicationContext(),
								"pwd");
						// Mobile number and password are joined with ':' and encrypted, and the
						// result becomes the mobileNo value inside the signed request string.
						String mobileNo_pwd = mobileNo + ":" + pwd;
						String mobileR = AESUtils_ramdom.encrypt(mobileNo_pwd,
								"PLACEHOLDER_KEY1");
						Submit(mobileR, mEdt_real_name.getText()
								.toString(), mEdt_user_card_id.getText()
								.toString());
					
					} else {
						showPositionToast("身份证号码有误！请重新输入");

					}
				}
			}
		});
	}

	private void initHeadView() {
		setTopbarTitle("实名认证");
		if ("register".equals(flag)) {
			setTopbarRightTv("跳过", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skipping opens gesture setup with flag "show", then clears the
					// SharedPreferences file named after the stored mobile number, which holds the
					// gesture password.
					switchActivityWithFlag(RealNameAuthenticationActivity.this, SetGesturePwdActivity.class, "flag", "show");
					RealNameAuthenticationActivity.this.finish();
					/* 清空share 存储的手势密码 */
					SharedPreferences sp = getSharedPreferences(
							PrefUtil.getStringPref(RealNameAuthenticationActivity.this, "mobileNo  "), MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.commit();
				}
			});
		} else {
			setTopbarLeft(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RealNameAuthenticationActivity.this.finish();
				}
			});
			realAuth = PrefUtil.getStringPref(getApplicationContext(),
					"realAuth");
			idCardNo = PrefUtil.getStringPref(getApplicationContext(),
					"idCardNo");
			// Only the exact string "false" shows the editable form; any other stored value,
			// including a missing one, is treated as verified and displayed.
			if (("false".equals(realAuth))) {
				mTv_real_name.setVisibility(View.GONE);
				mTv_user_card_id.setVisibility(View.GONE);
				mEdt_user_card_id.setVisibility(View.VISIBLE);
				mBt_realname_next.setVisibility(View.VISIBLE);
			} else {
				mTv_real_name.setVisibility(View.VISIBLE);
				mTv_user_card_id.setVisibility(View.VISIBLE);
				mTv_real_name.setText(new StringBuilder().append(realAuth));
				mTv_user_card_id.setText(new StringBuilder().append(idCardNo));

				mEdt_real_name.setVisibility(View.GONE);
				mEdt_user_card_id.setVisibility(View.GONE);
				mBt_realname_next.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 提交新的身份信息
	 */
	private void Submit(String mobileR, String realName, String idCardNo) {
		RequestParams params = new RequestParams();
		// The whole query-style string is encrypted into one "sign" body parameter, so name and ID
		// travel only inside it.
		String sign = "mobileNo=" + mobileR + "&realName=" + realName
				+ "&idCardNo=" + idCardNo;
		sign = AESUtils_ramdom.encrypt(sign, "PLACEHOLDER_KEY2");
		params.addBodyParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.app.example:8080/service/pr/verifyApi/verify.action",
				params, new RequestCallBack<String>() {
	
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
						String sign_code = responseInfo.result;
						Loger.e( "RealNameAuthenticActivity------------", sign_code);
						// The reply body is decrypted with the same key used for the request
						// before JSON parsing, and a null parse result is handled as status "999".
						sign_code = AESUtils_ramdom.CBCDecode(sign_code,
								"PLACEHOLDER_KEY2");
						Loger.e( "RealNameAuthenticActivity------------", sign_code);
						JSONObject jsobj = JSONObject.parseObject(sign_code);
						if (jsobj == null) {
							handleSpecialStatus("999");
							return;
						}
	
						String code = jsobj.getString("code");
						String msg = jsobj.getString("msg");
						jsobj.getString("timestamp");
	
						// "00147" is the only code treated as success; any other code shows the
						// server's msg and keeps this screen open.
						if ("00147".equals(code)) {
							if ("register".equals(flag)) {
								switchActivityWithFlag(RealNameAuthenticationActivity.this, SetGesturePwdActivity.class, "flag", "show");
							} else {
								// Outside registration the result goes back through the
								// "return_safeset" broadcast carrying the realName extra.
								Intent intent = new Intent("return_safeset");
								intent.putExtra("realName", realName);
								sendBroadcast(intent);
							}
							// Saving the name under "realAuth" means later visits find a value
							// other than "false" and show the read-only view.
							PrefUtil.savePref(getApplicationContext(),
									"realAuth", realName);
							PrefUtil.savePref(getApplicationContext(),
									"idCardNo", idCardNo);
	
							showShortToast(msg);
							RealNameAuthenticationActivity.this.finish();
						} else {
							showShortToast(msg);
						}
	
					}
	
					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures dismiss the progress dialog and show the message
						// passed to onFailure.
						dismissProgressDialog();
						Loger.i(error + "", msg);
						showShortToast(msg);
					}
				});
	}

}
