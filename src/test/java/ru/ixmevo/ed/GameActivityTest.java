/*
 * Drives GameActivity end to end under Robolectric, with ShadowCanvasSurfaceView standing in for
 * surface views. Each test builds the activity with a level extra and lets the game's own loop run
 * in real time. It then sends touches to the game view and reads the activities the game asks to
 * start. The tip, win and menu screens are built from those captured intents, and their texts and
 * buttons are checked. Each test pauses the controller in a finally block, whatever the assertions
 * do.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class GameActivityTest {

	/**
	 * A DOWN then an UP at the same point with no move in between, so PanAndZoomListener treats it
	 * as a click and not a pan.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the centre of a map cell, as the user would on the screen. */
	private static void tapCell(GameView view, int x, int y) {
		// Aims at the middle of the cell: cell (5, 4) becomes map point (5.5, 4.5), which the
		// camera turns into screen pixels.
		Point p = view.camera.mapToScreen(new PointF(x + .5f, y + .5f));
		tap(view, p.x, p.y);
	}

	/** Lets the game's own loop run until it starts an activity of the given class. */
	private static Intent waitFor(Activity activity, Class<?> started) throws Exception {
		// Gives up after 300 tries of 50 ms, so about 15 seconds. Idling the main looper first
		// runs whatever is queued there before the started activities are read.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity takes each intent off Robolectric's queue, so intents for
			// other classes are dropped on the way to the wanted one.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(started.getName()))
				return intent;
			Thread.sleep(50);
		}
		throw new AssertionError(started.getSimpleName() + " was not started");
	}

	/**
	 * Joins the text of every TextView in depth-first order, one per line; buttons are TextViews,
	 * so their labels appear too, as "Play" does below.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	/**
	 * Clicks every TextView at any depth whose text equals the label exactly; if several match,
	 * all of them are clicked.
	 */
	private static void click(View view, String label) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label))
			view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				click(((ViewGroup) view).getChildAt(i), label);
	}

	/**
	 * setup() takes the activity through create, start and resume; the level goes in as the int
	 * extra "level".
	 */
	private static ActivityController<GameActivity> start(int level) {
		Intent intent = new Intent().putExtra("level", level);
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	@Test
	public void levelOneIsPlayedToTheWinScreen() throws Exception {
		ActivityController<GameActivity> controller = start(1);
		GameActivity game = controller.get();
		try {
			// Banner, level and inventory strip stand one above another.
			ViewGroup layout = (ViewGroup) game.gamePanel.getParent();
			// Sizes are checked in pixels, so the dp values are scaled by the display density
			// first.
			float dp = game.getResources().getDisplayMetrics().density;
			assertEquals(Math.round(50 * dp), layout.getChildAt(0).getHeight());
			assertEquals(layout.getChildAt(0).getBottom(), game.gamePanel.getTop());
			assertEquals(game.gamePanel.getBottom(), game.inventoryPanel.getTop());
			assertEquals((int) (60 * dp), game.inventoryPanel.getHeight());

			// Robolectric does not launch started activities itself, so the tip screen is built
			// here from the intent the game sent.
			Intent tip = waitFor(game, GameTipActivity.class);
			GameTipActivity tipScreen =
					Robolectric.buildActivity(GameTipActivity.class, tip).setup().get();
			assertEquals("Level 1. First steps\nTap a cell and Ed walks there. Take him to the "
					+ "yellow finish.\nPlay\n", texts(tipScreen.getWindow().getDecorView()));
			click(tipScreen.getWindow().getDecorView(), "Play");
			assertTrue(tipScreen.isFinishing());

			// Cell (5, 4) is where level 1 is won, the same target as the first entry of
			// LevelFilesTest's solutions.
			tapCell(game.gamePanel, 5, 4);
			Intent win = waitFor(game, GameWinActivity.class);
			// A fresh LevelManager on the same activity reads the stored progress, so these checks
			// see what the win saved.
			assertTrue(new LevelManager(game).isLevelCompleted(1));
			assertEquals(3, new LevelManager(game).getTotalScore());
			// The first message logged under the "Games" tag must end with the score just earned.
			assertTrue(ShadowLog.getLogsForTag("Games").get(0).msg.endsWith("score 3"));

			GameWinActivity winScreen =
					Robolectric.buildActivity(GameWinActivity.class, win).setup().get();
			assertEquals("Well done! Ed has found the way out.\nScore +3!\nNext level\n",
					texts(winScreen.getWindow().getDecorView()));
			click(winScreen.getWindow().getDecorView(), "Next level");
			// The win screen's button asks for the following level, 2, through the same "level"
			// extra.
			assertEquals(2, shadowOf(winScreen).getNextStartedActivity().getIntExtra("level", 0));
		} finally {
			controller.pause();
		}
	}

	@Test
	public void deathOpensTheMenuAndRestartsTheLevel() throws Exception {
		ActivityController<GameActivity> controller = start(9);
		GameActivity game = controller.get();
		try {
			waitFor(game, GameTipActivity.class);
			// Waits up to 100 × 20 ms, so 2 seconds, for the inventory strip to report a nonzero
			// item size. Until then a tap on it could miss the slot.
			for (int i = 0; i < 100 && game.inventoryPanel.itemSize == 0; i++)
				Thread.sleep(20);
			// Selects the igniter in the inventory strip and uses it on Ed.
			int slot = game.inventoryPanel.getHeight() / 2;
			tap(game.inventoryPanel, slot, slot);
			// Per GameRulesTest, the igniter used on Ed in his normal state kills him, and the
			// death is what brings up the menu.
			tapCell(game.gamePanel, 2, 9);

			Intent menu = waitFor(game, GameMenuActivity.class);
			assertTrue(menu.getBooleanExtra("death", false));
			// The menu is asked for once, not on every tick that follows.
			Thread.sleep(300);
			// 300 ms is six loop passes of 50 ms. An empty queue after idling shows that no second
			// menu was requested, because waitFor already took the first one.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(game).getNextStartedActivity());
			GameMenuActivity menuScreen =
					Robolectric.buildActivity(GameMenuActivity.class, menu).setup().get();
			assertEquals("Poor little Ed!\nRestart level\nMain menu\n",
					texts(menuScreen.getWindow().getDecorView()));
			click(menuScreen.getWindow().getDecorView(), "Restart level");
			// Restarting sends a new GameActivity intent with the same level, 9.
			Intent restart = shadowOf(menuScreen).getNextStartedActivity();
			assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
			assertEquals(9, restart.getIntExtra("level", 0));
		} finally {
			controller.pause();
		}
	}
}
