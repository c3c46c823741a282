/*
 * Starts a normal game from the menu. It first clears the stored cruise-mode flag, then either
 * shows the interstitial ad if one has loaded or launches the game activity directly.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class GameStartListener implements View.OnClickListener {
	final Menu menu;

	GameStartListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View view) {
		SharedPreferences.Editor editor = menu.prefs.edit();
		editor.putBoolean("cruiseMode", false);
		// commit writes synchronously, so false is already stored before any screen is launched
		// below.
		editor.commit();
		// Show the interstitial if one is ready, otherwise start the game directly
	    if(Menu.interstitialAd != null && Menu.interstitialAd.isLoaded()) {
	    	Menu.interstitialAd.show();
	    } else {
	    	Intent intent = new Intent(menu, GameActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        menu.startActivity(intent);
	    }
	}
}
