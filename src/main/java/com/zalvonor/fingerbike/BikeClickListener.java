/*
 * Handles clicks in the bike gallery: an unlocked bike's colour is saved under "bikeRGB" and the
 * screen moves to the level gallery, while a locked bike shows a score hint or the upgrade dialog.
 */
package com.zalvonor.fingerbike;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class BikeClickListener implements AdapterView.OnItemClickListener {

	final Achievements achievements;
	
	BikeClickListener(Achievements achievements)
	{
		this.achievements = achievements;
	}
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) 
	{	
		
		
		
		
			// isUnlocked sets achievements.bikeColor, so it must run before the colour is read and
			// stored below.
			if (achievements.isUnlocked(position, achievements.modeBike) == true)
			{
				
				SharedPreferences.Editor editor = achievements.prefs.edit();
				editor.putInt("bikeRGB", achievements.bikeColor);
				editor.commit();
				
				achievements.bikeMenu.setVisibility(View.INVISIBLE);				
				achievements.levelMenu.setVisibility(View.VISIBLE);	
				achievements.titleView.setText("[ L E V E L S ]");
				
			}
			else
			{
				// Locked bike 1 can be earned by score, so it gets a hint; any other locked
				// position offers the upgrade instead.
				switch (position) {
				case 1: 
						Toast.makeText(achievements, "Get 18,000 points to unlock!", Toast.LENGTH_SHORT).show();				
						
				break;
				
				default:
					 
					achievements.showUpgradeDialog();
				}
			}
			
								
		
	}
}
