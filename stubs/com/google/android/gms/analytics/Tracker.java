// Stand-in for Google's analytics tracker: it logs each hit it is sent, with the screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "Analytics";

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Nothing is sent over the network here, unlike Google's Tracker, which queues the hit for
	 * dispatch to Analytics.
	 */
	public void send(Map<String, String> hit) {
		Log.i(TAG, "hit " + hit + " screen " + screenName);
	}
}
