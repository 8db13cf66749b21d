/*
 * Draws the whole tile map into one off-screen bitmap, with one square of pixelCellSize pixels per
 * map cell, and redraws a cell only when what it shows has changed. render sweeps every cell
 * through renderCell. For each cell, renderCell sums three light grids, builds a key from the cell
 * type and that light, and compares it with the key cached in cells from the last draw. A changed
 * cell gets a floor tile tinted by the light and, for items and objects, a sprite on top.
 * getBitmap returns the same bitmap that later calls keep drawing into.
 */
package ru.ixmevo.ed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class MapRender {

	/**
	 * Side of one cell in bitmap pixels; the bitmap size and every cell rectangle scale with it.
	 */
	private int pixelCellSize = 24;
	private ResourceLoader loader;
	private Map map;
	private Bitmap bitmap;
	
	/**
	 * Last drawn key per cell, indexed [x][y]. Each entry is null until its cell is first drawn,
	 * so the first render paints every cell.
	 */
	public String[][] cells;
	
	public MapRender(Map m, ResourceLoader l) {
		this.map = m;
		this.loader = l;
		
		// A 10 by 8 map gives a 240 by 192 pixel ARGB bitmap. It is sized once here and keeps that
		// size even if the map's dimensions change later.
		bitmap = Bitmap.createBitmap(pixelCellSize*m.getWidth(), pixelCellSize*m.getHeight(), Bitmap.Config.ARGB_8888);
		
		cells = new String[m.getWidth()][m.getHeight()];
	}
	
	/**
	 * Only cells whose key changed are painted, so calling this every frame costs little once the
	 * map is stable. One Canvas and one Paint are shared by all cells of the pass.
	 */
	public void render() {
		Canvas c = new Canvas(bitmap);
		Paint p = new Paint();
		for (int x=0; x<map.getWidth(); x++){
			for (int y=0; y<map.getHeight(); y++){
				renderCell(x, y, c, p);
			}
		}
	}
	
	/**
	 * Returns true when the cell's key differed and the cell was painted, false when it was
	 * skipped. The three switches run in order, so a type matched by a later switch sets both the
	 * floor and the sprite. A type matched by none leaves both null: nothing is drawn over the old
	 * pixels, yet the key is still stored and true is returned.
	 */
	public boolean renderCell(int x, int y, Canvas c, Paint p) {
		
		MapCell cell = map.tiles[x][y];
		
		// 1 - laser light
		// 2 - another sources of light
		// 3 - map light
		LightMap.Color l1 = map.laserMap.lightMap.cells[x][y];
		LightMap.Color l2 = map.fxManager.lightMap.cells[x][y];
		LightMap.Color l3 = map.lightMap.cells[x][y];
		// Light adds channel by channel, so a cell lit red 0.5 by a laser and 0.2 by the map has
		// red 0.7.
		LightMap.Color l = new LightMap.Color(l1.r+l2.r+l3.r, l1.g+l2.g+l3.g, l1.b+l2.b+l3.b);
		
		String cellString = cell.type+":";
		// Walls leave the light out of the key, so a light change never redraws a wall.
		if(cell.type!=MapCell.TYPE_WALL) cellString += l.r+":"+l.g+":"+l.b;
		
		// Any change in type forces a redraw, and so does any change in summed light for non-wall
		// cells.
		boolean changed = !cellString.equals(cells[x][y]);
		
		if(!changed) return false;
		
		cells[x][y] = cellString;
		
		// b is the floor tile and i the optional sprite drawn over it.
		Bitmap b = null, i = null;
		
		// base
		switch(cell.type) {
		case MapCell.TYPE_NORMAL:
			b = loader.get(R.drawable.cell_normal); break;
		case MapCell.TYPE_WALL:
			b = loader.get(R.drawable.cell_wall); break;
		case MapCell.TYPE_HEATER:
			b = loader.get(R.drawable.cell_heater); break;
		case MapCell.TYPE_ICE:
			b = loader.get(R.drawable.cell_ice); break;
		case MapCell.TYPE_START:
			b = loader.get(R.drawable.cell_start); break;
		case MapCell.TYPE_FINISH:
			b = loader.get(R.drawable.cell_finish); break;
		}
		
		// items
		switch(cell.type) {
		// Every item type draws the normal floor beneath its sprite.
		case MapCell.TYPE_ITEM_BOMB:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_bomb); break;
		case MapCell.TYPE_ITEM_HAMMER:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_hammer); break;
		case MapCell.TYPE_ITEM_IGNITER:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_igniter); break;
		case MapCell.TYPE_ITEM_WATER:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_water); break;
		case MapCell.TYPE_ITEM_CW:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_cw); break;
		case MapCell.TYPE_ITEM_CCW:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_ccw); break;
		case MapCell.TYPE_ITEM_MIRROR1:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_mirror1); break;
		case MapCell.TYPE_ITEM_MIRROR2:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_mirror2); break;
		case MapCell.TYPE_ITEM_LASER_UP:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_up); break;
		case MapCell.TYPE_ITEM_LASER_RIGHT:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_right); break;
		case MapCell.TYPE_ITEM_LASER_DOWN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_down); break;
		case MapCell.TYPE_ITEM_LASER_LEFT:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_left); break;
		case MapCell.TYPE_ITEM_FAN_UP:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_up); break;
		case MapCell.TYPE_ITEM_FAN_RIGHT:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_right); break;
		case MapCell.TYPE_ITEM_FAN_DOWN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_down); break;
		case MapCell.TYPE_ITEM_FAN_LEFT:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_left); break;
		}

		// objects
		switch(cell.type) {
		// Objects reuse the normal floor, and each broken variant shares the sprite of its intact
		// one.
		case MapCell.TYPE_OBJECT_BOMB:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_bomb); break;
		case MapCell.TYPE_OBJECT_MIRROR1:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_mirror1); break;
		case MapCell.TYPE_OBJECT_MIRROR2:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_mirror2); break;
		case MapCell.TYPE_OBJECT_LASER_UP:
		case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_up); break;
		case MapCell.TYPE_OBJECT_LASER_RIGHT:
		case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_right); break;
		case MapCell.TYPE_OBJECT_LASER_LEFT:
		case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_left); break;
		case MapCell.TYPE_OBJECT_LASER_DOWN:
		case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_down); break;
		case MapCell.TYPE_OBJECT_FAN_UP:
		case MapCell.TYPE_OBJECT_FAN_UP_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_up); break;
		case MapCell.TYPE_OBJECT_FAN_RIGHT:
		case MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_right); break;
		case MapCell.TYPE_OBJECT_FAN_LEFT:
		case MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_left); break;
		case MapCell.TYPE_OBJECT_FAN_DOWN:
		case MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_down); break;
			
		// states
		case MapCell.TYPE_OBJECT_BOMB_IGNITED:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_bomb_ignited); break;
		}

		// For example, cell (3, 2) maps to the pixel rectangle from (72, 48) to (96, 72).
		int baseLeft = x*pixelCellSize; 
		int baseTop = y*pixelCellSize;
		int baseRight = baseLeft+pixelCellSize;
		int baseBottom = baseTop+pixelCellSize;
		
		if(b != null) {
			
			// Walls are drawn with no filter, matching their key, which leaves light out.
			if(map.tiles[x][y].type != MapCell.TYPE_WALL) {
				float al = .8f;
				// Each colour channel is multiplied by its light plus 0.8, and alpha is kept. With
				// no light the floor shows at 80% brightness, and red light of 0.2 brings red to
				// full strength.
				float[] array = {
						l.r + al, 0, 0, 0, 0,
						0, l.g + al, 0, 0, 0,
						0, 0, l.b + al, 0, 0,
						0, 0, 0, 1, 0
				};
				ColorMatrix cm = new ColorMatrix(array);
				
				p.setColorFilter(new ColorMatrixColorFilter(cm));
			} else {
				p.setColorFilter(null);
			}
			// The source tile is scaled to fill the cell whatever its own pixel size.
			c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(baseLeft, baseTop, baseRight, baseBottom), p);
		}
		if(i != null) {
			// The sprite reuses the same Paint, so it carries the colour filter just set for the
			// floor.
			c.drawBitmap(i, new Rect(0, 0, i.getWidth(), i.getHeight()), new Rect(baseLeft, baseTop, baseRight, baseBottom), p);
		}
		
		return true;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

}
