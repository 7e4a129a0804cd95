/*
 * Main screen of a call recorder. It loads the saved recordings and the recorder settings as Gson
 * JSON from private shared preferences, shows the recordings in a filterable list, and switches
 * the recording service on or off. callRecordingDetails is the master list that is saved under
 * CallDetails. callRecordingList is the filtered list the adapter draws, and it holds the same
 * objects, so an edit through one is seen in the other. Row taps open a dialog whose actions
 * update both lists and rewrite the JSON, while onCreate also prunes old recordings, schedules an
 * alarm five days ahead and loads ads.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrelix.text.imoim.freecall.recorder.data.CallEndReceiver;
import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingDetail;
import com.solrelix.text.imoim.freecall.recorder.data.CallRecordingSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CallRecordingAppActivity extends Activity implements View.OnClickListener, CallEndReceiver {
	/**
	 * Public and static so it can be read without an activity instance; it stays empty until
	 * onCreate fills it from getDeviceName.
	 */
	public static String deviceName = "";

	private Intent									intentService;
	private Button									btnOnOff;
	private TextView								txtTitle, txtAll, txtFavourite, txtIncoming, txtOutgoing;
	private FrameLayout								frameMiddleLayout;
	private ListView								lstRecorderList;
	private CallRecordingAdapter					adapter;

	private ImageView								url;

	private CallRecordingSettings					callRecordingSettings;
	/**
	 * Master list of every recording, parsed from the CallDetails JSON; each change to it is saved
	 * back by reserializing the whole list.
	 */
	private ArrayList<CallRecordingDetail>			callRecordingDetails;
	/**
	 * Filtered subset for the current tab; entries are references into callRecordingDetails, not
	 * copies.
	 */
	private ArrayList<CallRecordingDetail>			callRecordingList;

	/**
	 * Preference keys: CallSettings stores the serialized CallRecordingSettings and CallDetails
	 * stores the recording list.
	 */
	public final static String						CallSettings	= "CallSettingsPro";
	public final static String						CallDetails		= "CallDetailsPro";

	public final static String						SharedPrefName	= "CallRecordingPro";
	/**
	 * Static handle set in onCreate and used by every save in this class.
	 */
	public static SharedPreferences					preferences;

	/**
	 * Mirrors callRecordingSettings.recordingFlag; static, so it keeps its value across activity
	 * instances in the same process.
	 */
	public static boolean							recordFlag		= false;

	private Appirater								appirater;

	/**
	 * Position in callRecordingList of the last tapped row; onActivityResult reads it after a
	 * rename, and it is -1 before any tap.
	 */
	private int										selectedIndex	= -1;

	private String									storagePath		= Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallRecording";

	AdRequest										adRequest;
	InterstitialAd									interstitial;

	/**
	 * Per-button tap counters that the ads methods flip between 0 and 1.
	 */
	int												mAd2			= 0;
	int												mAd1			= 0;
	int												mAd3			= 0;
	int												mAd4			= 0;
	int												mAd5			= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		AdView adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().addTestDevice("").build();
		adView.loadAd(adRequest);

		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

		t.setScreenName("MainActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Posts message 0 to be delivered after 8000 ms; handleMessage does nothing for it beyond
		// the base Handler.
		SplashHandler mHandler = new SplashHandler();
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessageDelayed(msg, 8000);

		// A failure here is only logged, so the rest of onCreate still runs.
		try {
			appirater = new Appirater(this);
			appirater.appLaunched(true);
		} catch (Exception e1) {
			Log.e("AppiRater Error:- ", e1.toString());
		}

		try {
			// Creates the recording folder if it is missing, then asks the media scanner to index
			// it.
			File storageFolder = new File(storagePath);
			if (!storageFolder.exists()) {
				storageFolder.mkdirs();
			}

			// Newer systems refuse this protected broadcast; the scan below is still sent.
			try {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			} catch (SecurityException e) {

			}

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(storageFolder)));
		} catch (Exception e) {

		}

		try {

			deviceName = getDeviceName();

			btnOnOff = (Button) findViewById(R.id.btnOnOff);
			btnOnOff.setOnClickListener(this);

			Button btnSettings = (Button) findViewById(R.id.btnSettings);
			btnSettings.setOnClickListener(this);

			txtAll = (TextView) findViewById(R.id.txtAll);
			txtAll.setOnClickListener(this);

			txtFavourite = (TextView) findViewById(R.id.txtFavourite);
			txtFavourite.setOnClickListener(this);

			txtIncoming = (TextView) findViewById(R.id.txtIncoming);
			txtIncoming.setOnClickListener(this);

			txtOutgoing = (TextView) findViewById(R.id.txtOutgoing);
			txtOutgoing.setOnClickListener(this);

			url = (ImageView) findViewById(R.id.url);
			url.setOnClickListener(this);

			txtTitle = (TextView) findViewById(R.id.txtTitle);

			frameMiddleLayout = (FrameLayout) findViewById(R.id.frameMiddleLayout);
			lstRecorderList = (ListView) findViewById(R.id.lstRecorderList);

			preferences = getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE);
			// The settings JSON is read now but parsed only after the list has been set up.
			String settings = preferences.getString(CallSettings, null);

			intentService = new Intent(this, MyCallRecordingService.class);

			// If parsing fails, callRecordingDetails stays null, the list stays hidden and
			// frameMiddleLayout remains shown.
			try {
				Gson gson = new Gson();
				Type detailsType = new TypeToken<ArrayList<CallRecordingDetail>>() {
				}.getType();

				String out = preferences.getString(CallDetails, null);
				if (out != null && out.length() > 0) {
					callRecordingDetails = gson.fromJson(out, detailsType);
				}
			} catch (Exception e) {

			}

			// The list view is shown and given an adapter only when at least one recording was
			// loaded.
			if (callRecordingDetails != null && callRecordingDetails.size() > 0) {
				if (callRecordingDetails.size() > 0) {

					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					// Value "1" skips cleanup. Any other value, including the default "-1", goes
					// through cleanData, which deletes only for "2" to "6" but always rewrites the
					// JSON when parsing succeeds.
					String currValue = sp.getString("autocleaning", "-1");

					Log.e("Current Cleaning Preference Value:- ", "" + currValue);
					if (currValue.equals("1")) {
					} else {
						cleanData(currValue);
					}

					// Starts on the All tab, so the filtered list gets every entry by reference.
					callRecordingList = new ArrayList<CallRecordingDetail>();
					for (int i = 0; i < callRecordingDetails.size(); i++) {
						callRecordingList.add(callRecordingDetails.get(i));
					}

					frameMiddleLayout.setVisibility(View.GONE);
					lstRecorderList.setVisibility(View.VISIBLE);

					lstRecorderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								// The position is kept in the field so the rename result in
								// onActivityResult can find the same row.
								selectedIndex = position;
								openDialog(selectedIndex);
							} catch (Exception e) {
								Log.e("Error playing file:- ", "" + e.toString());
							}
						}
					});
					adapter = new CallRecordingAdapter();
					lstRecorderList.setAdapter(adapter);
				}
			}

			if (settings != null) {
				Gson gson = new Gson();
				callRecordingSettings = gson.fromJson(settings, CallRecordingSettings.class);

				// Restores the saved on state: sets the on drawable and title, sets the static
				// flag and restarts the service.
				if (callRecordingSettings != null && callRecordingSettings.recordingFlag) {
					btnOnOff.setBackgroundResource(R.drawable.on);
					txtTitle.setText(getString(R.string.Recorder_On_Message));
					recordFlag = true;
					startService(intentService);

				} else
					stopService(intentService);

			} else {
				// With no saved settings a fresh object is used, and recordFlag keeps whatever
				// static value it already has.
				callRecordingSettings = new CallRecordingSettings();
			}
		} catch (Exception e) {

		}
		// Highlights All to match the unfiltered list built above.
		txtAll.setBackgroundResource(R.color.buttonSelect);
		txtFavourite.setBackgroundResource(R.color.buttonUnSelect);
		txtIncoming.setBackgroundResource(R.color.buttonUnSelect);
		txtOutgoing.setBackgroundResource(R.color.buttonUnSelect);

		SetAlarm();
	}

	/**
	 * Schedules a wakeup broadcast to MyAlarmReceiver five days from now. Each onCreate builds the
	 * same intent with request code 0, so the new alarm replaces the earlier one and the date
	 * moves forward on every launch.
	 */
	public void SetAlarm() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, MyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		time.add(Calendar.DATE, 5);

		alarmMgr.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
	}

	// Removes recordings older than the period chosen in the auto-cleaning preference
	private void cleanData(String currValue) {

		try {

			// Walks backward so remove(i) shifts only entries that have already been checked.
			for (int i = callRecordingDetails.size() - 1; i >= 0; i--) {
				Calendar c1 = Calendar.getInstance(); // recording date
				Calendar c2 = Calendar.getInstance(); // today

				// A ParseException here ends the whole loop and skips the save below, while
				// entries removed before it stay removed in memory and their files stay deleted.
				Date sdate = MyCallRecordingService.simpleDateFormat.parse(callRecordingDetails.get(i).dateTime);
				Date edate = c2.getTime();

				c1.setTime(sdate);
				c2.setTime(edate);

				long diff = (c1.getTimeInMillis() - c2.getTimeInMillis());
				// days is negative for past recordings and truncates toward zero: a recording made
				// 3 days ago gives diff = -259,200,000 ms and days = -3, while one made 47 hours
				// ago gives days = -1, so a threshold of -2 needs at least 48 full hours.
				int days = (int) (diff / (24 * 60 * 60 * 1000));

				// Thresholds in whole days by preference value: "2" is 2, "3" is 7, "4" is 14, "5"
				// is 30 and "6" is 1.
				if (currValue.equals("2")) {
					if (days <= -2) {
						try {

							String path = callRecordingDetails.get(i).path;

							// The entry is removed before the file is deleted, so if deletion
							// throws, the entry is still gone from the list.
							callRecordingDetails.remove(i);

							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}
				} else if (currValue.equals("3")) {
					if (days <= -7) {
						try {

							String path = callRecordingDetails.get(i).path;

							callRecordingDetails.remove(i);

							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}

				} else if (currValue.equals("4")) {
					if (days <= -14) {
						try {

							String path = callRecordingDetails.get(i).path;

							callRecordingDetails.remove(i);

							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}
				} else if (currValue.equals("5")) {
					if (days <= -30) {
						try {

							String path = callRecordingDetails.get(i).path;

							callRecordingDetails.remove(i);

							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}
				} else if (currValue.equals("6")) {
					if (days <= -1) {
						try {

							String path = callRecordingDetails.get(i).path;

							callRecordingDetails.remove(i);

							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}
				}

			}

			// Saves the pruned master list so the removals persist even when "autocleaning" is
			// later set to "1".
			Gson gson = new Gson();
			String json = gson.toJson(callRecordingDetails);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(CallDetails, json);
			edit.commit();

		} catch (ParseException e) {
			Log.e("Error Parsing Data:-", "" + e.toString());
		} catch (Exception e) {
			Log.e("Error Converting Data:-", "" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSettings:
				Intent intent = new Intent(CallRecordingAppActivity.this, SettingsActivity.class);
				startActivity(intent);
				ads5();
				break;

			case R.id.btnOnOff:
				// The UI and service follow the current flag first; the flag is flipped and saved
				// only afterwards.
				if (recordFlag) {
					btnOnOff.setBackgroundResource(R.drawable.off);
					txtTitle.setText(getString(R.string.Recorder_Off_Message));

					stopService(intentService);
				} else {
					btnOnOff.setBackgroundResource(R.drawable.on);
					txtTitle.setText(getString(R.string.Recorder_On_Message));
					// Turning recording on requests an interstitial before the service starts.
					interstitialads();
					startService(intentService);
				}

				recordFlag = !recordFlag;
				Gson gson = new Gson();
				// Only recordingFlag changes; the other settings fields are reserialized
				// unchanged.
				callRecordingSettings.recordingFlag = recordFlag;

				String json = gson.toJson(callRecordingSettings);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(CallSettings, json);
				editor.commit();

				break;

			case R.id.url:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.url))));

				break;

			case R.id.txtAll:
				// Each tab rebuilds callRecordingList from the master list; when the master list
				// is null or empty, the previous filtered list is left as it was.
				if (callRecordingDetails != null && callRecordingDetails.size() > 0) {
					callRecordingList = new ArrayList<CallRecordingDetail>();
					for (int i = 0; i < callRecordingDetails.size(); i++) {
						callRecordingList.add(callRecordingDetails.get(i));
					}

					if (adapter == null)
						adapter = new CallRecordingAdapter();

					adapter.notifyDataSetChanged();
				}

				txtAll.setBackgroundResource(R.color.buttonSelect);
				txtFavourite.setBackgroundResource(R.color.buttonUnSelect);
				txtIncoming.setBackgroundResource(R.color.buttonUnSelect);
				txtOutgoing.setBackgroundResource(R.color.buttonUnSelect);

				// Every second tap on All shows an interstitial, as traced in ads1.
				ads1();
				break;

			case R.id.txtFavourite:
				if (callRecordingDetails != null && callRecordingDetails.size() > 0) {
					callRecordingList = new ArrayList<CallRecordingDetail>();
					for (int i = 0; i < callRecordingDetails.size(); i++) {
						// Keeps only entries marked favourite.
						if (callRecordingDetails.get(i).isFav)
							callRecordingList.add(callRecordingDetails.get(i));
					}

					if (adapter == null)
						adapter = new CallRecordingAdapter();

					adapter.notifyDataSetChanged();
				}

				txtAll.setBackgroundResource(R.color.buttonUnSelect);
				txtFavourite.setBackgroundResource(R.color.buttonSelect);
				txtIncoming.setBackgroundResource(R.color.buttonUnSelect);
				txtOutgoing.setBackgroundResource(R.color.buttonUnSelect);
				ads2();
				break;

			case R.id.txtIncoming:
				if (callRecordingDetails != null && callRecordingDetails.size() > 0) {
					callRecordingList = new ArrayList<CallRecordingDetail>();
					for (int i = 0; i < callRecordingDetails.size(); i++) {
						// Keeps only entries with isIncoming set.
						if (callRecordingDetails.get(i).isIncoming)
							callRecordingList.add(callRecordingDetails.get(i));
					}

					if (adapter == null)
						adapter = new CallRecordingAdapter();

					adapter.notifyDataSetChanged();
				}

				txtAll.setBackgroundResource(R.color.buttonUnSelect);
				txtFavourite.setBackgroundResource(R.color.buttonUnSelect);
				txtIncoming.setBackgroundResource(R.color.buttonSelect);
				txtOutgoing.setBackgroundResource(R.color.buttonUnSelect);
				ads3();
				break;

			case R.id.txtOutgoing:
				if (callRecordingDetails != null && callRecordingDetails.size() > 0) {
					callRecordingList = new ArrayList<CallRecordingDetail>();
					for (int i = 0; i < callRecordingDetails.size(); i++) {
						// Outgoing means any entry whose isIncoming is false.
						if (!callRecordingDetails.get(i).isIncoming)
							callRecordingList.add(callRecordingDetails.get(i));
					}

					if (adapter == null)
						adapter = new CallRecordingAdapter();

					adapter.notifyDataSetChanged();
				}

				txtAll.setBackgroundResource(R.color.buttonUnSelect);
				txtFavourite.setBackgroundResource(R.color.buttonUnSelect);
				txtIncoming.setBackgroundResource(R.color.buttonUnSelect);
				txtOutgoing.setBackgroundResource(R.color.buttonSelect);
				ads4();
				break;
		}
	}

	@Override
	public void onCallEnd() {

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Handles the rename result from EditActivity, which returns the new text in the "Name"
		// extra.
		if (resultCode == RESULT_OK) {
			String name = data.getStringExtra("Name");

			if (name != null || !TextUtils.isEmpty(name)) {
				// The index field, not the list position, links a filtered entry to its master
				// entry, since positions differ once a tab filter is active.
				int index = callRecordingList.get(selectedIndex).index;

				// Because both lists share the same object, this already renames the master entry;
				// the loop below sets the same field again on that object.
				callRecordingList.get(selectedIndex).name = name;

				for (int i = 0; i < callRecordingDetails.size(); i++) {
					if (callRecordingDetails.get(i).index == index) {
						callRecordingDetails.get(i).name = name;
						adapter.notifyDataSetChanged();
						break;
					}
				}

				adapter.notifyDataSetChanged();

				Gson gson = new Gson();
				String json = gson.toJson(callRecordingDetails);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString(CallDetails, json);
				edit.commit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The parameter shadows the field of the same name; the dialog actions use this captured
	 * position.
	 */
	protected void openDialog(final int selectedIndex) {
		try {
			String favourite = getString(R.string.Add_to_favorite);

			if (callRecordingList.get(selectedIndex).isFav)
				favourite = getString(R.string.Remove_from_favorite);

			// The order of this array fixes the item numbers below: 0 play, 1 share, 2 rename, 3
			// delete, 4 favourite toggle.
			final CharSequence[] options = { getString(R.string.Play),
					getString(R.string.Email_to_friend),
					getString(R.string.EditName),
					getString(R.string.Delete), favourite };

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setIcon(R.drawable.icon);
			alt_bld.setTitle(getString(R.string.Select_option));
			// A checked item of -1 means no option starts selected, and any tap dismisses the
			// dialog at once.
			alt_bld.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					if (item == 0) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						File file = new File(callRecordingList.get(selectedIndex).path);
						// Asks any audio-capable app to play the file through a file Uri.
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						startActivity(intent);
					} else if (item == 1) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("audio/3gp");
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Email_Subject));
						// Shares the recording as a file Uri attachment through a chooser.
						sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + callRecordingList.get(selectedIndex).path));
						startActivity(Intent.createChooser(sendIntent, "Send email..."));
					} else if (item == 2) {
						Intent editIntent = new Intent(CallRecordingAppActivity.this, EditActivity.class);
						editIntent.putExtra("Name", callRecordingList.get(selectedIndex).name == null ? "" : callRecordingList.get(selectedIndex).name);
						// Request code 0; the reply is handled by onActivityResult, which relies
						// on the selectedIndex field set by the row click.
						startActivityForResult(editIntent, 0);
					} else if (item == 3) {
						try {
							int index = callRecordingList.get(selectedIndex).index;
							String path = callRecordingList.get(selectedIndex).path;

							// Removes by position from the filtered list, then looks up the master
							// entry by its index field and removes it there before saving.
							callRecordingList.remove(selectedIndex);

							for (int i = 0; i < callRecordingDetails.size(); i++) {
								if (callRecordingDetails.get(i).index == index) {
									callRecordingDetails.remove(i);

									Gson gson = new Gson();
									String json = gson.toJson(callRecordingDetails);
									SharedPreferences.Editor edit = preferences.edit();
									edit.putString(CallDetails, json);
									edit.commit();

									break;
								}
							}

							adapter.notifyDataSetChanged();

							// The file is deleted only after the lists change, so a failed delete
							// leaves no entry that points to it.
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}

						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					} else if (item == 4) {

						try {
							// Toggling the shared object changes the master entry too, which is
							// why callRecordingDetails is what gets saved.
							callRecordingList.get(selectedIndex).isFav = !callRecordingList.get(selectedIndex).isFav;
							adapter.notifyDataSetChanged();

							Gson gson = new Gson();
							String json = gson.toJson(callRecordingDetails);
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString(CallDetails, json);
							edit.commit();

						} catch (Exception e) {
							Log.e("Exception Deleting File:- ", "" + e.toString());
						}
					}
				}

			});
			AlertDialog alert = alt_bld.create();
			alert.show();
		} catch (Exception e) {
			Log.e("Error playing file:- ", "" + e.toString());
		}
	}

	/**
	 * Draws callRecordingList; the lists are changed elsewhere, and callers then call
	 * notifyDataSetChanged.
	 */
	public class CallRecordingAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public CallRecordingAdapter() {
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return callRecordingList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; the row click handler uses only the
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Only the four text views are cached in the holder when a row is inflated; recycled
			// rows reuse them through the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = layoutInflater.inflate(R.layout.row_callrecorder, null);

				holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.txtNumber = (TextView) convertView.findViewById(R.id.txtNumber);
				holder.txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image views are looked up on every call, so they are correct for recycled rows
			// as well.
			holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);

			try {
				// A missing photo URI or any error while setting it falls back to the app icon.
				if (callRecordingList.get(position).photoURI != null)
					holder.imgUser.setImageURI(Uri.parse(callRecordingList.get(position).photoURI));
				else
					holder.imgUser.setImageResource(R.drawable.icon);
			} catch (Exception e) {
				holder.imgUser.setImageResource(R.drawable.icon);
			}

			holder.imgIsIncoming = (ImageView) convertView.findViewById(R.id.imgIsIncoming);
			if (callRecordingList.get(position).isIncoming)
				holder.imgIsIncoming.setImageResource(R.drawable.incoming);
			else
				holder.imgIsIncoming.setImageResource(R.drawable.outgoing);

			holder.imgFav = (ImageView) convertView.findViewById(R.id.imgFavourite);
			if (callRecordingList.get(position).isFav)
				holder.imgFav.setVisibility(View.VISIBLE);
			else
				holder.imgFav.setVisibility(View.GONE);

			// A null or empty name shows the placeholder "xxx" instead of the name.
			if (callRecordingList.get(position).name != null && callRecordingList.get(position).name.length() > 0)
				holder.txtTitle.setText(callRecordingList.get(position).name);
			else
				holder.txtTitle.setText("xxx");

			holder.txtTime.setText(callRecordingList.get(position).time);
			holder.txtNumber.setText(callRecordingList.get(position).phoneNumber);
			holder.txtDateTime.setText(callRecordingList.get(position).dateTime2);

			return convertView;
		}

		public class ViewHolder {
			TextView txtTime, txtTitle, txtDateTime, txtNumber;
			ImageView imgUser, imgIsIncoming, imgFav;
		}
	}

	/**
	 * Avoids repeating the maker: maker "M" with model "M Z1" gives "M Z1", and model "Z1" gives
	 * "M Z1". On an exception, the result is the empty string.
	 */
	public String getDeviceName() {
		String deviceName = "";

		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model.startsWith(manufacturer)) {
				deviceName = model;
			} else {
				deviceName = (manufacturer + " " + model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceName;
	}

	/**
	 * mAd1 goes 0 to 1 on the first call, then resets to 0 and shows an interstitial on the
	 * second, so every second call shows an ad.
	 */
	public void ads1() {
		if (mAd1 < 1) {
			mAd1++;
		} else {
			mAd1 = 0;
			interstitialads();
		}
	}

	/**
	 * Flips mAd2 between 0 and 1 and does nothing else; ads4 and ads5 work the same way with their
	 * own counters.
	 */
	public void ads2() {
		if (mAd2 < 1) {
			mAd2++;
		} else {
			mAd2 = 0;
		}
	}

	/**
	 * Same pattern as ads1, using mAd3, for the Incoming tab.
	 */
	public void ads3() {
		if (mAd3 < 1) {
			mAd3++;
		} else {
			mAd3 = 0;
			interstitialads();
		}
	}

	public void ads4() {
		if (mAd4 < 1) {
			mAd4++;
		} else {
			mAd4 = 0;
		}
	}

	public void ads5() {
		if (mAd5 < 1) {
			mAd5++;
		} else {
			mAd5 = 0;
		}
	}

	/**
	 * Builds a new interstitial on each call and shows it once it loads; a failed load is only
	 * logged.
	 */
	public void interstitialads() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(
				R.string.Admob_interstitial));
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.d("LOG_TAG", "onAdLoaded");
				interstitial.show();
			}

			public void onAdFailedToLoad(int errorCode) {
				Log.d("LOG_TAG", "onAdFailedToLoad");
			}
		});
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("")
				.build();

		interstitial.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity start and stop to Google Analytics so screen sessions are tracked
		// alongside the view hit sent in onCreate.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Receives the delayed message posted in onCreate; case 0 takes no action.
	 */
	private class SplashHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					break;
			}

			super.handleMessage(msg);
		}
	}

}
