/*
 * Three light-blue streaks that fall straight down from a point under the same gravity and fading
 * as the sparks, but starting at rest, so all three share one path. Like FXSpark, it tracks
 * liveness through its particles and ignores the inherited time.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.ListIterator;

public class FXWaterDrop extends FX {
    private ArrayList<Particle> particles = new ArrayList<Particle>();
    private boolean alive = true;

    class Particle {
        public PointF position;
        public PointF velocity;

        float energy = 1.0f;

        public Particle(PointF position, PointF velocity) {
            this.position = position;
            this.velocity = velocity;
        }
    }

    public FXWaterDrop(PointF position, Map map) {
        super(position, map);
        PointF velocity;
        for(int i = 0; i < 3; i++) {
            // Zero start velocity: with dt 0.05 the fall after n updates is 0.0025 * n(n - 1) / 2,
            // so 0.1125 after ten updates, when the energy is about spent.
            velocity = new PointF(0, 0);

            particles.add(
                new Particle(
                    new PointF(0, 0),
                    velocity
                )
            );
        }
    }

    @Override
    public void update(double dt) {
        ListIterator<Particle> itr = particles.listIterator();
        Particle particle;
        while(itr.hasNext()) {
            particle = itr.next();
            particle.position.x += particle.velocity.x;
            particle.position.y += particle.velocity.y;
            particle.velocity.y += 0.05 * dt;

            particle.energy -= 2.0 * dt;

            if(particle.energy <= 0.0f) {
                itr.remove();
            }
        }

        if(particles.size() == 0) {
            alive = false;
        }
    }

    @Override
    public void render(Canvas canvas, Point point, float zoom) {
        Paint paint = new Paint();
        paint.setColor(Color.rgb(180, 180, 255));

        ListIterator<Particle> itr = particles.listIterator();
        Particle particle;

        float x1, y1, x2, y2, sw;
        while(itr.hasNext()) {
            particle = itr.next();
            x1 = point.x + particle.position.x * zoom;
            y1 = point.y + particle.position.y * zoom;
            // The tail is six steps of motion long, twice the spark's, so the drop reads as a
            // falling streak.
            x2 = x1 + particle.velocity.x * zoom * 6;
            y2 = y1 + particle.velocity.y * zoom * 6;
            sw = zoom / 24;
            paint.setAlpha((int)(255 * particle.energy));

            paint.setStrokeWidth(sw);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    public boolean light() {
        return false;
    }

    @Override
    public boolean alive() {
        return alive;
    }
}
