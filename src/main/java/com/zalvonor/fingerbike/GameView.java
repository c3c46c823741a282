/*
 * Draws the game on its own surface and ties each round to the surface's life. surfaceCreated
 * loads the sounds, reads the sound and cruise-mode options, starts a GameLoopThread with a
 * GameViewHandler, and in normal mode starts a GameTimer. Touches go to the loop thread only while
 * it is running. surfaceDestroyed cancels the timer, stops and joins the thread, recycles the
 * bitmaps it held, and releases the sound pool, so the next surfaceCreated starts from a fresh
 * state. GameActivity injects the on-screen views before the surface exists.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Static, so it is shared by every instance; GameActivity sets it, and onSizeChanged ignores
	 * sizes until it is true.
	 */
	public static boolean portrait = false;
	
	// game loop thread
	GameLoopThread gameThread;	
    SoundManager soundManager;
    
    
    
	/**
	 * Recycled and cleared in surfaceDestroyed.
	 */
	BikeSprite bike;
    
    int viewWidth;
    int viewHeight;
    
    
    TextView toolTip;
    
    public ImageView bLetter;
    public ImageView iLetter;
    public ImageView cLetter;
    public ImageView yLetter;
    public ImageView c2Letter;
    public ImageView lLetter;
    public ImageView eLetter;
    
    
    
    
    TextView timerView;
    TextView scoreView;
    TextView highScoreView;
    TextView currentScoreView;
    ImageView alertView;
    RelativeLayout adLayout;
    FrameLayout restartTable;
    /**
     * Raised on every recorded size change and on every surface loss, to ask for the round to be
     * set up again.
     */
    boolean needsSetup;
    Button restartButton;
    
    boolean cruiseMode;
    // The round's countdown; cancelled with the surface, so that it cannot run into the next round.
    GameTimer timer;
    // Set once the loop has placed the bike and the first obstacle; each frame's work waits for it.
    boolean ready;
    // Set as letters B-I-C-Y-C-L-E are picked up (GameViewHandler).
    boolean bCollected, iCollected, cCollected, yCollected, c2Collected, lCollected, eCollected;
    
    public final void setRestartButton(Button v){
		
		restartButton = v;
		
	} 
    
    public final void setRestartTable(FrameLayout ft){
		
		restartTable = ft;
		
	}
    
    public final void setAlertView(ImageView alert){
		
		alertView = alert;
		
	}
    public final void setAdLayout(RelativeLayout rl){
		
		adLayout = rl;
		
	}
    
    public final void setToolTip(TextView tool){
		
		toolTip = tool;
		
	}
    
    public final void setScoreView(TextView view){
		
		scoreView = view;
		
	}
    
    public final void setTimerView(TextView timer){
		
		timerView = timer;
		
	}
    public final void setHighScoreView(TextView highScore){
		
		highScoreView = highScore;
		
	}
    public final void setCurrentScoreView(TextView currentScore){
		
		currentScoreView = currentScore;
		
	}

   
	
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {    	
    	
		// Sizes reported before the portrait flag is set are dropped, and the stored width and
		// height keep their old values.
		if (portrait)
    	{			
    		needsSetup = true;
    		viewWidth = w;
    		viewHeight = h;
    		
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
    	
    	// Touches that arrive before the surface exists, or after it is destroyed, find no thread
    	// and are dropped.
    	if (gameThread != null)
    	{
    		
    		if (gameThread.running)
    		 gameThread.onTouch(me);
    	}
    	
        // Always returns true, so this view consumes every touch, even when no thread takes it.
        return true;
    }


    /**
     * Called when the view is inflated from XML; registers this view for surface callbacks.
     */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Without this registration none of the surface callbacks below would run, and no round
		// would start.
		getHolder().addCallback(this);
		
	}

	/**
	 * Left empty; size changes are recorded in onSizeChanged instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The sounds are loaded with each surface, as surfaceDestroyed releases them.
		// The application context is used so the sound pool does not hold on to the activity. The
		// numbers 1, 2, 3, 6 and 7 are the keys playSound expects.
		Context context = getContext();
		soundManager = new SoundManager(context.getApplicationContext());
        soundManager.loadSound(1, R.raw.beep);
        soundManager.loadSound(2, R.raw.pop);
        soundManager.loadSound(3, R.raw.land);
        soundManager.loadSound(6, R.raw.grind);
        soundManager.loadSound(7, R.raw.letterhit);
        
        SharedPreferences prefs = context.getSharedPreferences("FINGERBIKE_PREF",0);
        // Sound defaults to on when the option was never saved.
        soundManager.soundEnabled = prefs.getBoolean("SOUND_OPTION", true);

		gameThread = new GameLoopThread(this, holder, this.getContext(), new GameViewHandler(this));        
        // running is set before start so the loop sees it as true from its first pass.
        gameThread.running = true;
        gameThread.start();
				
		// Cruise mode defaults to off; when it is on, the letters and score are hidden, the timer
		// shows dashes, and no GameTimer is started.
		cruiseMode = prefs.getBoolean("cruiseMode", false);
		
		if (cruiseMode)
		{
			this.bLetter.setVisibility(INVISIBLE);
			this.iLetter.setVisibility(INVISIBLE);
			this.cLetter.setVisibility(INVISIBLE);
			this.yLetter.setVisibility(INVISIBLE);
			this.c2Letter.setVisibility(INVISIBLE);
			this.lLetter.setVisibility(INVISIBLE);
			this.eLetter.setVisibility(INVISIBLE);						
			
			this.scoreView.setVisibility(INVISIBLE);
			this.timerView.setText("--:--");
		}
		else
		{
			timer = new GameTimer(this);
			timer.start();
		}
		
			
	}
	
	
	
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		needsSetup = true;
		boolean retry = true;
		if (timer != null)
			timer.cancel();
		
		// The thread is told to stop and joined, retrying after any interrupt, so the bitmaps
		// below are recycled only after it can no longer draw with them.
		gameThread.running = false;
        while (retry) 
        {
                try 
                { 
                        gameThread.join();
                        retry = false;
                } 
                catch (InterruptedException e) {}
        }	
				
		
		if (this.gameThread.texture != null)
		{
		 this.gameThread.texture.recycle();
		 this.gameThread.texture = null;
		}
		
		if (this.gameThread.letterItem != null){
			 
			 this.gameThread.letterItem.bitmap.recycle();
			 this.gameThread.letterItem = null;
			
		 }
		
		if (this.gameThread.currentObstacle != null){
			 
			 this.gameThread.currentObstacle.bitmap.recycle();
			 this.gameThread.currentObstacle = null;
			
		 }
		
		if (this.gameThread.obstacles != null){
		 
		 // Every element of the array is recycled, so each one must be non-null.
		 for (int i = 0; i < this.gameThread.obstacles.length; i++){			
			 this.gameThread.obstacles[i].bitmap.recycle();				
		 }		
		 
		}
		// Clearing these leaves the finished thread object holding no context, handler or
		// resources.
		this.gameThread.obstacles = null;
		this.gameThread.context = null;
		this.gameThread.handler = null;
		this.gameThread.resources = null;
		
		this.gameThread = null;		
		
		if (bike != null)
		{
			bike.recycle();
			bike = null;
		}
		
		if (soundManager != null)
		{
			// After release the sound pool cannot be used; the next surfaceCreated makes a new one.
			soundManager.soundPool.release();
			soundManager = null;
		}
		
		// Asks the runtime to collect the bitmaps and pool just dropped; the call is only a hint.
		System.gc();
		
	}


}
