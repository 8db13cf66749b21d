/*
 * A burst of three white streaks flung from a point in random directions and pulled downward.
 * Particle positions are offsets from the effect's point; render scales them by zoom and draws
 * each as a line along its velocity. Liveness comes from the particles, not the inherited time,
 * which update() never advances: the effect dies when the last particle runs out of energy.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

public class FXSpark extends FX {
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

    public FXSpark(PointF position, Map map) {
        super(position, map);

        Random rand = new Random();
        PointF velocity;
        for(int i = 0; i < 3; i++) {
            // A random int used as an angle in radians; its sin and cos give a unit direction,
            // scaled by a speed v below 0.05.
            double r = rand.nextInt();
            double v = rand.nextFloat() / 20;
            velocity = new PointF(
                    (float)(Math.sin(r) * v),
                    (float)(Math.cos(r) * v)
            );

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
            // Position moves by velocity per call regardless of dt; only gravity and fading
            // scale with elapsed time.
            particle.position.x += particle.velocity.x;
            particle.position.y += particle.velocity.y;
            // Positive y points down the screen, so this is gravity.
            particle.velocity.y += 0.05 * dt;

            // Energy falls 2 per unit of time, so a particle lasts about 0.5 units, ten updates at
            // dt 0.05. All three start at 1.0 and lose the same amount, so they are removed on the
            // same update.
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
        paint.setColor(Color.WHITE);

        ListIterator<Particle> itr = particles.listIterator();
        Particle particle;

        float x1, y1, x2, y2, sw;
        while(itr.hasNext()) {
            particle = itr.next();
            x1 = point.x + particle.position.x * zoom;
            y1 = point.y + particle.position.y * zoom;
            // The tail is three steps of motion long, so faster particles draw longer streaks.
            x2 = x1 + particle.velocity.x * zoom * 3;
            y2 = y1 + particle.velocity.y * zoom * 3;
            sw = zoom / 24;
            // Alpha falls from 255 toward 0 as energy drains.
            paint.setAlpha((int)(255 * particle.energy));

            paint.setStrokeWidth(sw);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    @Override
    public boolean alive() {
        return alive;
    }
}
