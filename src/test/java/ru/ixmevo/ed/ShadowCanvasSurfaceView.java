package ru.ixmevo.ed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the device's surface: once the view is laid out its holder tells the callbacks
 * that the surface exists and hands out a canvas on a bitmap of the view's size.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;

	private final CanvasHolder holder = new CanvasHolder();

	/** The last frame posted, or null. */
	public volatile Canvas frame;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	class CanvasHolder extends FakeSurfaceHolder {
		private boolean created = false;

		@Override
		public synchronized Canvas lockCanvas() {
			// Before layout the view has no size, so no canvas is handed out and no callback fires
			// yet.
			if (view.getWidth() == 0 || view.getHeight() == 0)
				return null;
			// Callbacks hear surfaceCreated only once, on the first lock after layout.
			if (!created) {
				created = true;
				for (SurfaceHolder.Callback callback : getCallbacks())
					callback.surfaceCreated(this);
			}
			// A fresh bitmap per lock keeps each posted frame from being drawn over.
			return new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame = canvas;
		}
	}
}
