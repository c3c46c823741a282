// Stand-in for the ad SDK's ad-closed callback, which Menu and Achievements implement.
package com.google.ads;

public interface AdListener {
	void onAdClosed();
}
