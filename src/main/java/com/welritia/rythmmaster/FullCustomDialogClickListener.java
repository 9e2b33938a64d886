/*
 * Opens a new time-signature dialog on each click, with one radio button for each of ten
 * signatures. Every button is cleared, the activity's current signature is checked, and then each
 * button gets a checked-change listener from the activity, built around a freshly created Exercise
 * for that signature. The dialog can be cancelled, which leaves the signature as it was.
 */
package com.welritia.rythmmaster;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.welritia.rythmmaster.playback.Exercise;

class FullCustomDialogClickListener implements View.OnClickListener {
    final FullCustomActivity activity;
    
	FullCustomDialogClickListener(FullCustomActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		final Dialog myDialog = new Dialog(activity);
		myDialog.setContentView(R.layout.choose_signature_dialog);
		myDialog.setTitle(activity.getString(R.string.time_signature));
		myDialog.setCancelable(true);
		final RadioButton rb44 = (RadioButton) myDialog.findViewById(R.id.signature_44);
		final RadioButton rb68 = (RadioButton) myDialog.findViewById(R.id.signature_68);
		final RadioButton rb128 = (RadioButton) myDialog.findViewById(R.id.signature_128);
		final RadioButton rb44swing = (RadioButton) myDialog.findViewById(R.id.signature_44_swing);
		final RadioButton rb22 = (RadioButton) myDialog.findViewById(R.id.signature_22);
		final RadioButton rb38 = (RadioButton) myDialog.findViewById(R.id.signature_38);
		final RadioButton rb34 = (RadioButton) myDialog.findViewById(R.id.signature_34);
		final RadioButton rb54 = (RadioButton) myDialog.findViewById(R.id.signature_54);
		final RadioButton rb74 = (RadioButton) myDialog.findViewById(R.id.signature_74);
		final RadioButton rb94 = (RadioButton) myDialog.findViewById(R.id.signature_94);
		// Clears all ten buttons so that only the current signature ends up checked, whatever
		// state the layout starts in.
		rb44.setChecked(false);
		rb68.setChecked(false);
		rb128.setChecked(false);
		rb44swing.setChecked(false);
		rb22.setChecked(false);
		rb38.setChecked(false);
		rb34.setChecked(false);
		rb54.setChecked(false);
		rb74.setChecked(false);
		rb94.setChecked(false);
		// The check is set before any listener is attached, so marking the current signature fires
		// no selection callback.
		final RadioButton currentSig = activity.findSignatureRadio(myDialog, activity.signature);
		currentSig.setChecked(true);
		
		// Each click builds all ten Exercise objects anew, so nothing from an earlier dialog
		// carries over.
		final Exercise fourFour = Exercise.createFourFour(activity);
		// The last argument is false only for 4/4 and true for the other nine signatures.
		rb44.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, fourFour, false));
		
		final Exercise sixEight = Exercise.createSixEight(activity);
		rb68.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, sixEight, true));
		
		final Exercise twelvEight = Exercise.createTwelveEight(activity);
		rb128.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, twelvEight, true));
		
		final Exercise fourFourSwing = Exercise.createFourFourSwing(activity);
		rb44swing.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, fourFourSwing, true));
		
		final Exercise twoTwo = Exercise.createTwoTwo(activity);
		rb22.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, twoTwo, true));
		
		final Exercise threeEight = Exercise.createThreeEight(activity);
		rb38.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, threeEight, true));
		
		final Exercise threeFour = Exercise.createThreeFour(activity);
		rb34.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, threeFour, true));
		
		final Exercise fiveFour = Exercise.createFiveFour(activity);
		rb54.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, fiveFour, true));
		
		final Exercise sevenFour = Exercise.createSevenFour(activity);
		rb74.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, sevenFour, true));
		
		final Exercise nineFour = Exercise.createNineFour(activity);
		rb94.setOnCheckedChangeListener(activity.createSignatureListener(activity, myDialog, nineFour, true));
		
		// The dialog is shown only after every button has its listener, so each tap reaches one.
		myDialog.show();
	}
	
}
