/*
 * Runs the first registration step, where the user enters a phone number. Clicking "next" checks
 * that the agreement box is ticked and that the number is non-empty and passes
 * `Tools.isValidMobileNum`. Only then does `checkUP` post the encrypted number to the server. On
 * response code 00070 the number is saved under the preference key "mobileNo  " and
 * `RegisterMobileCodeActivity` opens, reading that same key. The agreement text opens a web page
 * screen instead.
 */
package com.dratatec.dxh.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.HashMap;
import java.util.Map;

/**
 * One `onClick` in this activity handles both the agreement link and the next button, telling them
 * apart by view id.
 */
public class RegisterActivity extends AbstractActivity implements OnClickListener{

	private Button mBt_next;
	private CheckBox mCbox;
	private TextView mTv_register_agreement;
	private EditText mEdt_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initHeadView();
		// `initView` must run before `setListener`, because `setListener` calls methods on the
		// fields that `initView` assigns; reversing them would throw a `NullPointerException`.
		initView() ;
		setListener();
	}

	private void initView() {
		mBt_next = (Button)findViewById(R.id.bt_register_next);
		mCbox = (CheckBox)findViewById(R.id.cb_allay_conditon);
		mTv_register_agreement = (TextView)findViewById(R.id.tv_register_agreement);
		mEdt_phone = (EditText)findViewById(R.id.edt_phone);
	}
	private void setListener() {
		mBt_next.setOnClickListener(this);
		mTv_register_agreement.setOnClickListener(this);
	}
	private void initHeadView() {
		setTopbarTitle("填写手机号码");
		// The top bar's left button just closes this screen.
		setTopbarLeft(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_agreement://服务协议点此查看
			// The url and title travel as string extras to `AdWebViewActivity` through
			// `switchActivityWithParams`.
			Map<String, String> map = new HashMap<String, String>();
			map.put("url","https://interface.service-host.example:8080/service/pu/mregisterArgee.action");
			 map.put("title","注册协议");
			switchActivityWithParams(getApplicationContext(),AdWebViewActivity.class, map);
			break;
		case R.id.bt_register_next://下一步
			// The checks run in a fixed order (agreement, then empty input, then format), so only
			// the first failing check's toast is shown and the request is sent only when all three
			// pass.
			if(mCbox.isChecked()){
				if(StringUtil.isEmpty(mEdt_phone.getText().toString())){
					showShortToast("请输入手机号");
				}else{
					if(Tools.isValidMobileNum(mEdt_phone.getText().toString())){
						checkUP(mEdt_phone.getText().toString());
					}else{
						showShortToast("请输入正确的手机号");
					}
				}
			}else{
				showShortToast("你未同意服务条款以及软件许可");
			}
			break;
		}
	}
	
	/**
	 * Sends the number to the server and, on the expected reply, moves on to the code step;
	 * `mobileNo` is final because the callback uses it after this method has returned.
	 */
	private void checkUP(final String mobileNo) {
		RequestParams params = new RequestParams();
		// The plain query text, for example "mobileNo=<digits>", is encrypted whole and sent as
		// the single body field "sign", so the server sees no plain parameters.
		String args = "mobileNo="+mobileNo ;
		//用加密后的字符串传递
		String sign = AESUtils_ramdom.encrypt(args, "AES_KEY_PLACEHOLDER");
		Loger.e("sign", sign);
		params.addBodyParameter("sign", sign);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://interface.service-host.example:8080/service/pu/api/checkUP.action",
				params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed first thing in both `onSuccess` and
				// `onFailure`, so it never stays up after a reply.
				showProgress();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				String s = responseInfo.result;
				Loger.i("RegisterActivity------------", s);
				// The response body is decrypted with the same key before parsing; if parsing
				// yields null, the status "999" is handed to `handleSpecialStatus` and nothing
				// else runs.
				JSONObject jsobj = JSONObject.parseObject(AESUtils_ramdom.CBCDecode(s,"AES_KEY_PLACEHOLDER"));
				if (jsobj == null) {
					handleSpecialStatus("999");
					return;
				}
				Loger.e("jsonobject", AESUtils_ramdom.CBCDecode(s,"AES_KEY_PLACEHOLDER"));
				String code = jsobj.getString("code");
				String msg = jsobj.getString("msg");
				jsobj.getString("timestamp ");
				// Only two codes act: 00026 shows the server's message and 00070 proceeds; any
				// other code is silently ignored.
				if("00026".equals(code))
				{
					showShortToast(msg);
				}
				if("00070".equals(code))
				{
					// The key holds two trailing spaces and must match character for character the
					// key that `RegisterMobileCodeActivity` and `SafeSetActivity` read back.
					PrefUtil.savePref(getApplicationContext(), "mobileNo  ", mobileNo);
					switchActivity(getApplicationContext(), RegisterMobileCodeActivity.class);
					// Finishing here removes this step from the back stack, so pressing back on
					// the next screen does not return to it.
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog() ;
			}
		});
	}
	
}
