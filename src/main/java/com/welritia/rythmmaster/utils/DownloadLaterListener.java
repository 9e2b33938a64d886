/*
 * Handles touches on the download dialog's later button: it highlights the button on press, and on
 * release restores the color, closes the dialog and logs the choice.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class DownloadLaterListener implements View.OnTouchListener {

    final DownloadVersionDialog owner;
    
    DownloadLaterListener(DownloadVersionDialog owner) {
        this.owner = owner;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			
			try {
			
		    	owner.dialog.dismiss();
			
			} catch (Exception e){}
			
			DownloadVersionDialog.trackVersionEvent(owner.activity, "Plus tard.");
		}
		
		// Checked on every touch action, outside the press and release branches: when the update
		// is not optional, any touch on this button finishes the host activity.
		if (!owner.optional) owner.activity.finish();
		
		return true;		
	}
}
