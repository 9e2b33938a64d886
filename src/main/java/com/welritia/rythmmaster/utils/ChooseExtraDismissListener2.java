/*
 * Plays the back-click sound whenever the extras dialog is dismissed, whichever button closed it,
 * using the owner's activity as the context.
 */
package com.welritia.rythmmaster.utils;

import android.content.DialogInterface;

import com.welritia.rythmmaster.R;

class ChooseExtraDismissListener2 implements DialogInterface.OnDismissListener {
    final ChooseExtraDialog2 owner;

    ChooseExtraDismissListener2(ChooseExtraDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MusicManager.playSound(owner.activity, R.raw.click_button_back);
    }
}
