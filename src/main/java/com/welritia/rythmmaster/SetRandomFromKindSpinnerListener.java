/*
 * Handles the start level spinner of the custom random range. Locked users are kept on the first
 * level, and each accepted choice rebuilds the dependent spinners.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.utils.AppUtils;

class SetRandomFromKindSpinnerListener implements AdapterView.OnItemSelectedListener{

	final private SetRandomActivity activity;
	
	SetRandomFromKindSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos,long id) {
		// The counter lets the first selection event, fired when the spinner is populated, through
		// even for a locked user. Without it the blocked dialog would pop up on opening the
		// screen.
		activity.fromLevelSelectionCount++;
		// Locked and past the first event, any level above the first is refused: the spinner is
		// reset to 0, the dialog is shown and the lists are rebuilt for level 1, section 0.
		if(!activity.unlocked && activity.fromLevelSelectionCount>1 && pos>0){
			activity.fromLevelSpinner.setSelection( 0 );
			AppUtils.showCustomRandomBlockedDialog(true, activity );
			activity.refreshSpinners(true, 1, false, 0, true );
		}
		else{
			// Positions 0, 1 and 2 map to levels 1, 2 and 3. Any other position leaves fromLevel
			// unchanged but still refreshes.
			switch(pos){
				case 0:
					activity.fromLevel = 1;
					break;
				case 1:
					activity.fromLevel = 2;
					break;
				case 2:
					activity.fromLevel = 3;
					break;
			}
			// The last argument is true in every start-side listener and false in the end-side
			// ones.
			activity.refreshSpinners( true, activity.fromLevel, false, activity.fromSectionId, true );
		}
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
