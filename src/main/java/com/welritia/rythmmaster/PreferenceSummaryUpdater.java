/*
 * Keeps a preference's summary in step with its new value, choosing the text by the preference's
 * type.
 */
package com.welritia.rythmmaster;

import android.preference.ListPreference;
import android.preference.Preference;

import com.welritia.rythmmaster.utils.MySeekBarPreference;

class PreferenceSummaryUpdater implements Preference.OnPreferenceChangeListener {

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		
		if(preference instanceof ListPreference) {
    		String stringValue = value.toString();
    		ListPreference listPreference = (ListPreference) preference;
    		// findIndexOfValue gives -1 for an unknown value, which clears the summary. With
    		// values 1,2 and entries Slow,Fast, the value 2 shows Fast.
    		int prefIndex = listPreference.findIndexOfValue(stringValue);
    		CharSequence[] entries = listPreference.getEntries();
            preference.setSummary(prefIndex >= 0 ? entries[prefIndex] : null);
        } else if(preference instanceof MySeekBarPreference) {
    		int seekValue = (Integer) value;
    		MySeekBarPreference seekBarPreference = (MySeekBarPreference) preference;
    		int offSet = seekBarPreference.getOffset();
    		// For example, a seek value of 5 with offset 40 and suffix " bpm" gives "45 bpm".
    		// Nothing is set when isUpdateSummary is false.
    		int realValue = seekValue+offSet;
    		String suffix = seekBarPreference.getSuffix();
    		String prefTitle = realValue+suffix;
    		if(seekBarPreference.isUpdateSummary()) preference.setSummary(prefTitle);
    	} else {
			preference.setSummary(value.toString());
		}
		
		// Returning true lets the new value be stored.
		return true;
	}
	
	

}
