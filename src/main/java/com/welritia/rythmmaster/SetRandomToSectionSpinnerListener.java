/*
 * Records the end section chosen in the custom random range and refreshes the dependent spinners.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.playback.GameSection;

class SetRandomToSectionSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final private SetRandomActivity activity;
	
	SetRandomToSectionSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos,long id) {
		// Counted here but not read by this listener.
		activity.untilSectionSelectionCount++;
		// pos indexes untilSections, which must match the spinner's items. The id goes to the
		// launch extras, the position to the range check.
		GameSection section = (GameSection) activity.untilSections.get( pos );
		activity.untilSectionId = section.getIndex();
		activity.untilSectionPosition = pos;
		// Same flag pattern as the start section listener, with false marking the end side.
		activity.refreshSpinners( false, activity.untilLevel, true, activity.untilSectionId, false );
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
