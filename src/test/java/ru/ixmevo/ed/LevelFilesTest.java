/*
 * Loads each level from 1 to LevelManager.TOTAL_LEVELS through Map and checks its contents. It
 * then replays a scripted way to win each level, using only the items that level puts in Ed's
 * inventory. Time moves in ticks of 0.05 seconds, and each step of a script must leave Ed alive.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {
	/**
	 * A way to win each level: walk x y, use TYPE x y (on a cell), self TYPE (on Ed), wait seconds.
	 */
	private static final String[] SOLUTIONS = {
		"walk 5 4",
		"walk 1 7",
		"walk 8 5;walk 8 3;walk 1 1",
		"use 107 1 5;walk 8 1",
		"walk 3 7;use 106 8 4;walk 1 1",
		"use 104 2 5;walk 8 1",
		"use 105 0 6;walk 6 1",
		"self 101;walk 4 1",
		"use 103 4 4;wait 7;walk 4 1",
		"use 103 3 4;wait 16;walk 7 1",
		"use 100 1 5;wait 8;walk 1 1",
		"use 109 5 1;wait 3;walk 7 11",
		"use 108 4 7;wait 3;use 104 4 7;walk 4 1",
		"walk 2 5;wait 25",
		"use 112 4 8;walk 4 7;wait 25",
		"walk 2 5;wait 25;self 101;walk 8 8",
		"walk 4 1;self 103;walk 4 1",
		"use 100 6 5;use 103 6 5;wait 8;walk 4 1",
		"use 107 7 5;wait 3;walk 1 1",
		"self 101;walk 6 4;walk 5 3;self 103;walk 1 1",
	};

	private Map map;

	private void run(double seconds) {
		// Stops early once the level is won or Ed is dead, so a 40-second walk runs at most about
		// 800 ticks.
		for (int i = 0; i < seconds / 0.05 && !map.win && map.player.state != Player.STATE_DEAD; i++)
			map.update(0.05);
	}

	/**
	 * Returns the first inventory item of the given type. If there is none, it fails and names the
	 * level.
	 */
	private InventoryItem item(int type) {
		for (InventoryItem i : map.player.inventory)
			if (i.type == type)
				return i;
		throw new AssertionError("level " + map.level + " gives no item " + type);
	}

	private Map load(int level) {
		return new Map(level, RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void everyLevelHasStartFinishTitleAndWinText() {
		// Counts start and finish cells: each level needs exactly one of each, and Ed must begin
		// on the start cell.
		for (int level = 1; level <= LevelManager.TOTAL_LEVELS; level++) {
			map = load(level);
			int starts = 0, finishes = 0;
			for (int x = 0; x < map.getWidth(); x++)
				for (int y = 0; y < map.getHeight(); y++) {
					if (map.tiles[x][y].type == MapCell.TYPE_START) {
						starts++;
						assertEquals(new Point(x, y), map.player.position());
					}
					if (map.tiles[x][y].type == MapCell.TYPE_FINISH)
						finishes++;
				}
			assertEquals("start of level " + level, 1, starts);
			assertEquals("finish of level " + level, 1, finishes);
			assertFalse(map.title.isEmpty());
			assertFalse(map.winText.isEmpty());
		}
	}

	@Test
	public void everyLevelCanBeWonWithWhatItGives() {
		for (int level = 1; level <= LevelManager.TOTAL_LEVELS; level++) {
			map = load(level);
			// Entry level - 1 holds level's script, with steps split on ';'. For example, level
			// 4's "use 107 1 5;walk 8 1" uses the item of type 107 on cell (1, 5) and then walks
			// Ed to (8, 1).
			for (String step : SOLUTIONS[level - 1].split(";")) {
				String[] w = step.split(" ");
				int a = Integer.parseInt(w[1]);
				if (w[0].equals("walk")) {
					map.player.setDestination(a, Integer.parseInt(w[2]));
					run(40);
				} else if (w[0].equals("wait")) {
					run(a);
				} else {
					InventoryItem i = item(a);
					// "self" uses the item on Ed and any other verb uses it on the given cell.
					// Either way the use must succeed.
					assertTrue(step + " in level " + level, w[0].equals("self") ? i.useOnPlayer(map)
							: i.useOn(new Point(Integer.parseInt(w[2]), Integer.parseInt(w[3])), map));
					// The test takes the used item out of the inventory itself after each use.
					map.player.removeItem(i);
				}
				assertNotEquals(step + " in level " + level, Player.STATE_DEAD, map.player.state);
			}
			assertTrue("level " + level, map.win);
		}
	}
}
