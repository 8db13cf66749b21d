/*
 * Loads a level from a text asset into a 10×16 grid of MapCell objects, then runs the per-frame
 * simulation on that grid. The constructor parses the grid rows and any trailing key:value
 * settings, sets the player's start and inventory, and computes wind, laser and light once. update
 * advances the player and effects, counts down ignited bombs and broken devices, and calls explode
 * when a bomb's timer runs out. Each change in this class goes through replaceCell, which bumps
 * hash; update compares hash with lastHash and recomputes laser, wind and light only after a
 * change.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Random;

/**
 * Game map.
 */
public class Map {
	/**
	 * Grid size in cells; the first 16 lines of a level file are rows, one character per column.
	 */
	private static final int mapWidth = 10;
	private static final int mapHeight = 16;

	/** Hash is changed when the map changes. */
	public int hash = -1;
	/** Last used hash is used by the maps to optimize calculations. */
	public int lastHash = hash;

	/**
	 * Lasers, effects, light and wind each receive this map; the laser, wind and light results are
	 * rebuilt from tiles whenever hash changes.
	 */
	public LaserMap laserMap = new LaserMap(this);

	public FXManager fxManager = new FXManager(this);
	public LightMap lightMap = new LightMap(this);
	public WindMap windMap = new WindMap(this);

	public MapRender mapRender;

	public MapCell tiles[][];
	public int level;

	/**
	 * Starts at -1 so the first nextColor call uses index 0.
	 */
	int laserCounter = -1;

	public Player player;

	public boolean win = false;

	public String tip = "";
	public String winText = "";
	public String title = "";

	public Map(int level, Context context, ResourceLoader resLoader) {
		this.level = level;

		// Every cell starts as TYPE_NORMAL, so rows or columns the level file does not supply stay
		// plain floor.
		tiles = new MapCell[mapWidth][mapHeight];
		for (int i = 0; i < mapWidth; ++i)
			for (int j = 0; j < mapHeight; ++j)
				tiles[i][j] = new MapCell(MapCell.TYPE_NORMAL);

		// Created before parsing because the start cell and the items setting both write into the
		// player.
		player = new Player(this);

		HashMap<String, String> conf = new HashMap<String, String>();

		try {
			String filename = "map/level" + level + ".txt";
			AssetManager assetManager = context.getAssets();
			InputStream in = assetManager.open(filename);

			BufferedReader r = new BufferedReader(new InputStreamReader(in));

			String s;
			int j = 0;
			while ((s = r.readLine()) != null) {
				if (j < mapHeight) {
					for (int i = 0; i < getWidth(); ++i) {
						try {
							// A line shorter than the width throws here; the exception is
							// swallowed per cell, leaving the remaining cells of that row normal.
							int type = charToItemType(s.charAt(i));
							MapCell cell = new MapCell(type);
							tiles[i][j] = cell;
							switch (cell.type) {
							case MapCell.TYPE_START:
								player.setInitialPosition(new Point(i, j));
								break;
							case MapCell.TYPE_OBJECT_LASER_UP:
							case MapCell.TYPE_OBJECT_LASER_RIGHT:
							case MapCell.TYPE_OBJECT_LASER_LEFT:
							case MapCell.TYPE_OBJECT_LASER_DOWN:
								// Lasers placed by the level get colors in scan order, row by row
								// and left to right within a row.
								cell.color = nextColor();
								break;
							}
						} catch (Exception ex) {}
					}
				} else {
					// Limit 2 keeps colons inside the value, e.g. "tip:Go: now" gives key "tip"
					// and value "Go: now"; lines without a colon are ignored, and a repeated key
					// keeps its last value.
					String[] data = s.split(":", 2);
					if (data.length == 2)
						conf.put(data[0], data[1]);
				}
				++j;
			}
			r.close();
		} catch (IOException e) {
			// On a read failure the map keeps whatever was parsed, possibly the all-normal grid,
			// and construction goes on.
			e.printStackTrace();
		}

		// Fully qualified because this class's own name hides java.util.Map.
		for (java.util.Map.Entry<String, String> item : conf.entrySet()) {
			String key = item.getKey().trim();
			String val = item.getValue().trim();
			if (key.equals("items"))
				for (int i = 0; i < val.length(); ++i) {
					char ch = val.charAt(i);
					int type = charToItemType(ch);
					player.inventory.add(new InventoryItem(type));
				}
			if (key.equals("tip"))
				tip = val;
			if (key.equals("win"))
				winText = val;
			if (key.equals("title"))
				title = val;
		}

		// Derived maps are computed here from the loaded tiles; afterwards update recomputes them
		// only when hash moves.
		mapRender = new MapRender(this, resLoader);

		windMap.calculate();
		laserMap.update();
		updateLightMap();
	}

	/**
	 * Lowercase letters, digits, ~, parentheses and brackets denote pickable items, while
	 * uppercase letters and the other symbols denote placed objects or terrain; V and v both mean
	 * a downward laser, and any unlisted character becomes TYPE_NORMAL.
	 */
	public int charToItemType(Character ch) {
		int type = MapCell.TYPE_START;

		switch (ch.toString()) {
		case "!":
			type = MapCell.TYPE_START;
			break;
		case "b":
			type = MapCell.TYPE_ITEM_BOMB;
			break;
		case "i":
			type = MapCell.TYPE_ITEM_IGNITER;
			break;
		case "h":
			type = MapCell.TYPE_ITEM_HAMMER;
			break;
		case "~":
			type = MapCell.TYPE_ITEM_WATER;
			break;

		case ")":
			type = MapCell.TYPE_ITEM_CW;
			break;
		case "(":
			type = MapCell.TYPE_ITEM_CCW;
			break;
		case "[":
			type = MapCell.TYPE_ITEM_MIRROR1;
			break;
		case "]":
			type = MapCell.TYPE_ITEM_MIRROR2;
			break;

		case "w":
			type = MapCell.TYPE_ITEM_FAN_UP;
			break;
		case "a":
			type = MapCell.TYPE_ITEM_FAN_LEFT;
			break;
		case "s":
			type = MapCell.TYPE_ITEM_FAN_DOWN;
			break;
		case "d":
			type = MapCell.TYPE_ITEM_FAN_RIGHT;
			break;

		case "1":
			type = MapCell.TYPE_ITEM_LASER_UP;
			break;
		case "2":
			type = MapCell.TYPE_ITEM_LASER_RIGHT;
			break;
		case "3":
			type = MapCell.TYPE_ITEM_LASER_DOWN;
			break;
		case "4":
			type = MapCell.TYPE_ITEM_LASER_LEFT;
			break;

		case "F":
			type = MapCell.TYPE_FINISH;
			break;
		case "B":
			type = MapCell.TYPE_OBJECT_BOMB;
			break;

		case "\\":
			type = MapCell.TYPE_OBJECT_MIRROR1;
			break;
		case "/":
			type = MapCell.TYPE_OBJECT_MIRROR2;
			break;

		case "*":
			type = MapCell.TYPE_HEATER;
			break;
		case "#":
			type = MapCell.TYPE_WALL;
			break;
		case "=":
			type = MapCell.TYPE_ICE;
			break;

		case "W":
			type = MapCell.TYPE_OBJECT_FAN_UP;
			break;
		case "A":
			type = MapCell.TYPE_OBJECT_FAN_LEFT;
			break;
		case "S":
			type = MapCell.TYPE_OBJECT_FAN_DOWN;
			break;
		case "D":
			type = MapCell.TYPE_OBJECT_FAN_RIGHT;
			break;

		case "^":
			type = MapCell.TYPE_OBJECT_LASER_UP;
			break;
		case ">":
			type = MapCell.TYPE_OBJECT_LASER_RIGHT;
			break;
		case "<":
			type = MapCell.TYPE_OBJECT_LASER_LEFT;
			break;
		case "V":
		case "v":
			type = MapCell.TYPE_OBJECT_LASER_DOWN;
			break;
		default:
			type = MapCell.TYPE_NORMAL;
			break;
		}
		return type;
	}

	/**
	 * Cycles through five colors by counter modulo 5: the first call returns red (1, 0.2, 0.2),
	 * and the sixth returns red again. Loading and replaceCell share the counter, so colors follow
	 * creation order.
	 */
	public LightMap.Color nextColor() {
		++laserCounter;
		LightMap.Color color;
		switch (laserCounter % 5) {
		case 0:
			color = new LightMap.Color(1.f, 0.2f, 0.2f);
			break;
		case 1:
			color = new LightMap.Color(0.2f, 1.f, 0.2f);
			break;
		case 2:
			color = new LightMap.Color(0.2f, 0.2f, 1.f);
			break;
		case 3:
			color = new LightMap.Color(1.f, 1.f, 0.2f);
			break;
		case 4:
			color = new LightMap.Color(1.f, 0.2f, 1.f);
			break;
		default:
			color = new LightMap.Color(0.f, 0.f, 0.f);
			break;
		}
		return color;
	}

	public int getWidth() {
		return mapWidth;
	}

	public int getHeight() {
		return mapHeight;
	}

	public void update(double dt) {
		player.update(dt);

		Random rand = new Random();

		// Fire effects, explosions etc.
		for (int i = 0; i < mapWidth; ++i)
			for (int j = 0; j < mapHeight; ++j) {
				MapCell item = tiles[i][j];

				PointF pos;

				switch (item.type) {
				case MapCell.TYPE_HEATER:
					// Tested every frame, a heater emits heat on about one frame in ten, and ice
					// glitters on about three in a hundred, at a random point inside the cell.
					if (rand.nextFloat() > 0.9)
						fxManager.heat(new PointF(i + rand.nextFloat(), j + rand.nextFloat()));
					break;

				case MapCell.TYPE_ICE:
					if (rand.nextFloat() > 0.97)
						fxManager.glitter(new PointF(i + rand.nextFloat(), j + rand.nextFloat()));
					break;

				case MapCell.TYPE_OBJECT_BOMB_IGNITED:
					fxManager.spark(new PointF(i + 0.9f, j + 0.1f));
					// energy counts down in the same units as dt; a bomb ignited by explode starts
					// at 1.
					item.energy -= dt;
					if (item.energy <= 0)
						explode(i, j);
					break;

				case MapCell.TYPE_OBJECT_FAN_UP_BROKEN:
				case MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN:
				case MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN:
				case MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN:
				case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
				case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
				case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
				case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
					// Broken devices spark until their default energy of 1 is used up, then show
					// an explosion and become floor without affecting neighbours.
					pos = new PointF(i + rand.nextFloat(), j + rand.nextFloat());
					fxManager.spark(pos);
					item.energy -= dt;
					if (item.energy <= 0) {
						fxManager.explosion(new PointF(i+0.5f, j+0.5f));
						replaceCell(new Point(i, j), MapCell.TYPE_NORMAL);
					}
					break;
				}
			}

		// Sometimes just show some sparks at the ray ends
		ListIterator<LaserMap.Ray> rays = laserMap.rays.listIterator();
		while (rays.hasNext()) {
			LaserMap.Ray ray = rays.next();
			// Each end of each ray sparks with probability 1/15 per frame.
			if (rand.nextInt(15) == 0)
				fxManager.spark(ray.start);
			if (rand.nextInt(15) == 0)
				fxManager.spark(ray.end);
		}

		fxManager.update(dt);

		// Recalculate light, laser, wind map etc.
		if (hash != lastHash) {
			// hash changes only in replaceCell, so the recomputation runs at most once per tick,
			// however many cells changed.
			laserMap.update();
			windMap.calculate();
			updateLightMap();
			lastHash = hash;
		}
	}

	public void updateLightMap() {
		// Sources are rebuilt from the current tiles each time: ice gives a bluish light and
		// heaters a reddish one.
		lightMap.reset();
		for (int i = 0; i < mapWidth; ++i)
			for (int j = 0; j < mapHeight; ++j) {
				if (tiles[i][j].type == MapCell.TYPE_ICE)
					lightMap.lights.add(
							new LightMap.LightSource(new Point(i, j), 0.1f, 0.1f, 0.5f));
				if (tiles[i][j].type == MapCell.TYPE_HEATER)
					lightMap.lights.add(
							new LightMap.LightSource(new Point(i, j), 0.5f, 0.1f, 0.1f));
			}
		lightMap.calculate();
	}

	/**
	 * The center is cleared first, so the 3×3 scan below finds it as floor and reacts only to the
	 * eight neighbours, plus the player on any of the nine cells.
	 */
	public void explode(int x, int y) {
		PointF pos = new PointF(x + 0.5f, y + 0.5f);
		fxManager.explosion(pos);
		replaceCell(new Point(x, y), MapCell.TYPE_NORMAL);

		// Neighbouring bombs get a fuse of 1, replacing the 5.0 a new ignited cell starts with,
		// and bombs already burning are cut to at most 1, so chain reactions follow quickly.
		double timeToExplosion = 1.f;
		for (int i = -1; i <= 1; ++i)
			for (int j = -1; j <= 1; ++j) {
				// getCell returns null off the grid, so explosions at the edge skip the missing
				// neighbours.
				MapCell cell = getCell(new Point(x + i, y + j));
				if (cell != null)
					switch (cell.type) {
					case MapCell.TYPE_OBJECT_MIRROR1:
					case MapCell.TYPE_OBJECT_MIRROR2:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_NORMAL);
						Random rand = new Random();
						for (int n = 0; n < 50; ++n) {
							pos = new PointF(
									x+i + rand.nextFloat(),
									y+j + rand.nextFloat());
							fxManager.spark(pos);
						}
						break;

					case MapCell.TYPE_OBJECT_BOMB:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_BOMB_IGNITED);
						getCell(new Point(x + i, y + j)).energy = timeToExplosion;
						break;
					case MapCell.TYPE_OBJECT_BOMB_IGNITED:
						cell.energy = Math.min(cell.energy, timeToExplosion);
						break;
					// Lasers and fans turn into broken variants, which update then sparks and
					// removes once their energy runs out.
					case MapCell.TYPE_OBJECT_LASER_UP:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_LASER_UP_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_LASER_RIGHT:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_LASER_LEFT:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_LASER_DOWN:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_FAN_UP:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_FAN_UP_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_FAN_RIGHT:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_FAN_LEFT:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN);
						break;
					case MapCell.TYPE_OBJECT_FAN_DOWN:
						replaceCell(new Point(x + i, y + j), MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN);
						break;
					}

				// Standing on any of the nine cells, the bomb's own included, kills the player.
				if (playerHere(new Point(x + i, y + j)))
					player.deathFromExplosion();
			}
	}

	/**
	 * @param point The position.
	 * @return Map cell at the specified position.
	 */
	public MapCell getCell(Point point) {
		// Callers such as explode probe neighbours freely and must handle the null returned
		// outside columns 0 to 9 and rows 0 to 15.
		if ((point.x >= 0) && (point.x < getWidth()) &&
				(point.y >= 0) && (point.y < getHeight()))
			return tiles[point.x][point.y];
		else
			return null;
	}

	public void handleArrived(Point p) {
		// p must lie inside the grid, since tiles is indexed directly.
		switch (tiles[p.x][p.y].type) {
		case MapCell.TYPE_HEATER:
			// Order matters: a normal player becomes flying and the second check then fails, while
			// a wet player only dries to normal.
			if (player.state == Player.STATE_NORMAL) player.state = Player.STATE_FLYING;
			if (player.state == Player.STATE_WET) player.state = Player.STATE_NORMAL;
			break;

		case MapCell.TYPE_ICE:
			if (player.state == Player.STATE_NORMAL || player.state == Player.STATE_WET)
				player.state = Player.STATE_FROZEN;
			break;

		case MapCell.TYPE_ITEM_BOMB:
		case MapCell.TYPE_ITEM_IGNITER:
		case MapCell.TYPE_ITEM_HAMMER:
		case MapCell.TYPE_ITEM_WATER:

		case MapCell.TYPE_ITEM_CW:
		case MapCell.TYPE_ITEM_CCW:
		case MapCell.TYPE_ITEM_MIRROR1:
		case MapCell.TYPE_ITEM_MIRROR2:

		case MapCell.TYPE_ITEM_FAN_UP:
		case MapCell.TYPE_ITEM_FAN_LEFT:
		case MapCell.TYPE_ITEM_FAN_DOWN:
		case MapCell.TYPE_ITEM_FAN_RIGHT:

		case MapCell.TYPE_ITEM_LASER_UP:
		case MapCell.TYPE_ITEM_LASER_RIGHT:
		case MapCell.TYPE_ITEM_LASER_DOWN:
		case MapCell.TYPE_ITEM_LASER_LEFT:
			// Pickup needs fewer than 9 items in the inventory; with 9 or more the item stays on
			// the map.
			if (player.inventory.size() < 9) {
				player.inventory.add(new InventoryItem(tiles[p.x][p.y].type));
				replaceCell(p, MapCell.TYPE_NORMAL);
			}
			break;

		case MapCell.TYPE_FINISH:
			// Reaching the finish wins unless the player is dead.
			if (player.state != Player.STATE_DEAD)
				win = true;
			break;
		}
	}

	/**
	 * Replaces the cell at the specified position with the specified type.
	 *
	 * @param p The position.
	 * @param newType New cell type.
	 */
	public void replaceCell(Point p, int newType) {
		// Always a fresh MapCell, so energy returns to the constructor's default for the new type.
		MapCell old = tiles[p.x][p.y];
		tiles[p.x][p.y] = new MapCell(newType);
		switch (newType) {
		case MapCell.TYPE_OBJECT_LASER_UP:
		case MapCell.TYPE_OBJECT_LASER_RIGHT:
		case MapCell.TYPE_OBJECT_LASER_LEFT:
		case MapCell.TYPE_OBJECT_LASER_DOWN:
		case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
		case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
			// A laser that breaks keeps its color; a laser cell replacing a cell without a color
			// takes the next color.
			if (old.color != null)
				tiles[p.x][p.y].color = old.color;
			else
				tiles[p.x][p.y].color = nextColor();
		}
		// Every replacement counts as a change, even to the same type, so update recomputes the
		// derived maps on the next frame.
		++hash;
	}

	/**
	 * @param p The position.
	 * @return true if the player is at the specified position.
	 */
	public boolean playerHere(Point p) {
		return player.position().x == p.x
			&& player.position().y == p.y;
	}

	/**
	 * @return Score for this level.
	 */
	public int getScore() {
		// Grows by 2 per level, e.g. level 3 scores 7.
		return level * 2 + 1;
	}
}
