/*
 * Handles the "later" button of a ChooseBonusDialog. It mirrors the extras version but writes its
 * own preference key with a 31-game delay. It finishes the activity when the owner's finishOnLater
 * is set.
 */
package com.welritia.rythmmaster.utils;

import android.view.MotionEvent;
import android.view.View;

import com.welritia.rythmmaster.R;

class LaterTouchListener implements View.OnTouchListener {
    final ChooseBonusDialog owner;

    LaterTouchListener(ChooseBonusDialog owner) {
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
            // For example, with 10 games played the bonus dialog is next proposed at game 41. This
            // key is separate from the extras dialog's key, so the two schedules are independent.
            AppUtils.saveIntPref(owner.activity, "KEY_PREF_NOMBRE_PARTIE_AVANT_PROPOSITION_DIALOG_CHOOSE_BONUS", nbPartie + 31);

            ChooseBonusDialog.trackChoice(owner.activity, "Plus tard.");

            if (owner.finishOnLater) {
                owner.activity.finish();
            }

        }

        return true;
    }
}
