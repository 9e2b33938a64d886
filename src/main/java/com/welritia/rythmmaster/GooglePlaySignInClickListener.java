/*
 * Starts sign-in on click only when AppUtils reports a network connection; otherwise the click
 * does nothing.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class GooglePlaySignInClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlaySignInClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (AppUtils.isNetworkAvailable(activity)) {
			activity.signIn();
		}
	}
	
}
