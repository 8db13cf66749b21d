/*
 * A SurfaceView that draws one frame of the level each time tick is called and turns taps into
 * actions for the player. The Camera subclass built in the constructor handles touches for pan,
 * zoom and click, and maps points between map and screen. A click becomes a Player.Action added to
 * map.player.actions instead of changing the map at once. Each frame clears the surface, then
 * draws the map bitmap, the player's shadow and sprite, the laser rays and the effects, in that
 * order, so later layers cover earlier ones. The first frame that is actually drawn also opens the
 * level tip screen.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ListIterator;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private Map map;
    private ResourceLoader loader;
    Camera camera;
    /**
     * Stays true until a canvas has been drawn, so the tip screen opens exactly once, after a real
     * frame.
     */
    boolean first = true;

    public GameView(Context context, ResourceLoader l, Map m) {
        super(context);

        loader = l;
        map = m;

        getHolder().addCallback(this);

        setFocusable(true);

        camera = new Camera(this) {
            @Override
            public void doClick(float x, float y) {
                // The tap is converted to map coordinates once and captured, so the queued action
                // targets the tapped spot even if the camera moves before the action runs.
                final PointF dest = screenToMap(new Point((int) x, (int) y));
                // With no active item a tap is a move order; the destination is truncated to whole
                // cells.
                if (map.player.activeItem == null) {
                    Player.Action a = new Player.Action() {
                        @Override
                        public void action() {
                            map.player.setDestination((int) dest.x, (int) dest.y);
                        }
                    };

                    map.player.actions.add(a);
                } else {
                    PointF pos = map.player.animatedPlayerPosition();
                    // A tap within half a unit of the player on both axes counts as a tap on the
                    // player. For example, a player at (3.2, 5.0) and a tap at (3.6, 5.4) differ
                    // by 0.4 on each axis, so the item is used on the player and not on the tile.
                    if (Math.abs(pos.x - dest.x) < .5 && Math.abs(pos.y - dest.y) < .5) {
                        Player.Action a = new Player.Action() {
                            @Override
                            public void action() {
                                // activeItem is read when the action runs, not when the tap
                                // happens. The item is removed only if the use reports success, so
                                // a failed use keeps it.
                                if (map.player.activeItem.useOnPlayer(map))
                                    map.player.removeItem(map.player.activeItem);
                            }
                        };

                        map.player.actions.add(a);
                    } else {
                        Player.Action a = new Player.Action() {
                            @Override
                            public void action() {
                                if (map.player.activeItem.useOn(new Point((int)dest.x, (int)dest.y), map))
                                    map.player.removeItem(map.player.activeItem);
                            }
                        };

                        map.player.actions.add(a);
                    }
                }
            }
        };

        camera.enablePan();
        camera.enableZoom();

        setOnTouchListener(camera);
    }

    /**
     * lockCanvas returns null while the surface is not ready. That frame is then skipped and first
     * stays true. The finally block posts the canvas even if rendering throws, so the surface is
     * never left locked.
     */
    public void tick() {
        Canvas c = null;

        try {
            c = getHolder().lockCanvas();
            if (c != null) {
                beforeRender();
                render(c);

                if (first) {
                    // The extra names here must match the ones GameTipView reads.
                    Intent intent = new Intent(getContext(), GameTipActivity.class);
                    intent.putExtra("tip", map.tip);
                    intent.putExtra("title", map.title);
                    intent.putExtra("level", map.level);
                    getContext().startActivity(intent);
                }

                first = false;
            }
        } finally {
            if (c != null) {
                getHolder().unlockCanvasAndPost(c);
            }
        }
    }

    public void render(Canvas c) {
        // The map bitmap is refreshed before it is drawn, so tile changes made since the last
        // frame show up.
        map.mapRender.render();

        Paint p = new Paint();

        p.setAntiAlias(true);

        // Clearing the whole surface to opaque black keeps the area outside the map black while
        // panning and zooming.
        p.setColor(0xFF000000);
        c.drawRect(0, 0, getWidth(), getHeight(), p);

        float zoom = camera.zoom();

        Point pt = camera.mapToScreen(new PointF(0, 0));
        Bitmap b = map.mapRender.getBitmap();
        // The map bitmap is stretched to map width times zoom by map height times zoom, so zoom
        // acts as pixels per map unit. A 10 by 16 map at zoom 40 is drawn 400 by 640 px.
        c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(pt.x, pt.y, pt.x +
                (int) (map.getWidth() * zoom), pt.y + (int) (map.getHeight() * zoom)), p);

        Bitmap player;
        switch (map.player.state) {
            case Player.STATE_DEAD: player = loader.get(R.drawable.player_dead); break;
            case Player.STATE_FROZEN: player = loader.get(R.drawable.player_frozen); break;
            case Player.STATE_FLYING: player = loader.get(R.drawable.player_flying); break;
            // The walk animation flips frames on the parity of cycle * 6 truncated. A cycle of 0.1
            // gives 0 and player1; 0.2 gives 1 and player2.
            default: player = loader.get((int)(map.player.cycle * 6) % 2 == 0 ? R.drawable.player1 : R.drawable.player2); break;
        }

        PointF shadowPos = map.player.shadowPosition();
        // The shadow is raised a tenth of a unit before it is mapped to the screen.
        shadowPos.y -= .1f;

        pt = camera.mapToScreen(shadowPos);
        p.setColor(Color.rgb(0, 0, 0));
        p.setAlpha(80);
        // The shadow is an oval two thirds of a unit wide and a quarter unit tall, drawn at alpha
        // 80 of 255.
        c.drawOval(new RectF(pt.x - zoom / 3, pt.y - zoom / 8, pt.x + zoom / 3, pt.y + zoom / 8), p);

        // Opacity is restored because the same Paint then draws the sprite.
        p.setAlpha(255);

        pt = camera.mapToScreen(map.player.animatedPlayerPosition());
        // Only the top-left 25 by 25 px of the sprite bitmap is used. It is scaled to one unit
        // square, centred on the animated position.
        c.drawBitmap(player, new Rect(0, 0, 25, 25), new Rect((int) (pt.x - zoom / 2), (int)(pt.y - zoom / 2),
                (int) (pt.x + zoom / 2), (int) (pt.y + zoom / 2)), p);

        renderLasers(c);
        renderEffects(c);
    }

    public void renderEffects(Canvas c) {
        ListIterator<FX> itr = map.fxManager.effects.listIterator();
        while (itr.hasNext()) {
            FX fx = itr.next();
            Point pt = camera.mapToScreen(fx.position);
            fx.render(c, pt, camera.zoom());
        }
    }

    public void renderLasers(Canvas c) {
        ListIterator<LaserMap.Ray> itr = map.laserMap.rays.listIterator();

        Paint p = new Paint();
        p.setStrokeWidth((float)(0.2 * camera.zoom()));
        p.setMaskFilter(new BlurMaskFilter((float)(0.2 * camera.zoom()), BlurMaskFilter.Blur.NORMAL));

        Paint p1 = new Paint();
        p1.setColor(0xFFFFFFFF);
        p1.setStrokeWidth((float)(0.05 * camera.zoom()));

        while (itr.hasNext()) {
            LaserMap.Ray r = itr.next();

            // Ray colour parts in the range 0 to 1 are scaled to 0 to 255 and truncated, so 0.5
            // becomes 127.
            p.setColor(Color.rgb((int)(r.color.r * 255), (int)(r.color.g * 255),
                    (int)(r.color.b * 255)));

            Point start = camera.mapToScreen(r.start);
            Point end = camera.mapToScreen(r.end);

            c.drawLine(start.x, start.y, end.x, end.y, p);
            // The white core is drawn second so it lies on top of the coloured glow.
            c.drawLine(start.x, start.y, end.x, end.y, p1);
        }
    }

    public void beforeRender() {
        camera.update();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The camera framing is set each time the surface is created, before tick can get a canvas
        // from it.
        camera.fitRect(0, 0, 10, 16);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
