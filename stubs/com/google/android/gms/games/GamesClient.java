package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play Games service, a sign-in service that is not rebuilt here. It keeps
 * the best score sent to each leaderboard and gives the intents of its leaderboard and achievement
 * screens.
 */
public class GamesClient {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	/**
	 * Keeps the score in memory only; the real client sends it to the Games service.
	 */
	public synchronized void submitScore(final String leaderboardId, final long score) {
		Long best = bestScores.get(leaderboardId);
		if ((best == null) || (score > best)) {
			bestScores.put(leaderboardId, score);
		}
	}

	/**
	 * Returns -1 when no score was sent to the leaderboard.
	 */
	public synchronized long getBestScore(final String leaderboardId) {
		Long best = bestScores.get(leaderboardId);
		return ((best == null) ? -1 : best);
	}

	public Intent getAllLeaderboardsIntent() {
		return (new Intent(ACTION_SHOW_LEADERBOARDS));
	}

	public Intent getAchievementsIntent() {
		return (new Intent(ACTION_SHOW_ACHIEVEMENTS));
	}

}
