package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Small working replacement for the Play Games helper library, which no registry serves, written
 * from MainActivity's calls: it signs in through GoogleApiClient and calls the activity back. The
 * sign-in lasts until signOut(), past the screen's onStop.
 */
public class GameHelper {

	private final BaseGameActivity activity;
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private int maxAutoSignInAttempts = 3;
	private int autoSignInAttempts = 0;

	public GameHelper(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setMaxAutoSignInAttempts(int maxAutoSignInAttempts) {
		this.maxAutoSignInAttempts = maxAutoSignInAttempts;
	}

	/** Signs in by itself at the screen's start, while auto sign-in attempts are left. */
	public void onStart() {
		if (!isSignedIn() && autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			beginUserInitiatedSignIn();
		}
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	/**
	 * Calls back right after connect, unlike the real helper, which waits for the asynchronous
	 * connection and may show sign-in screens.
	 */
	public void beginUserInitiatedSignIn() {
		apiClient.connect();
		if (apiClient.isConnected())
			activity.onSignInSucceeded();
		else
			activity.onSignInFailed();
	}

	public void signOut() {
		apiClient.disconnect();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}
}
