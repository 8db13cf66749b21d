/*
 * Decodes a list of drawable resources on an AsyncTask worker and keeps them by resource id for
 * drawing code to fetch. Ids are queued with addBitmap or addMapBitmaps before the task runs.
 * doInBackground decodes each id into the SparseArray and then calls onLoad, which subclasses
 * implement and which runs on the worker thread, not the UI thread. get returns null for an id
 * that was never queued or has not yet been decoded.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.ArrayList;

public abstract class ResourceLoader extends AsyncTask<Object, Object, Object> {
	
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private Context context;
	
	/**
	 * Must be filled before the task executes, because doInBackground iterates over it.
	 */
	public ArrayList<Integer> idList;
	
	public ResourceLoader(Context c) {
		context = c;
		
		idList = new ArrayList<Integer>();
	}
	
	protected Object doInBackground(Object... params) {
		for (int id : idList) { 
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), id);
			// A duplicate id is decoded again and replaces the earlier entry.
			bitmaps.put(id, b);
		}
		onLoad();
		return null;
	}
	
	abstract protected void onLoad();
	
	public void addBitmap(int id) {
		idList.add(id);
	}
	
	public Bitmap get(Integer id) {
		return bitmaps.get(id);
	}
	
	/**
	 * Queues every sprite that MapRender.renderCell looks up, plus the player and inventory
	 * sprites.
	 */
	public void addMapBitmaps() {
		addBitmap(R.drawable.cell_normal);
		addBitmap(R.drawable.cell_wall);
		addBitmap(R.drawable.cell_heater);
		addBitmap(R.drawable.cell_ice);
		addBitmap(R.drawable.cell_start);
		addBitmap(R.drawable.cell_finish);
		addBitmap(R.drawable.item_bomb);
		addBitmap(R.drawable.item_hammer);
		addBitmap(R.drawable.item_igniter);
		addBitmap(R.drawable.item_water);
		addBitmap(R.drawable.item_cw);
		addBitmap(R.drawable.item_ccw);
		addBitmap(R.drawable.item_mirror1);
		addBitmap(R.drawable.item_mirror2);
		addBitmap(R.drawable.item_laser_up);
		addBitmap(R.drawable.item_laser_right);
		addBitmap(R.drawable.item_laser_left);
		addBitmap(R.drawable.item_laser_down);
		addBitmap(R.drawable.item_fan_up);
		addBitmap(R.drawable.item_fan_right);
		addBitmap(R.drawable.item_fan_left);
		addBitmap(R.drawable.item_fan_down);
		addBitmap(R.drawable.object_bomb);
		addBitmap(R.drawable.object_bomb_ignited);
		addBitmap(R.drawable.object_mirror1);
		addBitmap(R.drawable.object_mirror2);
		addBitmap(R.drawable.object_laser_up);
		addBitmap(R.drawable.object_laser_left);
		addBitmap(R.drawable.object_laser_right);
		addBitmap(R.drawable.object_laser_down);
		addBitmap(R.drawable.object_fan_up);
		addBitmap(R.drawable.object_fan_left);
		addBitmap(R.drawable.object_fan_right);
		addBitmap(R.drawable.object_fan_down);
		addBitmap(R.drawable.player1);
		addBitmap(R.drawable.player2);
		addBitmap(R.drawable.player_flying);
		addBitmap(R.drawable.player_frozen);
		addBitmap(R.drawable.player_dead);
		
		addBitmap(R.drawable.inventory_pad);
	}
	
}
