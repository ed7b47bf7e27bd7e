// Stand-in for KJFrame's KJActivityStack: the list of running KJActivities (duplicates kept).
package org.kymjs.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;

public class KJActivityStack {

	private static final KJActivityStack instance = new KJActivityStack();

	private final List<KJActivity> activities = new ArrayList<KJActivity>();

	public static KJActivityStack create() {
		return instance;
	}

	public void addActivity(KJActivity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity findActivity(Class<?> cls) {
		for (KJActivity activity : activities) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	public void finishAllActivity() {
		for (KJActivity activity : new ArrayList<KJActivity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	Activity topActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
