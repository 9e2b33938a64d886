/*
 * Click handler for note buttons that opens the blocked-note dialog through AppUtils and switches
 * the tapped view to the disabled background.
 */
package com.welritia.rythmmaster.utils;

import android.view.View;

import com.welritia.rythmmaster.R;

class NoteButtonClickListener implements View.OnClickListener {
	final NoteGridAdapter owner;

	NoteButtonClickListener(NoteGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AppUtils.showCustomWriteNoteBlockedDialog(owner.activity);
		view.setBackgroundResource(R.drawable.fond_bouton_note_disabled);
	}
}
