/*
 * Keeps a process-wide list of live activities so that all of them can be finished at once.
 * Activities add themselves with addActivity and remove themselves with finishActivity, and
 * AppExit finishes every one still open and then empties the list.
 */
package com.dratatec.dxh.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈（onDestroy 中调用；界面被系统重建时不可再 finish，否则新界面也会关闭）
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束全部 Activity，不结束进程
	 */
	public void AppExit(Context context) {
		// Loops over a copy, so finish callbacks that call finishActivity cannot change the stack
		// while the loop runs.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
