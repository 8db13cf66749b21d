/*
 * A small square mote that drifts with the wind, rising and swaying on screen while its colour
 * goes from yellow to red. update() moves its map position by the wind read at that spot on the
 * first update and again each time a full unit of time has passed; render() draws it around the
 * screen point it is given.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.Random;

public class FXHeat extends FX {
    public int seed = 0;

    /**
     * Drift speed copied from the wind map at the mote's cell.
     */
    PointF speed = new PointF(0, 0);

    double directionChangeTime = 0.0;

    public FXHeat(PointF position, Map map) {
        super(position, map);

        Random rand = new Random();
        seed = rand.nextInt();
    }

    @Override
    public void update(double dt) {
        if(directionChangeTime == 0.0) {
            Point wind = map.windMap.getWind(
                    new Point((int) position.x, (int) position.y)
            );
            speed.x = wind.x;
            speed.y = wind.y;
        }

        // Half speed: the mote lives two units of time.
        time += dt / 2;

        directionChangeTime += dt;
        if(directionChangeTime >= 1.0) {
            directionChangeTime -= 1.0;
            Point wind = map.windMap.getWind(
                    new Point((int) position.x, (int) position.y)
            );
            speed.x = wind.x;
            speed.y = wind.y;
        }

        position.x += speed.x * dt;
        position.y += speed.y * dt;
    }

    @Override
    public void render(Canvas canvas, Point point, float zoom) {
        float ps = zoom / 24;
        Paint paint = new Paint();
        // Green falls from 255 to 0 as time goes from 0 to 1; alpha peaks at t = 0.5.
        paint.setColor(Color.rgb(255, (int)(255 * (1 - time)), 0));
        paint.setAlpha(255 - (int) (255 * Math.abs(time * 2 - 1)));

        // The seed gives each mote its own sway phase; the rise reaches zoom / 5 screen units at
        // the end of life.
        float x = point.x + (float)Math.sin(time + seed) / 25 * zoom;
        float y = (float)(point.y - time * zoom / 5);
        canvas.drawRect(x - ps, y - ps, x + ps, y + ps, paint);
    }

    @Override
    public boolean alive() {
        return time <= 1.0;
    }
}
