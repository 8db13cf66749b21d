package ru.ixmevo.ed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * An activity that signs in to Google Play Games while it is started.
 */
public abstract class GSActivity extends Activity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	GoogleApiClient mGoogleApiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity serves as the context and as both callbacks, so connection results arrive
		// on this class and its subclasses.
		mGoogleApiClient = new GoogleApiClient.Builder(this, this, this).build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client connects on every start and disconnects on every stop, so it is connected
		// only while the activity is started.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	/**
	 * The player stays signed out; the game goes on without leaderboards.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
}
