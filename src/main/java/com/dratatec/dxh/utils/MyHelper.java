/*
 * Supports the gesture lock. setTime schedules MSG_LOCK on a caller's Handler after LOCK_DELAY,
 * which is 5 × 60 × 1000 = 300000 ms, and clearTime cancels whichever Handler was recorded last,
 * so at most one countdown is pending. isSetGesturePsw reads Const.GESTURE_PWD from the
 * preferences file whose name is stored under "mobileNo  ", the same file LocusPassWordView
 * writes. The ActivityManager checks tell whether the process is in the background and whether an
 * unlock screen is already on top.
 */
package com.dratatec.dxh.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.dratatec.dxh.ui.activity.GestureUnlockActivity;
import com.dratatec.dxh.ui.activity.GestureUnlockCanNotBackActivity;

import java.util.List;

/**
 * 手势锁辅助：后台超时锁屏定时、是否设置了手势密码、前后台判断。
 */
public class MyHelper {
	/** 离开界面多久后锁屏 */
	public static final long LOCK_DELAY = 5 * 60 * 1000;
	public static final int MSG_LOCK = 0;

	/** 当前定时所在的 Handler，全局只有一个，下个界面 clearTime 时取消上个界面的定时 */
	private static Handler lockHandler;

	/**
	 * Cancels the earlier countdown before recording this Handler, so moving from one screen to
	 * the next never leaves two lock messages queued.
	 */
	public static void setTime(Handler handler) {
		clearTime(handler);
		lockHandler = handler;
		handler.sendEmptyMessageDelayed(MSG_LOCK, LOCK_DELAY);
	}

	public static void clearTime(Handler handler) {
		if (lockHandler != null) {
			lockHandler.removeMessages(MSG_LOCK);
			lockHandler = null;
		}
	}

	/**
	 * 当前账号（以手机号命名的配置文件）是否设置了手势密码
	 */
	public static boolean isSetGesturePsw(Context context) {
		String password = context.getSharedPreferences(PrefUtil.getStringPref(context, "mobileNo  "),
				Context.MODE_PRIVATE).getString(Const.GESTURE_PWD, "");
		return StringUtil.isNotEmpty(password);
	}

	/**
	 * Locking depends only on whether a gesture pattern is stored for the current account.
	 */
	public static boolean isLockScreen(Context context) {
		return isSetGesturePsw(context);
	}

	/**
	 * 应用是否不在前台
	 */
	public static boolean AppIsBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					// Any importance value above IMPORTANCE_VISIBLE, such as a service or cached
					// process, counts as background; foreground and visible count as in front.
					return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				}
			}
		}
		// If the list is null or this package's process is not in it, the app is treated as being
		// in the background.
		return true;
	}

	/**
	 * 栈顶是否已是手势解锁界面
	 */
	@SuppressWarnings("deprecation")
	public static boolean unlockIsTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		// Compares fully qualified class names, so either unlock screen counts, whether or not it
		// can be backed out of.
		String top = tasks.get(0).topActivity.getClassName();
		return GestureUnlockCanNotBackActivity.class.getName().equals(top)
				|| GestureUnlockActivity.class.getName().equals(top);
	}
}
