/*
 * Dismiss listener for a ChooseBonusDialog that plays the back-click sound through the owner's
 * activity whenever that dialog is dismissed.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class ClickSoundDismissListener2 implements DialogInterface.OnDismissListener {
    final ChooseBonusDialog owner;

    ClickSoundDismissListener2(ChooseBonusDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MusicManager.playSound(owner.activity, R.raw.click_button_back);
    }
}
