// Stand-in for the BaseGameUtils helper BaseGameActivity (outside helper code kept in the app's
// package): an Activity holding the Play Games client (the GoogleApiClient stand-in). It signs in
// on start, unless the disable_google_play_games setting is on or the player signed out here, and
// then calls the subclass's onSignInSucceeded() or onSignInFailed().
package com.welritia.rythmmaster.utils.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welritia.rythmmaster.utils.AppUtils;

public abstract class BaseGameActivity extends Activity {
	private final GoogleApiClient apiClient = new GoogleApiClient();
	protected int requestedClients;
	private boolean connectOnStart = true;

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	/** The Google clients to use, as a bit mask (the app asks for 11). Kept only: one client serves all. */
	protected void setRequestedClients(int requestedClients) {
		this.requestedClients = requestedClients;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (connectOnStart && !AppUtils.isGooglePlayGamesDisabled(this))
			connect();
		else
			onSignInFailed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		apiClient.disconnect();
	}

	/** Sign-in the player asked for (the sign-in button). */
	public void signIn() {
		connectOnStart = true;
		connect();
	}

	public void signOut() {
		connectOnStart = false;
		apiClient.disconnect();
	}

	/**
	 * Sign-in is synchronous here and never fails or shows UI; BaseGameUtils signs in
	 * asynchronously, possibly through Play Games' sign-in screens.
	 */
	private void connect() {
		apiClient.connect();
		if (apiClient.isConnected())
			onSignInSucceeded();
		else
			onSignInFailed();
	}
}
