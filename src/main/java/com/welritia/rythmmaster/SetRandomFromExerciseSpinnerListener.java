/*
 * Records the start exercise chosen in the custom random range.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.widget.AdapterView;

import com.welritia.rythmmaster.playback.Exercise;

class SetRandomFromExerciseSpinnerListener implements AdapterView.OnItemSelectedListener{

	final private SetRandomActivity activity;
	
	SetRandomFromExerciseSpinnerListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected( AdapterView<?> parent, View v, int pos,long id) {
		// The index is what is later sent to the game, while the position is what the start check
		// compares. pos must be valid for fromExercises, so that list must match the spinner's
		// items.
		activity.fromExerciseIndex = ((Exercise) activity.fromExercises.get( pos )).getIndex();
		activity.fromExercisePosition = pos;
	}

	@Override
	public void onNothingSelected( AdapterView<?> parent ) {		
	}
}
