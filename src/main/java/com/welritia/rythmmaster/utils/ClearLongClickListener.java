/*
 * Long-press handler for a note grid row. It resets the row's spinner and the item's weight to
 * position 0, then shows the clear toast.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;
import android.widget.Toast;

import com.welritia.rythmmaster.R;

class ClearLongClickListener implements View.OnLongClickListener {
	final NoteGridAdapter owner;

	ClearLongClickListener(NoteGridAdapter owner, SpinnerRowHolder holder, NoteButton item) {
		this.owner = owner;
		this.holder = holder;
		this.item = item;
	}

	private final NoteButton item;
	private final SpinnerRowHolder holder;

	@Override
	public boolean onLongClick(View view) {
		holder.spinner.setSelection(0);
		item.getWeight().setPosition(0);
		AppUtils.showToast(null, owner.activity, owner.activity.getString(R.string.clear), Toast.LENGTH_SHORT);
		return true; // consume the long click
	}
}
