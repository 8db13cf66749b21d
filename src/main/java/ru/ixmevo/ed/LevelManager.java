/*
 * Keeps level completion flags and scores in app-private shared preferences, keyed by level
 * number. It works out which levels are unlocked from those flags. When a level is completed, it
 * submits the summed score to a Games leaderboard if the client is connected. completeLevel casts
 * the stored context to GSActivity, so the context must be one.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.Games;

public class LevelManager {
	public static final int TOTAL_LEVELS = 20;
	
	Context context;
	public LevelManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs;
	
	private int maxLevel() {
		// Stored as a long and defaulting to 1, so with nothing stored no level is counted as
		// completed by the maxLevel rule.
		return (int)prefs.getLong("maxLevel",1);
	}
	
	public void completeLevel(int level, int score) {
		// Two separate edits, each applied asynchronously.
		prefs.edit().putBoolean("level-completed-"+level, true).apply();
		prefs.edit().putLong("level-score-"+level, score).apply();
		
		// update leaderboards
		GSActivity a = (GSActivity)context;
		if (a.mGoogleApiClient.isConnected()) {
		       Games.Leaderboards.submitScore(a.mGoogleApiClient, "LEADERBOARD_ID", getTotalScore());
		}
	}

	public boolean isLevelCompleted(int level) {
		boolean c = prefs.getBoolean("level-completed-"+level, false);
		if(c == false && maxLevel() > level) c = true; // levels below the stored maxLevel count as completed
		return c;
	}
	
	public boolean isLevelEnabled(int level) {
		boolean en = true;
		if(level < 1) {
			en = false;
		} else {
			final int levelsInGroup = 5;
			// Integer division happens before floor. For level 8, (8-6)/5 = 0, so levels 1 to 5
			// are checked; for level 11, (11-6)/5 = 1 and minLevel 6, so levels 6 to 10 are
			// checked. Levels 1 to 5 skip the check and are always enabled.
			int group = (int)Math.floor((level-1-levelsInGroup)/levelsInGroup);
			int minLevel = group*levelsInGroup + 1;
			if(level > levelsInGroup) {
				int totalCompletedInGroup = 0;
				for(int i=minLevel;i<minLevel+levelsInGroup;i++) {
					if(isLevelCompleted(i)) totalCompletedInGroup++;
				}
				if(totalCompletedInGroup < 3) en = false;
			}
		}
		
		return en;
	}
	
	public int getLevelScore(int level) {
		return (int)prefs.getLong("level-score-"+level, 0);
	}
	
	public int getTotalScore() {
		int total = 0;
		// Levels with no stored score add 0.
		for(int i=1;i<=TOTAL_LEVELS;i++) total += getLevelScore(i);
		
		return total;
	}

}
