/*
 * Copies a spinner selection into the item's weight position. This happens only when the item is
 * clickable and the position actually changed, so repeated selections of the same position write
 * nothing. Clearing the selection does nothing.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final NoteGridAdapter owner;

	SpinnerItemSelectedListener(NoteGridAdapter owner, NoteButton item) {
		this.owner = owner;
		this.item = item;
	}

	private final NoteButton item;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (item.isClickable()) {
			if (item.getWeight().getPosition() != position) {
				if (item != null) {
					item.getWeight().setPosition(position);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
