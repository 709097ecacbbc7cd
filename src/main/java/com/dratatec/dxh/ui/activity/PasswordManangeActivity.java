/*
 * Password management hub screen. onCreate binds the views and listeners once. onResume re-reads
 * the trade-password flag and the gesture state every time the screen comes back, so changes made
 * in child screens show up. The row clicks open the login-password screen, the trade-password
 * screen or the gesture reset screen. Touching the gesture checkbox opens GestureUnlockActivity
 * with flag "close" when a gesture is on, or SetGesturePwdActivity with flag "hide" when it is
 * off.
 */
package com.dratatec.dxh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratatec.dxh.R;
import com.dratatec.dxh.utils.Loger;
import com.dratatec.dxh.utils.PrefUtil;

/**
 *密码管理
 */
public class PasswordManangeActivity extends AbstractActivity implements View.OnClickListener{
	private View mLayout_alter_loginpwd;
	private View mLayout_alter_rechargepwd;
	private TextView mTv_set_or_alter_rechargepwd;
	//控制手势密码
	private CheckBox mCb_open_or_close;
	/**
	 * Stored gesture value; an empty string means no gesture is set for this account.
	 */
	private String lockNum;
	private View mLayout_altergesture_pwd;
	private View mLayout_gesture_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_manange);
		initHeadView();
		initView();
		setListener();
	}
	private void initView() {
		mLayout_alter_loginpwd = findViewById(R.id.layout_alter_loginpwd);
		mLayout_alter_rechargepwd = findViewById(R.id.layout_alter_rechargepwd);
		mLayout_altergesture_pwd = findViewById(R.id.layout_altergesture_pwd);
		mLayout_gesture_pwd = findViewById(R.id.layout_gesture_pwd);
		mTv_set_or_alter_rechargepwd = (TextView) findViewById(R.id.tv_set_or_alter_rechargepwd);
		mCb_open_or_close = (CheckBox) findViewById(R.id.cb_open_or_close_gesture);
	}
	@Override
	protected void onResume() {
		if("false".equals(PrefUtil.getStringPref(getApplicationContext(),"hasPaypwd"))){
			mTv_set_or_alter_rechargepwd.setText("设置交易密码");
		}else{
			mTv_set_or_alter_rechargepwd.setText("修改交易密码");
		}
		// The preferences file is named after the stored mobile number, so each account keeps its
		// own gesture. A missing "password" entry yields "".
		lockNum = this.getSharedPreferences(PrefUtil.getStringPref(this, "mobileNo  "),
				Context.MODE_PRIVATE).getString("password", "");
		Loger.i("lockNum_______", lockNum);
		// With no gesture stored, the reset row is hidden and the checkbox is shown as off;
		// otherwise the row is shown and the box is checked.
		if (TextUtils.isEmpty(lockNum)) {
			mLayout_altergesture_pwd.setVisibility(View.GONE);
			mCb_open_or_close.setChecked(false);
		}else{
			mLayout_altergesture_pwd.setVisibility(View.VISIBLE);	
			mCb_open_or_close.setChecked(true);
		}
		super.onResume();
	};
	private void setListener() {
		mLayout_alter_loginpwd.setOnClickListener(this);
		mLayout_alter_rechargepwd.setOnClickListener(this);
		mLayout_altergesture_pwd.setOnClickListener(this);
		// A touch listener is used rather than a checked-change listener, so the setChecked calls
		// in onResume never trigger navigation.
		mCb_open_or_close.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 每次点击只在抬起时跳转一次
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// The state read here is the one before this tap. Returning false lets the
				// CheckBox still toggle, and onResume restores the stored state when the user
				// comes back.
				if (mCb_open_or_close.isChecked()) {
					switchActivityWithFlag(PasswordManangeActivity.this, GestureUnlockActivity.class, "flag", "close");
				}else{
					Intent intents = new Intent();
					intents.putExtra("flag", "hide");
					intents.setClass(PasswordManangeActivity.this,SetGesturePwdActivity.class);
					startActivity(intents);
				}
				return false;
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
		setTopbarTitle("密码管理");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_alter_loginpwd: //修改登录密码
			switchActivity(getApplicationContext(),ModifyLoginPwdActivity.class);

			break;
		case R.id.layout_alter_rechargepwd://设置修改交易密码
			// Both branches open the same screen, which picks set or change mode itself from
			// "hasPaypwd".
			if("false".equals(PrefUtil.getStringPref(getApplicationContext(),"hasPaypwd"))){
				switchActivity(getApplicationContext(),Modify_tradepwd_Activity.class);
			}else{
				switchActivity(getApplicationContext(),Modify_tradepwd_Activity.class);
			}
			break;
		case R.id.layout_altergesture_pwd: //重新设置手势密码
			// Same launch as the checkbox-off path: SetGesturePwdActivity with flag "hide".
			Intent intents = new Intent();
			intents.putExtra("flag", "hide");
			intents.setClass(this,SetGesturePwdActivity.class);
			startActivity(intents);
			break;

		default:
			break;
		}
	}
}
