/*
 * Key listener that reports every key event as handled, so a dialog using it ignores all keys,
 * back included.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}
