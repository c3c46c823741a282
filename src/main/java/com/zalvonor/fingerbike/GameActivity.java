/*
 * Hosts the game screen: onCreate inflates the layout, hands GameView the text, image, button and
 * layout views it updates, styles the timer and score text, and wires the restart and upgrade
 * buttons. GameView begins its round only when its surface is created, which happens after
 * onCreate, so every reference set here is in place by then. The static GameView.portrait flag is
 * raised here and in onConfigurationChanged, and GameView records its size only while that flag is
 * true. A banner ad is loaded on create and destroyed with the activity.
 */
package com.zalvonor.fingerbike;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class GameActivity extends Activity {
	 
@Override
public void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  // The flag is static, so it stays set for every GameView made afterwards in this process.
  GameView.portrait = true;
 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
                super.onCreate(savedInstanceState);
                // The volume keys then adjust the music stream, which SoundManager plays on.
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                requestWindowFeature(Window.FEATURE_NO_TITLE);                
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.game);
                // The view is built from the layout, so everything it needs is set through setters
                // and public fields rather than passed to a constructor.
                GameView gv = (GameView)findViewById(R.id.GameView);
                gv.setToolTip((TextView)findViewById(R.id.toolTip));                
                gv.setAlertView((ImageView)findViewById(R.id.alertView));
                gv.setRestartTable((FrameLayout)findViewById(R.id.restartTable));                
                gv.setHighScoreView((TextView)findViewById(R.id.highScore));
                gv.setCurrentScoreView((TextView)findViewById(R.id.currentScore));
                gv.setRestartButton((Button)findViewById(R.id.restartButton));
                gv.setAdLayout((RelativeLayout)findViewById(R.id.adLayout));
                
                
                
                // surfaceCreated hides these letter views in cruise mode, so they must all be
                // assigned here first.
                gv.bLetter = (ImageView)findViewById(R.id.bLetter);
                gv.iLetter = (ImageView)findViewById(R.id.iLetter);
                gv.cLetter = (ImageView)findViewById(R.id.cLetter);
                gv.yLetter = (ImageView)findViewById(R.id.yLetter);
                gv.c2Letter = (ImageView)findViewById(R.id.c2Letter);
                gv.lLetter = (ImageView)findViewById(R.id.lLetter);
                gv.eLetter = (ImageView)findViewById(R.id.eLetter);
                
                
                
                
                // One typeface, loaded from the app's assets, is shared by the timer and score
                // views.
                Typeface daysFont = Typeface.createFromAsset(this.getAssets(), "fonts/days.otf");
                TextView myTV = (TextView)findViewById(R.id.timer);  
                myTV.setTypeface(daysFont);
                myTV.setTextColor(Color.BLACK);
                myTV.setShadowLayer(1, 1,1, Color.BLACK);
                
                myTV.setTextSize(28f);
                // The timer and score views get the same black text, shadow and 28 sp size.
                gv.setTimerView(myTV);
                
                myTV = (TextView)findViewById(R.id.scoreView);  
                myTV.setTypeface(daysFont);
                myTV.setTextColor(Color.BLACK);
                myTV.setShadowLayer(1, 1,1, Color.BLACK);
                myTV.setTextSize(28f);
                gv.setScoreView(myTV);
                
                
                
                Button restartButton = (Button)findViewById(R.id.restartButton);
    		   	restartButton.setOnClickListener(new RestartClickListener(this));
    		   	
    		    Button upgradeButton = (Button)findViewById(R.id.upgradeButton);
    		   	upgradeButton.setOnClickListener(new GameUpgradeListener(this));
    		    
    		    // Orientation was requested as portrait above, so this normally raises the flag
    		    // before the first layout calls onSizeChanged.
    		    if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    		   		GameView.portrait = true;
    		    
    		    
    			/* AD Code */
    			AdView adView = (AdView)this.findViewById(R.id.adView);
    			AdRequest request = new AdRequest(); 
    			// The banner loads asynchronously and is released in onDestroy.
    			adView.loadAd(request);
    		    
    }
	
	@Override
	protected void onDestroy() {
		// The banner's ad work ends with the screen that shows it.
		((AdView)this.findViewById(R.id.adView)).destroy();
		super.onDestroy();
	}
	
	
}
