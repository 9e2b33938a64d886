/*
 * Shows the repeat bonus hint on click with all three flags true; OpenMenuListener passes false
 * for the last one.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

import com.welritia.rythmmaster.utils.AppUtils;

class OpenMenuAltListener implements View.OnClickListener {
    final ExercisePage host;

    OpenMenuAltListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        AppUtils.showRepeatBonusHint(host.activity, true, true, true);
    }
}
