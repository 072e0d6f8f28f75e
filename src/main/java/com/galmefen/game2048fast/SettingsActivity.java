/*
 * Preference screen built from R.xml.settings by the framework's PreferenceActivity, which stores
 * its values in the default shared preferences that GameView reads.
 */
package com.galmefen.game2048fast;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen from res/xml/settings.xml; the main screen reads each value in onResume.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
