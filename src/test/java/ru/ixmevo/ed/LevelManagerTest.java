/*
 * Tests when groups of levels unlock and how the total score is added up. It uses a LevelManager
 * built on a freshly created StartActivity.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {
	/**
	 * JUnit builds a new instance for every test and Robolectric resets stored app data between
	 * tests, so each test begins with no progress.
	 */
	private final LevelManager manager =
			new LevelManager(Robolectric.buildActivity(StartActivity.class).create().get());

	@Test
	public void groupOpensAtThreeOfTheFiveBeforeIt() {
		// Level 0 is closed and levels 1 to 5 are open from the start. Level 6 opens only when
		// three of levels 1 to 5 are done: with two done (1 and 5) it stays shut, and after level
		// 3 levels 6 to 10 open.
		assertFalse(manager.isLevelEnabled(0));
		assertTrue(manager.isLevelEnabled(5));
		assertFalse(manager.isLevelEnabled(6));

		manager.completeLevel(1, 3);
		manager.completeLevel(5, 11);
		assertFalse(manager.isLevelEnabled(6));
		manager.completeLevel(3, 7);
		assertTrue(manager.isLevelEnabled(6));
		assertTrue(manager.isLevelEnabled(10));
		assertFalse(manager.isLevelEnabled(11));

		manager.completeLevel(6, 13);
		manager.completeLevel(7, 15);
		manager.completeLevel(10, 21);
		// Three of levels 6 to 10 are done, so 11 to 15 open while 16 stays closed.
		assertTrue(manager.isLevelEnabled(15));
		assertFalse(manager.isLevelEnabled(16));
	}

	@Test
	public void totalScoreAddsUpCompletedLevels() {
		assertEquals(0, manager.getTotalScore());
		manager.completeLevel(2, 5);
		manager.completeLevel(20, 41);
		manager.completeLevel(2, 5);
		// 5 + 41 = 46. The second completion of level 2 adds nothing more.
		assertEquals(46, manager.getTotalScore());
		assertTrue(manager.isLevelCompleted(20));
		assertFalse(manager.isLevelCompleted(19));
	}
}
