/*
 * Drives MyCallRecordingService with broadcasts, the way the phone would. Before each test the
 * main screen's switch is turned on, and the requested service is built and started by hand, since
 * Robolectric only records the start request. phone and dial send the state and outgoing-call
 * broadcasts and idle the main looper to deliver them. recorded reads back what the service saved.
 */
package com.solrelix.text.imoim.freecall.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class RecordingServiceTest extends RecorderHost {
	@Before
	public void startRecording() {
		launch().findViewById(R.id.btnOnOff).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		// create registers the service's receiver; without it none of the broadcasts below would
		// reach the service.
		Robolectric.buildService(MyCallRecordingService.class, started).create().startCommand(0, 1);
	}

	static void phone(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		// The number goes along with off-hook and idle too, where it is null; the service reads it
		// only on ringing.
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void dial(String number) {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CallRecordingDetail[] recorded() {
		CallRecordingDetail[] details = new Gson().fromJson(prefs(CallRecordingAppActivity.CallDetails), CallRecordingDetail[].class);
		// An empty stored value parses to null, which counts as no recordings.
		return details == null ? new CallRecordingDetail[0] : details;
	}

	@Test
	public void recordsIncomingAndOutgoingCalls() throws Exception {
		// An incoming call rings with a number, is answered and hung up; then an outgoing one is
		// dialled, answered and hung up.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551111");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		dial("5552222");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);

		CallRecordingDetail[] details = recorded();
		assertEquals(2, details.length);
		assertEquals("5551111", details[0].phoneNumber);
		assertTrue(details[0].isIncoming);
		assertEquals("5552222", details[1].phoneNumber);
		assertFalse(details[1].isIncoming);
		// Indexes and files must differ per call: the counter and createTempFile each give a new
		// value.
		assertNotEquals(details[0].index, details[1].index);
		assertNotEquals(details[0].path, details[1].path);
		for (CallRecordingDetail detail : details) {
			assertTrue(detail.path.startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "CallRecording").getPath()));
			assertTrue(detail.path.endsWith(".3gp"));
			assertNotNull(MyCallRecordingService.simpleDateFormat.parse(detail.dateTime));
			assertNotNull(detail.dateTime2);
			// Without a contacts provider, the lookup finds no name.
			assertNull(detail.name);
		}
		// A fresh launch lists both saved calls.
		assertEquals(2, list(launch()).getAdapter().getCount());
	}

	@Test
	public void unansweredCallSavesNothingAndContactsNameTheCaller() {
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551111");
		// Idle without off-hook: no recorder was started, so nothing is saved.
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(0, recorded().length);

		// Registers Contacts under the contacts authority, so the service's lookup reaches it.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5553333");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Index 0 is the answered call, as the unanswered one saved nothing.
		assertEquals("Alice", recorded()[0].name);
		assertEquals("content://photo/1", recorded()[0].photoURI);
	}

	/**
	 * Minimal contacts provider that returns one row only when the number, the URI's last path
	 * segment, is 5553333.
	 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The projection sets the columns, so name and photo land at 0 and 1, where the
			// service reads them.
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("5553333".equals(uri.getLastPathSegment()))
				cursor.addRow(new Object[] { "Alice", "content://photo/1" });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
