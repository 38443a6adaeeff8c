/*
 * Keeps one shared list of open activities, each listed at most once; screens add and remove
 * themselves, and AppExit finishes every listed activity and then empties the list.
 */
package com.tordalia.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记下打开着的界面，退出程序时一起关闭。
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStack getActivityManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有记下的界面。
	 */
	public void AppExit() {
		// A copy is looped over, so the list can change while activities are finishing without
		// breaking the loop.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
