/*
 * On click, lowers the cursor state's amplification, shows the new value with an "x" suffix, and
 * copies it into the page's amplification field.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;

class DecreaseMultiplierListener implements View.OnClickListener {
    final ExercisePage host;

    DecreaseMultiplierListener(ExercisePage page) {
        this.host = page;
    }

    @Override
    public void onClick(View view) {
        host.cursorState.decreaseAmplification();
        host.amplificationValueText.setText(host.cursorState.getAmplification() + "x");
        host.amplification = host.cursorState.getAmplification();
    }
}
