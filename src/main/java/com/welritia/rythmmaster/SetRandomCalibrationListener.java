/*
 * Shows the calibration help dialog on the custom random screen. The text building matches the
 * level menu's calibration listener.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class SetRandomCalibrationListener implements View.OnClickListener{

	final private SetRandomActivity activity;
	
	SetRandomCalibrationListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
    	String string = "";
    	// Kind 1 uses the taps word and kind 21 the claps word. Other kinds get an empty
    	// insertion.
    	if( activity.kindOfGame == 1 ) string = activity.getString( R.string.taps );
    	else if( activity.kindOfGame == 21 ) string = activity.getString( R.string.claps );
    	string = activity.getString( R.string.info_calibration_detail, string );
    	// Clap mode prepends a paragraph naming the read-and-clap game.
    	if( activity.kindOfGame == 21 ){
    		String addon = activity.getString( R.string.info_calibration_detail_suite_clap, activity.getString( R.string.kind_of_game_read_and_clap ));
    		string = addon+string;
    	}
    	String title = activity.getString( R.string.info_calibration_title);
    	AppUtils.createMessageDialog(activity, string, false, activity.getString( R.string.ok), true, title, true, true );
    }
}
