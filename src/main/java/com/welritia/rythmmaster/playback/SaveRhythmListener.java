/*
 * Saves the current rhythm under the given id when the option becomes checked. After updating the
 * game menu, it checks the custom mode purchase. With the purchase, a successful save shows a
 * toast and a suggestion dialog named from the saved rhythm, and a failed save shows an error
 * toast. Without the purchase, the blocked dialog appears. The dialog it was built with is
 * dismissed afterwards in every checked case.
 */
package com.welritia.rythmmaster.playback;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;

class SaveRhythmListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;
    private final int rhythmId;
    private final Dialog dialog;

    SaveRhythmListener(ExercisePage page, int rhythmId, Dialog dialog) {
        this.host = page;
        this.rhythmId = rhythmId;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking does nothing and leaves the dialog open.
        if (isChecked) {
            host.showGameMenu(false, true, false);
            if (PurchaseManager.isPurchased(host.activity, "com.welritia.rythmmaster.mode.custom")) {
                if (host.saveRhythm(rhythmId)) {
                    AppUtils.showToast(null, host.activity, host.activity.getString(R.string.save_rhythm_saved), Toast.LENGTH_SHORT);
                    AppUtils.showSuggestionDialog(host.activity, rhythmId, host.getSavedRhythmName(rhythmId, false));
                } else {
                    AppUtils.showToast(null, host.activity, host.activity.getString(R.string.save_rhythm_saved_error), Toast.LENGTH_SHORT);
                }
            } else {
                AppUtils.showCustomWriteSaveBlockedDialog(host.activity);
            }
            dialog.dismiss();
        }
    }
}
