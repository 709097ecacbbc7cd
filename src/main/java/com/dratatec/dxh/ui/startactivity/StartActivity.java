/*
 * Decides where a launch goes. When IsLogin reports a login and a gesture password is stored for
 * that account, the user goes to the unlock screen that cannot be backed out of, with flag
 * "start". Everyone else goes to MainActivity with flag "from_start". This screen then finishes,
 * so it does not stay in the back stack.
 */
package com.dratatec.dxh.ui.startactivity;

import android.os.Bundle;

import com.dratatec.dxh.ui.activity.AbstractActivity;
import com.dratatec.dxh.ui.activity.GestureUnlockCanNotBackActivity;
import com.dratatec.dxh.ui.activity.MainActivity;
import com.dratatec.dxh.utils.MyHelper;

/**
 * 启动页：已登录且设置了手势密码的先解锁，否则直接进入首页。
 */
public class StartActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IsLogin(this) && MyHelper.isSetGesturePsw(this)) {
			switchActivityWithFlag(this, GestureUnlockCanNotBackActivity.class, "flag", "start");
		} else {
			switchActivityWithFlag(this, MainActivity.class, "flag", "from_start");
		}
		finish();
	}
}
