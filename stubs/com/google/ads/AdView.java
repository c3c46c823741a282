// Stand-in for the ad SDK's banner view: it shows only the plain background its layout gives it.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests no ad, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
	}

	/** Nothing to stop: the stand-in does no ad work. */
	public void destroy() {
	}
}
