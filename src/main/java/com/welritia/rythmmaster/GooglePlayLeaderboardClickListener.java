/*
 * Each click submits a random score to one leaderboard through the activity's API client.
 */
package com.welritia.rythmmaster;

import android.view.View;

import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;

import java.util.Random;

class GooglePlayLeaderboardClickListener implements View.OnClickListener {
    final GooglePlayJeux activity;
    
	GooglePlayLeaderboardClickListener(GooglePlayJeux activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Random r = new Random();
		// nextInt(2000) yields 0 to 1999, so the score falls between 2000 and 3999; for example,
		// 437 gives 2437.
		int score = r.nextInt(2000) + 2000;
		AchievementHelper.submitScore(activity, activity.getApiClient(), R.string.leaderboard_ranking_listen_n_write_level_beginner, score);
	}
	
}
