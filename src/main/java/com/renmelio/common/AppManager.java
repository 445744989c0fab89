/*
 * Keeps a static stack of activities behind a lazily created singleton. addActivity pushes onto
 * the shared stack, creating it on first use, and finishActivity removes an activity and finishes
 * it if it is still running.
 */
package com.renmelio.common;

import java.util.Stack;

import android.app.Activity;

/**
 * 界面栈：BaseActivity 创建时入栈、销毁时出栈，地址页面据此关掉前面的选点界面
 */
public class AppManager {
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 当前的界面栈（还没有界面入栈时为 null）
	 */
	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	/**
	 * 界面入栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 界面出栈，还没结束的就结束它
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			// The isFinishing check means that calling this for an activity already closing only
			// removes it from the stack, without a second finish.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
