/*
 * On click, animates the button, closes any open result dialog, and builds a new game dialog from
 * the page's custom mode flags, activity and beat count. The new dialog is kept in host.dialog.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.AppUtils;

class ConfirmListener implements View.OnClickListener {
    final ExercisePage host;

    ConfirmListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        view.setAnimation(AnimationUtils.loadAnimation(host.activity, R.anim.zoom_in_animation_for_button));
        // An exception from dismiss is swallowed, so the new dialog is still created.
        if (host.resultDialog != null) {
            try {
                host.resultDialog.dismiss();
            } catch (Exception e) {

            }
        }
        host.dialog = AppUtils.createGameDialog(host, host.customModeFlag, host.customMode, host.activity, host.beatCount);
    }
}
