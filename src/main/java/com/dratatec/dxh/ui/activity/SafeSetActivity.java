/*
 * Shows the security settings screen: the user's phone number, real-name status, and links to
 * real-name authentication, password management and system settings. Real-name status comes from
 * the "realAuth" preference on every `onResume`, where the string "false" shows as "not verified"
 * and any other value is shown as is. A receiver registered for the "return_safeset" action also
 * writes a name into that label when the broadcast arrives. Logging out clears every stored
 * preference and closes the screen.
 */
package com.dratatec.dxh.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.dratatec.dxh.data.AccountBean;
import com.dratatec.dxh.data.UserStatu;
import com.dratatec.dxh.utils.AESUtils_ramdom;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;

public class SafeSetActivity extends AbstractActivity implements OnClickListener {
	private RelativeLayout mLayout_my_account;
	private RelativeLayout mLayout_real_name;
	private RelativeLayout mLayout_password_manage;
	private RelativeLayout mLayout_system_manage;
	private Button mBt_quit;
	private TextView mTv_user_name;//用户名
	private TextView mTv_real_name;
	/**
	 * Taken from the launching intent's "fmobile" extra and written into the user name label on
	 * each resume.
	 */
	private String fmobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_set);
		IntentFilter filter = new IntentFilter("return_safeset");
		// This registration is paired with `unregisterReceiver` in `onDestroy`; both must stay, or
		// the receiver would outlive the activity.
		registerReceiver(reciver, filter);
		fmobile = getIntent().getStringExtra("fmobile");
		initHeadView();
		initView();
		setListener();
	}

	private void initView() {
		mTv_user_name=(TextView)findViewById(R.id.tv_user_name);
		mTv_real_name=(TextView)findViewById(R.id.tv_real_name);
		mLayout_my_account=(RelativeLayout)findViewById(R.id.layout_my_account);
		mLayout_real_name=(RelativeLayout)findViewById(R.id.layout_real_name);
		mLayout_password_manage=(RelativeLayout)findViewById(R.id.layout_password_manage);
		mLayout_system_manage=(RelativeLayout)findViewById(R.id.layout_system_manage);
		mBt_quit=(Button)findViewById(R.id.bt_quit_next);
		// The quit button is hidden only when `IsLogin` reports no login at creation time; it is
		// not re-checked later.
		if(!IsLogin(getApplicationContext())){
			mBt_quit.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		mTv_user_name.setText(fmobile);
		// This runs on every resume, so a label set by the broadcast receiver is replaced by the
		// stored "realAuth" value the next time the screen resumes.
		if("false".equals(PrefUtil.getStringPref(getApplicationContext(), "realAuth"))){
			mTv_real_name.setText("未认证");
		}else{
			mTv_real_name.setText(PrefUtil.getStringPref(getApplicationContext(), "realAuth"));
		}
		super.onResume();
	}
	private void setListener() {
		mLayout_my_account.setOnClickListener(this);
		mLayout_real_name.setOnClickListener(this);
		mLayout_password_manage.setOnClickListener(this);
		mLayout_system_manage.setOnClickListener(this);
		mBt_quit.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarLeft(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("安全设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_real_name://实名认证
			// Real-name and password screens open only when logged in; otherwise the tap does
			// nothing. System settings open regardless. Real-name authentication is opened with
			// flag "safeset", as opposed to "register" from the registration flow.
			if(IsLogin(getApplicationContext())){
				if("false".equals(PrefUtil.getStringPref(getApplicationContext(), "realAuth"))){
					switchActivityWithFlag(getApplicationContext(),RealNameAuthenticationActivity.class, "flag", "safeset");
				}else{
					switchActivityWithFlag(getApplicationContext(),RealNameAuthenticationActivity.class, "flag", "safeset");
				}
			}
			break;
		case R.id.layout_password_manage://密码管理
			if(IsLogin(getApplicationContext())){
				switchActivity(getApplicationContext(),PasswordManangeActivity.class);
			}
			break;
		case R.id.layout_system_manage://系统设置
			switchActivity(getApplicationContext(),SystemSetActivity.class);
			break;
		case R.id.bt_quit_next://退出登录
			// `clearAll` wipes every preference, including the stored phone number, password and
			// "realAuth", so every screen that reads them afterwards sees them as unset.
			PrefUtil.clearAll(getApplicationContext());
			finish();
			break;
		}
	}
	
	private void getAccount() {
		String phoneNo = PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ");
		String pwd = PrefUtil.getStringPref(getApplicationContext(), "pwd") ;
		String mobileNo = phoneNo+":"+pwd ;
		mobileNo = AESUtils_ramdom.encrypt(mobileNo, "AUTH_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		String args = "mobileNo="+mobileNo ;
		//用加密后的字符串传递
		String sign = AESUtils_ramdom.encrypt(args, "AES_KEY_PLACEHOLDER");
		
		params.addBodyParameter("sign", sign);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.service-host.example:8080/service/pr/verifyApi/account.action",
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
				String s = responseInfo.result;
				Loger.i("AccountFragment------------", AESUtils_ramdom.CBCDecode(s, "AES_KEY_PLACEHOLDER"));
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,"AES_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					handleSpecialStatus("999");
					return;
				}
				String code = jsobj.getString("code");
				String msg = jsobj.getString("msg");
				jsobj.getString("timestamp ");
				JSONObject dataJson=jsobj.getJSONObject("data");
				if("00500".equals(code))
				{
					Loger.e("msg", msg);
				}
				if("00000".equals(code))
				{
					JSONObject accountJson = dataJson.getJSONObject("Asset");
					AccountBean bean = JSON.parseObject(accountJson.toString(),AccountBean.class);
					JSONObject identityJson = dataJson.getJSONObject("identityDate");
					UserStatu userStatu =  JSON.parseObject(identityJson.toString(),UserStatu.class);
					String hasBank = userStatu.getHasBank();
					String realAuth = userStatu.getRealAuth();
					String hasPaypwd = userStatu.getHasPaypwd();
					String idCardNo = userStatu.getIdCardNo();
					PrefUtil.savePref(getApplicationContext(), "idCardNo", idCardNo);
					PrefUtil.savePref(getApplicationContext(), "hasBank", hasBank);
					PrefUtil.savePref(getApplicationContext(), "realAuth", realAuth);
					PrefUtil.savePref(getApplicationContext(), "hasPaypwd", hasPaypwd);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Loger.e(error+"", msg);
				dismissProgressDialog() ;
			}
		});
	}
	/**
	 * Sets the real-name label from the broadcast's "realName" extra; the extra is not checked for
	 * null before use.
	 */
	private BroadcastReceiver reciver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String realName = intent.getStringExtra("realName");
			mTv_real_name.setText(realName);
		}
	};
	@Override
	protected void onDestroy() {
		// Must run before `super.onDestroy` returns the activity, matching the registration made
		// in `onCreate`.
		unregisterReceiver(reciver);
		super.onDestroy();
	}
}
