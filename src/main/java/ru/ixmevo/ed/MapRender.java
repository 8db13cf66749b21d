package ru.ixmevo.ed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.lang.reflect.Array;

/**
 * Draws the map into one offscreen bitmap with a fixed 24-pixel square per cell, and redraws a
 * cell only when its tile type or summed light changes.
 */
public class MapRender {

	private int pixelCellSize = 24;
	private ResourceLoader loader;
	private Map map;
	private Bitmap mapRender;
	
	public String[][] cells;
	
	public MapRender(Map m, ResourceLoader l) {
		this.map = m;
		this.loader = l;
		
		// The bitmap is sized once from the map, so a 10x8 map gives 240x192 pixels; a map resized
		// later would not fit it.
		mapRender = Bitmap.createBitmap(pixelCellSize*m.getWidth(), pixelCellSize*m.getHeight(), Bitmap.Config.ARGB_8888);
		
		int size[] = new int[2];
		size[0] = m.getWidth(); 
		size[1] = m.getHeight();
		// Indexed [x][y] like map.tiles. Every entry starts null, so the first render draws every
		// cell.
		cells = (String[][]) Array.newInstance(String.class, size);
	}
	
	public void render() {
		Canvas c = new Canvas(mapRender);
		Paint p = new Paint();
		for (int x=0; x<map.getWidth(); x++){
			for (int y=0; y<map.getHeight(); y++){
				renderCell(x, y, c, p);
			}
		}
	}
	
	/**
	 * Returns true only when the cell was repainted. A cell whose key matches the last drawn one
	 * is left as it is on the bitmap.
	 */
	public boolean renderCell(int x, int y, Canvas c, Paint p) {
		
		MapCell cell = map.tiles[x][y];
		
		// 1 - laser light
		// 2 - another sources of light
		// 3 - map light
		LightMap.Color l1 = map.laserMap.lightMap.cells[x][y];
		LightMap.Color l2 = map.fxManager.lightMap.cells[x][y];
		LightMap.Color l3 = map.lightMap.cells[x][y];
		// The three light layers are added per channel with no clamping, so the sum can exceed any
		// single layer.
		LightMap.Color l = new LightMap.Color(l1.r+l2.r+l3.r, l1.g+l2.g+l3.g, l1.b+l2.b+l3.b);
		
		String cellString = cell.type+":";
		// Walls (type 1) leave the light out of the key, so a light change never redraws a wall.
		if(cell.type!=1) cellString += l.r+":"+l.g+":"+l.b;
		
		boolean changed = !cellString.equals(cells[x][y]);
		
		if(!changed) return false;
		
		cells[x][y] = cellString;
		
		// A type matching no case leaves both bitmaps null, so nothing is drawn and the old pixels
		// stay, although the key is still stored.
		Bitmap b = null, i = null;
		
		// base
		switch(cell.type) {
		case 0:
			b = loader.get(R.drawable.cell_normal); break;
		case 1:
			b = loader.get(R.drawable.cell_wall); break;
		case 2:
			b = loader.get(R.drawable.cell_heater); break;
		case 3:
			b = loader.get(R.drawable.cell_ice); break;
		case 4:
			b = loader.get(R.drawable.cell_start); break;
		case 5:
			b = loader.get(R.drawable.cell_finish); break;
		}
		
		// items
		switch(cell.type) {
		case 100:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_bomb); break;
		case 102:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_hammer); break;
		case 103:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_igniter); break;
		case 101:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_water); break;
		case 104:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_cw); break;
		case 105:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_ccw); break;
		case 106:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_mirror1); break;
		case 107:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_mirror2); break;
		case 108:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_up); break;
		case 109:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_right); break;
		case 110:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_down); break;
		case 111:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_laser_left); break;
		case 112:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_up); break;
		case 113:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_right); break;
		case 114:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_down); break;
		case 115:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.item_fan_left); break;
		}

		// objects
		switch(cell.type) {
		case 1001:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_bomb); break;
		case 1002:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_mirror1); break;
		case 1003:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_mirror2); break;
		case 1004:
		case 3004:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_up); break;
		case 1005:
		case 3005:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_right); break;
		case 1006:
		case 3006:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_left); break;
		case 1007:
		case 3007:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_laser_down); break;
		case 1008:
		case 4008:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_up); break;
		case 1009:
		case 4009:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_right); break;
		case 1010:
		case 4010:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_left); break;
		case 1011:
		case 4011:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_fan_down); break;
			
		// states
		case 2000:
			b = loader.get(R.drawable.cell_normal);
			i = loader.get(R.drawable.object_bomb_ignited); break;
		}

		int baseLeft = x*pixelCellSize; 
		int baseTop = y*pixelCellSize;
		int baseRigth = baseLeft+pixelCellSize;
		int baseBottom = baseTop+pixelCellSize;
		
		if(b != null) {
			
			if(map.tiles[x][y].type != 1) {
				float al = .8f;
				// Scales each colour channel by its summed light plus 0.8 and keeps alpha. With no
				// light a cell is drawn at 80% brightness; with r = 0.5 red is scaled by 1.3.
				float[] array = {
						l.r + al, 0, 0, 0, 0,
						0, l.g + al, 0, 0, 0,
						0, 0, l.b + al, 0, 0,
						0, 0, 0, 1, 0
				};
				ColorMatrix cm = new ColorMatrix(array);
				
				p.setColorFilter(new ColorMatrixColorFilter(cm));
			} else {
				// The same Paint is reused for every cell, so the filter must be cleared for walls
				// or they would take the previous cell's tint.
				p.setColorFilter(null);
			}
			c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(baseLeft, baseTop, baseRigth, baseBottom), p);
		}
		if(i != null) {
			// The item or object is drawn over the base with the same Paint, so it gets the same
			// tint as the base.
			c.drawBitmap(i, new Rect(0, 0, i.getWidth(), i.getHeight()), new Rect(baseLeft, baseTop, baseRigth, baseBottom), p);
		}
		
		return true;
	}
	
	public Bitmap getBitmap() {
		return mapRender;
	}

}
