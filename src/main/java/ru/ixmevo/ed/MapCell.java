/*
 * Holds one grid cell: an integer type code plus the energy countdown and laser color that Map
 * reads and writes directly. Codes fall into ranges: terrain and markers below 100, inventory
 * items from 100, placed objects from 1001, the ignited bomb at 2000, broken lasers at intact code
 * plus 2000 and broken fans at intact code plus 3000.
 */
package ru.ixmevo.ed;

import java.util.Random;

/**
 * The basic game object. Entries of all types are stored in MapCells.
 */
public class MapCell {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_START = 4;
	public static final int TYPE_FINISH = 5;
	public static final int TYPE_WALL = 1;
	public static final int TYPE_HEATER = 2;
	public static final int TYPE_ICE = 3;

	/**
	 * Item codes are shared by map pickups and inventory entries.
	 */
	public static final int TYPE_ITEM_BOMB = 100;
	public static final int TYPE_ITEM_WATER = 101;
	public static final int TYPE_ITEM_HAMMER = 102;
	public static final int TYPE_ITEM_IGNITER = 103;

	public static final int TYPE_ITEM_CW = 104;
	public static final int TYPE_ITEM_CCW = 105;
	public static final int TYPE_ITEM_MIRROR1 = 106;
	public static final int TYPE_ITEM_MIRROR2 = 107;

	public static final int TYPE_ITEM_LASER_UP = 108;
	public static final int TYPE_ITEM_LASER_RIGHT = 109;
	public static final int TYPE_ITEM_LASER_DOWN = 110;
	public static final int TYPE_ITEM_LASER_LEFT = 111;

	public static final int TYPE_ITEM_FAN_UP = 112;
	public static final int TYPE_ITEM_FAN_RIGHT = 113;
	public static final int TYPE_ITEM_FAN_DOWN = 114;
	public static final int TYPE_ITEM_FAN_LEFT = 115;

	public static final int TYPE_OBJECT_BOMB = 1001;
	public static final int TYPE_OBJECT_MIRROR1 = 1002;
	public static final int TYPE_OBJECT_MIRROR2 = 1003;

	public static final int TYPE_OBJECT_LASER_UP = 1004;
	public static final int TYPE_OBJECT_LASER_RIGHT = 1005;
	public static final int TYPE_OBJECT_LASER_LEFT = 1006;
	public static final int TYPE_OBJECT_LASER_DOWN = 1007;

	public static final int TYPE_OBJECT_FAN_UP = 1008;
	public static final int TYPE_OBJECT_FAN_RIGHT = 1009;
	public static final int TYPE_OBJECT_FAN_LEFT = 1010;
	public static final int TYPE_OBJECT_FAN_DOWN = 1011;

	public static final int TYPE_OBJECT_BOMB_IGNITED = 2000;

	public static final int TYPE_OBJECT_LASER_UP_BROKEN = 3004;
	public static final int TYPE_OBJECT_LASER_RIGHT_BROKEN = 3005;
	public static final int TYPE_OBJECT_LASER_LEFT_BROKEN = 3006;
	public static final int TYPE_OBJECT_LASER_DOWN_BROKEN = 3007;

	public static final int TYPE_OBJECT_FAN_UP_BROKEN = 4008;
	public static final int TYPE_OBJECT_FAN_RIGHT_BROKEN = 4009;
	public static final int TYPE_OBJECT_FAN_LEFT_BROKEN = 4010;
	public static final int TYPE_OBJECT_FAN_DOWN_BROKEN = 4011;

	public int type;
	/**
	 * Map assigns it to laser cells on load and in replaceCell, carrying it over when a laser
	 * breaks.
	 */
	LightMap.Color color;

	Random randomGenerator = new Random();
	/**
	 * Countdown in the frame-time units Map subtracts: 1.0 by default, which is how long a broken
	 * device lasts, and 5.0 for a newly built ignited bomb.
	 */
	double energy = 1.0;

	public MapCell(int type) {
		this.type = type;
		if (type == TYPE_OBJECT_BOMB_IGNITED)
			this.energy = 5.0;
	}

	/**
	 * Blocks every placed object, intact or broken, including bombs, plus walls; floor, heater,
	 * ice, start, finish and item cells are walkable, so the player can step onto items to pick
	 * them up.
	 */
	public boolean walkable() {
		switch (type) {
		case MapCell.TYPE_OBJECT_BOMB:
		case MapCell.TYPE_OBJECT_BOMB_IGNITED:
		case MapCell.TYPE_OBJECT_MIRROR1:
		case MapCell.TYPE_OBJECT_MIRROR2:
		case MapCell.TYPE_WALL:
		case MapCell.TYPE_OBJECT_FAN_UP:
		case MapCell.TYPE_OBJECT_FAN_RIGHT:
		case MapCell.TYPE_OBJECT_FAN_LEFT:
		case MapCell.TYPE_OBJECT_FAN_DOWN:
		case MapCell.TYPE_OBJECT_LASER_UP:
		case MapCell.TYPE_OBJECT_LASER_RIGHT:
		case MapCell.TYPE_OBJECT_LASER_LEFT:
		case MapCell.TYPE_OBJECT_LASER_DOWN:
		case MapCell.TYPE_OBJECT_FAN_UP_BROKEN:
		case MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN:
		case MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN:
		case MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
			return false;
		default:
			return true;
		}
	}
}
