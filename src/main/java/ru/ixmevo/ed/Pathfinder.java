/*
 * Builds a distance field over the map from a target cell, then reads off a one-cell step toward
 * that target. go marks blocked cells -1 and open ones 0, gives the target 1, then sweeps the grid
 * until no cell improves. getSpeedFromPoint picks the neighbour with the lowest positive value.
 */
package ru.ixmevo.ed;

import android.graphics.Point;

public class Pathfinder {
	
	private Map map;
	
	public double tiles[][];
	
	public Pathfinder(Map m) {
		map = m;
	}
	
	public void go(Point from, Point to) {
		
		tiles = new double[map.getWidth()][map.getHeight()];
		
		for (int x=0; x<map.getWidth(); x++){
			for (int y=0; y<map.getHeight(); y++){
				tiles[x][y] = (map.tiles[x][y].walkable() ? 0 : -1);
			}
		}
		
		// initial wave
		drawPixel(to.x, to.y, 1);
		
		// Each sweep relaxes the eight neighbours of every reached cell, with orthogonal steps
		// costing 1 and diagonal ones √2. From a target at (5,5) valued 1, (6,5) becomes 2 and
		// (6,6) about 2.41.
		while(step()) {}
	}
	
	boolean step() {
		
		boolean found = false;
		
		for (int x=0; x<map.getWidth(); x++){
			for (int y=0; y<map.getHeight(); y++){
				if(tiles[x][y]>0) {
					if(drawCell(x, y, tiles[x][y])) found = true;
				}
			}
		}
		
		return found;
	}
	
	public boolean drawCell(int x, int y, double n) {

		boolean ret = false;
		double d = Math.sqrt(2);
		
		if(drawPixel(x-1, y-1, n+d)) ret = true;
		if(drawPixel(x-1, y+0, n+1)) ret = true;
		if(drawPixel(x-1, y+1, n+d)) ret = true;
		
		if(drawPixel(x+0, y-1, n+1)) ret = true;
		if(drawPixel(x+0, y+1, n+1)) ret = true;
		
		if(drawPixel(x+1, y-1, n+d)) ret = true;
		if(drawPixel(x+1, y+0, n+1)) ret = true;
		if(drawPixel(x+1, y+1, n+d)) ret = true;
		
		return ret;
	}
	
	public boolean drawPixel(int x, int y, double n) {
		boolean found = false;
		// A cell takes the new distance only if it is unreached or its current value is larger, so
		// the sweeps end once nothing shrinks.
		if(pointAllowed(new Point(x, y)) && (tiles[x][y]==0 || tiles[x][y]>n)) {
			tiles[x][y]=n;
			found = true;
		}
		return found;
	}
	
	public boolean pointAllowed(Point p) {
		return 
			p.x>=0 && p.x<map.getWidth() 
			&& p.y>=0 && p.y<map.getHeight()
			&& tiles[p.x][p.y]!=-1;
	}
	
	/**
	 * Returns (0, 0) when no neighbour is closer, for example at the target itself or when p was
	 * never reached.
	 */
	public Point getSpeedFromPoint(Point p) {
		Point ret = new Point(0, 0);
		double m = tiles[p.x][p.y];
		for(int x=-1; x<=1; x++) {
			for(int y=-1; y<=1; y++) {
				if(pointAllowed(new Point(p.x+x, p.y+y))) {
					double n = tiles[p.x+x][p.y+y];
					if(n>0 && n<m) {
						m = n;
						ret = new Point(x, y);
					}
				}
			}
		}
		return ret;
	}
}
