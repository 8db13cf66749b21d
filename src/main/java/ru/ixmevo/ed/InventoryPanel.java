/*
 * Shows the player's inventory as a horizontal strip of square slots that can be scrolled by
 * panning and tapped to activate an item. When the surface is created, the slot size is taken from
 * the view height. update locks the canvas, and render then clamps the scroll, tiles the slot
 * background and draws each item's bitmap, raising the active one. Taps go through
 * itemByCoordinates, which uses the same itemPosition layout as drawing, so hits match what is on
 * screen. The scroll offset is shared by the pan handler and rendering, and it is clamped only
 * when a frame is rendered.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ListIterator;

public class InventoryPanel extends SurfaceView implements SurfaceHolder.Callback {
	private ResourceLoader loader;
	private Map map;
	/**
	 * Horizontal pixel offset of the strip. normalizeScroll keeps it between minus the overflow
	 * and 0, but panning can push it out of that range until the next render.
	 */
	private int scroll = 0;
	
	int height;
	int itemSize;
	int spacing;
	
	public void render() {
		
	}

	public InventoryPanel(final Context c, ResourceLoader loader, Map map) {
		super(c);
		this.loader = loader;
		this.map = map;

		getHolder().addCallback(this);
		setFocusable(true);
		
		PanAndZoomListener l = new PanAndZoomListener() {
			
			@Override
			public void handleUp(float x, float y) {
			}
			
			@Override
			public void handleDown(float x, float y) {
			}
			
			@Override
			public void doClick(float x, float y) {
				// Coordinates are truncated to whole pixels; the result is null when the tap
				// misses every slot, and then nothing is activated.
				InventoryItem i = itemByCoordinates(new Point((int)x,(int)y));
				if(i!=null) {
					map.player.activateItem(i);
					
					// vibration on item activation
					Vibrator v = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(100);
				}
			}
			
			@Override
			public void doZoom(float k, PointF c) {
			}
			
			@Override
			public void doPan(float x, float y) {
				// The raw pan delta is added without clamping; normalizeScroll fixes the range on
				// the next render.
				scroll += x;
			}
		};
		
		setOnTouchListener(l);
	}
	
	public void update() {
		Canvas c = null;
		try {
		    // lockCanvas can return null while the surface is not ready, and then the frame is
		    // skipped; the finally block posts the canvas even if render throws.
		    c = getHolder().lockCanvas();
		    if (c != null ) {
		    	render(c);
		    }
		} finally {
		    if (c != null) {
		    	getHolder().unlockCanvasAndPost(c);
		    }
		}
	}

	public void normalizeScroll() {
		// scroll length
		int max = (itemSize + 2*spacing)*map.player.inventory.size() - getWidth();
		if(scroll>0) scroll = 0;
		if(max>0) {
			if(scroll < -max) {
				scroll = -max;
			}
		} else {
			scroll = 0;
		}
	}
	
	public void render(Canvas c) {
		normalizeScroll();
		drawBg(c);
		drawInventory(c);
	}
	
	public Point itemPosition(int index) {
		// Slot step is itemSize plus spacing on both sides. With the numbers above, index 2 and
		// scroll -50 give x = 10 + 200 - 50 = 160.
		int x = spacing + (itemSize+2*spacing)*index + scroll;
		int y = spacing;
		return new Point(x,y);
	}
	
	public InventoryItem itemByCoordinates(Point position) {
		int index = 0;
		ListIterator<InventoryItem> iItr = map.player.inventory.listIterator();
		while(iItr.hasNext()) {
			Point p = itemPosition(index);
			InventoryItem i = iItr.next();
			
			// The comparisons are strict, so a tap exactly on a slot's border matches no item.
			if(position.x>p.x && position.x<p.x+itemSize && position.y>p.y && position.y<p.y+itemSize) return i;
			index++;
		}
		return null;
	}

	
	public void drawBg(Canvas c) {
		// drawing inventory slots
		Paint bmPaint = new Paint();
		int width = getWidth();
		Bitmap pad = loader.get(R.drawable.inventory_pad);
		int step = itemSize+2*spacing;
		// Java's % keeps the sign of a negative scroll, and starting one step further left covers
		// the part-visible tile. Scroll -150 with step 100 starts at -150, then draws at -50, 50
		// and so on. Each pad is stretched into a step-by-step square from y = 0.
		for(int x = scroll%step - step; x<=width; x+=step) {
			c.drawBitmap(pad, 
				new Rect(0,0,pad.getWidth(),pad.getHeight()),
				new Rect(x,0,x+step,step), bmPaint);
		}
	}
	
	public void drawInventory(Canvas c) {
		// drawing items
		Paint bmPaint = new Paint();
		ListIterator<InventoryItem> iItr = map.player.inventory.listIterator();
		int index=0;
		while(iItr.hasNext()) {
			InventoryItem i = iItr.next();
    		// The bomb bitmap is the fallback for any type not listed in the switch.
    		Bitmap bmp = loader.get(R.drawable.item_bomb);
			// item type codes
			switch(i.type) {
			case InventoryItem.TYPE_BOMB: bmp = loader.get(R.drawable.item_bomb); break;
			case InventoryItem.TYPE_WATER: bmp = loader.get(R.drawable.item_water); break;
			case InventoryItem.TYPE_HAMMER: bmp = loader.get(R.drawable.item_hammer); break;
			case InventoryItem.TYPE_IGNITER: bmp = loader.get(R.drawable.item_igniter); break;
			case InventoryItem.TYPE_CW: bmp = loader.get(R.drawable.item_cw); break;
			case InventoryItem.TYPE_CCW: bmp = loader.get(R.drawable.item_ccw); break;
			case InventoryItem.TYPE_MIRROR1: bmp = loader.get(R.drawable.item_mirror1); break;
			case InventoryItem.TYPE_MIRROR2: bmp = loader.get(R.drawable.item_mirror2); break;
			case InventoryItem.TYPE_LASER_UP: bmp = loader.get(R.drawable.item_laser_up); break;
			case InventoryItem.TYPE_LASER_DOWN: bmp = loader.get(R.drawable.item_laser_down); break;
			case InventoryItem.TYPE_LASER_LEFT: bmp = loader.get(R.drawable.item_laser_left); break;
			case InventoryItem.TYPE_LASER_RIGHT: bmp = loader.get(R.drawable.item_laser_right); break;
			case InventoryItem.TYPE_FAN_UP: bmp = loader.get(R.drawable.item_fan_up); break;
			case InventoryItem.TYPE_FAN_RIGHT: bmp = loader.get(R.drawable.item_fan_right); break;
			case InventoryItem.TYPE_FAN_DOWN: bmp = loader.get(R.drawable.item_fan_down); break;
			case InventoryItem.TYPE_FAN_LEFT: bmp = loader.get(R.drawable.item_fan_left); break;
			}

			Point pos = itemPosition(index);
			// The active item is found by reference identity and drawn 10 pixels higher than the
			// rest.
			if(map.player.activeItem == i) pos.y -= 10;
			c.drawBitmap(bmp, 
				new Rect(0,0,bmp.getWidth(),bmp.getHeight()),
				new Rect(pos.x,pos.y,pos.x+itemSize,pos.y+itemSize), bmPaint);
			index++;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int h) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		height = getHeight();
		// Example: a height of 100 gives itemSize 80 and spacing 10. Until the surface exists,
		// both are 0, so earlier taps and draws work with zero-sized slots.
		itemSize = (int)(height*0.8);
		spacing = (height - itemSize)/2;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
