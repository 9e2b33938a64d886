/*
 * Displays the counting score sent by MainActivityScoreRunnable. Each message carries a score plus
 * prefix and suffix strings under the keys the runnable writes. The view gets prefix + score +
 * suffix, so "Score " + 42 + " %" gives "Score 42 %". Its colour comes from
 * Exercise.getScoreColorRes with the current exercise's low and high thresholds.
 */
package com.welritia.rythmmaster;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.welritia.rythmmaster.playback.Exercise;

class MainActivityScoreHandler extends Handler

{
		
		final MainActivity mainActivity;
		
		private final TextView scoreView;
		
		
		MainActivityScoreHandler(final MainActivity mainActivity, final TextView scoreView) {
			this.mainActivity = mainActivity;
			this.scoreView = scoreView;
		}
		
		
		public void handleMessage(Message msg) {
			// Any exception while reading the message or styling the view leaves the view as it
			// was.
			try {

                int score = msg.getData().getInt("score");
                String debutTexte = msg.getData().getString("debut_texte");
                String finTexte = msg.getData().getString("fin_texte");

                this.scoreView.setText(debutTexte
                        + score + finTexte);

                this.scoreView.setTextColor(this.mainActivity.getResources().getColor(
                        Exercise.getScoreColorRes(score,
                                this.mainActivity.currentExercise.getLowScoreThreshold(),
                                this.mainActivity.currentExercise.getHighScoreThreshold())));

            } catch (Exception ex) {
            }
        }
}
