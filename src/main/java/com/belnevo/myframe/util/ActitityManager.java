/*
 * Process-wide registry of opened activities, so that exit can finish them all at once.
 * getInstance lazily creates the single instance under the class lock.
 */
package com.belnevo.myframe.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的activity，退出时全部关闭
 */
public class ActitityManager {

	private static ActitityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActitityManager getInstance() {
		if (instance == null) {
			instance = new ActitityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		// Finishes activities in registration order, and an activity added twice is finished
		// twice. The list is then emptied.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
