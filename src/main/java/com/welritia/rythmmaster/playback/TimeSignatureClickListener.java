/*
 * On click, builds a dialog of ten time-signature radio buttons and checks the one matching the
 * lesson's current signature. It then wires each button to a listener made by the page. Every
 * button is unchecked, then pickRadioButton marks the current one, all before any listener is
 * attached, so that first check reaches no listener. Each listener gets the dialog, an Exercise
 * built for its signature and a boolean that is false only for 4/4.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.welritia.rythmmaster.R;

/**
 * Inflates a dialog with the available signatures for this exercise.
 */
class TimeSignatureClickListener implements View.OnClickListener
{
    final ExercisePage owner;

    TimeSignatureClickListener(ExercisePage owner)
    {
        this.owner = owner;
    }

    public void onClick(View v)
    {
        // A new dialog is built on every click, so each opening has its own buttons and listeners.
        final Dialog dialog = new Dialog( owner.activity );

        dialog.setContentView( R.layout.choose_signature_dialog );
        dialog.setTitle( owner.activity.getString( R.string.time_signature ) );
        // Being cancelable lets the back key close the dialog without a choice.
        dialog.setCancelable( true );
        // Each lookup relies on the id being in choose_signature_dialog; a missing id gives null,
        // and the setChecked calls below would throw.
        final RadioButton signature_44_btn               = (RadioButton) dialog.findViewById( R.id.signature_44 );
        final RadioButton signature_68_btn               = (RadioButton) dialog.findViewById( R.id.signature_68 );
        final RadioButton signature_128_btn              = (RadioButton) dialog.findViewById( R.id.signature_128 );
        final RadioButton signature_44_swing_btn         = (RadioButton) dialog.findViewById( R.id.signature_44_swing );
        final RadioButton signature_22_btn               = (RadioButton) dialog.findViewById( R.id.signature_22 );
        final RadioButton signature_38_btn               = (RadioButton) dialog.findViewById( R.id.signature_38 );
        final RadioButton signature_34_btn               = (RadioButton) dialog.findViewById( R.id.signature_34 );
        final RadioButton signature_54_btn               = (RadioButton) dialog.findViewById( R.id.signature_54 );
        final RadioButton signature_74_btn               = (RadioButton) dialog.findViewById( R.id.signature_74 );
        final RadioButton signature_94_btn               = (RadioButton) dialog.findViewById( R.id.signature_94 );
        // All ten are cleared before the current one is picked, so only the lesson's signature
        // starts checked.
        signature_44_btn.setChecked( false );
        signature_68_btn.setChecked( false );
        signature_128_btn.setChecked( false );
        signature_44_swing_btn.setChecked( false );
        signature_22_btn.setChecked( false );
        signature_38_btn.setChecked( false );
        signature_34_btn.setChecked( false );
        signature_54_btn.setChecked( false );
        signature_74_btn.setChecked( false );
        signature_94_btn.setChecked( false );

        // The button pickRadioButton returns is checked directly; no listener is attached yet, so
        // opening the dialog triggers no choice.
        owner.pickRadioButton( dialog, owner.lesson.getTimeSignature() ).setChecked( true );

        // All ten Exercise objects are built on each click, whether or not that button is chosen;
        // only 4/4 passes false.
        signature_44_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createFourFour( owner.activity ), false ) );
        signature_68_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createSixEight( owner.activity ), true ) );
        signature_128_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createTwelveEight( owner.activity ), true ) );
        signature_44_swing_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createFourFourSwing( owner.activity ), true ) );
        signature_22_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createTwoTwo( owner.activity ), true ) );
        signature_38_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createThreeEight( owner.activity ), true ) );
        signature_34_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createThreeFour( owner.activity ), true ) );
        signature_54_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createFiveFour( owner.activity ), true ) );
        signature_74_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createSevenFour( owner.activity ), true ) );
        signature_94_btn.setOnCheckedChangeListener( owner.createChoiceListener( dialog, Exercise.createNineFour( owner.activity ), true ) );


        // Shown last, once the checked state and all listeners are in place.
        dialog.show();
    }
}
