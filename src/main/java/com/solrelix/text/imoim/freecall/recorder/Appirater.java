/*
 * Decides when to ask for a rating, keeping all its state in its own preferences file. appLaunched
 * counts the launch and stores the first launch time once, then opens the dialog when both
 * thresholds are met. The dialog's buttons write back to the same keys. Rating or refusing sets a
 * flag that makes every later appLaunched return at once. Later clears the counter and the start
 * time.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

// Counts launches and days since the first one; once both pass their thresholds it asks the user to rate the app.
public class Appirater {
	/**
	 * Public so other code, such as the tests, can open the same preferences file; the key names
	 * below stay private.
	 */
	public final static String		PrefName			= "Appirater";
	private final static String		LaunchCount			= "LaunchCount";
	private final static String		FirstLaunch			= "FirstLaunch";
	private final static String		DontShowAgain		= "DontShowAgain";

	public final static int			LaunchesUntilPrompt	= 5;
	public final static int			DaysUntilPrompt		= 3;

	private Context					context;
	private SharedPreferences		preferences;

	public Appirater(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
	}

	public void appLaunched(boolean canPromptForRating) {
		if (preferences.getBoolean(DontShowAgain, false))
			return;

		// Read, bumped and written back before the prompt check, so the launch that reaches the
		// threshold already counts; e.g. the fifth launch stores 5 and may prompt.
		int launches = preferences.getInt(LaunchCount, 0) + 1;
		long firstLaunch = preferences.getLong(FirstLaunch, 0);
		// 0 means no first launch stored yet; the current time is taken here and saved below, so
		// later launches keep this value.
		if (firstLaunch == 0)
			firstLaunch = System.currentTimeMillis();

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(LaunchCount, launches);
		editor.putLong(FirstLaunch, firstLaunch);
		editor.commit();

		// Three days is 3 * 86,400,000 = 259,200,000 ms after the first launch; 24L keeps the
		// product in long arithmetic. A caller passing false still has the launch counted.
		if (canPromptForRating && launches >= LaunchesUntilPrompt
				&& System.currentTimeMillis() >= firstLaunch + DaysUntilPrompt * 24L * 60 * 60 * 1000)
			showRateDialog();
	}

	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.Rate_Title));
		builder.setMessage(context.getString(R.string.Rate_Message));
		builder.setPositiveButton(context.getString(R.string.Rate), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				preferences.edit().putBoolean(DontShowAgain, true).commit();
			}
		});
		builder.setNeutralButton(context.getString(R.string.Rate_Later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Starts counting anew, so the prompt returns after as many launches and days again.
				preferences.edit().remove(LaunchCount).remove(FirstLaunch).commit();
			}
		});
		builder.setNegativeButton(context.getString(R.string.Rate_Never), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(DontShowAgain, true).commit();
			}
		});
		builder.create().show();
	}
}
