package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games services (not the real library): a submitted score goes to the
 * Android log and nowhere else.
 */
public final class Games {
	public static final class Leaderboards {
		/**
		 * Only logs, unlike the real upload.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i("Games", "Leaderboard " + leaderboardId + ": score " + score);
		}
	}
}
