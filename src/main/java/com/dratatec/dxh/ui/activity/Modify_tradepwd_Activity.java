/*
 * Lets the user either set a first trade password or change an existing one, and picks the mode
 * from the "hasPaypwd" preference. The commit button handler checks the input fields in a fixed
 * order and shows a toast for the first check that fails. When every check passes, it builds an
 * identifier from the stored mobile number and login password and calls setTradePwd or
 * modifyTradePwd. Each of those packs its fields into one "sign" body parameter and POSTs it with
 * xUtils HttpUtils. The reply is decoded with CBCDecode and parsed as JSON, and the server's msg
 * is shown for each known code. Code "00000" closes the screen, and in set mode it also stores
 * "hasPaypwd" as "true" so later visits open in change mode.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Intent;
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
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.utils.Tools;

/**
 * Description: 设置/修改交易密码
 *
 */
public class Modify_tradepwd_Activity extends AbstractActivity{
	/**
	 * Row holding the old-password field; it is hidden in set mode because there is no current
	 * trade password to enter.
	 */
	private View mLayout_has_paypwd;
	private EditText mEdt_old_paypwd;
	private EditText mEdt_new_pwd;
	private EditText mEdt_new_pwdagain;
	private Button mBt_commit;
	private String flag;
	private TextView mTv_new_paypwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_tradepwd_);
		Intent intent = new Intent();
		
		initHeadView();
		initView();
		
	}
	private void initView() {
		mLayout_has_paypwd = findViewById(R.id.layout_has_paypwd);
		mEdt_old_paypwd = (EditText) findViewById(R.id.edt_trade_old_number);
		mEdt_new_pwd = (EditText) findViewById(R.id.edt_trade_new_password);
		mEdt_new_pwdagain = (EditText) findViewById(R.id.edt_trade_new_password_again);
		mTv_new_paypwd = (TextView) findViewById(R.id.tv_pay_pwd);
		mBt_commit = (Button) findViewById(R.id.bt_commit);
		// Only the exact string "false" selects set mode; any other stored value, or a null
		// result, leaves the screen in change mode.
		if ("false".equals(PrefUtil.getStringPref(getApplicationContext(),"hasPaypwd"))) {
			mLayout_has_paypwd.setVisibility(View.GONE);
			mTv_new_paypwd.setText("交易密码");
			setTopbarTitle("设置交易密码");
		}else{
			setTopbarTitle("修改交易密码");
		}
		
		//确认设置/修改交易密码
		mBt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is read again at click time, so the checks match the mode shown
				// unless the preference changed while the screen was open.
				if ("false".equals(PrefUtil.getStringPref(getApplicationContext(),"hasPaypwd"))) {
							// Each check either shows a toast and stops, or falls through to the
							// next one; nothing is sent until the last else.
							if (StringUtil.isEmpty(mEdt_new_pwd.getText().toString())) {
								showShortToast("请输入交易密码");
							}else if(!Tools.isValidPwd(mEdt_new_pwd.getText().toString())){
								showShortToast("您输入的交易密码格式不对");
							}else if(!mEdt_new_pwd.getText().toString().equals(mEdt_new_pwdagain.getText().toString())){
								showShortToast("请确认交易密码");
							}else if (mEdt_new_pwd.getText().toString().equals(PrefUtil.getStringPref(getApplicationContext(),"pwd"))) {
								showShortToast("不可与登录密码相同！");
							}else{
								// The first argument is not the raw mobile number. It is the
								// stored mobile number and login password joined by ":" and passed
								// through AESUtils_ramdom.encrypt with the login key, and it goes
								// out as the mobileNo field.
								setTradePwd(
										AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ")+":"+PrefUtil.getStringPref(getApplicationContext(), "pwd"),"YOUR_LOGIN_KEY"),
										mEdt_new_pwd.getText().toString());								
							}
				}else{
							if (StringUtil.isEmpty(mEdt_old_paypwd.getText().toString())) {
								showShortToast("请输入当前交易密码");
							}else if (StringUtil.isEmpty(mEdt_new_pwd.getText().toString())) {
								showShortToast("请输入新的交易密码");
							}else if(!Tools.isValidPwd(mEdt_new_pwd.getText().toString())){
								showShortToast("您输入的新密码格式不对");
							}else if (mEdt_old_paypwd.getText().toString().equals(mEdt_new_pwd.getText().toString())) {
								showShortToast("新密码不可与旧密码相同！");
							}else if(mEdt_new_pwd.getText().toString().equalsIgnoreCase(PrefUtil.getStringPref(getApplicationContext(),"pwd"))){
								showShortToast("不可与登录密码相同！");
							}else if(!mEdt_new_pwd.getText().toString().equals(mEdt_new_pwdagain.getText().toString())){
								showShortToast("请确认新的交易密码");
							}else{
								modifyTradePwd(
										AESUtils_ramdom.encrypt(PrefUtil.getStringPref(getApplicationContext(), "mobileNo  ")+":"+PrefUtil.getStringPref(getApplicationContext(), "pwd"),"YOUR_LOGIN_KEY"),
										mEdt_old_paypwd.getText().toString(),
										mEdt_new_pwd.getText().toString());
								}
					
						}
					}
		});
	}

	private void initHeadView() {
		setTopbarLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	//设置交易密码网络端
			private void setTradePwd(	String mobileNo,String tradePwd){
				
				// The request carries only the "sign" parameter; every field travels inside it.
				RequestParams params = new RequestParams();
				String keymobileNo = "mobileNo=";
				String keypayPwd = "&payPwd=";
				// For a mobileNo of M and a tradePwd of 123456, the string before encryption is
				// "mobileNo=M&payPwd=123456". Values are concatenated as-is with no URL encoding.
				String sign = AESUtils_ramdom.encrypt(keymobileNo+mobileNo+keypayPwd+tradePwd, "YOUR_SIGN_KEY"); 
				params.addBodyParameter("sign", sign);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						"https://api.trade.example:8080/service/pr/verifyApi/installPayPwd.action",params, 
						new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The progress dialog shown here is dismissed first thing in both
							// onSuccess and onFailure.
							showProgress();
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {								
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgressDialog();
							// The response body is decoded with the same sign key before it is
							// parsed. It is logged after decoding here, whereas modifyTradePwd
							// logs the raw body.
							String s = AESUtils_ramdom.CBCDecode(responseInfo.result, "YOUR_SIGN_KEY");
							Loger.i("Modify_tradepwd_setTradePwd------------", s);

							JSONObject jsobj = JSONObject.parseObject(s);
							// An unparseable reply is routed to handleSpecialStatus("999") and the
							// code checks are skipped.
							if (jsobj == null) {
								handleSpecialStatus("999");
								return;
							}
							String code = jsobj.getString("code");
							String msg = jsobj.getString("msg");
							String timestamp = jsobj.getString("timestamp ");
							// Codes 00011, 00012 and 00500 only show the server's msg and keep the
							// screen open for another try. Any other unlisted code shows nothing.
							if ("00011".equals(code)) {
								showShortToast(msg);
							}
							if ("00012".equals(code)) {
								showShortToast(msg);
							}
							if ("00500".equals(code)) {						//失败响应校验	
								showShortToast(msg);
							}
							if ("00000".equals(code)) {
								showShortToast(msg);
								// Saving "true" before finish makes PasswordManangeActivity label
								// the row as change and makes this screen open in change mode next
								// time.
								PrefUtil.savePref(getApplicationContext(),"hasPaypwd","true");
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
	  * 修改交易密码
	  * @param mobileNo 唯一标识
	  * @param tradeOldPwd 交易原密码
	  * @param tradeNewPwd 交易新密码
	  */
				//修改交易密码网路端
			private void modifyTradePwd(String mobileNo,String tradeOldPwd,String tradeNewPwd){
			
				RequestParams params = new RequestParams();
				String keymobileNo = "mobileNo=";
				String keyoldPayPwd = "&oldPayPwd=";
				String keynewPayPwd = "&newPayPwd=";
				// Example before encryption: "mobileNo=M&oldPayPwd=111111&newPayPwd=222222". The
				// first argument is the colon-joined encrypted identifier built in the click
				// handler.
				String sign = AESUtils_ramdom.encrypt(keymobileNo+mobileNo+keyoldPayPwd+tradeOldPwd+keynewPayPwd+tradeNewPwd, "YOUR_SIGN_KEY");
				params.addBodyParameter("sign", sign);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						"https://api.trade.example:8080/service/pr/verifyApi/alterPayPwd.action",params, 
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
							Loger.i("Modify_tradepwd_modifyTradePwd----------", s);
							s = AESUtils_ramdom.CBCDecode(s, "YOUR_SIGN_KEY");
							JSONObject jsobj = JSONObject.parseObject(s);
							if (jsobj == null) {
								handleSpecialStatus("999");
								return;
							}
							String code = jsobj.getString("code");
							String msg = jsobj.getString("msg");
							String timestamp = jsobj.getString("timestamp ");
							if ("00011".equals(code)) {
								showShortToast(msg);
							}
							// Code 00013 is handled only by the change request.
							if ("00013".equals(code)) {
								showShortToast(msg);
							}
							if ("00012".equals(code)) {
								showShortToast(msg);
							}
							if ("00500".equals(code)) {						//失败响应校验	
								showShortToast(msg);
							}
							// Success here does not touch "hasPaypwd", since change mode is only
							// reachable when it is not "false".
							if ("00000".equals(code)) {
								showShortToast(msg);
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
}
