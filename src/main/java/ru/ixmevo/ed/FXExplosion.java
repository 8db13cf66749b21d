package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * A white flash that grows as it fades, casting a yellow light that dies with it.
 */
public class FXExplosion extends FX {
    public FXExplosion(PointF position, Map map) {
        super(position, map);
    }

    @Override
    public void render(Canvas canvas, Point point, float zoom) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Fades linearly from opaque to clear as time goes from 0 to 1.
        paint.setAlpha(255 - (int) (255 * time));

        canvas.drawCircle(
            point.x, point.y, (float) (zoom * (0.8 + time * 0.2)), paint
        );
    }

    @Override
    public LightMap.Color lightSource() {
        // Yellow light whose strength drops to zero with time.
        return new LightMap.Color((float)(1 - time), (float)(1 - time), 0);
    }
}
