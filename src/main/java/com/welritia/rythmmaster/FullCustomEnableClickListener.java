package com.welritia.rythmmaster;

import android.view.View;

class FullCustomEnableClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomEnableClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// Switches to series mode. The matching disable listener passes false.
		activity.setSerieMode(true);
	}
	
}
