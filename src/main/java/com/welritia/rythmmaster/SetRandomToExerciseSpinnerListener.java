/*
 * Records the end exercise chosen in the custom random range.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.playback.Exercise;

class SetRandomToExerciseSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final private SetRandomActivity activity;
	
	SetRandomToExerciseSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View v, int pos,long id) {
		// Keeps the exercise index for the launch extras and the position for the start check. pos
		// must be valid in untilExercises.
		activity.untilExerciseIndex = ((Exercise) activity.untilExercises.get( pos )).getIndex();
		activity.untilExercisePosition = pos;
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
