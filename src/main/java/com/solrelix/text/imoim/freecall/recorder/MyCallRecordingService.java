/*
 * A started, unbound service that listens for phone-state and outgoing-call broadcasts for as long
 * as it exists. One shared CallRecordingDetail collects a call's facts across several broadcasts.
 * The number and direction come first, off-hook starts a MediaRecorder into a new file, and idle
 * stops it. Idle then fills in duration, dates and contact and appends the record to the JSON list
 * in the main activity's preferences. The detail is replaced after every idle, so nothing carries
 * over to the next call.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Records each answered call while it runs: ringing or the outgoing-call broadcast gives the number, off-hook
// starts the recorder and idle stops it and appends the recording to CallDetails.
public class MyCallRecordingService extends Service {
	/** Writes CallRecordingDetail.dateTime; cleanData parses it back. */
	public static SimpleDateFormat	simpleDateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Non-null only while a call is being recorded; both start and stop test it, so repeated
	 * off-hook or idle broadcasts do nothing extra.
	 */
	private MediaRecorder			recorder;
	/**
	 * Filled piece by piece by the receiver and then by stopRecording; replaced with a fresh one
	 * after each idle.
	 */
	private CallRecordingDetail		detail				= new CallRecordingDetail();
	/**
	 * Set just before the recorder is built; stopRecording reads it only when recorder is
	 * non-null, so it is set by then.
	 */
	private Date					startDate;

	private BroadcastReceiver		callReceiver		= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Outgoing calls give their number here, before off-hook; the return skips the state
			// checks, as this intent carries no EXTRA_STATE.
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
				detail.phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				detail.isIncoming = false;
				return;
			}
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Incoming calls get their number with the ringing state; an outgoing call never
			// rings, so isIncoming stays false from the branch above.
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				detail.phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				detail.isIncoming = true;
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				startRecording();
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				stopRecording();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		// Registered for the life of the service only, so calls are recorded only while it exists;
		// onDestroy unregisters it.
		registerReceiver(callReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(callReceiver);
		// Ends and saves a call still being recorded when the service goes away.
		stopRecording();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null: the service can only be started and stopped, not bound.
		return null;
	}

	private void startRecording() {
		// A second off-hook while recording is ignored, keeping the first file.
		if (recorder != null)
			return;
		try {
			// Recordings go under CallRecording at the root of external storage; mkdirs leaves an
			// existing folder as it is.
			File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallRecording");
			folder.mkdirs();
			// A new file each call, so two calls never share one.
			detail.path = File.createTempFile("Call_", ".3gp", folder).getAbsolutePath();
			startDate = new Date();

			recorder = new MediaRecorder();
			// Setters follow the order MediaRecorder requires (source, format, encoder, output,
			// then prepare and start); another order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(detail.path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e("Error starting recording:- ", "" + e.toString());
			if (recorder != null)
				recorder.release();
			recorder = null;
		}
	}

	// A call that was never answered has no recorder, so it saves nothing.
	private void stopRecording() {
		if (recorder != null) {
			try {
				// stop can throw, e.g. when no audio was captured; release still runs afterwards.
				recorder.stop();
			} catch (Exception e) {
				Log.e("Error stopping recording:- ", "" + e.toString());
			}
			recorder.release();
			recorder = null;

			// Whole seconds from start to now, shown as mm:ss; e.g. 125 s gives "02:05", and 6000
			// s gives "100:00", as %02d sets only a minimum width.
			long seconds = (System.currentTimeMillis() - startDate.getTime()) / 1000;
			detail.time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
			// dateTime uses the fixed US pattern so it parses back the same way everywhere;
			// dateTime2 uses the device locale for display.
			detail.dateTime = simpleDateFormat.format(startDate);
			detail.dateTime2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(startDate);
			findContact(detail);
			save(detail);
		}
		// Replaced even without a recorder, so the number of an unanswered call is not reused by
		// the next call.
		detail = new CallRecordingDetail();
	}

	private void findContact(CallRecordingDetail detail) {
		// No number means no lookup, leaving name and photo null.
		if (detail.phoneNumber == null || detail.phoneNumber.length() == 0)
			return;
		try {
			// Uri.encode escapes characters such as + and # so the number stays one path segment.
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(detail.phoneNumber));
			Cursor cursor = getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first match is used; the columns follow the projection, 0 the name
					// and 1 the photo URI.
					detail.name = cursor.getString(0);
					detail.photoURI = cursor.getString(1);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Lookup failures, such as a denied contacts permission, are logged and leave the
			// detail without a name.
			Log.e("Error reading contacts:- ", "" + e.toString());
		}
	}

	// Reads the stored list itself, as the activity's static preferences may be unset while the service runs alone.
	private void save(CallRecordingDetail detail) {
		SharedPreferences preferences = getSharedPreferences(CallRecordingAppActivity.SharedPrefName, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		ArrayList<CallRecordingDetail> details = null;

		String out = preferences.getString(CallRecordingAppActivity.CallDetails, null);
		if (out != null && out.length() > 0) {
			details = gson.fromJson(out, new TypeToken<ArrayList<CallRecordingDetail>>() {
			}.getType());
		}
		// A missing value, an empty one or one that parses to null all start a new list.
		if (details == null)
			details = new ArrayList<CallRecordingDetail>();

		// The shared counter moves past every stored index, so a new index is unique also after a restart.
		for (int i = 0; i < details.size(); i++) {
			// e.g. stored indexes 0, 4 and 2 with the counter at 1 raise it to 5, so the new
			// record gets 5 and the counter becomes 6.
			if (details.get(i).index >= CallRecordingDetail.increment)
				CallRecordingDetail.increment = details.get(i).index + 1;
		}
		detail.index = CallRecordingDetail.increment++;
		details.add(detail);

		SharedPreferences.Editor edit = preferences.edit();
		// The whole list is rewritten as one JSON string; commit writes it synchronously.
		edit.putString(CallRecordingAppActivity.CallDetails, gson.toJson(details));
		edit.commit();
	}
}
