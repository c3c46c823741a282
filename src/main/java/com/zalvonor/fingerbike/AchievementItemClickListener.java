/*
 * Handles taps on the level list. For an unlocked position, it saves the position under
 * "levelIndex" and then either shows a loaded interstitial ad or starts GameActivity directly. A
 * locked position 1 shows a hint toast about competing five times, and any other locked position
 * opens the upgrade dialog.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class AchievementItemClickListener implements AdapterView.OnItemClickListener {
	final Achievements achievements;

	AchievementItemClickListener(Achievements achievements) {
		this.achievements = achievements;
	}
	
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		if (achievements.isUnlocked(position, achievements.modeLevel)){
			SharedPreferences.Editor sEdit = achievements.prefs.edit();
			sEdit.putInt("levelIndex", position);
			// commit() writes synchronously, so the chosen index is stored before the activity
			// switch below.
			sEdit.commit();
			
			// When a loaded ad is shown, this listener starts no GameActivity itself.
			if (Menu.interstitialAd!=null && Menu.interstitialAd.isLoaded()) { 
				Menu.interstitialAd.show();
			}
			else {

				Intent i = new Intent(achievements, GameActivity.class);
				// The game screen is launched without a history entry and without a transition
				// animation.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				achievements.startActivity(i);
			}
		}
		else {
			switch (position) {
				case 1:
				{
					Toast.makeText(achievements, "Compete in the street obstacle course 5 times!", Toast.LENGTH_SHORT).show();
					break;
				}
				default:
				{
					achievements.showUpgradeDialog();
					break;
				}
			}//end switch
		}//end else
	}//end clicklistener
}
