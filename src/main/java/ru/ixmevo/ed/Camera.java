/*
 * Keeps a pan-and-zoom transform in which a map point p lands on screen at p * zoom + pan. Gesture
 * calls change only the pending newZoom and newPan, and only once panning or zooming is enabled.
 * update() commits them to zoom and pan, which the conversions and applyToCanvas read, so a change
 * shows after the next update(). fitRect sets the zoom range that doZoom clamps to.
 */
package ru.ixmevo.ed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

public class Camera extends PanAndZoomListener {
    private View view;

    private float zoom = 1.0f, newZoom = 1.0f;
    private float minZoom = 1.0f, maxZoom = 1.0f;

    private PointF pan = new PointF(0, 0), newPan = new PointF(0, 0);

    private boolean zoomEnabled = false, panEnabled = false;

    public Camera(View view) {
        this.view = view;
    }

    public void doPan(float dx, float dy) {
        if(panEnabled) {
            newPan.x += dx;
            newPan.y += dy;
        }
    }

    public void doZoom(float dz, PointF focus) {
        if(zoomEnabled) {
            // Moves the pan so the map point under the focus stays put: pan becomes focus + (pan -
            // focus) * applied factor. Example: pan 0, focus 100, zoom 1 to 2 gives pan -100, and
            // map point 100 still lands on 100.
            float dx = newPan.x - focus.x;
            float dy = newPan.y - focus.y;

            PointF xy1 = new PointF(dx, dy);

            float zoom = newZoom * dz;
            zoom = Math.max(zoom, minZoom);
            zoom = Math.min(zoom, maxZoom);

            // Factor actually applied after clamping, so at a zoom limit it is 1 and the pan does
            // not shift.
            float dz2 = zoom / newZoom;
            newZoom = zoom;

            PointF xy2 = new PointF(dx * dz2, dy * dz2);

            newPan.x -= (xy1.x - xy2.x);
            newPan.y -= (xy1.y - xy2.y);
        }
    }

    public void update() {
        zoom = newZoom;
        pan.set(newPan);
    }

    public PointF screenToMap(Point screen) {
        return new PointF((screen.x - pan.x) / zoom, (screen.y - pan.y) / zoom);
    }

    public Point mapToScreen(PointF map) {
        return new Point((int) (map.x * zoom + pan.x), (int) (map.y * zoom + pan.y));
    }

    public Point mapToScreen(float x, float y) {
        return mapToScreen(new PointF(x, y));
    }

    public float zoom() {
        return zoom;
    }

    public void fitRect(float lx, float ty, float rx, float by) {
        float w = rx - lx, h = by - ty;
        float z1 = view.getWidth() / w, z2 = view.getHeight() / h;

        // The smaller scale makes the whole rectangle fit; the range then allows zooming out to
        // 80% and in to five times.
        newZoom = Math.min(z1, z2);

        minZoom = newZoom * 0.8f;
        maxZoom = newZoom * 5;

        // Committed now so mapToScreen below uses the new zoom. Example: an 800x480 view and
        // rectangle 0..10 by 0..6 give zoom 80 and put the centre (5, 3) at (400, 240) after
        // update().
        zoom = newZoom;
        pan.set(newPan);

        float cx = (lx + rx) / 2, cy = (ty + by) / 2;

        Point center = mapToScreen(cx, cy);
        newPan.x += view.getWidth() / 2 - center.x;
        newPan.y += view.getHeight() / 2 - center.y;
    }

    public void applyToCanvas(Canvas canvas) {
        canvas.translate(pan.x, pan.y);
        canvas.scale(zoom(), zoom());
    }

    @Override
    public void doClick(float x, float y) {

    }

    @Override
    public void handleDown(float x, float y) {

    }

    @Override
    public void handleUp(float x, float y) {

    }

    /**
     * Both flags start false, so doPan and doZoom ignore input until these are called.
     */
    public void enableZoom() {
        zoomEnabled = true;
    }

    public void enablePan() {
        panEnabled = true;
    }
}
