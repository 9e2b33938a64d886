/*
 * On click, raises the cursor state's amplification, shows the new value with an "x" suffix, and
 * copies it into the page's amplification field so the two stay equal.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class IncreaseMultiplierListener implements View.OnClickListener {
    final ExercisePage host;

    IncreaseMultiplierListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        host.cursorState.increaseAmplification();
        host.amplificationValueText.setText(host.cursorState.getAmplification() + "x");
        host.amplification = host.cursorState.getAmplification();
    }
}
