/*
 * Application subclass that hands out analytics trackers lazily, one per TrackerName, creating
 * each on its first request and reusing it afterwards.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {
	private static final String	PROPERTY_ID	= "UA-XXXXX-Y";

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker>	trackers	= new HashMap<TrackerName, Tracker>();

	/**
	 * synchronized, so two threads asking at once cannot create two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerName) {
		if (!trackers.containsKey(trackerName)) {
			trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return trackers.get(trackerName);
	}
}
