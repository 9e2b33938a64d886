/*
 * Switches the page to the chosen exercise when the option becomes checked, then resets the track
 * and reloads the page. A non-custom mode always switches. A custom mode switches only when its
 * purchase is found, and otherwise the signature-blocked dialog shows. The dialog is dismissed in
 * both cases.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class SelectModeListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;
    private final boolean custom;
    private final Exercise mode;
    private final Dialog dialog;

    SelectModeListener(ExercisePage page, boolean custom, Exercise gameMode, Dialog dialog) {
        this.host = page;
        this.custom = custom;
        this.mode = gameMode;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (!custom || PurchaseManager.isPurchased(host.activity, "com.welritia.rythmmaster.mode.custom")) {
                host.lesson = mode;
                host.resetTrack();
                host.reload();
            } else {
                AppUtils.showCustomWriteSignatureBlockedDialog(host.activity);
            }
            dialog.dismiss();
        }
    }
}
