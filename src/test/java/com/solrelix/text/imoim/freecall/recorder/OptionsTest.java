/*
 * Robolectric tests of the actions offered for a recording and of the app's timed behaviour.
 * option opens the options dialog for a list row and taps an item by position. In the tests below,
 * 0 plays, 1 emails, 2 edits the name, 3 deletes and 4 toggles favourite. Other tests check
 * auto-cleaning set from the settings, the reminder notification and the rating prompt, all
 * against the preferences and files RecorderHost prepares.
 */
package com.solrelix.text.imoim.freecall.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class OptionsTest extends RecorderHost {
	/** Taps a row of the list, then an item of the options dialog. */
	static void option(CallRecordingAppActivity activity, int row, int item) {
		ListView list = list(activity);
		// Clicking a row opens the options dialog, which getLatestDialog then returns.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
	}

	@Test
	public void playAndEmailRecording() throws Exception {
		CallRecordingDetail[] saved = save(0);
		CallRecordingAppActivity activity = launch();

		option(activity, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(saved[0].path)), play.getData());
		assertEquals("audio/*", play.getType());

		// Item 1 emails the file: a chooser wrapping a send intent whose stream is the file URI.
		option(activity, 0, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("file://" + saved[0].path, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void editName() throws Exception {
		save(0);
		CallRecordingAppActivity activity = launch();

		// Item 2 starts EditActivity with the current name; the seeded record has none, so an
		// empty string is sent.
		option(activity, 0, 2);
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), request.getComponent().getClassName());
		assertEquals("", request.getStringExtra("Name"));

		// The edit screen is built from the very request intent, so it sees the same extra.
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, request).setup().get();
		((EditText) edit.findViewById(R.id.edtName)).setText("Bob");
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Feeding EditActivity's result back must update both the row title and the stored name.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		TextView title = list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.txtTitle);
		assertEquals("Bob", title.getText().toString());
		assertTrue(prefs(CallRecordingAppActivity.CallDetails).contains("\"name\":\"Bob\""));
	}

	@Test
	public void favouriteAndDelete() throws Exception {
		CallRecordingDetail[] saved = save(0, 0);
		CallRecordingAppActivity activity = launch();

		// Item 4 on row 1 marks the second recording favourite; the Favourite tab then holds only
		// that one.
		option(activity, 1, 4);
		assertTrue(prefs(CallRecordingAppActivity.CallDetails).contains("\"isFav\":true"));
		activity.findViewById(R.id.txtFavourite).performClick();
		assertEquals(1, list(activity).getAdapter().getCount());
		// Item 4 again on the only favourite row clears its flag, so no stored record stays
		// favourite.
		option(activity, 0, 4);
		assertFalse(prefs(CallRecordingAppActivity.CallDetails).contains("\"isFav\":true"));

		activity.findViewById(R.id.txtAll).performClick();
		// Item 3 on row 0 under All deletes the first recording: one row remains, its file is
		// gone, and its number leaves the stored JSON while the other's stays.
		option(activity, 0, 3);
		assertEquals(1, list(activity).getAdapter().getCount());
		assertFalse(new File(saved[0].path).exists());
		assertFalse(prefs(CallRecordingAppActivity.CallDetails).contains(saved[0].phoneNumber));
		assertTrue(prefs(CallRecordingAppActivity.CallDetails).contains(saved[1].phoneNumber));
	}

	@Test
	public void autoCleaningRemovesOldRecordings() throws Exception {
		// The value is set through the real settings screen, so it lands where the main screen
		// reads it on launch.
		launch().findViewById(R.id.btnSettings).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((ListPreference) settings.findPreference("autocleaning")).setValue("2");

		// Recordings 1 and 3 days old: with "2" the 3-day-old one loses file and record, and the
		// 1-day-old one stays.
		CallRecordingDetail[] saved = save(1, 3);
		CallRecordingAppActivity activity = launch();
		assertEquals(1, list(activity).getAdapter().getCount());
		assertTrue(new File(saved[0].path).exists());
		assertFalse(new File(saved[1].path).exists());
		assertFalse(prefs(CallRecordingAppActivity.CallDetails).contains(saved[1].phoneNumber));
	}

	@Test
	public void reminderNotificationOpensMainScreen() throws Exception {
		launch();
		// Firing the alarm's PendingIntent sends its broadcast; idling the main looper delivers it
		// to MyAlarmReceiver.
		shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		// The notification under the receiver's fixed id must open the main activity.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MyAlarmReceiver.NOTIFICATION_ID);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CallRecordingAppActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void rateDialogAfterLaunchesAndDaysUntilNoThanks() {
		launch();
		// FirstLaunch moves exactly DaysUntilPrompt days back, so only the launch count still
		// holds the prompt back.
		long daysAgo = System.currentTimeMillis() - Appirater.DaysUntilPrompt * 86400000L;
		app.getSharedPreferences(Appirater.PrefName, 0).edit().putLong("FirstLaunch", daysAgo).commit();
		// Launches 2 to 4: with LaunchesUntilPrompt at 5, the counter reaches 4 and no dialog
		// shows.
		for (int i = 2; i < Appirater.LaunchesUntilPrompt; i++)
			launch();
		assertNull(ShadowAlertDialog.getLatestDialog());

		// The fifth launch meets both thresholds and shows the dialog.
		launch();
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(rate);
		// The negative button sets DontShowAgain; idling the looper lets the click's queued
		// handling finish.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Clears the recorded dialogs, so the null below means no new dialog was shown.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}
