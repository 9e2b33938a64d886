/*
 * Starts the exercise from the custom random screen when the action button is tapped.
 */
package com.welritia.rythmmaster;

import android.view.View;

class SetRandomActionListener implements View.OnClickListener{

	final private SetRandomActivity activity;
	
	SetRandomActionListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		activity.startExercise();
	}
}
