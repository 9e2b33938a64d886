/*
 * Handles the "yes" button of the extras dialog. A press highlights it. A release restores its
 * colour, opens the extras screen, dismisses the dialog, sets the next proposal 39 games past the
 * current total and logs the choice. It needs the owner's dialog, so show must already have run.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class ExtrasTouchListener implements View.OnTouchListener {
    final ChooseExtraDialog2 owner;

    ExtrasTouchListener(ChooseExtraDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));

            // If finishOnOpen is set, openExtras has already finished the activity, and the
            // following steps still use it.
            owner.openExtras();

            owner.dialog.dismiss();

            int nbPartie = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
            AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", nbPartie + 39);

            ChooseExtraDialog2.logChoice(owner.activity, "Oui. Je veux voir les extras.");

        }

        return true;
    }
}
