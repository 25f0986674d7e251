package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Small working replacement for the Play Games helper library's base activity, which no registry
 * serves: it owns a GameHelper, lets it sign in at the screen's start and hands its calls on.
 */
public abstract class BaseGameActivity extends Activity {

	private GameHelper gameHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameHelper = new GameHelper(this);
	}

	/**
	 * Unlike the real base activity, nothing hands onStop to the helper, so it never disconnects
	 * there.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart();
	}

	public GameHelper getGameHelper() {
		return gameHelper;
	}

	protected boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		gameHelper.signOut();
	}

	protected GoogleApiClient getApiClient() {
		return gameHelper.getApiClient();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
