/*
 * Runs StartActivity under Robolectric with the canvas-backed surface shadow, waits for the
 * activity's loop to post a frame, then reads the text drawn on that frame before and after a
 * failed sign-in, and checks that a tap starts LevelsActivity.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class StartActivityTest {

	/**
	 * Joins every text draw recorded on the canvas, each followed by a newline, so searching for
	 * "\nSigned in" matches only a line that begins there and not "Not signed in".
	 */
	static String drawnText(Canvas canvas) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('\n');
		return text.toString();
	}

	@Test
	public void startScreenShowsSignInAndTapOpensLevels() throws Exception {
		ActivityController<StartActivity> controller =
				Robolectric.buildActivity(StartActivity.class).setup();
		StartActivity activity = controller.get();
		StartView view = (StartView) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		// The shadow's frame field is set by its holder's unlockCanvasAndPost.
		ShadowCanvasSurfaceView surface = Shadow.extract(view);

		// The activity's own loop draws the screen.
		for (int i = 0; i < 500 && surface.frame == null; i++)
			Thread.sleep(20);
		controller.pause();
		// The wait above gives up after 500 polls of 20 ms, about 10 s.
		assertNotNull(surface.frame);

		view.update();
		assertTrue(drawnText(surface.frame).contains("\nSigned in to Google Play Games"));

		activity.onConnectionFailed(new ConnectionResult());
		view.update();
		assertTrue(drawnText(surface.frame).contains("Not signed in to Google Play Games"));

		// A down and an up at the same point 10 ms apart make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(LevelsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
