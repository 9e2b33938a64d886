package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class LoadRhythmListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;
    private final int rhythmId;
    private final Dialog dialog;

    LoadRhythmListener(ExercisePage page, int i, Dialog dialog2) {
        this.host = page;
        this.rhythmId = i;
        this.dialog = dialog2;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            // Runs before the purchase check; without the purchase the save-blocked notice shows,
            // and the dialog closes either way.
            host.showGameMenu(false, false, true);
            if (PurchaseManager.isPurchased(host.activity, "com.welritia.rythmmaster.mode.custom")) {
                host.setTempoValue(rhythmId);
            } else {
                AppUtils.showCustomWriteSaveBlockedDialog(host.activity);
            }
            dialog.dismiss();
        }
    }
}
