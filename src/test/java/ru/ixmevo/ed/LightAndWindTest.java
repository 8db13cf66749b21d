/*
 * Tests LightMap sums and WindMap lines on a map of plain floor, where only the cells each test
 * sets are special.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightAndWindTest {
	/** A map of plain floor: no level has this number. */
	private final Map map = new Map(0, RuntimeEnvironment.getApplication(), null);

	@Test
	public void lightIsStrongestAtItsSourceAndFades() {
		LightMap light = new LightMap(map);
		// Two lights on (4, 4) add up: red 0.6 + 0.4 = 1.0 at full strength. One cell away red is
		// 1.0 × 1/2 = 0.5, two away 1.0 × 1/5 = 0.2, and (9, 9) is out of reach.
		light.lights.add(new LightMap.LightSource(new Point(4, 4), 0.6f, 0.3f, 0f));
		light.lights.add(new LightMap.LightSource(new Point(4, 4), 0.4f, 0f, 0f));
		light.calculate();

		assertEquals(1.0f, light.cells[4][4].r, 1e-6);
		assertEquals(0.3f, light.cells[4][4].g, 1e-6);
		assertTrue(light.cells[5][4].r < light.cells[4][4].r);
		assertTrue(light.cells[6][4].r < light.cells[5][4].r);
		assertTrue(light.cells[6][4].r > 0);
		assertEquals(0f, light.cells[9][9].r, 0);

		// reset() also drops the lights, so calculate() afterwards adds nothing.
		light.reset();
		light.calculate();
		assertEquals(0f, light.cells[4][4].r, 0);
	}

	@Test
	public void windRunsFromFanAndEndsBeforeWallAndEdge() {
		map.tiles[1][3] = new MapCell(MapCell.TYPE_OBJECT_FAN_RIGHT);
		map.tiles[6][3] = new MapCell(MapCell.TYPE_WALL);
		map.tiles[2][10] = new MapCell(MapCell.TYPE_OBJECT_FAN_DOWN);
		map.tiles[8][8] = new MapCell(MapCell.TYPE_OBJECT_FAN_UP_BROKEN);
		// The wind has to be worked out again after the cells are swapped by hand.
		map.windMap.calculate();
		WindMap wind = map.windMap;

		// The fan's own cell gets no wind. Wind covers (2, 3) to (4, 3), stops on (5, 3) next to
		// the wall at (6, 3), and nothing passes beyond the wall.
		assertEquals(new Point(0, 0), wind.getWind(new Point(1, 3)));
		assertEquals(new Point(1, 0), wind.getWind(new Point(2, 3)));
		assertEquals(new Point(1, 0), wind.getWind(new Point(4, 3)));
		assertEquals(new Point(0, 0), wind.getWind(new Point(5, 3)));
		assertEquals(new Point(0, 0), wind.getWind(new Point(7, 3)));

		// The downward fan at (2, 10) blows as far as (2, 14), and (2, 15), the last cell, has no
		// wind. A point off the map reads (0, 0).
		assertEquals(new Point(0, 1), wind.getWind(new Point(2, 14)));
		assertEquals(new Point(0, 0), wind.getWind(new Point(2, 15)));
		assertEquals(new Point(0, 0), wind.getWind(new Point(2, 16)));

		// A broken fan blows nothing, since calculate() only matches working fan types.
		assertEquals(new Point(0, 0), wind.getWind(new Point(8, 7)));
	}
}
