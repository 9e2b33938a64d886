/*
 * Countdown that writes the remaining time, padded with a space on each side, into a label on
 * every tick. When time runs out, it tells the exercise page that it completed and shows the
 * finished text.
 */
package com.welritia.rythmmaster.utils;

import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.playback.ExercisePage;

public class ChronoTimer extends CountdownTimer {

    private TextView label;
    private ExercisePage page;

    public ChronoTimer(long millisInFuture, long countDownInterval, boolean autoStart, TextView label, ExercisePage page) {
        super(millisInFuture, countDownInterval, autoStart);
        this.label = label;
        this.page = page;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Remaining whole seconds are (total − elapsed) / 1000, truncated. For example, 90000
        // total and 30500 elapsed give 59 seconds before formatting.
        String time = AppUtils.formatDuration((int) ((getTotalMillis() - getElapsedMillis()) / 1000));

        if (label != null) {
            label.setText(" " + time + " ");
        }

    }

    @Override
    public void onFinish() {
        // The page is notified before the label changes to the finished text.
        page.onComplete(true);
        label.setText(" " + page.activity.getString(R.string.chrono_finished) + " ");
    }

}
