/*
 * Passes the checkbox's checked state straight to the cursor state's auto-adjust setting: true
 * turns it on and false turns it off.
 */
package com.welritia.rythmmaster.playback;

import android.widget.CompoundButton;

class FeatureToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ExercisePage host;

    FeatureToggleListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        host.cursorState.setAutoAdjust(isChecked);
    }
}
