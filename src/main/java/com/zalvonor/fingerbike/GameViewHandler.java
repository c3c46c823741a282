/*
 * Applies game updates to the views on the thread that owns this Handler. Each Message carries a
 * Bundle with optional keys: "text" for a fading tooltip, "scoreString" for the score label,
 * "obstacleX" to show the current obstacle's alert image, and "letter" for the collected letter.
 * Nothing changes once the game thread is gone or stopped.
 */
package com.zalvonor.fingerbike;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class GameViewHandler extends Handler {
	final GameView gameView;
	/**
	 * One animation object is shared by every tooltip, so it is reset before each reuse.
	 */
	final Animation fadeOut; 

	GameViewHandler(GameView t) { 
		gameView = t; 
		this.fadeOut = AnimationUtils.loadAnimation(gameView.getContext(), R.anim.fade_out);
	}
	
	@Override
	public final void handleMessage(Message m) {
		// Messages arriving after the game stops, or after its surface is gone, are ignored so views
		// are not changed after game over.
		if (gameView.gameThread != null && gameView.gameThread.running) {
			//THEN show the text
			if (m.getData().getString("text") != null) {    	
				// Resetting and clearing first lets a new tooltip restart the fade even if the
				// last one is still running.
				fadeOut.reset(); 
				gameView.toolTip.setText(m.getData().getString("text"));
				gameView.toolTip.setVisibility(View.VISIBLE);
				gameView.toolTip.clearAnimation();
				gameView.toolTip.startAnimation(fadeOut); 
				gameView.toolTip.setVisibility(View.INVISIBLE);
			}

			if (m.getData().getString("scoreString") != null) 
				gameView.scoreView.setText(m.getData().getString("scoreString"));

			// getInt returns 0 for a missing key, so 0 means no obstacle update, and an obstacle
			// at x 0 cannot be reported.
			if (m.getData().getInt("obstacleX") != 0)
				gameView.alertView.setImageResource(gameView.gameThread.currentObstacle.alertImage);

			//What letter to always set clear
			int letter = m.getData().getInt("letter");
			// The letter value is 1-based so that 0 can mean absent: 1 maps to bLetter and 7 to
			// eLetter, and values above 7 fall through the switch.
			if (letter != 0) {
				switch (letter-1) {
				case 0: 
				{
					// A transparent SRC_ATOP filter leaves the image unchanged, removing any
					// darkening so the letter shows in its own colours.
					gameView.bLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.bCollected = true;
					break;
				}
				case 1:
				{
					gameView.iLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.iCollected = true;
					break;
				}
				case 2:
				{
					gameView.cLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.cCollected = true;
					break;
				}
				case 3:
				{
					gameView.yLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.yCollected = true;
					break;
				}
				case 4:
				{
					gameView.c2Letter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.c2Collected = true;
					break;
				}
				case 5:
				{
					gameView.lLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.lCollected = true;
					break;
				}
				case 6: 
				{
					gameView.eLetter.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
					gameView.eCollected = true;
					break;
				}
				}//end switch
			}//end if 
		}//end if running
	}//end handle message
}//end handler class
