/*
 * Runs the main menu: its buttons open the game, the achievements screen, options, instructions,
 * upgrade and social links, and a banner plus a full-screen ad are loaded on create. Back either
 * shows the upgrade dialog or counts down a stored reminder and leaves, showing the full-screen ad
 * first when one is loaded. The exiting field links the two paths: it is raised only when Back
 * shows the ad, and onAdClosed reads it to decide whether to finish or to start GameActivity.
 */
package com.zalvonor.fingerbike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.ads.AdListener;

public class Menu extends Activity implements AdListener 
{
    
	SharedPreferences prefs;
	
    
    /**
     * Raised only by the Back path below; onAdClosed reads it.
     */
    boolean exiting = false;
    
    /**
     * Static and replaced on each onCreate, so it holds the full-screen ad of the newest menu.
     */
    public static InterstitialAd interstitialAd;
    
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);      
      
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    { 
            super.onCreate(savedInstanceState);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);            
            requestWindowFeature(Window.FEATURE_NO_TITLE);                
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.main);
            
            
            
            // Kept for the listeners; the Back handling reads a separate preferences file instead.
            prefs = this.getBaseContext().getSharedPreferences("FINGERBIKE_PREF",0);
            
                        
            
            interstitialAd = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
            
            final AdRequest adRequest = new AdRequest();
    		// Loading is asynchronous, so isLoaded in onKeyDown can still be false when Back is
    		// pressed.
    		interstitialAd.loadAd(adRequest);
    		// Registers this activity for the ad callback, onAdClosed().
    		interstitialAd.setAdListener(this);
    		
            
    		Button startButton = (Button)findViewById(R.id.startButton);
    		startButton.setOnClickListener(new GameStartListener(this));
    		   
    		   
    		Button achievementsButton = (Button)findViewById(R.id.achievementsButton);
    		achievementsButton.setOnClickListener(new AchievementsListener(this));
    		
    		Button optionsButton = (Button)findViewById(R.id.optionsButton);
    		optionsButton.setOnClickListener(new OptionsListener(this));
    		
    		
    			
    		Button instructionsButton = (Button)findViewById(R.id.instructionsButton);
    		instructionsButton.setOnClickListener(new InstructionsListener(this));
    		
    		Button upgradeButton = (Button)findViewById(R.id.upgradeButton);
    		upgradeButton.setOnClickListener(new MenuUpgradeListener(this));
    		
    		
    		Button twitterButton = (Button)findViewById(R.id.twitterButton);
    		twitterButton.setOnClickListener(new TwitterListener(this));
    		
    		
    		Button facebookButton = (Button)findViewById(R.id.facebookButton);
    		facebookButton.setOnClickListener(new FacebookListener(this));    
    		
    		
    		
    		/* AD Code */
			AdView adView = (AdView)this.findViewById(R.id.adView);
			AdRequest request = new AdRequest();            
            adView.loadAd(request);
            
    		
}
    
    @Override
    protected void onDestroy() {
    	// The banner's ad work ends with the menu that shows it.
    	((AdView)this.findViewById(R.id.adView)).destroy();
    	super.onDestroy();
    }
    
    @Override
	 public final void onAdClosed() 
	{
		// exiting is set only by the Back key path, so this either closes the app after the ad or
		// starts the game.
		if (exiting == false){
		
			// NO_HISTORY keeps the game screen out of the back stack once the user leaves it.
			Intent myIntent = new Intent(this, GameActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
		}
		else
		{
			this.finish();
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
	 boolean result = true;
     if (keyCode == KeyEvent.KEYCODE_BACK) 
     {
    	 	// The reminder counter lives in its own preferences file, apart from FINGERBIKE_PREF.
    	 	SharedPreferences prefs = getSharedPreferences("upgradeReminder", 0);
    	 	int upgradeReminder = prefs.getInt("upgradeReminder", 0);
    	 	
    	 	// Example: with 3 stored, Back writes 2 and leaves; three more Back presses bring it
    	 	// to 0, and the next one shows the dialog instead of leaving.
    	 	if (upgradeReminder == 0)
    	 	{
    	 		
    	 		
    	 		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
	 		 .setIcon(R.drawable.iconpro).setTitle("Upgrade to Fingerbike Pro?")
	 		 .setMessage("- Ad Free Gameplay\n- Cruise Mode (no timer)\n- Unlock More Bikes \n- Unlock New Levels")
	 			 .setPositiveButton("I'll Decide Later!", new UpgradeReminderListener(this))
	 			 .setNegativeButton("Upgrade Now!", new UpgradeNowListener(this));
	 		dialogBuilder.show();
    	 	
    	 	}
    	 	else
    	 	{
    	 		SharedPreferences.Editor editor = prefs.edit();
    	 		// The pre-decrement stores the value one below what was read.
    	 		editor.putInt("upgradeReminder", --upgradeReminder);
    	 		editor.commit();
    	 		
    	 		// If an ad is ready it is shown and finish is left to onAdClosed(). Otherwise the
    	 		// activity closes at once.
    	 		if (interstitialAd != null && interstitialAd.isLoaded()) 
    			{
		    		interstitialAd.show();
		    		// The flag is raised right after show(), before the ad can close and call
		    		// onAdClosed.
		    		exiting = true;
			    }
    	 		else
    	 		{
    	 		this.finish();
    	 		}
    	 	}
    	 	
     }
     else
     {
		return super.onKeyDown(keyCode, event);
     }
     
     // Back is always consumed here, so the default handling never finishes the activity itself.
     return result;
    }	
    
}
