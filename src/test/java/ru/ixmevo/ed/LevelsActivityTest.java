/*
 * Builds LevelsActivity and waits for its loop to draw a frame onto the shadow surface. It reads
 * that frame's canvas description to count locked and completed level icons, then checks which
 * taps start GameActivity.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class LevelsActivityTest {

	/**
	 * Aims at the middle of the level's cell (its position plus half the cell size), then converts
	 * that point to screen pixels through the view's camera.
	 */
	private static void tapLevel(LevelsView view, int level) {
		LevelsView.Level l = view.levels.get(level - 1);
		Point p = view.camera.mapToScreen(new PointF(l.position.x + view.cellWidth / 2f,
				l.position.y + view.cellHeight / 2f));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void tapStartsEnabledLevelsOnlyAndBackReturnsToStart() throws Exception {
		ActivityController<LevelsActivity> controller =
				Robolectric.buildActivity(LevelsActivity.class).setup();
		LevelsActivity activity = controller.get();
		ShadowCanvasSurfaceView surface = Shadow.extract(activity.v);
		// The activity's loop draws once the previews of all levels are rendered.
		for (int i = 0; i < 1000 && surface.frame == null; i++)
			Thread.sleep(20);
		// After the pause the test draws a frame itself with update() and reads that frame.
		controller.pause();
		activity.v.update();
		String frame = shadowOf(surface.frame).getDescription();
		// Splitting on the icon name and subtracting one counts its appearances. Levels 6 to 20,
		// 15 in all, start locked.
		assertEquals(15, frame.split("level_locked").length - 1);
		assertEquals(20, activity.v.levels.size());

		tapLevel(activity.v, 2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("level", 0));

		tapLevel(activity.v, 6);
		// Level 6 is still locked, so tapping it starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		GSActivity game = Robolectric.buildActivity(StartActivity.class).create().get();
		// Progress made through a LevelManager on another activity still shows in this view.
		// Completing levels 1 to 3 opens 6 to 10, which leaves levels 11 to 20 locked.
		for (int level = 1; level <= 3; level++)
			new LevelManager(game).completeLevel(level, 1);
		activity.v.update();
		frame = shadowOf(surface.frame).getDescription();
		assertEquals(3, frame.split("level_completed").length - 1);
		assertEquals(10, frame.split("level_locked").length - 1);
		tapLevel(activity.v, 6);
		assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("level", 0));

		// Back leads to StartActivity.
		activity.onBackPressed();
		assertEquals(StartActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
