// Stand-in for the Play Games achievement/leaderboard helper kept in basegameutils: unlocks an
// achievement or submits a score, named by a string resource (the Play Games id), through the
// Games stand-in, only while the client is signed in.
package com.welritia.rythmmaster.utils.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class AchievementHelper {
	public static void unlockAchievement(Activity activity, GoogleApiClient client, int achievementResId) {
		if (client != null && client.isConnected())
			Games.Achievements.unlock(client, activity.getString(achievementResId));
	}

	public static void submitScore(Activity activity, GoogleApiClient client, int leaderboardResId, long score) {
		if (client != null && client.isConnected())
			Games.Leaderboards.submitScore(client, activity.getString(leaderboardResId), score);
	}
}
