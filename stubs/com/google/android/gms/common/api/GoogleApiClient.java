// Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api), the client
// BaseGameActivity holds for Play Games. No Play services: connecting signs in a local player at
// once, disconnecting signs it out.
package com.google.android.gms.common.api;

import android.util.Log;

public class GoogleApiClient {
	public static final String LOCAL_PLAYER = "local player";
	private boolean connected;

	/**
	 * This connects at once here; the library connects asynchronously and reports through
	 * callbacks.
	 */
	public void connect() {
		connected = true;
		Log.d("GoogleApiClient", "stand-in: signed in as " + LOCAL_PLAYER);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Connecting ends at once, so the client is never half-way. */
	public boolean isConnecting() {
		return false;
	}
}
