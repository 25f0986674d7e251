package com.google.android.gms.common.api;

/**
 * Stand-in for the Play Games sign-in service's client. There is no sign-in service on this
 * machine: connecting always succeeds and only records that the player is signed in.
 */
public class GoogleApiClient {

	private boolean connected = false;

	/**
	 * Connects at once, unlike the real, asynchronous client.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
