// Stand-in for Play Games' Games entry point (com.google.android.gms.games): Games.Achievements and
// Games.Leaderboards. Unlocks and submitted scores are kept in memory (read them with
// getUnlockedAchievements / getSubmittedScores); the achievement and leaderboard screens are plain
// Intents that nothing on the device has to handle.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	static final Set<String> unlocked = new LinkedHashSet<String>();
	static final Map<String, Long> scores = new LinkedHashMap<String, Long>();

	private Games() {
	}

	/** The achievement ids unlocked so far. */
	public static Set<String> getUnlockedAchievements() {
		return unlocked;
	}

	/** The last score submitted to each leaderboard id. */
	public static Map<String, Long> getSubmittedScores() {
		return scores;
	}

	public static final class AchievementsApi {
		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient client, String achievementId) {
			unlocked.add(achievementId);
			Log.d("Games", "stand-in: unlocked " + achievementId);
		}
	}

	public static final class LeaderboardsApi {
		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Even a lower score overwrites the stored one here; a Play Games leaderboard keeps
			// the player's best.
			scores.put(leaderboardId, score);
			Log.d("Games", "stand-in: score " + score + " on " + leaderboardId);
		}
	}
}
