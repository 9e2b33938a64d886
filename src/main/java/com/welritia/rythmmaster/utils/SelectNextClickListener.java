/*
 * Click handler that moves a note row one step forward, keeping the spinner selection and the
 * item's weight position equal. It stops at the item's max value. For example, with max 4,
 * position 2 becomes 3, and position 4 stays 4.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;

class SelectNextClickListener implements View.OnClickListener {
	final NoteGridAdapter owner;

	SelectNextClickListener(NoteGridAdapter owner, SpinnerRowHolder holder, NoteButton item) {
		this.owner = owner;
		this.holder = holder;
		this.item = item;
	}

	private final NoteButton item;
	private final SpinnerRowHolder holder;

	@Override
	public void onClick(View view) {
		int selectedPosition = holder.spinner.getSelectedItemPosition();
		if (selectedPosition < item.getMaxValue()) {
			holder.spinner.setSelection(selectedPosition + 1);
			item.getWeight().setPosition(selectedPosition + 1);
		}
	}
}
