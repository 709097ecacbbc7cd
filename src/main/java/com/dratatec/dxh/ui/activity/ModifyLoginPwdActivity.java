/*
 * Lets the user change the login password. The commit button checks that the old password is
 * filled, the new one is filled and passes Tools.isValidPwd, and both new entries match, showing a
 * toast at the first failure. Only then does modifyLoginPwd send an encrypted sign parameter and,
 * on code 00000, store the new password under the pwd preference and close the screen.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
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
import com.dratatec.dxh.utils.Tools;

/**
 * UI:修改登录密码
 */
public class ModifyLoginPwdActivity extends AbstractActivity {

	private EditText mEdt_account_old_number;
	private EditText mEdt_login_new_password;
	private EditText mEdt_login_new_password_again;
	private Button mBt_comite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_pwd);
		initHeadView();
		initView();
	}

	private void initView() {

		mEdt_account_old_number = (EditText) findViewById(R.id.edt_account_old_number);
		mEdt_login_new_password = (EditText) findViewById(R.id.edt_login_new_password);
		mEdt_login_new_password_again = (EditText) findViewById(R.id.edt_login_new_password_again);
		mBt_comite = (Button) findViewById(R.id.bt_commit);
		mBt_comite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取输入的旧登录密码
				if (StringUtil.isEmpty(mEdt_account_old_number.getText()
						.toString())) {
					showShortToast("请输入当前登录密码");
					// 获取输入的新登录密码
				} else if (StringUtil.isEmpty(mEdt_login_new_password.getText()
						.toString())) {
					showShortToast("请输入新的登录密码");
					// 验证登录密码的格式
				} else if (!Tools.isValidPwd(mEdt_login_new_password.getText()
						.toString())) {
					showShortToast("您输入的新密码格式不对");
					// 判断两次输入的新登录密码是否正确
				} else if (!mEdt_login_new_password
						.getText()
						.toString()
						.equals(mEdt_login_new_password_again.getText()
								.toString())) {
					showShortToast("请确认登录密码");
					// 提交修改登录密码
				} else {
					// The first argument is the stored mobile number and pwd preferences joined by
					// a colon and encrypted. That ciphertext fills the mobileNo field of the
					// signed string. The new password passed is the confirmation text, equal to
					// the new-password field after the check above.
					modifyLoginPwd(
							AESUtils_ramdom.encrypt(PrefUtil.getStringPref(
									getApplicationContext(), "mobileNo  ")
									+ ":"
									+ PrefUtil.getStringPref(
											getApplicationContext(), "pwd"),
									"AES_MOBILE_KEY16"), mEdt_account_old_number
									.getText().toString(),
							mEdt_login_new_password_again.getText().toString());
				}
			}

		});
	}

	private void initHeadView() {
		setTopbarTitle("修改登录密码");
		setTopbarLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * 修改登录密码
	 */
	private void modifyLoginPwd(String mobileNo, String loginOldPwd,
			String loginNewPwd) {
		// All three values travel only inside sign, one encrypted string shaped like
		// mobileNo=X&oldpwd=Y&newpwd=Z.
		RequestParams params = new RequestParams();
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo
				+ "&oldpwd=" + loginOldPwd + "&newpwd=" + loginNewPwd,
				"AES_PUBLIC_KEY16");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST,
				"https://interface.baichuan-app.example:8080/service/pr/verifyApi/alterLoginPwd.action",
				params,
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
						// The reply is decrypted before JSON parsing; a null parse result goes to
						// handleSpecialStatus with 999.
						String s = AESUtils_ramdom.CBCDecode(
								responseInfo.result, "AES_PUBLIC_KEY16");
						Loger.i("Modifyloginpwd------------getCode", s);
						JSONObject jsobj = JSONObject.parseObject(s);
						if (jsobj == null) {
							handleSpecialStatus("999");
							return;
						}
						String code = jsobj.getString("code");
						String msg = jsobj.getString("msg");
						String timestamp = jsobj.getString("timestamp ");

						// Codes 00001, 00002 and 00500 only show the server's message and keep the
						// screen open for another try; any other code except 00000 is ignored.
						if ("00001".equals(code)) {
							showShortToast(msg);

						}
						if ("00002".equals(code)) {
							showShortToast(msg);

						}
						if ("00500".equals(code)) {
							showShortToast(msg);

						}
						// 修改成功
						if ("00000".equals(code)) {
							showShortToast(msg);

							// 重新存储用户的登录密码
							PrefUtil.savePref(getApplicationContext(), "pwd",
									mEdt_login_new_password.getText().toString());
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures show the library's message text.
						dismissProgressDialog();
						showShortToast(msg);
					}

				});
	}

}
