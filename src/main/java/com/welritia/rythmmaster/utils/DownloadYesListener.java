/*
 * Handles the download button: it highlights on press, and on release restores the color, opens
 * the store page via AppUtils and logs the choice, while leaving the dialog open.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class DownloadYesListener implements View.OnTouchListener {
	
    final DownloadVersionDialog owner;
    
    DownloadYesListener(DownloadVersionDialog owner) {
        this.owner = owner;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) { v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection)); }
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));
			AppUtils.openAppStorePage(owner.activity);				
			DownloadVersionDialog.trackVersionEvent(owner.activity, "Oui. Je télécharge.");			
		}
		
		// Returning true consumes the press, so the release event is also delivered to this
		// listener.
		return true;		
	}
}
