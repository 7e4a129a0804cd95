/*
 * Turns the alarm broadcast into a notification that opens the app: it wraps a launch of the main
 * activity in a PendingIntent and posts it under a fixed id.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Fires when the alarm set by SetAlarm is due, five days after the last launch, and reminds the user of the app.
public class MyAlarmReceiver extends BroadcastReceiver {
	/**
	 * Fixed id, so a new reminder replaces one still shown instead of stacking.
	 */
	public static final int	NOTIFICATION_ID	= 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent main = new Intent(context, CallRecordingAppActivity.class);
		// With request code 0 and flags 0, an existing matching PendingIntent is reused rather
		// than made anew.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, main, 0);

		// Auto-cancel removes the notification when the user taps it and the activity opens.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.Reminder_Message))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
