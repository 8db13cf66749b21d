package ru.ixmevo.ed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches into clicks, one-finger pans and two-finger zooms. A finger that lifts without
 * having moved past the touch slop, with no second finger down meanwhile, is a click.
 */
public abstract class PanAndZoomListener implements View.OnTouchListener {
	private PointF down = new PointF();
	private PointF last = new PointF();
	private float lastSpacing = 0;
	private boolean click = false;

	public abstract void handleDown(float x, float y);

	public abstract void handleUp(float x, float y);

	public abstract void doPan(float dx, float dy);

	/**
	 * @param k The ratio of the fingers' spacing now to their spacing before.
	 * @param focus The midpoint of the fingers.
	 */
	public abstract void doZoom(float k, PointF focus);

	public abstract void doClick(float x, float y);

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A first finger starts a new gesture: it may become a click and becomes the origin
			// for the slop test.
			down.set(e.getX(), e.getY());
			last.set(down);
			click = true;
			handleDown(e.getX(), e.getY());
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Once a second finger has been down, the gesture can no longer be a click. The
			// spacing becomes the baseline for the first zoom.
			click = false;
			lastSpacing = spacing(e);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The pan goes on from the finger that stays down.
			int stays = e.getActionIndex() == 0 ? 1 : 0;
			// Without this, the next one-finger move would pan by the distance between the two
			// fingers.
			last.set(e.getX(stays), e.getY(stays));
			break;

		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1) {
				float spacing = spacing(e);
				// A zero spacing would divide by zero, or zoom by zero.
				if (lastSpacing > 0 && spacing > 0)
					doZoom(spacing / lastSpacing, new PointF((e.getX(0) + e.getX(1)) / 2,
							(e.getY(0) + e.getY(1)) / 2));
				// Each zoom is relative to the previous move, so the k values of one pinch
				// multiply up to the total scale.
				lastSpacing = spacing;
			} else {
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				// Measured from the down point, not from the last move, so slow drifts add up.
				// Once false, click stays false until the next ACTION_DOWN.
				if (Math.hypot(e.getX() - down.x, e.getY() - down.y) > slop)
					click = false;
				if (!click)
					doPan(e.getX() - last.x, e.getY() - last.y);
				// Updated even while still a click, so the first pan covers only the step since
				// the previous move.
				last.set(e.getX(), e.getY());
			}
			break;

		case MotionEvent.ACTION_UP:
			if (click)
				doClick(e.getX(), e.getY());
			handleUp(e.getX(), e.getY());
			break;

		case MotionEvent.ACTION_CANCEL:
			click = false;
			// No click on cancel, but handleUp still ends the press.
			handleUp(e.getX(), e.getY());
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}

	private float spacing(MotionEvent e) {
		// Only pointers 0 and 1 count; a third finger is ignored.
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}
}
