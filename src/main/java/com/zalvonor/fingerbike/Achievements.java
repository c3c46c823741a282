/*
 * Runs the bike-then-level selection screen, using two galleries whose locked entries depend on
 * the high score and compete count stored in the shared preferences. onCreate reads those counts
 * once and shows the bike gallery first. A click on an unlocked bike (BikeClickListener) stores
 * the bike's colour and swaps in the level gallery, and Back swaps the bike gallery back.
 * isUnlocked decides what is open and, for bikes, also sets bikeColor as a side effect that the
 * click listener reads straight after. Locked entries lead to a hint toast or the upgrade dialog,
 * and closing an ad starts GameActivity.
 */
package com.zalvonor.fingerbike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.AdListener;

public class Achievements extends Activity implements AdListener {
	
	/**
	 * Passed as the mode argument of isUnlocked to pick which gallery's unlock rules apply.
	 */
	final int modeBike = 0;
	final int modeLevel = 1;
	
	SharedPreferences prefs;
	
	/**
	 * Written only by isUnlocked in bike mode, so it holds the colour of the bike last found
	 * unlocked; 0 for the first bike.
	 */
	int bikeColor = 0;
	/**
	 * Both counts are read once in onCreate and are not refreshed while this screen stays open.
	 */
	int highscore;
	int competeCount;	
	
	TextView titleView;
	Gallery bikeGallery;
	Gallery levelGallery;
	RelativeLayout bikeMenu;
	RelativeLayout levelMenu;
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Pins the screen to portrait again after any configuration change this activity handles
      // itself.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
                super.onCreate(savedInstanceState);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Window features must be requested before setContentView adds content, so these
                // calls keep this order.
                requestWindowFeature(Window.FEATURE_NO_TITLE);                
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.achievements);
                
                Typeface daysFont = Typeface.createFromAsset(this.getAssets(), "fonts/days.otf");
                TextView myTV = (TextView)findViewById(R.id.lblScreen);  
                myTV.setTypeface(daysFont);
                
                // The same preferences file that GameView reads; mode 0 keeps it private to the
                // app.
                prefs = this.getBaseContext().getSharedPreferences("FINGERBIKE_PREF",0);
                
                
                highscore = prefs.getInt("Highscore", 0);                
                competeCount = prefs.getInt("CompeteCount", 0);
                
                
                bikeMenu = (RelativeLayout) findViewById(R.id.bikeMenu);
                bikeGallery = (Gallery) findViewById(R.id.bikeGallery);
                levelMenu = (RelativeLayout) findViewById(R.id.levelMenu);
                levelGallery = (Gallery) findViewById(R.id.levelGallery);
                titleView = (TextView)findViewById(R.id.lblScreen);
                
                // The screen opens on the bike gallery; the level menu keeps whatever visibility
                // the layout gives it until a bike is chosen.
                bikeMenu.setVisibility(View.VISIBLE);
                titleView.setText("[ B I K E S ]");
                                                
                /* AD Code */
				AdView adView = (AdView)this.findViewById(R.id.adView);
				AdRequest request = new AdRequest();            
	            adView.loadAd(request);
	           
	            	            
                // Each adapter gets this activity twice, once as its context and once as this
                // class.
                bikeGallery.setAdapter(new BikeSelectAdapter(this, this));
                bikeGallery.setOnItemClickListener(new BikeClickListener(this));
                
                
                levelGallery.setAdapter(new LevelSelectAdapter(this, this));
                levelGallery.setOnItemClickListener(new AchievementItemClickListener(this));
                
                
    }
	
	final void showUpgradeDialog(){
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
		 .setIcon(R.drawable.iconpro).setTitle("Upgrade to Fingerbike Pro?")
		 .setMessage("- Ad Free Gameplay\n- Cruise Mode (no timer)\n- Unlock More Bikes \n- Unlock New Levels")
			 .setPositiveButton("I'll Decide Later!", new AchievementDialogClickListener(this))
			 .setNegativeButton("Upgrade Now!", new AchievementsUpgradeNowListener(this));
		dialogBuilder.show();
	}
		
	/**
	 * Any mode other than modeBike is treated as the level gallery. Every position not listed
	 * below is locked.
	 */
	final boolean isUnlocked(int galleryId, int mode){
		
		
		 // The default arm is written first but always ends in return false, so it never falls
		 // through into the modeBike case.
		 switch (mode) {
		 
		 default: // level
			 
			 switch (galleryId) {
			 
			 case 0:
				 return true;
			 case 1:
				 
				 
				 // Example: competeCount 4 breaks out and returns false below; 5 or more opens
				 // level 1.
				 if(competeCount >= 5)
				 {
					 return true;
				 }
					 break;				 
				 	
			 }
			 
			 return false;
		 
		 case modeBike: // bike
			 	
			 	
			 	
			 	switch (galleryId) {
				 
				 case 0:
					 
					 // Side effect: the colour is set here so BikeClickListener can save it right
					 // after this returns true.
					 bikeColor = 0;
					 return true;
				 case 1:
					 
					 
					 // Example: a high score of 17999 leaves bike 1 locked and it falls to return
					 // false; 18000 opens it and sets an opaque dark red.
					 if (highscore >= 18000)
					 {
						 bikeColor = Color.argb(255, 155, 45, 45 );
						 
						 
						 return true;
					 }
					 break;
				 	
				 }
			 
		 }
		 
		 // Reached for any bike position other than 0 and 1, or for bike 1 while it is still
		 // locked.
		 return false;
		
	}
	
	@Override
	 public final void onAdClosed() 
		{
			// NO_HISTORY keeps the game screen out of the back stack once the user leaves it.
			Intent myIntent = new Intent(this, GameActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);		
		}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			
			
			// On the bike gallery, Back gets the default handling, which leaves this screen; on
			// the level gallery it goes back to bikes and consumes the key.
			if (bikeMenu.getVisibility() == View.VISIBLE)
				return super.onKeyDown(keyCode, event);
			else
			{
				bikeMenu.setVisibility(View.VISIBLE);
				titleView.setText("[ B I K E S ]");
				levelMenu.setVisibility(View.INVISIBLE);	
				return result;
				
			}
				
		} 
		
		return super.onKeyDown(keyCode, event);
	 
        
	}

}
