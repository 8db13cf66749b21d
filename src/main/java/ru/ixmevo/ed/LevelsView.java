/*
 * Draws the level selection screen: a grid of level thumbnails over a drifting star field, with a
 * wavy title and the total score, all in map units scaled by a Camera. Resources load through
 * ResourceLoader; its onLoad builds and renders a thumbnail for each level, creates the stars and
 * sets loaded, and only after that does update() draw frames. Taps are mapped back to grid cells
 * and open GameActivity for enabled levels. Lock and completion state are asked of LevelManager
 * every frame, while the score is read once at construction.
 */
package ru.ixmevo.ed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

public class LevelsView extends SurfaceView implements SurfaceHolder.Callback {
	private Typeface pixelFont = Typeface.createFromAsset(getContext().getAssets(), "visitor.ttf");
	
	LevelManager levelManager = new LevelManager(getContext());
	/**
	 * Read once when the view is built, so the shown total does not change while the view exists.
	 */
	public int score = levelManager.getTotalScore();
	
	public boolean loaded;
	
	ArrayList<Level> levels = new ArrayList<Level>();
	ArrayList<Star> stars = new ArrayList<Star>();
	ResourceLoader loader;
	
	/**
	 * Grid geometry in map units: 10 by 16 cells, 4-unit gaps, 5 columns and a 13-unit title band
	 * above.
	 */
	int cellWidth = 10,
		cellHeight = 16;
	int hSpacing = 4,
		vSpacing = 4;
	int cols = 5;
	int header = 13;
	double time = 0;

	class Level {
		public Bitmap bmp;
		public PointF position;
		public int levelNumber;
		
		public Level(int number, PointF position) {
			this.position = position;
			levelNumber = number;
		}
		
		public void renderBitmap(Context c, ResourceLoader loader) {
			Map map = new Map(levelNumber, c, loader);
			// Builds the full level map, advances it once by 0.1, then keeps its rendered bitmap
			// as the thumbnail.
			map.update(0.1);
			map.mapRender.render();
			bmp = map.mapRender.getBitmap();
		}
		
		public boolean isEnabled() {
			return levelManager.isLevelEnabled(levelNumber);
		}
		
		public boolean isCompleted() {
			return levelManager.isLevelCompleted(levelNumber);
		}
	}
	
	class Star {
		PointF position;
		PointF velocity;
		int color;
	}
	
	Camera camera;
	
	public void startGame(int level) {
		if(levelManager.isLevelEnabled(level)) {
			Intent myIntent = new Intent(getContext(), GameActivity.class);
			myIntent.putExtra("level", level);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getContext().startActivity(myIntent);
		}
	}
	
	public LevelsView(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
		
		camera = new Camera(this) {
			@Override
			public void doClick(float x, float y) {
				// The counter follows list order, which matches levelNumber because loadLevels
				// adds levels 1 to TOTAL_LEVELS in order.
				int level = 1;
				ListIterator<Level> itr = levels.listIterator();
				while(itr.hasNext()) {
					Level l = itr.next();
					
					Point p1 = mapToScreen(l.position);
					// The cell size times the zoom gives the on-screen size of the cell that
					// starts at p1.
					int w = (int)(cellWidth*camera.zoom());
					int h = (int)(cellHeight*camera.zoom());
					Point p2 = new Point(p1.x+w,p1.y+h);
					
					if(x>=p1.x && x<=p2.x && y>=p1.y && y<=p2.y) {
						// startGame ignores locked levels, and break stops at the first matching
						// cell.
						startGame(level);
						break;
					}
					level++;
				}
			}
		};
		setOnTouchListener(camera);
		
		loadResources();
	}
	
	public void loadResources() {
		loader = new ResourceLoader(getContext()) {
			@Override
			protected void onLoad() {
				loadLevels();
				createStars();
				// loaded is set last, so update only draws once levels and stars exist.
				loaded = true;
			}
		};
		
		loader.addMapBitmaps();
		loader.addBitmap(R.drawable.level_locked);
		loader.addBitmap(R.drawable.level_completed);
		loader.execute();
	}
	
	public void createStars() {
		Random rand = new Random();
		for(int i=0;i<100;i++) {
			Star s = new Star();
			// Stars start inside a 100 by 150 map area and drift downward at up to 1.5 units per
			// time unit; each colour channel stays below 128, so they are dim.
			s.position = new PointF(rand.nextFloat()*100, rand.nextFloat()*150);
			s.velocity = new PointF(0, rand.nextFloat()*1.5f);
			s.color = Color.rgb(rand.nextInt(128),rand.nextInt(128),rand.nextInt(128));
			
			stars.add(s);
		}
	}
	
	public void loadLevels() {
		for(int i=0;i<LevelManager.TOTAL_LEVELS;i++) {
			PointF p = new PointF();
			// Example: i = 7 is column 2, row 1, giving x = 2*14 = 28 and y = 1*20 + 13 = 33.
			p.x = (i%cols)*(hSpacing + cellWidth);
			p.y = (i/cols)*(vSpacing + cellHeight) + header;
			Level l = new Level(i+1,p);
			l.renderBitmap(getContext(), loader);
			levels.add(l);
		}
	}
	
	public boolean update() {
		boolean ran = false;
		
		if(loaded) {
			Canvas c = null;
			try {
			    c = getHolder().lockCanvas();
			    if (c != null ) {
			    	// Each frame advances by a fixed 0.05, whatever real time has passed.
			    	update(0.05);
			    	render(c, time);
			    }
			} finally {
			    if (c != null) {
			    	getHolder().unlockCanvasAndPost(c);
			    }
			}
			time += 0.05;
			
			// time advances even without a canvas, but the frame only counts as run if a canvas
			// was obtained.
			if(c != null) ran = true;
		}
		
		return ran;
	}
	
	public void update(double dt) {
		ListIterator<Star> itr = stars.listIterator();

		PointF p1 = camera.screenToMap(new Point(0,0));
		PointF p2 = camera.screenToMap(new Point(getWidth(),getHeight()));
		
		while(itr.hasNext()) {
			Star s = itr.next();
			s.position.x += s.velocity.x*dt;
			s.position.y += s.velocity.y*dt;
			
			// Stars that leave the visible map area, found from the screen corners, wrap to the
			// opposite edge.
			if(s.position.x < p1.x) s.position.x = p2.x;
			if(s.position.y < p1.y) s.position.y = p2.y;
			if(s.position.x > p2.x) s.position.x = p1.x;
			if(s.position.y > p2.y) s.position.y = p1.y;
		}
	}
	
	public void renderTitle(Canvas c, double time) {
		float fontSize = 4;
		float spacing = 0.8f*fontSize;
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(fontSize);
		p.setTypeface(pixelFont);
		String msg = "Please select level...";
		int length = msg.length();
		for(int i=0;i<length;i++) {
			String ch = msg.substring(i, i+1);
			
			// Characters sit 3.2 units apart, and each one bobs 0.5 around y = 5 with a phase of
			// i/2 plus time.
			c.drawText(ch, i*spacing, (float)Math.sin(i/2.0 + time)/2 + 5, p);
		}
	}
	
	public void renderStars(Canvas c, double time) {
		Paint p = new Paint();

		ListIterator<Star> itr = stars.listIterator();
		while(itr.hasNext()) {
			Star s = itr.next();
			
			p.setColor(s.color);
			c.drawRect(s.position.x, s.position.y, s.position.x+0.5f, s.position.y+0.5f, p);
		}
	}
	
	public void render(Canvas c, double time) {
		camera.update();
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		p.setColor(Color.BLACK);
		// The black fill is drawn in screen coordinates before the camera transform, so it covers
		// the whole view.
		c.drawRect(0, 0, getWidth(), getHeight(), p);
		
		camera.applyToCanvas(c);
		
		renderStars(c, time);
		renderTitle(c, time);
		
		ListIterator<Level> itr = levels.listIterator();
		while(itr.hasNext()) {
			Level l = itr.next();
			// Enabled levels show their thumbnail; locked levels show the lock bitmap in the same
			// cell.
			if(l.isEnabled()) {
				Rect r1 = new Rect(0,0,l.bmp.getWidth(),l.bmp.getHeight());
				RectF r2 = new RectF((int)l.position.x,(int)l.position.y,(int)l.position.x+cellWidth,(int)l.position.y+cellHeight);
				c.drawBitmap(l.bmp, r1, r2, p);
			} else {
				Bitmap bmp = loader.get(R.drawable.level_locked);
			
				Rect r1 = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
				RectF r2 = new RectF((int)l.position.x,(int)l.position.y,(int)l.position.x+cellWidth,(int)l.position.y+cellHeight);
				c.drawBitmap(bmp, r1, r2, p);
			}
			if(l.isCompleted()) {
				float s = 5, d = 10;
				Bitmap bmp = loader.get(R.drawable.level_completed);
				
				Rect r1 = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
				// The completed badge is 7 by 7 units, offset by (5, 10) inside the 10 by 16 cell.
				RectF r2 = new RectF((int)l.position.x+s,(int)l.position.y+d,(int)l.position.x+7+s,(int)l.position.y+7+d);
				c.drawBitmap(bmp, r1, r2, p);
			}
		}
		
		p.setColor(Color.WHITE);
		p.setTextSize(4);
		p.setTypeface(pixelFont);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		
		// draw score
		PointF p1 = camera.screenToMap(new Point(getWidth()/2,getHeight()));
		c.drawText("Your score: "+score, p1.x, p1.y - 3, p);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		float bufferX = 4;
		float bufferY = 4;
		
		int rows = 6;
		// With 6 rows the last two arguments come to 70 and 133, which leaves 4 units of margin
		// around the grid and title.
		camera.fitRect(-bufferX,-bufferY,
			cols*cellWidth+(cols-1)*hSpacing+bufferX,rows*cellHeight+5*vSpacing+header+bufferY);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
