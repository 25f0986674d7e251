package com.google.android.gms.ads;

/** Stand-in for the ad service's banner callbacks: AdView calls onAdLoaded() once a banner shows. */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
