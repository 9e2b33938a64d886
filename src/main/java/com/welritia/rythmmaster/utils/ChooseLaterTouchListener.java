/*
 * Handles the "later" button of the extras dialog. A press highlights it. A release restores its
 * colour, dismisses the dialog, sets the next proposal 39 games after the current total, logs the
 * choice, and finishes the activity when the owner's finishOnLater is set.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class ChooseLaterTouchListener implements View.OnTouchListener {
    final ChooseExtraDialog2 owner;

    ChooseLaterTouchListener(ChooseExtraDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));

            owner.dialog.dismiss();

            int nbPartie = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
            // Same delay as the other extras choices. For example, with 100 games played the next
            // proposal is at game 139.
            AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", nbPartie + 39);

            ChooseExtraDialog2.logChoice(owner.activity, "Plus tard.");

            // Leaving the activity is optional, so one dialog class serves both screens that stay
            // open and screens that close after the prompt.
            if (owner.finishOnLater) {
                owner.activity.finish();
            }

        }

        return true;
    }
}
