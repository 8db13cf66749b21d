/*
 * Recomputes laser paths on the map grid at each update. It clears the illumination flags, the ray
 * list and the light map, starts a RayTracer from every laser cell (working or broken), then has
 * the light map calculate. Each tracer walks cell by cell, marks the cells it passes, adds a dim
 * light source for each one, and changes the map as it goes: bombs become ignited, and lasers and
 * fans that are hit become broken. Each straight stretch between turns is stored as a Ray in
 * cell-centre coordinates for drawing.
 */
package ru.ixmevo.ed;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

public class LaserMap {
	ArrayList<Ray> rays = new ArrayList<Ray>();
	/**
	 * Indexed [x][y]; it is reallocated at the map's size on each update.
	 */
	public boolean[][] illuminatedPoints;
	
	public LightMap lightMap;
	
	private Map map;
	
	public LaserMap(Map m) {
		this.map = m;
		lightMap = new LightMap(map);
	}
	
	public void update() {
		illuminatedPoints = new boolean[map.getWidth()][map.getHeight()];
		lightMap.reset();
		rays = new ArrayList<Ray>();
		
		for(int x=0;x<map.getWidth();x++) {
			for(int y=0;y<map.getHeight();y++) {
				MapCell c = map.getCell(new Point(x,y));
				Point dir;
				// every laser (working or broken) emits a ray in its direction
				switch(c.type) {
				case MapCell.TYPE_OBJECT_LASER_UP:
				case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
					dir = new Point(0,-1);
					// Each tracer gets its own Point because step moves position in place.
					new RayTracer(new Point(x,y),dir,c.color).trace();
					break;
				case MapCell.TYPE_OBJECT_LASER_RIGHT:
				case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
					dir = new Point(1,0);
					new RayTracer(new Point(x,y),dir,c.color).trace();
					break;
				case MapCell.TYPE_OBJECT_LASER_LEFT:
				case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
					dir = new Point(-1,0);
					new RayTracer(new Point(x,y),dir,c.color).trace();
					break;
				case MapCell.TYPE_OBJECT_LASER_DOWN:
				case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
					dir = new Point(0,1);
					new RayTracer(new Point(x,y),dir,c.color).trace();
					break;
				}
			}
		}
		
		lightMap.calculate();
	}

	class RayTracer {
		public Point position;
		public Point direction;
		public Point lastCorner;
		
		/**
		 * Counts completed steps; while it is 0 the tracer sits on its own emitter, whose type is
		 * not checked.
		 */
		int step = 0;
		LightMap.Color color;
		
		boolean firstSegment = true;
		
		public RayTracer(Point position, Point direction, LightMap.Color c) {
			this.position = position;
			this.direction = direction;
			
			this.lastCorner = new Point(this.position);
			this.color = c;
		}
		
		public boolean step() {
			boolean finished = false;
			MapCell c = map.getCell(position);
			// The code treats a null cell as being outside the map; the segment is closed with its
			// end cut back to the map edge.
			if(c == null) {
				// end of map
				corner(true);
				finished = true;
			} else {
				if(step > 0) { // don't treat first cell
					switch(c.type) {
					case MapCell.TYPE_WALL:
						// the end
						corner(true);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_BOMB:
						// replace the cell, the ray goes on
						map.replaceCell(position, MapCell.TYPE_OBJECT_BOMB_IGNITED);
						break;
					case MapCell.TYPE_OBJECT_MIRROR1:
						// turn at 45 degrees
						corner(false);
						// Swapping the components turns right (1,0) into down (0,1), and up (0,-1)
						// into left (-1,0).
						direction = new Point(direction.y,direction.x);
						break;
					case MapCell.TYPE_OBJECT_MIRROR2:
						// turn at -45 degrees
						corner(false);
						// Swapping and negating turns right (1,0) into up (0,-1), and down (0,1)
						// into left (-1,0).
						direction = new Point(-direction.y,-direction.x);
						break;
					case MapCell.TYPE_OBJECT_LASER_UP:
						// a hit laser breaks and stops the ray
						map.replaceCell(position, MapCell.TYPE_OBJECT_LASER_UP_BROKEN);
						// The segment ends at the centre of the laser that was hit, and the ray
						// stops there.
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_LASER_RIGHT:
						map.replaceCell(position, MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_LASER_LEFT:
						map.replaceCell(position, MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_LASER_DOWN:
						map.replaceCell(position, MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_FAN_UP:
						map.replaceCell(position, MapCell.TYPE_OBJECT_FAN_UP_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_FAN_RIGHT:
						map.replaceCell(position, MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_FAN_LEFT:
						map.replaceCell(position, MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_FAN_DOWN:
						map.replaceCell(position, MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN);
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_LASER_UP_BROKEN:
					case MapCell.TYPE_OBJECT_LASER_RIGHT_BROKEN:
					case MapCell.TYPE_OBJECT_LASER_LEFT_BROKEN:
					case MapCell.TYPE_OBJECT_LASER_DOWN_BROKEN:
						corner(false);
						finished = true;
						return finished;
					case MapCell.TYPE_OBJECT_FAN_UP_BROKEN:
					case MapCell.TYPE_OBJECT_FAN_RIGHT_BROKEN:
					case MapCell.TYPE_OBJECT_FAN_LEFT_BROKEN:
					case MapCell.TYPE_OBJECT_FAN_DOWN_BROKEN:
						corner(false);
						finished = true;
						return finished;
					}
				}
				// Each cell the ray passes adds a light at one third of the ray's colour. The
				// position is copied because it keeps moving.
				LightMap.LightSource l = new LightMap.LightSource(new Point(position), color.r / 3.0f, color.g / 3.0f, color.b / 3.0f);
				lightMap.lights.add(l);
				
				// The current cell is marked before advancing, so the emitter cell and each
				// pass-through cell are lit.
				illuminatedPoints[position.x][position.y] = true;
				position.x += direction.x;
				position.y += direction.y;
				finished = false;
			}
			
			return finished;
		}
		
		/**
		 * The segment runs from lastCorner to the current cell, moved +0.5 to cell centres. The
		 * first segment starts half a cell ahead: an emitter at x=2 going right starts at 3.0.
		 * cutEnd pulls the end back half a cell: a wall at x=7 gives an end of 7.0. lastCorner
		 * then moves here, so the next segment starts at this mirror's centre.
		 */
		public void corner(boolean cutEnd) {
			// let's finish our ray segment
			PointF start = new PointF(lastCorner.x, lastCorner.y);
			PointF end = new PointF(position.x, position.y);
			
			start.x+=0.5;
			start.y+=0.5;
			end.x+=0.5;
			end.y+=0.5;
			
			if(firstSegment) {
				start.x+=direction.x*0.5;
				start.y+=direction.y*0.5;
			}
			firstSegment = false;
			
			if(cutEnd) {
				// cut
				end.x-=direction.x*0.5;
				end.y-=direction.y*0.5;
			}
			
			Ray r = new Ray(start, end, color);
			rays.add(r);
			lastCorner = new Point(position);
		}
		
		public void trace() {
			// Tracing stops after 1000 steps. When the cap is reached, corner is not called, so
			// the open segment is not added to rays.
			final int maxIterations = 1000;
			for(int i=0;i<maxIterations;i++) {
				if(step()) break;
				step++;
			}
		}
	}
	
	/**
	 * Segment endpoints are in cell units, where a whole number plus 0.5 is a cell centre.
	 */
	class Ray {
		public PointF start, end;
		LightMap.Color color;
		
		public Ray(PointF start, PointF end, LightMap.Color c) {
			this.start = start;
			this.end = end;
			this.color = c;
		}
	}
}
