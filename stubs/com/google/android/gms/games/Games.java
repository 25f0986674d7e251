package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Games service. It keeps each leaderboard's best score and the unlocked
 * achievements in memory; the intents that stand for its leaderboard and achievements screens
 * carry what those screens would show.
 */
public final class Games {

	public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.stub.LEADERBOARD";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.stub.ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	public static final String EXTRA_SCORE = "score";
	public static final String EXTRA_UNLOCKED = "unlocked";

	private static final Map<String, Long> bestScores = new HashMap<String, Long>();
	private static final Set<String> unlocked = new LinkedHashSet<String>();

	private Games() {
	}

	public static final class Leaderboards {

		/**
		 * Ignores the client and keeps only each board's highest score in memory; nothing reaches
		 * Play Games.
		 */
		public static void submitScore(GoogleApiClient apiClient, String leaderboardId,
				long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best)
				bestScores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient apiClient,
				String leaderboardId) {
			Intent intent = new Intent(ACTION_LEADERBOARD);
			intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
			if (bestScores.containsKey(leaderboardId))
				intent.putExtra(EXTRA_SCORE, bestScores.get(leaderboardId).longValue());
			return intent;
		}
	}

	public static final class Achievements {

		public static void unlock(GoogleApiClient apiClient, String achievementId) {
			unlocked.add(achievementId);
		}

		/**
		 * Lists unlocked IDs in unlock order instead of opening the real achievements screen.
		 */
		public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent(ACTION_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED,
					new ArrayList<String>(unlocked));
		}
	}
}
