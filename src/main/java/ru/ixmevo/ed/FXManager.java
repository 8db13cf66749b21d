/*
 * Owns the live effects; each factory method copies the given point, so an effect that moves, as
 * FXHeat does, never changes the caller's PointF. update() rebuilds the lights each step: the
 * light map is reset, every non-spark effect with a light colour adds a light at its current
 * position, each effect advances and dead ones are dropped, and then the lights are calculated.
 */
package ru.ixmevo.ed;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

public class FXManager {
    ArrayList<FX> effects = new ArrayList<FX>();

    private Map map;

    public LightMap lightMap;

    public FXManager(Map map) {
        lightMap = new LightMap(map);
        this.map = map;
    }

    public void massiveSpark(PointF p) {
        Random rand = new Random();
        PointF point;

        // Fifty sparks, each offset by up to 0.5 on each axis around p.
        for(int i = 0; i < 50; i++) {
            point = new PointF(
                    p.x + rand.nextFloat() - 0.5f,
                    p.y + rand.nextFloat() - 0.5f
            );
            effects.add(new FXSpark(point, map));
        }
    }

    public void spark(PointF p) {
        PointF point = new PointF(p.x, p.y);
        effects.add(new FXSpark(point, map));
    }

    public void waterDrop(PointF p) {
        PointF point = new PointF(p.x, p.y);
        effects.add(new FXWaterDrop(point, map));
    }

    public void explosion(PointF p) {
        PointF point = new PointF(p.x, p.y);
        effects.add(new FXExplosion(point, map));
    }

    public void heat(PointF p) {
        PointF point = new PointF(p.x, p.y);

        effects.add(new FXHeat(point, map));
    }

    public void glitter(PointF p) {
        PointF point = new PointF(p.x, p.y);

        effects.add(new FXGlitter(point, map));
    }

    public void update(double dt) {
        lightMap.reset();

        ListIterator<FX> itr = effects.listIterator();
        while(itr.hasNext()) {
            FX fx = itr.next();

            if(!(fx instanceof FXSpark)) {
                Point p =
                        new Point((int) fx.position.x, (int) fx.position.y);

                // Read before fx.update, so the light reflects the effect at the start of this
                // step; an explosion at time 0 gives colour (1, 1, 0).
                LightMap.Color c = fx.lightSource();
                if(c != null) {
                    LightMap.LightSource light = new LightMap.LightSource(
                            p, c.r, c.g, c.b
                    );
                    lightMap.lights.add(light);
                }
            }

            fx.update(dt);

            if(!fx.alive()) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                itr.remove();
            }
        }

        lightMap.calculate();
    }
}
