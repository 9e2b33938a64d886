/*
 * Starts a new round from the game dialog: it may show an ad, resets the average score, question
 * counter and finished flag, records the start unless in lesson mode, moves to the first exercise
 * and closes the dialog.
 */
package com.welritia.rythmmaster;

import android.view.View;
import android.view.View.OnClickListener;

import com.welritia.rythmmaster.utils.AppUtils;

class StartGameClickListener implements OnClickListener {
    final MainActivity activity;

    StartGameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.maybeShowAd(this.activity, false);
        this.activity.averageScore = 0;
        this.activity.questionCounter = 1;
        this.activity.exerciseFinished = false;
        String gameTitle = this.activity.buildTitle(false, false);
        if (!this.activity.lessonMode) {
            AppUtils.trackNewGameStart(this.activity, this.activity.gameKind, gameTitle, true, this.activity.randomCustom, this.activity.customWriteListen, this.activity.customWriteTap, this.activity.readKind);
        }
        this.activity.advanceExercise(true);
        this.activity.dialog.dismiss();
        // Only one pending request is cleared per click; if both are set, pauseRequested is
        // cleared and endGameRequested stays set.
        if (this.activity.pauseRequested) {
            this.activity.pauseRequested = false;
        } else if (this.activity.endGameRequested) {
            this.activity.endGameRequested = false;
        }
    }
}
