/*
 * Shows the repeat bonus hint on click with the first two flags true and the last false, unlike
 * OpenMenuAltListener.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class OpenMenuListener implements View.OnClickListener {
    final ExercisePage host;

    OpenMenuListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showRepeatBonusHint(host.activity, true, true, false);
    }
}
