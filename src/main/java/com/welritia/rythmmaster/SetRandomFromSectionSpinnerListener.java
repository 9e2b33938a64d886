/*
 * Records the start section chosen in the custom random range and refreshes the spinners below it.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.playback.GameSection;

class SetRandomFromSectionSpinnerListener implements AdapterView.OnItemSelectedListener{

	final private SetRandomActivity activity;
	
	SetRandomFromSectionSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos,long id) {
		// Incremented here but not read by this listener.
		activity.fromSectionSelectionCount++;
		// pos indexes fromSections directly, so that list must mirror the spinner's items. The
		// section's own index is kept as the id, and pos is kept for the range check.
		GameSection section = (GameSection) activity.fromSections.get( pos );
		activity.fromSectionId = section.getIndex();
		activity.fromSectionPosition = pos;
		// Unlike the level listener this passes false then true as the flags, with the current
		// level and section.
		activity.refreshSpinners( false, activity.fromLevel, true, activity.fromSectionId, true );
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
