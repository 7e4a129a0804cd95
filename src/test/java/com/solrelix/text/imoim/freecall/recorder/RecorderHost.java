/*
 * Base for the Robolectric tests. reset runs before each test, taking the fresh application and
 * clearing the activity's static recordFlag, which would otherwise leak between tests. The static
 * helpers launch the main activity fully, seed the stored recording list, and read preferences and
 * the list view.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

/** The host's part for the tests: a fresh app, the launcher activity, and recordings saved as the service saves them. */
@RunWith(RobolectricTestRunner.class)
public abstract class RecorderHost {
	static Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		CallRecordingAppActivity.recordFlag = false;
	}

	static CallRecordingAppActivity launch() {
		// setup runs create, start, resume and makes the activity visible, so clicks work straight
		// away.
		return Robolectric.buildActivity(CallRecordingAppActivity.class).setup().get();
	}

	/** Saves recordings as the service does; each gets an existing file and a start daysAgo days back. */
	static CallRecordingDetail[] save(double... daysAgo) throws Exception {
		CallRecordingDetail[] details = new CallRecordingDetail[daysAgo.length];
		for (int i = 0; i < details.length; i++) {
			CallRecordingDetail d = details[i] = new CallRecordingDetail();
			// Indexes follow array position, numbers run 5550000, 5550001 and so on, and even
			// positions are incoming.
			d.index = i;
			d.phoneNumber = "555000" + i;
			d.isIncoming = i % 2 == 0;
			// A real empty file under external storage, so tests can check whether deleting or
			// cleaning removed it.
			d.path = File.createTempFile("Call_", ".3gp", Environment.getExternalStorageDirectory()).getPath();
			// daysAgo may be fractional: e.g. 1.5 gives a start 129,600,000 ms back. It is written
			// with the service's pattern, as the service itself writes it.
			d.dateTime = MyCallRecordingService.simpleDateFormat.format(new Date(System.currentTimeMillis() - (long) (daysAgo[i] * 86400000)));
		}
		// Overwrites any stored list, so each call replaces the recordings rather than adding to
		// them.
		prefs().edit().putString(CallRecordingAppActivity.CallDetails, new Gson().toJson(details)).commit();
		return details;
	}

	static String prefs(String key) {
		// A missing key gives "", so contains checks fail instead of throwing.
		return prefs().getString(key, "");
	}

	static SharedPreferences prefs() {
		return app.getSharedPreferences(CallRecordingAppActivity.SharedPrefName, Context.MODE_PRIVATE);
	}

	static ListView list(CallRecordingAppActivity activity) {
		return activity.findViewById(R.id.lstRecorderList);
	}

}
