/*
 * Runs the one-minute round clock. Each one-second tick schedules the next collectible letter
 * through the game thread's letterPending flag, updates the timer text, shows a hint at 50 seconds
 * and plays a tick sound in the last ten seconds. On finish it saves the high score and the capped
 * play count, shows the results views and clears running. Clearing running also makes later ticks
 * and GameViewHandler messages do nothing.
 */
package com.zalvonor.fingerbike;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.ads.AdRequest;

final class GameTimer extends CountDownTimer {
	final GameView gameView;
	int letterInterval, tickCounter;
	final String competeCountKey = "CompeteCount";
	final String highscoreKey = "Highscore";
	
	GameTimer(GameView v) {
		// The clock runs 60000 ms in total with a tick every 1000 ms.
		super(60000, 1000);
		gameView = v;
		tickCounter = 0;
		// First letter comes after 3 or 6 ticks; later ones after 6 or 9.
		letterInterval = gameView.gameThread.random.nextInt(2) + 1;
	} 

	//Game over: save scores and show the results
	@Override
	public final void onFinish() {
		if (gameView.gameThread != null && gameView.gameThread.running) {

			gameView.timerView.setGravity(Gravity.CENTER_VERTICAL);
			gameView.timerView.setText("");
			if (gameView.bike.airborne) {
				gameView.bike.airborne = false;
				gameView.soundManager.stopSound(6);
			}

			//show ad if needed
			if (!Menu.interstitialAd.isLoaded())
				Menu.interstitialAd.loadAd(new AdRequest());

			SharedPreferences settings = gameView.getContext().getSharedPreferences("FINGERBIKE_PREF", 0);
			int highScore = settings.getInt(highscoreKey, 0);
			SharedPreferences.Editor editor = settings.edit();

			int completedCount = settings.getInt(competeCountKey, 0);
			// The 18k achievement toast appears only when the score is also a new high score.
			if (highScore < gameView.gameThread.score ) {
				if (gameView.gameThread.score >= 18000)
					Toast.makeText(gameView.gameThread.context, "Unlocked achievement--Get 18k Points!", Toast.LENGTH_SHORT).show();

				editor.putInt(highscoreKey, gameView.gameThread.score);
				editor.commit();
			}

			//increment completed so many times and check achievement
			if (completedCount < 5) {	
				if (completedCount + 1 == 5)
					Toast.makeText(gameView.gameThread.context, "Unlocked achievement--Compete in the obstacle course 5 times!", Toast.LENGTH_SHORT).show();

				completedCount++;

				editor.putInt(competeCountKey, completedCount);
				editor.commit();
			}

			// The score is read back after the commits; the current score is the fallback if the
			// key is missing.
			int best = settings.getInt(highscoreKey, gameView.gameThread.score);
			gameView.restartTable.setBackgroundDrawable(gameView.getResources().getDrawable(R.drawable.gameoverbg));
			gameView.restartButton.setVisibility(View.VISIBLE);

			//Set high/current scores
			gameView.highScoreView.setTypeface(gameView.gameThread.typeface);
			gameView.currentScoreView.setTypeface(gameView.gameThread.typeface);
			gameView.currentScoreView.setText(""+gameView.gameThread.score);
			gameView.currentScoreView.setVisibility(View.VISIBLE);
			gameView.highScoreView.setTextColor(Color.WHITE);
			gameView.highScoreView.setText("" + best);
			gameView.highScoreView.setVisibility(View.VISIBLE);
			gameView.gameThread.running=false;
		}
	}

	//Called about once a second for a minute
	@Override
	public final void onTick(long millisUntilFinished) {
		if (gameView.gameThread != null && gameView.gameThread.running) {
			tickCounter++;

			// The tick count needed is letterInterval times 3; for example, letterInterval 2 needs
			// 6 ticks, after which the counter restarts.
			if (tickCounter == letterInterval*3) {
				//Start the next letter
				gameView.gameThread.letterPending = true;
				letterInterval = gameView.gameThread.random.nextInt(2) + 2; 
				tickCounter = 0;
			}

			//remainder
			int secs_total = (int)(millisUntilFinished / 1000); 
			int mins = secs_total / 60;
			int secs_remaining = secs_total % 60;

			if ((secs_total==50) && !gameView.gameThread.multiTouch) {
				Toast.makeText(gameView.gameThread.context, "Touch the bike's seat and handle bar to pedal and steer!", Toast.LENGTH_LONG).show();
			}

			// Each tick at or below 10 seconds plays the sound and whitens the text.
			if (secs_total<=10) {
				gameView.soundManager.playSound(1);
				gameView.timerView.setTextColor(Color.WHITE);
			}

			gameView.timerView.setText("" + String.format("%d:%02d", mins, secs_remaining));
		}
	}
}//end countdown class
