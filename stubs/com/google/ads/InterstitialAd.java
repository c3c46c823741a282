// Stand-in for the ad SDK's full-screen ad: it has nothing to show, so showing it only closes it.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, unlike the SDK's asynchronous load.
		loaded = true;
	}

	/** Registers the callback told when the ad closes. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Whether an ad is loaded. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the ad; its close is reported afterwards on the main looper. */
	public void show() {
		loaded = false;
		final AdListener closed = listener;
		if (closed != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					closed.onAdClosed();
				}
			});
	}
}
