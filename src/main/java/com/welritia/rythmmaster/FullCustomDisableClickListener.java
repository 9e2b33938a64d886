package com.welritia.rythmmaster;

import android.view.View;

class FullCustomDisableClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomDisableClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// Switches to chrono mode. The matching enable listener passes true.
		activity.setSerieMode(false);
	}
	
}
