/*
 * Hosts the level selection view and drives it from a MainThread that is created and started on
 * resume, then stopped and joined on pause. Back opens StartActivity in a cleared task.
 */
package ru.ixmevo.ed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LevelsActivity extends Activity {
	MainThread thread;
	LevelsView v;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = new LevelsView(this);
		setContentView(v);
	}
	
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(this, StartActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		thread = new MainThread() {
			@Override
			public void callback() {
				// update returns false when nothing was drawn, either before loading finishes or
				// when no canvas is available; in that case the callback sleeps 100 ms instead of
				// returning at once.
				if(v.update() == false) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						// do nothing
					}
				}
			}
		};
		thread.setRunning(true);
		thread.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		thread.setRunning(false);
		try {
	        // Waits for the thread to finish, so the view is not drawn after the activity pauses.
	        thread.join();
	    } catch (Exception e) {
	    	// do nothing on exception
	    }
	}
}
