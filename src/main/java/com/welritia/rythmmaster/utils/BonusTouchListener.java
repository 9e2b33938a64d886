/*
 * Handles touches on the free-bonus button of the extras dialog. A press highlights the button,
 * and a release restores its colour, opens the bonus list, dismisses the dialog, moves the next
 * proposal 39 games past the current total and logs the choice. It reads the owner's activity and
 * dialog at touch time, so touches must only arrive after the owner's show has created the dialog.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class BonusTouchListener implements View.OnTouchListener {
    final ChooseExtraDialog2 owner;

    BonusTouchListener(ChooseExtraDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu_selection));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            v.setBackgroundColor(owner.activity.getResources().getColor(R.color.bouton_menu));

            owner.openBonusList();

            owner.dialog.dismiss();

            int nbPartie = AppUtils.getIntPref(owner.activity, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0);
            // The stored value is an absolute game count, not a countdown. For example, with 12
            // games played the dialog is next proposed at game 51.
            AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_EXTRA", nbPartie + 39);

            ChooseExtraDialog2.logChoice(owner.activity, "Oui. Je veux voir les extras.");

        }

        // Consuming ACTION_DOWN is what keeps the view delivering the later ACTION_UP to this
        // listener.
        return true;
    }
}
