/*
 * Shows the preference screen from the settings XML resource; the framework itself stores each
 * change, so no handler code is needed.
 */
package com.solrelix.text.imoim.freecall.recorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// Writes the "autocleaning" choice into the default preferences, where onCreate of the main screen reads it.
public class SettingsActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
