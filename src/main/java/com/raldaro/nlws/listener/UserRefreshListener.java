/*
 * Process-wide static registry of OnUserRefreshListener objects. setListener casts an activity or
 * fragment to the interface and appends it. notifyAllData calls notifyData on each one in the
 * order they were registered, and removeListener takes one matching entry out.
 */
package com.raldaro.nlws.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 用户变动监听
 */
public class UserRefreshListener {

	/**
	 * Duplicates are allowed, so registering twice means two notifyData calls and needs two
	 * removals.
	 */
	public static List<OnUserRefreshListener> listeners = new ArrayList<OnUserRefreshListener>();

	public static void setListener(Activity activity) {
		// Throws ClassCastException if the activity does not implement OnUserRefreshListener.
		OnUserRefreshListener temp = (OnUserRefreshListener) activity;
		listeners.add(temp);
	}

	public static void setListener(Fragment fragment) {
		OnUserRefreshListener temp = (OnUserRefreshListener) fragment;
		listeners.add(temp);
	}

	public static void removeListener(Activity activity) {
		Activity temple_activity = null;
		// The loop only records a match. Removing after the loop avoids changing the ArrayList
		// while iterating, which would throw ConcurrentModificationException.
		for (OnUserRefreshListener partyRefreshListener : listeners) {
			if (activity.equals(partyRefreshListener)) {
				KJLoger.debug("OnPartyRefreshListener","removeListener:"+ activity.getClass().getName());
				temple_activity = activity;
			}
		}
		if (temple_activity != null) {
			// remove(Object) drops only the first equal entry.
			listeners.remove(temple_activity);
		}
	}

	public static void removeListener(Fragment fragment) {
		Fragment temple_fragment = null;
		for (OnUserRefreshListener partyRefreshListener : listeners) {
			if (fragment.equals(partyRefreshListener)) {
				KJLoger.debug("OnPartyRefreshListener","removeListener:"+ fragment.getClass().getName());
				temple_fragment = fragment;
			}
		}
		if (temple_fragment != null) {
			listeners.remove(temple_fragment);
		}
	}

	public static void notifyAllData() {
		// notifyData must not register or remove listeners, since changing the list during this
		// loop throws ConcurrentModificationException.
		for (OnUserRefreshListener partyRefreshListener : listeners) {
			partyRefreshListener.notifyData();
		}
	}

	public interface OnUserRefreshListener {
		public void notifyData();
	}
}
