/*
 * Robolectric tests of the main screen: its first launch, the record on/off switch, the list tabs,
 * the link image and the interstitial request. Each test launches CallRecordingAppActivity through
 * RecorderHost, sometimes after seeding stored recordings. It then clicks views and checks
 * visibility, backgrounds, started or stopped services, preferences and scheduled alarms.
 */
package com.solrelix.text.imoim.freecall.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class MainScreenTest extends RecorderHost {
	@Test
	public void mainScreenOpensEmpty() {
		CallRecordingAppActivity activity = launch();

		// With no recordings, the middle frame shows and the list is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frameMiddleLayout).getVisibility());
		assertEquals(View.GONE, list(activity).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CallRecording").isDirectory());
		// The analytics classes on this classpath record hits only by logging, so the log is where
		// a reported screen shows up.
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("MainActivity")));
		// A single launch must leave Appirater's stored counter at exactly 1.
		assertEquals(1, app.getSharedPreferences(Appirater.PrefName, 0).getInt("LaunchCount", 0));
		long due = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime;
		// The reminder must be due 5 days on, 5 * 86,400,000 = 432,000,000 ms after now, within
		// 60,000 ms for the time the launch takes.
		assertEquals(System.currentTimeMillis() + 5 * 86400000L, due, 60000);
	}

	@Test
	public void switchOnAndOff() {
		CallRecordingAppActivity activity = launch();
		View button = activity.findViewById(R.id.btnOnOff);
		TextView title = activity.findViewById(R.id.txtTitle);

		// The first click turns recording on: the on image and message, the service started, and
		// recordingFlag true in the stored settings JSON.
		button.performClick();
		assertEquals(R.drawable.on, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.Recorder_On_Message), title.getText().toString());
		assertEquals(MyCallRecordingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(prefs(CallRecordingAppActivity.CallSettings).contains("\"recordingFlag\":true"));

		// A fresh launch reads the stored flag, shows the on message and starts the service again.
		CallRecordingAppActivity relaunched = launch();
		assertEquals(relaunched.getString(R.string.Recorder_On_Message), ((TextView) relaunched.findViewById(R.id.txtTitle)).getText().toString());
		// getNextStartedService takes from a queue; the first entry was taken above, so this one
		// comes from the relaunch.
		assertNotNull(shadowOf(app).getNextStartedService());

		// Clicks the first activity's button again, which turns recording off.
		button.performClick();
		assertEquals(R.drawable.off, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(activity.getString(R.string.Recorder_Off_Message), title.getText().toString());
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertTrue(prefs(CallRecordingAppActivity.CallSettings).contains("\"recordingFlag\":false"));
	}

	@Test
	public void tabsFilterTheList() throws Exception {
		// Three recordings from today; save makes positions 0 and 2 incoming and 1 outgoing, and
		// the second is then marked favourite.
		CallRecordingDetail[] saved = save(0, 0, 0);
		saved[1].isFav = true;
		prefs().edit().putString(CallRecordingAppActivity.CallDetails, new Gson().toJson(saved)).commit();
		CallRecordingAppActivity activity = launch();
		assertEquals(View.VISIBLE, list(activity).getVisibility());
		assertEquals(3, list(activity).getAdapter().getCount());

		int[] tabs = { R.id.txtFavourite, R.id.txtIncoming, R.id.txtOutgoing, R.id.txtAll };
		// Expected sizes follow from the seeded data: one favourite, two incoming (0 and 2), one
		// outgoing (1) and three in all.
		int[] counts = { 1, 2, 1, 3 };
		for (int t = 0; t < tabs.length; t++) {
			activity.findViewById(tabs[t]).performClick();
			assertEquals(counts[t], list(activity).getAdapter().getCount());
			for (int tab : tabs) {
				// Only the tapped tab carries the selected colour; every other tab must show the
				// unselected one.
				int colour = tab == tabs[t] ? R.color.buttonSelect : R.color.buttonUnSelect;
				assertEquals(activity.getColor(colour), ((ColorDrawable) activity.findViewById(tab).getBackground()).getColor());
			}
		}
	}

	@Test
	public void urlImageOpensWebPage() {
		CallRecordingAppActivity activity = launch();
		activity.findViewById(R.id.url).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.url), intent.getDataString());
	}

	@Test
	public void everySecondAllTapRequestsInterstitial() {
		CallRecordingAppActivity activity = launch();
		View all = activity.findViewById(R.id.txtAll);

		all.performClick();
		// The first tap on All requests no ad and leaves the field null; only the second creates
		// the interstitial.
		assertNull(activity.interstitial);
		all.performClick();
		assertNotNull(activity.interstitial);
	}
}
