/*
 * Login screen with the same checks, request and success handling as LoginActivity, including the
 * same preference keys and the per-user file clearing. It has no top-bar back button. The hardware
 * back key doesn't close it directly: a first press shows a hint, and a second press within 1.5
 * seconds exits the whole app through AppManager. "注册" opens registration and finishes this
 * screen.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.dratatec.dxh.utils.AppManager;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.Tools;

/**
 * 登录
 * 
 */
public class LoginOutAppActivity extends AbstractActivity {

	private EditText mEdt_account_name;
	private EditText mEdt_password;
	private Button mBt_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initHeadView();
		initView();
	}

	private void initView() {
		mEdt_account_name = (EditText) findViewById(R.id.edt_account_number);
		mEdt_password = (EditText) findViewById(R.id.edt_login_password);
		mBt_login = (Button) findViewById(R.id.bt_login);
		mBt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void initHeadView() {
		setTopbarTitle("登录");
		setTopbarRightTv("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchActivity(getApplicationContext(), RegisterActivity.class);
				finish();
			}
		});	
	}

	/**
	 * The order is empty account, account length 2–20, empty password, then Tools.isValidPwd, and
	 * only the first failure is shown.
	 */
	public void submit() {
		if (mEdt_account_name.getText().toString().equals("")) {
			showPositionToast("用户名 不能为空");
		} else if (mEdt_account_name.getText().toString().length() < 2
				|| mEdt_account_name.getText().toString().length() > 20) {
			showPositionToast("输入的用户名格式错误，请重新输入2-20位用户名");
		} else if (mEdt_password.getText().toString().equals("")) {
			showPositionToast("请输入登录密码");
		} else if (!Tools.isValidPwd(mEdt_password.getText().toString())) {
			showPositionToast("您输入的密码格式有误,请重新输入6-20位密码");
		} else {
			gotoLogin(mEdt_account_name.getText().toString(), mEdt_password.getText().toString());
		}
	}

	/**
	 * The request is built exactly as in LoginActivity: one encrypted "mobileNo=…&password=…" sign
	 * parameter, with the reply decrypted using the same key.
	 */
	private void gotoLogin(String mobileNo, String loginPw) {
		RequestParams params = new RequestParams();
		String sign = AESUtils_ramdom.encrypt("mobileNo=" + mobileNo + "&"
				+ "password=" + loginPw, "PLACEHOLDER_KEY2");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.shop-service.example:8080/service/pu/api/login.action", params,
				new RequestCallBack<String>() {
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
						String s = responseInfo.result;
						Loger.i("RegisterMobileCodeActivity------------getCode", s);
						JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s, "PLACEHOLDER_KEY2"));
						if (jsobj == null) {
							handleSpecialStatus("999");
							return;
						}
						String code = jsobj.getString("code");
						String msg = jsobj.getString("msg");
						String timestamp = jsobj.getString("timestamp ");
						// On "00000" the next screen starts first. The preference writes below
						// still run after finish(), and the file must be cleared only after the
						// phone number is saved, because that number names it.
						if ("00000".equals(code)) {
							showShortToast(msg);
							switchActivityWithFlag(LoginOutAppActivity.this,SetGesturePwdCanNotBackActivity.class, "flag", "show");
							finish();
							PrefUtil.savePref(getApplicationContext(),"is_logined", true);
							// 保存用户的登录信息
							PrefUtil.savePref(getApplicationContext(),"mobileNo  ", mEdt_account_name.getText().toString());
							PrefUtil.savePref(getApplicationContext(), "pwd", mEdt_password.getText().toString());
							// 每次重新登录，清空以该用户手机号命名的偏好设置
							SharedPreferences sp = getSharedPreferences(PrefUtil.getStringPref(LoginOutAppActivity.this,"mobileNo  "), Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
						} else {
							showShortToast(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only dismisses the dialog.
						dismissProgressDialog();
					}
				});
	}

	/**
	 * exitTime starts at 0, so the first back press always exceeds the interval and shows the
	 * hint.
	 */
	private long exitTime;
	public static final int EXIT_TIME_INTERVAL = 1500;
	// 双击返回键退出

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back never reaches super.onKeyDown, so the platform default doesn't close the screen and
		// getExit decides instead. Other keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			getExit();
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Example: a press at 10,000 ms shows the hint and sets exitTime to 10,000. A press at 10,900
	 * (900 ≤ 1500) exits. A press at 12,000 (2,000 > 1500) shows the hint again and resets the
	 * timer.
	 */
	private void getExit() {
		if ((System.currentTimeMillis() - exitTime) > EXIT_TIME_INTERVAL) {
			showPositionToast("再按一次退出乐购客户端");
			exitTime = System.currentTimeMillis();
		} else {
			// Exit is handed to AppManager, and then this screen finishes as well.
			AppManager.getAppManager().AppExit(this);
			finish();
		}
	}
}
