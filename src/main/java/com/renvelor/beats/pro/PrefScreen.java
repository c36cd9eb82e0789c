/*
 * Settings screen whose preference list is inflated from the prefs XML resource each time the
 * activity is created.
 */
package com.renvelor.beats.pro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/* Settings screen; HeadsetStateReceiver reads settingsNotifications */
public class PrefScreen extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
