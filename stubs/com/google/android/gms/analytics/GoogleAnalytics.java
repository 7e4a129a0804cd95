// Stand-in for Google's analytics entry point, which no registry here serves: it hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * trackingId is ignored, while the library binds the tracker to that property.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.i(Tracker.TAG, "activity start: " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(Tracker.TAG, "activity stop: " + activity.getClass().getSimpleName());
	}
}
