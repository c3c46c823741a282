// Stand-in for the ad SDK's ad request: ads are not rebuilt here, so it carries nothing.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
