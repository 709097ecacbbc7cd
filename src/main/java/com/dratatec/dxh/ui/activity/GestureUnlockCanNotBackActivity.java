/*
 * Does the same gesture unlock as GestureUnlockActivity, with two differences: an empty pattern
 * counts as a wrong try, and the back key cannot leave the screen but must be pressed twice within
 * 3000 ms to quit the whole app. onCreate sets a LocusPassWordView listener that verifies each
 * pattern and routes by the "flag" extra. Wrong tries count down remainTimes until the account is
 * logged out. Both clickButton and the fifth failed try end by clearing preferences and opening
 * MainActivity on its account page.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.AppManager;
import com.dratatec.dxh.utils.PrefUtil;
import com.dratatec.dxh.utils.StringUtil;
import com.dratatec.dxh.view.LocusPassWordView;

/**
 *手势解锁界面，返回键连按两次退出应用
 */
public class GestureUnlockCanNotBackActivity extends AbstractActivity  {
	
	public static final String FROM_ABSTRACT = "abs";
	 private static final String FROM_START = "start";
	 private static final String FROM_CLOSE_GEST = "close";
	
	private LinearLayout gotoLoginBtn;
	private LinearLayout gotoResetGuestureBtn;
	private TextView phoneNumberTv;
	private TextView tipTv;
	private String note;
	private LocusPassWordView lpwv;//手势密码
	private int  remainTimes=4;//密码错误可操作的剩余次数
	private String fromActiviy;
	/**
	 * Time of the last back press in milliseconds; it is 0 until the first press, so that press
	 * always falls outside the 3000 ms window.
	 */
	private long firstime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gesture_unlock);
		fromActiviy = getIntent().getStringExtra("flag");
		
		gotoLoginBtn=(LinearLayout) findViewById(R.id.goto_relogin_btn);
		gotoResetGuestureBtn=(LinearLayout) findViewById(R.id.goto_reset_guesture_btn);
		phoneNumberTv=(TextView) findViewById(R.id.unlock_phone_number_tv);
		tipTv=(TextView) findViewById(R.id.unlock_tip);
		String phoneNumber = PrefUtil.getStringPref(this, "mobileNo  ");
		if(StringUtil.isNotEmpty(phoneNumber)){
			phoneNumberTv.setText(phoneNumber);
		}
		
		
		lpwv=(LocusPassWordView)findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			
			@Override
			public void onComplete(String mPassword) {
				// An empty pattern skips verification and goes to the else branch below, which
				// treats it like a wrong gesture and uses up a try.
				if(StringUtil.isNotEmpty(mPassword)){
					if(lpwv.verifyPassword(mPassword)){
						if(fromActiviy.equals(FROM_ABSTRACT)){
							finish();
						}else if(fromActiviy.equals(FROM_CLOSE_GEST)){
							// Turning the gesture off here only clears the account's preferences
							// file, named by its mobile number; unlike GestureUnlockActivity
							// nothing is written back into it. The lines after finish() still run
							// because finish() only schedules closing.
							finish();
							SharedPreferences sp = getSharedPreferences(PrefUtil.getStringPref(GestureUnlockCanNotBackActivity.this, "mobileNo  "), Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();//注意提交
						    lpwv.clearPassword(1000);
						}else{
						    Intent intent=new Intent(GestureUnlockCanNotBackActivity.this,MainActivity.class);
						    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    startActivity(intent);
						    finish();
						}
					}else{
						final Animation shake = AnimationUtils.loadAnimation(GestureUnlockCanNotBackActivity.this,R.anim.animlayout);//加载动画资源文件  
						tipTv.setText("密码错误，还可以再输错"+remainTimes+"次");
						tipTv.startAnimation(shake);
						lpwv.markError();
						lpwv.clearPassword(1000);
						// With remainTimes starting at 4, this is the fifth wrong or empty try;
						// the tip has already shown 0, and the account is logged out.
						if(remainTimes==0){//退出当前账号注销账号，重新验证
							//退出应用，退出账号，进入到登录界面
							AppManager.getAppManager().AppExit(getApplicationContext());
							
							PrefUtil.savePref(GestureUnlockCanNotBackActivity.this, "is_logined", false);
							PrefUtil.clearAll(GestureUnlockCanNotBackActivity.this);
						   switchActivityWithFlag(GestureUnlockCanNotBackActivity.this, MainActivity.class, "flag", "myaccount");
						   finish();
						}
						// Decremented after the check, so the number shown in the tip is the count
						// before this try was subtracted.
						remainTimes--;
					}
				}else{
					final Animation shake = AnimationUtils.loadAnimation(GestureUnlockCanNotBackActivity.this,R.anim.animlayout);//加载动画资源文件  
					tipTv.setText("密码错误，还可以再输错"+remainTimes+"次");
					tipTv.startAnimation(shake);
					lpwv.markError();
					lpwv.clearPassword(1000);
					if(remainTimes==0){//退出当前账号注销账号，重新验证
						//退出应用，退出账号，进入到登录界面
						AppManager.getAppManager().AppExit(getApplicationContext());
						
						PrefUtil.savePref(GestureUnlockCanNotBackActivity.this, "is_logined", false);
						PrefUtil.clearAll(GestureUnlockCanNotBackActivity.this);
					   switchActivityWithFlag(GestureUnlockCanNotBackActivity.this, MainActivity.class, "flag", "myaccount");
					   finish();
					}
					remainTimes--;
				}
			}
		});
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Both buttons set the same intent; the shared prefs and the per-account file are cleared
	 * before MainActivity opens with flag=myaccount.
	 */
	public void clickButton(View view){
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.goto_relogin_btn://用账号重新登录
			intent.setClass(this,MainActivity.class);
			intent.putExtra("flag", "myaccount");
			PrefUtil.savePref(this,"is_logined", false);
			break;

		case R.id.goto_reset_guesture_btn://重设手势密码
			intent.setClass(this,MainActivity.class);
			intent.putExtra("flag", "myaccount");
			PrefUtil.savePref(this,"is_logined", false);
			break;
		default:
			break;
		}
		// Resolved before PrefUtil.clearAll, so the file name comes from the mobile number stored
		// up to now.
		SharedPreferences sp = getSharedPreferences(PrefUtil.getStringPref(this, "mobileNo  "), Context.MODE_PRIVATE);
		PrefUtil.clearAll(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();//注意提交
		startActivity(intent);
		finish();
	}
	/**
	 * Double-press to quit: a first back press, or one more than 3000 ms after the last, only
	 * shows a toast and stamps firstime. A second press within 3000 ms, say at 1.5 s, closes all
	 * activities through AppManager and ends the process with System.exit(0).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back presses return false without reaching super.onKeyDown, so the default back handling
		// never closes this screen; other keys get the superclass result.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
