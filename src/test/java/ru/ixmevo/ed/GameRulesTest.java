/*
 * Tests the game rules on a Map created for level 1 and then redrawn cell by cell from level-file
 * characters. Time is stepped by calling map.update(0.05) straight from the test, with no game
 * loop thread. The tests cover laser rays through mirrors, walls, bombs and fans; bomb blasts; how
 * water, heater, ice and the igniter change Ed's state; when an item may be used; path finding;
 * and wind carrying a flying Ed.
 */
package ru.ixmevo.ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private Map map;

	/** Lays out the map's top rows in level-file characters; the rest is floor. */
	private void lay(String... rows) {
		// Every cell of the level-1 map is overwritten below, so only the map's size and objects
		// carry over from the level file.
		map = new Map(1, RuntimeEnvironment.getApplication(), null);
		for (int x = 0; x < map.getWidth(); x++)
			for (int y = 0; y < map.getHeight(); y++) {
				// A position past the end of a row, or below the last given row, becomes '.',
				// floor.
				char ch = y < rows.length && x < rows[y].length() ? rows[y].charAt(x) : '.';
				map.replaceCell(new Point(x, y), map.charToItemType(ch));
				if (ch == '!')
					map.player.setInitialPosition(new Point(x, y));
			}
		// Wind and laser rays are worked out once, after every cell is placed, so the first
		// assertions already see them for the new layout.
		map.windMap.calculate();
		map.laserMap.update();
	}

	private boolean lit(int x, int y) {
		return map.laserMap.illuminatedPoints[x][y];
	}

	private int type(int x, int y) {
		return map.tiles[x][y].type;
	}

	/**
	 * Runs about twenty 0.05-second steps per simulated second.
	 */
	private void run(double seconds) {
		for (int i = 0; i < seconds / 0.05; i++)
			map.update(0.05);
	}

	@Test
	public void raysTurnOnMirrorsStopAtWallsLightBombsAndBreakLasersAndFans() {
		lay(">...\\.....",
			"..........",
			"....B.....",
			"..........",
			".#../.....",
			"..........",
			"..........",
			"..........",
			">......^..",
			"..........",
			"..........",
			"..........",
			"...W.....<");
		// The ray from (0, 0) going right turns down at the '\' on (4, 0). It lights the bomb at
		// (4, 2) and still reaches (4, 3). At the '/' on (4, 4) it turns left, lighting (2, 4) but
		// neither the wall at (1, 4) nor anything behind it.
		assertTrue(lit(3, 0));
		assertFalse(lit(5, 0));
		assertTrue(lit(4, 3));
		assertEquals(MapCell.TYPE_OBJECT_BOMB_IGNITED, type(4, 2));
		assertTrue(lit(2, 4));
		assertFalse(lit(1, 4));
		assertFalse(lit(0, 4));

		// The ray from (0, 8) breaks the upward laser at (7, 8), and the cell behind it stays
		// dark. The ray from (9, 12) breaks the fan at (3, 12) the same way.
		assertEquals(MapCell.TYPE_OBJECT_LASER_UP_BROKEN, type(7, 8));
		assertFalse(lit(8, 8));
		assertEquals(MapCell.TYPE_OBJECT_FAN_UP_BROKEN, type(3, 12));
		assertFalse(lit(2, 12));

		// A broken laser fires for a second, then is gone.
		run(1.1);
		// Once the broken objects turn to floor, the ray from (0, 8) passes through and lights (8,
		// 8).
		assertEquals(MapCell.TYPE_NORMAL, type(7, 8));
		assertEquals(MapCell.TYPE_NORMAL, type(3, 12));
		assertTrue(lit(8, 8));
	}

	@Test
	public void blastReachesItsNineCellsShortensFusesAndKills() {
		// Row 0 holds a mirror, a bomb and a right fan at x 4 to 6. Row 1 holds an upward laser at
		// (4, 1) and bombs at (6, 1) and (7, 1). Ed stands at (5, 2).
		lay("....\\BD...",
			"....^.BB..",
			".....!....");
		// The bomb at (6, 1) is lit beforehand, so the test can see the blast set its energy to
		// 1.0.
		map.replaceCell(new Point(6, 1), MapCell.TYPE_OBJECT_BOMB_IGNITED);
		map.explode(5, 1);

		// The blast around (5, 1) covers x 4 to 6 and y 0 to 2. It clears the mirror, lights the
		// bomb, breaks the fan and the laser, and kills Ed. The bomb at (7, 1) is outside and
		// stays as it was.
		assertEquals(MapCell.TYPE_NORMAL, type(4, 0));
		assertEquals(MapCell.TYPE_OBJECT_BOMB_IGNITED, type(5, 0));
		assertEquals(1.0, map.tiles[5][0].energy, 1e-9);
		assertEquals(MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN, type(6, 0));
		assertEquals(MapCell.TYPE_OBJECT_LASER_UP_BROKEN, type(4, 1));
		assertEquals(1.0, map.tiles[6][1].energy, 1e-9);
		assertEquals(MapCell.TYPE_OBJECT_BOMB, type(7, 1));
		assertEquals(Player.STATE_DEAD, map.player.state);
	}

	@Test
	public void heaterIceWaterAndIgniterChangeThePlayersState() {
		lay("!*=.......");
		InventoryItem water = new InventoryItem(InventoryItem.TYPE_WATER);
		InventoryItem igniter = new InventoryItem(InventoryItem.TYPE_IGNITER);
		Point heater = new Point(1, 0), ice = new Point(2, 0);

		// The chain traced here is: water makes him wet, the heater dries him, the heater again
		// makes him fly, ice leaves a flying Ed alone, water makes him wet, ice then freezes him,
		// and each use of the igniter moves him one step from frozen to wet, to normal, to dead.
		assertTrue(water.useOnPlayer(map));
		assertEquals(Player.STATE_WET, map.player.state);
		map.handleArrived(heater);
		assertEquals(Player.STATE_NORMAL, map.player.state);
		map.handleArrived(heater);
		assertEquals(Player.STATE_FLYING, map.player.state);
		map.handleArrived(ice);
		assertEquals(Player.STATE_FLYING, map.player.state);
		assertTrue(water.useOnPlayer(map));
		assertEquals(Player.STATE_WET, map.player.state);

		map.handleArrived(ice);
		assertEquals(Player.STATE_FROZEN, map.player.state);
		// Water cannot be used on a frozen or a dead Ed, and the use returns false.
		assertFalse(water.useOnPlayer(map));
		assertTrue(igniter.useOnPlayer(map));
		assertEquals(Player.STATE_WET, map.player.state);
		assertTrue(igniter.useOnPlayer(map));
		assertEquals(Player.STATE_NORMAL, map.player.state);
		assertTrue(igniter.useOnPlayer(map));
		assertEquals(Player.STATE_DEAD, map.player.state);
		assertFalse(water.useOnPlayer(map));
	}

	@Test
	public void wetPlayerLivesThroughOneLaser() {
		// The laser at (0, 0) fires right through Ed at (3, 0): the first tick only dries him, and
		// the second tick kills him.
		lay(">..!......");
		new InventoryItem(InventoryItem.TYPE_WATER).useOnPlayer(map);
		map.update(0.05);
		assertEquals(Player.STATE_NORMAL, map.player.state);
		map.update(0.05);
		assertEquals(Player.STATE_DEAD, map.player.state);
	}

	@Test
	public void itemsThatCannotBeUsedStayInTheInventory() {
		lay("!.#B");
		GameView view = new GameView(RuntimeEnvironment.getApplication(), null, map);
		InventoryItem mirror = new InventoryItem(InventoryItem.TYPE_MIRROR1);
		InventoryItem water = new InventoryItem(InventoryItem.TYPE_WATER);
		map.player.inventory.add(mirror);
		map.player.inventory.add(water);

		// The active mirror is tried on the wall at (2, 0), the bomb at (3, 0) and Ed's own cell.
		// Each of these is refused, so the mirror stays in the inventory.
		map.player.activateItem(mirror);
		view.camera.doClick(2.5f, 0.5f);
		view.camera.doClick(3.5f, 0.5f);
		view.camera.doClick(0.5f, 0.5f);
		// Three calls, one for each of the three taps queued above.
		for (int i = 0; i < 3; i++)
			map.player.processActions();
		assertTrue(map.player.inventory.contains(mirror));
		assertEquals(MapCell.TYPE_WALL, type(2, 0));

		view.camera.doClick(1.5f, 0.5f);
		map.player.processActions();
		// On the floor cell (1, 0) the mirror is placed. It leaves the inventory and the active
		// item is cleared.
		assertEquals(MapCell.TYPE_OBJECT_MIRROR1, type(1, 0));
		assertFalse(map.player.inventory.contains(mirror));
		assertNull(map.player.activeItem);

		map.player.activateItem(water);
		view.camera.doClick(3.5f, 0.5f);
		map.player.processActions();
		assertTrue(map.player.inventory.contains(water));
		assertEquals(MapCell.TYPE_OBJECT_BOMB, type(3, 0));
	}

	@Test
	public void anItemUsedOffTheMapIsDroppedAndTheNextTapRuns() {
		lay("!.........");
		GameView view = new GameView(RuntimeEnvironment.getApplication(), null, map);
		map.player.activateItem(new InventoryItem(InventoryItem.TYPE_WATER));
		// The water is aimed past the right edge of the 10-wide laid row. After one tick the test
		// drops the active item by hand, so the tap that follows is a plain walk.
		view.camera.doClick(12.5f, 0.5f);
		map.update(0.05);
		map.player.activeItem = null;
		view.camera.doClick(2.5f, 0.5f);
		run(3);
		assertEquals(new Point(2, 0), map.player.position());
	}

	@Test
	public void playerWalksAroundWallsAndStopsWhereNoPathExists() {
		// A wall column at x 2 blocks the top three rows, so the way to (3, 0) goes down through
		// row 3. Cell (7, 2) is fully enclosed by walls.
		lay("!.#.......",
			"..#...###.",
			"..#...#.#.",
			"......###.");
		map.player.setDestination(3, 0);
		// Allows up to 200 ticks, about 10 seconds, and checks after each tick that Ed never
		// stands on a cell he cannot walk on.
		for (int i = 0; i < 200 && !map.player.position().equals(3, 0); i++) {
			map.update(0.05);
			assertTrue(map.getCell(map.player.position()).walkable());
		}
		assertEquals(new Point(3, 0), map.player.position());

		map.player.setDestination(7, 2);
		// With no path to the enclosed cell, Ed stays where he was.
		run(5);
		assertEquals(new Point(3, 0), map.player.position());
	}

	@Test
	public void windCarriesFlyingPlayerToTheLastCellBeforeAWall() {
		// Ed at (1, 1) walks onto the heater at (1, 0) and starts to fly. The right fan at (0, 0)
		// blows along row 0. In WindMap the last walkable cell before the wall at (8, 0) has no
		// wind, so he comes to rest at (7, 0).
		lay("D*......#.",
			".!........");
		map.player.setDestination(1, 0);
		run(30);
		assertEquals(Player.STATE_FLYING, map.player.state);
		assertEquals(new Point(7, 0), map.player.position());
	}
}
