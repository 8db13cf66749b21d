package ru.ixmevo.ed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Start screen: the title, a prompt to tap and whether the player is signed in to Google Play
 * Games. A tap anywhere opens the level selection.
 */
public class StartView extends SurfaceView {
	/**
	 * A field initialiser runs after the SurfaceView constructor, so getContext() is already set
	 * here.
	 */
	private Typeface pixelFont = Typeface.createFromAsset(getContext().getAssets(), "visitor.ttf");

	/** Set from the UI thread, read by the drawing loop. */
	volatile boolean signedIn = false;

	/**
	 * Counts 0.05 per drawn frame, matching one 50 ms pass of the loop.
	 */
	double time = 0;

	public StartView(Context context) {
		super(context);
		setFocusable(true);
	}

	public void onConnected() {
		signedIn = true;
	}

	public void onDisconnected() {
		signedIn = false;
	}

	/**
	 * Draws one frame; returns false when the surface gave no canvas.
	 */
	public boolean update() {
		Canvas c = null;
		try {
			c = getHolder().lockCanvas();
			if (c != null) {
				render(c);
				// Advances only when a frame was drawn, so the blink pauses while there is no
				// surface.
				time += 0.05;
			}
		} finally {
			if (c != null) {
				// Posted in finally, so the surface is not left locked if render throws.
				getHolder().unlockCanvasAndPost(c);
			}
		}
		return c != null;
	}

	public void render(Canvas c) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, getWidth(), getHeight(), p);

		p.setTypeface(pixelFont);
		p.setTextAlign(Paint.Align.CENTER);
		// Sizes scale with the width. A 720 px wide view gives a 36 px unit and a 216 px title.
		float unit = getWidth() / 20.f;
		float x = getWidth() / 2.f;

		p.setColor(Color.WHITE);
		p.setTextSize(unit * 6);
		c.drawText("Ed", x, getHeight() * 0.35f, p);

		// The prompt blinks about once a second.
		p.setTextSize(unit);
		// Shown while time is 0.0 to 0.45 and hidden from 0.5 to 0.95, ten frames each.
		if ((int) (time * 2) % 2 == 0)
			c.drawText("Tap to start", x, getHeight() * 0.6f, p);

		p.setColor(signedIn ? Color.GREEN : Color.GRAY);
		p.setTextSize(unit * 0.7f);
		c.drawText(signedIn ? "Signed in to Google Play Games" : "Not signed in to Google Play Games",
				x, getHeight() - unit, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift opens the screen, so one tap starts it once.
		if (event.getAction() == MotionEvent.ACTION_UP)
			getContext().startActivity(new Intent(getContext(), LevelsActivity.class));
		return true;
	}
}
