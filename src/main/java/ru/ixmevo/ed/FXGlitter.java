/*
 * A white cross that sparkles at a point: two lines at right angles, turning slowly with time,
 * grow and brighten to a peak halfway through its life, then shrink and fade.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class FXGlitter extends FX {
    public int seed = 0;

    public FXGlitter(PointF position, Map map) {
        super(position, map);

        Random rand = new Random();
        seed = rand.nextInt();
    }

    @Override
    public void update(double dt) {
        // Half speed, so time reaches 1.0 and alive() turns false after two units of elapsed time.
        time += dt / 2;
    }

    @Override
    public void render(Canvas canvas, Point point, float zoom) {
        Paint paint = new Paint();
        float sw = zoom / 24;
        paint.setStrokeWidth(sw);
        paint.setColor(Color.WHITE);
        // |2t - 1| is 1 at both ends and 0 at t = 0.5; at t = 0.25 it is 0.5, giving alpha 128 and
        // arm length zoom * 0.05.
        paint.setAlpha(255 - (int) (255 * Math.abs(time * 2 - 1)));

        double scale = (1 - Math.abs(time * 2 - 1)) / 10;

        float x1 = (float) (point.x + Math.sin(time) * zoom * scale);
        float y1 = (float) (point.y + Math.cos(time) * zoom * scale);
        float x2 = (float) (point.x + Math.sin(Math.PI + time) * zoom * scale);
        float y2 = (float) (point.y + Math.cos(Math.PI + time) * zoom * scale);

        canvas.drawLine(x1, y1, x2, y2, paint);

        x1 = (float) (point.x + Math.sin(Math.PI / 2 + time) * zoom * scale);
        y1 = (float) (point.y + Math.cos(Math.PI / 2 + time) * zoom * scale);
        x2 = (float) (point.x + Math.sin(3 * Math.PI / 2 + time) * zoom * scale);
        y2 = (float) (point.y + Math.cos(3 * Math.PI / 2 + time) * zoom * scale);

        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    @Override
    public boolean alive() {
        return time <= 1.0;
    }
}
