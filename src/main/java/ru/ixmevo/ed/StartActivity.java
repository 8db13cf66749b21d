/*
 * Shows a StartView and drives it from a MainThread that exists only while the activity is
 * resumed. Play services connection events are forwarded to the view.
 */
package ru.ixmevo.ed;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class StartActivity extends GSActivity {

	MainThread thread;
	StartView view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view = new StartView(this);
		
		setContentView(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A new thread is made on every resume, because a Java thread cannot be restarted. When
		// update returns false, the callback sleeps 100 ms.
		thread = new MainThread() {
			@Override
			public void callback() {
				if(!view.update()) 
					try {sleep(100);} 
					catch (InterruptedException e) {}
			}
		};
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// join blocks until the thread ends, so pausing waits for it.
		thread.setRunning(false);
		try {thread.join();}catch(Exception e){}
	}

	@Override
	public void onConnected(Bundle arg0) {
		view.onConnected();
	}

	@Override
	public void onConnectionSuspended(int cause) {}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		super.onConnectionFailed(result);
		view.onDisconnected();
	}

}
