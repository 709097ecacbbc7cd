/*
 * Runs the second registration step: requesting an SMS code, choosing a password and optionally
 * entering an invitation code. The phone number is not typed here; it is read from the "mobileNo
 * " preference saved by the previous step. A `TimeCount` countdown locks the "get code" label for
 * two minutes after each request and unlocks it when time runs out, when the request fails, or on
 * a null reply. `register` posts the encrypted form data, and on code 00020 it stores login state
 * in preferences before opening real-name authentication.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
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

public class RegisterMobileCodeActivity extends AbstractActivity implements OnClickListener {
	private EditText mEdt_phone_code;
	private EditText mEdt_login_password;//密码
	private EditText mEdt_login_password_again;//再次输入登录密码
	/**
	 * Created in `initView`, started on each get-code click, and cancelled both in `onDestroy` and
	 * when the code request fails.
	 */
	private TimeCount time;
	private TextView mTv_get_code;
	private Button mBt_register_two_next;
	private EditText mEdt_invitation_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_mobile_code);
		initHeadView();
		initView();
		setListener();
	}



	private void initView() {
		// 120000 ms total with 1000 ms ticks gives about 120 `onTick` calls before `onFinish`.
		time = new TimeCount(120000, 1000) ;
		mEdt_phone_code = (EditText)findViewById(R.id.edt_phone_code);
		mEdt_login_password = (EditText)findViewById(R.id.edt_login_password);//密码
		String edit_digits="_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ!~`@#$%^&*()_-+={}[]\\|;:'\"<>,.。/?·~！@#￥%……&*（）——-+=｛｝【】|、《》，。？：；“”’‘";//密码
		// The `DigitsKeyListener` lets only the characters in `edit_digits` be typed into both
		// password fields; any other key is dropped. The same set is applied to the confirmation
		// field, so the two can always match.
		mEdt_login_password.setKeyListener(DigitsKeyListener.getInstance(edit_digits)); 
		mEdt_login_password_again = (EditText)findViewById(R.id.edt_login_password_again);//再次输入登录密码
		mEdt_login_password_again.setKeyListener(DigitsKeyListener.getInstance(edit_digits)); 
		mTv_get_code = (TextView)findViewById(R.id.tv_get_code);
		mBt_register_two_next = (Button)findViewById(R.id.bt_register_two_next);//下一步
		mEdt_invitation_code = (EditText)findViewById(R.id.edt_invitation_code);
	}
	private void setListener() {
		mTv_get_code.setOnClickListener(this);
		mBt_register_two_next.setOnClickListener(this);
	}

	private void initHeadView() {
		setTopbarLeft(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopbarTitle("填写验证码");
	}

	/**
	 * Asks the server to send a verification code to `mobileNo`, using the same
	 * encrypt-into-"sign" scheme as the other requests.
	 */
	private void getPhoneCode(String mobileNo) {
		RequestParams params = new RequestParams();
		String args = "mobileNo="+mobileNo ;
		String sign = AESUtils_ramdom.encrypt(args, "AES_KEY_PLACEHOLDER");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.service-host.example:8080/service/pu/api/sendPhoneCode.action",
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
				Loger.i("RegisterMobileCodeActivity------------getCode", s);
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,"AES_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					// A reply that does not parse is treated like a network failure, so the
					// countdown is reset and the failure toast is shown.
					onFailure(null, null);
					return;
				}
				Loger.i("RegisterMobileCodeActivity------------getCode", jsobj.toString());
				String code = jsobj.getString("code");
				String msg = jsobj.getString("msg");
				jsobj.getString("timestamp ");
				// Codes 00079, 00008 and 00000 all just show the server's message; any other code
				// shows nothing.
				if("00079".equals(code))
				{
					showShortToast(msg);
				}
				if("00008".equals(code))
				{
					showShortToast(msg);
				}
				if("00000".equals(code))
				{
					showShortToast(msg);
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog() ;
				// `cancel` stops further ticks, and calling `onFinish` directly restores the "get
				// again" label and makes it clickable right away, so the user can retry without
				// waiting.
				time.cancel();
				time.onFinish();
				showShortToast("网络请求失败");
			}
		});
	}
	/**
	 * Submits the registration; the invitation code is read from its field here rather than passed
	 * in.
	 */
	private void register(final String mobileNo,String loginPw,String code) {
		RequestParams params = new RequestParams();
		String invita = mEdt_invitation_code.getText().toString();
		String args;
		// With no invitation code the text is "mobileNo=A&password=B&identifyCode=C"; with one,
		// "&redBeInviteCode=D" is appended. The whole string is then encrypted into "sign".
		if(StringUtil.isEmpty(invita)){
			args = "mobileNo="+mobileNo+"&password="+loginPw+"&identifyCode="+code;
		}else{
			args = "mobileNo="+mobileNo+"&password="+loginPw+"&identifyCode="+code+"&redBeInviteCode="+invita;
		}
		//用加密后的字符串传递
		String sign = AESUtils_ramdom.encrypt(args, "AES_KEY_PLACEHOLDER");
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.service-host.example:8080/service/pu/api/register.action",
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
				// The body is decrypted once for the log and again for parsing; the results are
				// not shared.
				Loger.i("RegisterMobileCodeActivity------------", AESUtils_ramdom.CBCDecode(s, "AES_KEY_PLACEHOLDER"));
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,"AES_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					onFailure(null, null);
					return;
				}
				String code = jsobj.getString("code");
				String msg = jsobj.getString("msg");
				jsobj.getString("timestamp");
				if("00051".equals(code))
				{
					showShortToast(msg);
				}
				if("00079".equals(code))
				{
					showShortToast(msg);
				}
				if("00080".equals(code))
				{
					showShortToast(msg);
				}
				if("00050".equals(code))
				{
					showShortToast(msg);
				}
				// Only code 00020 counts as success. It saves the password, marks the user as
				// logged in, and sets "realAuth" to the string "false", which `SafeSetActivity`
				// reads as "not verified". It then opens `RealNameAuthenticationActivity` with
				// flag "register" and closes this screen.
				if("00020".equals(code))
				{
					showShortToast(msg);
					switchActivityWithFlag(getApplicationContext(), RealNameAuthenticationActivity.class, "flag", "register");
					PrefUtil.savePref(getApplicationContext(), "pwd", mEdt_login_password.getText().toString());
					PrefUtil.savePref(getApplicationContext(), "is_logined", true);
					PrefUtil.savePref(getApplicationContext(), "realAuth", "false");
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog() ;
				Loger.e(error+"", msg);
				showShortToast("网络请求失败") ;
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops `onTick` and `onFinish` from touching the label after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code://获取验证码
			// The timer starts before the request goes out, so the label locks at once and
			// repeated taps cannot send a second request during the countdown.
			time.start();
			getPhoneCode(PrefUtil.getStringPref(getApplicationContext(), "mobileNo  "));
			break;
		case R.id.bt_register_two_next://提交用户注册接口
			// Checks run in order: code not empty, password not empty, password length, then
			// confirmation matches. Only the first failure is reported, and `register` runs only
			// when all pass.
			if(StringUtil.isEmpty(mEdt_phone_code.getText().toString())){
				showPositionToast( "手机验证码不能为空");
			}else if(mEdt_login_password.getText().toString().equals("")){
				showPositionToast("请输入登录密码");
				break;
			}else if(!(mEdt_login_password.getText().toString().length() >= 6 && mEdt_login_password.getText().toString().length() <= 20)){
				showPositionToast("您输入的密码格式有误(请输入6-20位字母数字或字符组合)");
				break;
			}else if(mEdt_login_password_again.getText().toString().equals("")||!mEdt_login_password.getText().toString().equals(mEdt_login_password_again.getText().toString())){
				showPositionToast("请确认密码");
				break;
			}else{
				register(PrefUtil.getStringPref(getApplicationContext(), "mobileNo  "),mEdt_login_password.getText().toString(),mEdt_phone_code.getText().toString());
			}
			
			
			break;
		}
	}
	/**
	 * As an inner class it writes straight to `mTv_get_code` of the enclosing activity, which is
	 * why the activity cancels it in `onDestroy`.
	 */
	class TimeCount extends CountDownTimer {      
	    public TimeCount(long millisInFuture, long countDownInterval) {      
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔      
	    }      
	  
	    @Override      
	    public void onFinish() {//计时完毕时触发      
	    	mTv_get_code.setText("重新获取");      
	    	mTv_get_code.setClickable(true);      
	    }      
	  
	    @Override      
	    public void onTick(long millisUntilFinished){//计时过程显示
	    	mTv_get_code.setClickable(false);     
	    	// Integer division drops the remainder, so 119500 ms remaining shows "(119s)".
	    	// Clickability is switched off again on every tick.
	    	mTv_get_code.setText("(" + millisUntilFinished / 1000 + "s)");      
	    }      
	}
}
