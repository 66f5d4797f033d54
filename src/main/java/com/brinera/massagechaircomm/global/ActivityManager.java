/*
 * Process-wide singleton holding a stack of activities that callers push and remove. The stack is
 * used to finish every screen, or every screen of one exact class, in one call.
 */
package com.brinera.massagechaircomm.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开中的界面栈，用于一次关闭全部或某一类界面
 */
public class ActivityManager {

	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	/**
	 * Synchronized so that two threads calling at once still get a single instance.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public Stack<Activity> getActivityStack() {
		return activityStack;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 移出栈（界面销毁时）
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭并移出该类的所有界面
	 */
	public void popActivity(Class<?> cls) {
		// Loops over a copy so that removing from the stack inside the loop does not throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Only exact class equality counts, so subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	/**
	 * 关闭所有界面
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Clearing after the loop drops every reference, whether or not the finished screens
		// remove themselves.
		activityStack.clear();
	}
}
