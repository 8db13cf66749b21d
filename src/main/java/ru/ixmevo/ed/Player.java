/*
 * Moves the player over the map one cell at a time and tracks its state. update runs once per
 * frame and first runs at most one queued action. Whenever cycle is 0, update chooses the next
 * step: by pathfinding toward destination when normal or wet, by the wind when flying, and no step
 * when frozen. cycle then grows from 0 to 1 while moving; on reaching 1 the step is committed and
 * the map is told of the arrival. changeState decides which state changes are allowed.
 */
package ru.ixmevo.ed;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class Player {
	
	private Map map;
	
	public static final int STATE_NORMAL = 0;
	public static final int STATE_DEAD = 1;
	public static final int STATE_WET = 2;
	public static final int STATE_FLYING = 3;
	public static final int STATE_FROZEN = 4;

	public int state = STATE_NORMAL;
	
	public static abstract class Action {
		public abstract void action(); 
	}
	
	public ArrayList<Action> actions = new ArrayList<Action>();
	
	private Point position = new Point(1, 1);
	private Point destination = null;
	private Point speed = new Point(0, 0);
	
	private float height = 0.f;
	
	/**
	 * Progress of the current step: 0 at a cell and 1 on arrival at the next. Drawing positions
	 * interpolate with it.
	 */
	public float cycle = 0;
	private double time = 0;
	
	private boolean moving = false;
	
	public InventoryItem activeItem;
	
	public ArrayList<InventoryItem> inventory = new ArrayList<InventoryItem>();
	
	public Player(Map m) {
		map=m;
	}
	
	public void setDestination(int x, int y){
		destination = new Point(x, y);
	}
	
	public void processActions() {
		try {
			// Runs at most one queued action per update. An empty list throws here and the catch
			// swallows it, as it does any exception thrown by the action, which is dropped.
			Action a = actions.get(0);
			if(a!=null) {
				actions.remove(a);
				a.action();
			}
		} catch(Exception e) {}
	}
	
	public void update(double dt) {
		
		processActions();
		
		if(cycle == 0) {
			moving = false;
			speed = new Point(0, 0);
			
			// A laser on the player's cell kills a normal player but only dries a wet one.
			if(map.laserMap.illuminatedPoints[position.x][position.y]) {
				if(state==STATE_NORMAL) 
					deathFromLaser();
				if(state==STATE_WET)
					 state=STATE_NORMAL;
			}
			
			if((state==STATE_NORMAL || state==STATE_WET)
					&& destination!=null 
					&& !(position.x==destination.x && position.y==destination.y)) {
				Pathfinder p = new Pathfinder(map);
				p.go(position, destination);
				speed = p.getSpeedFromPoint(position);
				// No closer neighbour means the player has arrived or the destination is
				// unreachable, so the destination is dropped.
				if(speed.x==0 && speed.y==0) destination = null; 
				else moving = true;
			}
			if(state==STATE_FLYING) {
				speed = map.windMap.getWind(position);
				if(speed.x!=0 || speed.y!=0) {
					moving = true;
					destination = null;
				}
			}
			if(state==STATE_FROZEN) {
				destination = null;
			}
		}
		
		if(state == STATE_WET) {
			Random r = new Random();
			PointF p = animatedPlayerPosition();
			p.x += (r.nextFloat()-.5f)*.6;
			p.y += (r.nextFloat()-.5f)*.8;
			map.fxManager.waterDrop(p);
		}
		
		// Flying height drifts toward 0.5 ± 0.25, following sin(time). Each update moves it a
		// fraction 0.3·dt of the way, so with dt 1, a height of 0 heading toward 0.5 reaches 0.15.
		double dHeight = (state==STATE_FLYING ? .5+Math.sin(time)/4 : 0);
		double k = .3*dt;
		height = (float) (height*(1-k)+dHeight*k);
		
		// A step completes on the update after cycle reaches 1. The next step is chosen on the
		// following update, when cycle is 0.
		if(cycle>=1) {
			cycle = 0;
			position.x += speed.x;
			position.y += speed.y;
			moving = false;
			map.handleArrived(position);
		}
		
		if(moving) {
			// Flying steps take three times as long.
			cycle += (state==STATE_FLYING ? dt/3 : dt);
		}
		
		time+=dt;
	}
	
	public void deathFromLaser() {
		state = STATE_DEAD;
		map.fxManager.massiveSpark(animatedPlayerPosition());
	}
	
	public void deathFromExplosion() {
		state = STATE_DEAD;
		map.fxManager.massiveSpark(animatedPlayerPosition());
	}
	
	public PointF animatedPlayerPosition() {
		return new PointF(
				position.x+speed.x*cycle+.5f, 
				position.y+speed.y*cycle-height+.5f);
	}
	
	public PointF shadowPosition() {
		return new PointF(
				position.x+speed.x*cycle+.5f, 
				position.y+speed.y*cycle+1f);
	}
	
	public void activateItem(InventoryItem i) {
		activeItem = i;
	}
	
	public void removeItem(InventoryItem i) {
		inventory.remove(i);
		if(i==activeItem) activeItem = null;
	}

	public Point position() {
		// While moving, this reports the cell being entered, not the one being left.
		return (moving ? new Point(position.x+speed.x, position.y+speed.y) : new Point(position.x, position.y));
	}
	
	public void setInitialPosition(Point p) {
		position.set(p.x, p.y);
		setDestination(p.x, p.y);
	}
	
	public boolean changeState(int newState) {
		boolean changed = false;
		
		if(state == newState) 
			return changed;
		
		// A dead request returns true but leaves state untouched here; deathFromLaser and
		// deathFromExplosion assign it directly. Once the player is dead, every other request is
		// refused.
		if(newState == STATE_DEAD) changed = true;
		
		else if(state == STATE_DEAD) return changed;
		
		else if(newState == STATE_FLYING) {
			state = newState;
			destination = null;
			changed = true;
		}
		
		else if(state == STATE_FLYING) {
			// Leaving flight is refused unless the cell under the player is walkable.
			MapCell cell = map.getCell(position());
			if(cell!=null && cell.walkable()) {
				state = newState;
				destination = null;
				changed = true;
			}
		}
		
		else {
			state = newState;
			changed = true;
		}
		
		return changed;
	}
}
