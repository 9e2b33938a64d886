/*
 * Loads the stored rhythm with the given id when the option becomes checked. It first updates the
 * game menu, then loads the rhythm only if the custom mode purchase is found, and otherwise shows
 * the blocked dialog. The dialog it was built with is dismissed in either case.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class LoadRhythmListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;
    private final int rhythmId;
    private final Dialog dialog;

    LoadRhythmListener(ExercisePage page, int rhythmId, Dialog dialog) {
        this.host = page;
        this.rhythmId = rhythmId;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking does nothing, so the dialog stays open.
        if (isChecked) {
            host.showGameMenu(false, false, true);
            if (PurchaseManager.isPurchased(host.activity, "com.welritia.rythmmaster.mode.custom")) {
                host.loadRhythm(rhythmId);
            } else {
                AppUtils.showCustomWriteSaveBlockedDialog(host.activity);
            }
            dialog.dismiss();
        }
    }
}
