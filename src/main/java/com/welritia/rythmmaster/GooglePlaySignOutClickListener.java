/*
 * Signs out through the activity, then swaps the buttons so that sign-in is visible and sign-out
 * is removed.
 */
package com.welritia.rythmmaster;

import android.view.View;

class GooglePlaySignOutClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlaySignOutClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.signOut();

		// show sign-in button, hide the sign-out button
		activity.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		// GONE, unlike INVISIBLE, also frees the button's space in the layout.
		activity.findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	}
	
}
