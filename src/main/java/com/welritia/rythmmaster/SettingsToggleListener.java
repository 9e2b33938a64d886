/*
 * Reacts to a switch preference on the settings screen: turning it off stops all music, and
 * turning it on does nothing here.
 */
package com.welritia.rythmmaster;

import android.preference.Preference;

import com.welritia.rythmmaster.utils.MusicManager;

class SettingsToggleListener implements Preference.OnPreferenceChangeListener {
    final SettingsActivity activity;
	
	SettingsToggleListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	public boolean onPreferenceChange(Preference preference, Object value) {
		if (value != null && value instanceof Boolean) {
			Boolean toggle = (Boolean) value;
			if (toggle != null && !toggle) {
				MusicManager.stopAll();	
			}
		}
        // Returning true lets the preference store the new value in every case.
        return true;
    }
}
