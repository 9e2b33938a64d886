/*
 * Forwards a click on another row view to the row's spinner through performClick, so tapping that
 * view opens the spinner's dropdown.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;

class SpinnerOpenClickListener implements View.OnClickListener {
	final NoteGridAdapter owner;

	SpinnerOpenClickListener(NoteGridAdapter owner, SpinnerRowHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	private final SpinnerRowHolder holder;

	@Override
	public void onClick(View view) {
		holder.spinner.performClick();
	}
}
