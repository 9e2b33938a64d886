/*
 * Opens the custom random introduction dialog.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class SetRandomHelpListener implements View.OnClickListener{

	final private SetRandomActivity activity;
	
	SetRandomHelpListener(SetRandomActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		AppUtils.createCustomRandomStartDialog( activity );	
	}
}
