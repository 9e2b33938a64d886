package com.welritia.rythmmaster;

import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.utils.AppUtils;

class FullCustomClearClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomClearClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The toast shows first, then the grid is rebuilt with the unchanged signature, which is how
		// clearing is done.
		AppUtils.showToast(null, activity, activity.getString(R.string.clearAll), Toast.LENGTH_SHORT);
		activity.setSignature(activity.signature); 	
	}
	
}
