package ru.ixmevo.ed;

import android.graphics.Point;

/**
 * The wind of the working fans. A fan blows its way over the walkable cells in a straight line from
 * the cell in front of it; the last walkable cell of that line has no wind, so whatever the wind
 * carries stops there.
 */
public class WindMap {
	private Map map;
	private Point[][] wind;

	public WindMap(Map map) {
		this.map = map;
	}

	public void calculate() {
		// Rebuilt from scratch on each call, so a fan that broke since the last call leaves no
		// wind.
		wind = new Point[map.getWidth()][map.getHeight()];
		for (int x = 0; x < map.getWidth(); x++)
			for (int y = 0; y < map.getHeight(); y++) {
				Point dir;
				switch (map.tiles[x][y].type) {
				case MapCell.TYPE_OBJECT_FAN_UP: dir = new Point(0, -1); break;
				case MapCell.TYPE_OBJECT_FAN_RIGHT: dir = new Point(1, 0); break;
				case MapCell.TYPE_OBJECT_FAN_LEFT: dir = new Point(-1, 0); break;
				case MapCell.TYPE_OBJECT_FAN_DOWN: dir = new Point(0, 1); break;
				// Broken fans and all other cells blow nothing.
				default: continue;
				}
				Point p = new Point(x + dir.x, y + dir.y);
				Point next = new Point(p.x + dir.x, p.y + dir.y);
				// Requiring the next cell to be walkable leaves the last walkable cell without
				// wind. With a fan at (1, 3) and a wall at (6, 3), cells 2 to 4 get wind and 5
				// does not.
				while (walkable(p) && walkable(next)) {
					// Where lines cross, the fan found later in the x-then-y scan wins.
					wind[p.x][p.y] = dir;
					p = next;
					next = new Point(p.x + dir.x, p.y + dir.y);
				}
			}
	}

	private boolean walkable(Point p) {
		MapCell cell = map.getCell(p);
		return cell != null && cell.walkable();
	}

	/**
	 * @return The wind's step at p, -1..1 on each axis; (0, 0) where there is none or outside the
	 *         map.
	 */
	public Point getWind(Point p) {
		// calculate() must have run first. The getCell check keeps off-map points from indexing
		// wind.
		Point w = map.getCell(p) == null ? null : wind[p.x][p.y];
		// A copy, since one dir object is shared by every cell of a line.
		return w == null ? new Point(0, 0) : new Point(w);
	}
}
