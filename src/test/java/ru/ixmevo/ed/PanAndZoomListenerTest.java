/*
 * Feeds hand-made MotionEvents straight to PanAndZoomListener.onTouch and records each callback as
 * text in calls. The tests compare that text with the expected sequence of down, click, pan, zoom
 * and up calls for a tap, a drag and a two-finger pinch.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanAndZoomListenerTest {
	private final StringBuilder calls = new StringBuilder();
	private View view;

	/**
	 * Each callback appends its name and arguments followed by a space, so the order of calls and
	 * their values show in one string.
	 */
	private final PanAndZoomListener listener = new PanAndZoomListener() {
		@Override
		public void handleDown(float x, float y) {
			calls.append("down ");
		}

		@Override
		public void handleUp(float x, float y) {
			calls.append("up ");
		}

		@Override
		public void doPan(float dx, float dy) {
			calls.append("pan " + dx + "," + dy + " ");
		}

		@Override
		public void doZoom(float k, PointF focus) {
			calls.append("zoom " + k + " at " + focus.x + "," + focus.y + " ");
		}

		@Override
		public void doClick(float x, float y) {
			calls.append("click " + x + "," + y + " ");
		}
	};

	@Before
	public void setUp() {
		// The view's context is what onTouch uses to look up the touch slop.
		view = new View(RuntimeEnvironment.getApplication());
	}

	/** Sends an event with one pointer per pair of coordinates. */
	private void touch(int action, float... xy) {
		// Each x, y pair becomes one pointer with id 0, 1 and so on. For example, four numbers
		// make a two-pointer event.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		listener.onTouch(view, MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	@Test
	public void tapClicks() {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// A 1-pixel move stays within the touch slop, so there is no pan. The click reports the UP
		// position, 101, not the DOWN one.
		touch(MotionEvent.ACTION_MOVE, 101, 200);
		touch(MotionEvent.ACTION_UP, 101, 200);
		assertEquals("down click 101.0,200.0 up ", calls.toString());
	}

	@Test
	public void dragPansByEachMoveAndDoesNotClick() {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// The 50-pixel move passes the slop, which ends the click. Each pan is measured from the
		// previous position: (150 - 100, 0), then (0, 170 - 200).
		touch(MotionEvent.ACTION_MOVE, 150, 200);
		touch(MotionEvent.ACTION_MOVE, 150, 170);
		touch(MotionEvent.ACTION_UP, 150, 170);
		assertEquals("down pan 50.0,0.0 pan 0.0,-30.0 up ", calls.toString());
	}

	@Test
	public void pinchZoomsAroundMidpointAndDoesNotClick() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The pointer index, 1, is packed into the action bits. A second finger ends any click and
		// sets the spacing to 100.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 100, 200, 100);
		// The spacing grows from 100 to 200, so k = 2, and the focus is the midpoint (150, 100).
		touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				50, 100, 250, 100);
		// After the second finger lifts, the pan continues from the finger that stayed. The UP
		// brings neither a pan nor a click.
		touch(MotionEvent.ACTION_UP, 50, 100);
		assertEquals("down zoom 2.0 at 150.0,100.0 up ", calls.toString());
	}
}
