/*
 * Base for short-lived visual effects: time grows by dt on each update, and the effect stays alive
 * while time is at most 1.0.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

abstract class FX {
    protected Map map;

    double time = 0.0;

    public PointF position;

    public FX(PointF position, Map map) {
        this.position = position;
        this.map = map;
    }

    public void update(double dt) {
        time += dt;
    }

    public abstract void render(Canvas canvas, Point point, float zoom);

    public boolean alive() {
        return time <= 1.0;
    }

    /**
     * Null means no light; FXManager adds a light only for a non-null colour.
     */
    public LightMap.Color lightSource() {
        return null;
    }
}
