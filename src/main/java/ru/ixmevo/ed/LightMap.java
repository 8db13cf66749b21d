package ru.ixmevo.ed;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Coloured light per map cell, summed from point lights. Each light lights its own cell in full and
 * the cells within RADIUS less with distance.
 */
public class LightMap {
	private static final int RADIUS = 2;

	public static class Color {
		public float r, g, b;

		public Color(float r, float g, float b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}
	}

	public static class LightSource {
		public Point position;
		public Color color;

		public LightSource(Point position, float r, float g, float b) {
			this.position = position;
			this.color = new Color(r, g, b);
		}
	}

	public ArrayList<LightSource> lights = new ArrayList<LightSource>();

	/**
	 * Indexed [x][y] like Map.tiles. The map's tiles are not read here, since the Map builds its
	 * light maps before it loads them.
	 */
	public Color[][] cells;

	public LightMap(Map map) {
		// Sized from the map once. calculate() skips any lit cell outside these bounds.
		cells = new Color[map.getWidth()][map.getHeight()];
		reset();
	}

	/** Removes every light and darkens every cell. */
	public void reset() {
		lights.clear();
		for (int x = 0; x < cells.length; x++)
			for (int y = 0; y < cells[x].length; y++)
				cells[x][y] = new Color(0, 0, 0);
	}

	/**
	 * Adds onto what the cells already hold. Calling it twice without reset() counts every light
	 * twice.
	 */
	public void calculate() {
		for (LightSource light : lights)
			for (int x = light.position.x - RADIUS; x <= light.position.x + RADIUS; x++)
				for (int y = light.position.y - RADIUS; y <= light.position.y + RADIUS; y++) {
					if (x < 0 || y < 0 || x >= cells.length || y >= cells[x].length)
						continue;
					int dx = x - light.position.x, dy = y - light.position.y;
					int d2 = dx * dx + dy * dy;
					// This cuts the corners off the 5x5 square. For example, (2, 1) gives d2 = 5 >
					// 4, so each light reaches a disc of 13 cells.
					if (d2 > RADIUS * RADIUS)
						continue;
					// Full on the light's own cell, a half next to it, a fifth two cells away.
					float k = 1.f / (1 + d2);
					// A diagonal neighbour (d2 = 2) gets a third. Sums are not capped, so lights
					// on the same cells can push a channel past 1.
					cells[x][y].r += light.color.r * k;
					cells[x][y].g += light.color.g * k;
					cells[x][y].b += light.color.b * k;
				}
	}
}
