/*
 * Opens a dialog for choosing the kind of music used by the exercise page. Each click builds a
 * fresh dialog, reads the stored "kind_of_music_list" preference and checks the one matching radio
 * button. Only after that does it attach one select listener per button. Each select listener
 * passes its own kind string to the page's changeMusicKind and dismisses this dialog.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class InstrumentDialogClickListener implements View.OnClickListener {
	final ExercisePage host;

	InstrumentDialogClickListener(ExercisePage host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		// A new Dialog is made on each click. Every select listener created below keeps this
		// instance so it can dismiss it.
		Dialog dialog = new Dialog(host.activity);
		dialog.setContentView(R.layout.choose_instrument_dialog);
		dialog.setTitle(host.activity.getString(R.string.settings_title_select_kind_of_music));
		dialog.setCancelable(true);
		RadioButton clavesButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_claves);
		RadioButton hihatButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_hihat);
		RadioButton onePianoButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_one_note_piano);
		RadioButton randomPianoButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_random_notes_piano);
		RadioButton oneGuitarButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_one_note_guitar);
		RadioButton randomGuitarButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_random_notes_guitar);
		RadioButton oneFluteButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_one_note_flute);
		RadioButton randomFluteButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_random_notes_flute);
		RadioButton oneMandolinButton = (RadioButton) dialog.findViewById(R.id.choose_instrument_one_note_mandolin);
		RadioButton randomMandolinButton = (RadioButton) dialog
				.findViewById(R.id.choose_instrument_random_notes_mandolin);
		// "one_piano_note" is passed to AppUtils as the fallback kind.
		String musicKind = AppUtils.getDefaultStringPref(host.activity, "kind_of_music_list", "one_piano_note");
		// Every button is cleared first, whatever state the layout inflated with, so at most one
		// is checked below.
		clavesButton.setChecked(false);
		hihatButton.setChecked(false);
		onePianoButton.setChecked(false);
		randomPianoButton.setChecked(false);
		oneGuitarButton.setChecked(false);
		randomGuitarButton.setChecked(false);
		oneFluteButton.setChecked(false);
		randomFluteButton.setChecked(false);
		oneMandolinButton.setChecked(false);
		randomMandolinButton.setChecked(false);
		// Maps the stored string to its button. Each of the ten branches compares the same string
		// that the matching select listener later writes.
		RadioButton selectedButton = null;
		if (musicKind.equals("claves")) {
			selectedButton = clavesButton;
		} else if (musicKind.equals("hihat")) {
			selectedButton = hihatButton;
		} else if (musicKind.equals("one_piano_note")) {
			selectedButton = onePianoButton;
		} else if (musicKind.equals("random_piano_notes")) {
			selectedButton = randomPianoButton;
		} else if (musicKind.equals("one_guitar_note")) {
			selectedButton = oneGuitarButton;
		} else if (musicKind.equals("random_guitar_notes")) {
			selectedButton = randomGuitarButton;
		} else if (musicKind.equals("one_flute_note")) {
			selectedButton = oneFluteButton;
		} else if (musicKind.equals("random_flute_notes")) {
			selectedButton = randomFluteButton;
		} else if (musicKind.equals("one_mandolin_note")) {
			selectedButton = oneMandolinButton;
		} else if (musicKind.equals("random_mandolin_notes")) {
			selectedButton = randomMandolinButton;
		}
		// Set before any listener is attached, so restoring the current choice neither calls
		// changeMusicKind nor closes the dialog.
		selectedButton.setChecked(true);
		clavesButton.setOnCheckedChangeListener(new ClavesSelectListener(this, dialog));
		hihatButton.setOnCheckedChangeListener(new HihatSelectListener(this, dialog));
		onePianoButton.setOnCheckedChangeListener(new OnePianoNoteSelectListener(this, dialog));
		oneGuitarButton.setOnCheckedChangeListener(new OneGuitarNoteSelectListener(this, dialog));
		oneFluteButton.setOnCheckedChangeListener(new OneFluteNoteSelectListener(this, dialog));
		oneMandolinButton.setOnCheckedChangeListener(new OneMandolinNoteSelectListener(this, dialog));
		randomPianoButton.setOnCheckedChangeListener(new RandomPianoSelectListener(this, dialog));
		randomGuitarButton.setOnCheckedChangeListener(new RandomGuitarSelectListener(this, dialog));
		randomFluteButton.setOnCheckedChangeListener(new RandomFluteSelectListener(this, dialog));
		randomMandolinButton.setOnCheckedChangeListener(new RandomMandolinSelectListener(this, dialog));
		dialog.show();
	}
}
