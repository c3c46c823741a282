/*
 * Robolectric tests that play whole rounds through GameHarness: the menu opens the game, a
 * FrameHolder supplies each frame's canvas, and the tests send touches to the view, run the main
 * looper to deliver posted UI updates and timer ticks, then read GameLoopThread and BikeSprite
 * fields. Checks that race the loop thread go through waitFor, which tests a condition and runs
 * any follow-up while synchronized on the holder. Each test keeps its harness in game so stopLoop
 * can destroy the surface even after a failed assertion.
 */
package com.zalvonor.fingerbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A round played from the menu: play, round end, restart, and the chosen bike and level. */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {
	GameHarness game;

	@After
	public void stopLoop() {
		// The null check covers a test that fails before its round opens.
		if (game != null)
			game.stop();
	}

	String frame() {
		// Robolectric's shadow canvas records draw calls as text, so frame checks search this
		// description for drawable names; it is the last posted frame and can change while the
		// loop runs.
		return shadowOf(game.holder.lastFrame).getDescription();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void twoFingersPedalSteerJumpScoreATrickAndGrind() {
		game = GameHarness.fromStart();
		GameLoopThread loop = game.loop();
		BikeSprite bike = game.view.bike;
		assertTrue(frame().contains("drawable/texture_street"));
		// A shadow bitmap's description names its resource, so this match finds the current
		// obstacle drawn at some position.
		assertTrue(frame().contains(shadowOf(loop.currentObstacle.bitmap).getDescription() + " at "));
		assertTrue(frame().contains("drawable/fingerbike_front"));
		// Idling delivers the timer text the loop posted; advancing the looper one second runs one
		// tick, taking 1:00 to 0:59.
		GameHarness.idle();
		assertEquals("1:00", text(game.view.timerView));
		GameHarness.advance(Duration.ofSeconds(1));
		assertEquals("0:59", text(game.view.timerView));
		if (loop.currentObstacle.x != 0) // an obstacle at x 0 sends no alert
			assertEquals(loop.currentObstacle.alertImage, shadowOf(game.view.alertView.getDrawable()).getCreatedFromResId());

		game.fingersDown(200);
		// Pedaling centres the bike on the finger: with x 200 the bike's left edge is 200 minus
		// half its width.
		assertEquals(200 - bike.bikeWidth / 2, bike.bikeX);
		game.waitFor("pedaling to scroll the street", () -> loop.speed > 0 && loop.bgOffset1 > 0);

		game.fingersUp(200);
		// Lifting both fingers pops the bike into the air, state 1, and plays the pop sound.
		assertEquals(1, loop.state);
		assertTrue(game.sounds().wasResourcePlayed(R.raw.pop));
		// Half the bike's height down plus a fourteenth is the flip line; a leftward 80 px swipe
		// there while airborne gives state 9 with base 50.
		int swipeY = bike.bikeY + bike.bikeHeight / 2 + bike.bikeHeight / 14;
		game.touch(MotionEvent.ACTION_DOWN, 200, swipeY);
		game.touch(MotionEvent.ACTION_MOVE, 120, swipeY);
		game.touch(MotionEvent.ACTION_UP, 120, swipeY);
		assertEquals(9, loop.state); // a flip
		assertEquals(50, loop.baseScore);
		// An array lets the lambda hand back the score; reading it and putting the fingers down in
		// one synchronized step means the landing keeps exactly that value.
		int[] held = new int[1];
		game.waitFor("the trick to score", () -> loop.trickTimer >= 2 && loop.trickScore > 0, () -> {
			held[0] = loop.trickScore;
			game.fingersDown(200);
			// Stairs that reach the bike the frame after it lands.
			loop.currentObstacle = loop.obstacles[1];
			loop.currentObstacle.x = 150;
			// Its bottom edge sits exactly on the bike's hitTop.
			loop.currentObstacle.y = bike.hitTop - loop.currentObstacle.height;
		});
		int gained = held[0];
		// Landing returns to state 0 and adds the held trick score, which the tool tip then shows
		// as +gained.
		game.waitFor("the landing", () -> loop.state == 0 && loop.score >= gained);
		GameHarness.idle();
		assertTrue(text(game.view.toolTip).endsWith("+" + gained));
		assertTrue(game.sounds().wasResourcePlayed(R.raw.land));

		// Grinding keeps the bike airborne and adds score every frame; the test reads a rise of at
		// least 40 over gained as two grinding frames.
		game.waitFor("two frames of grinding", () -> bike.airborne && loop.score >= gained + 40, () -> {
			// The grind sound is started looping; a SoundPool loop value of -1 repeats until
			// stopped.
			assertEquals(-1, game.sounds().getResourcePlaybacks(R.raw.grind).get(0).loop);
			GameHarness.idle();
			assertEquals(String.valueOf(loop.score), text(game.view.scoreView));
			// The round ends while grinding: the air sound stops.
			GameHarness.advance(Duration.ofSeconds(60));
			assertFalse(bike.airborne);
			// The round's end clears airborne and empties entry 6 of streamIds.
			assertNull(game.view.soundManager.streamIds.get(6));
		});
	}

	@Test
	public void ridingOverALetterGivesItsBonusAndClearsItsImage() {
		game = GameHarness.fromStart();
		GameLoopThread loop = game.loop();
		game.fingersDown(160);
		assertNull(game.view.bLetter.getColorFilter());
		GameHarness.advance(Duration.ofSeconds(6)); // the timer sends the first letter on its third or sixth tick
		game.waitFor("the letter B", () -> loop.letterIndex == 1);
		// The upper finger sets the bike's x, so moving both fingers to 20 px left of the letter
		// rides the bike over it.
		float x = loop.letterItem.x - 20;
		int h = game.view.viewHeight;
		game.touch(MotionEvent.ACTION_MOVE, x, h - 30, x, h - 200);
		game.waitFor("the pick-up", () -> loop.score == 400);
		GameHarness.idle();
		assertEquals("Letter Bonus +400", text(game.view.toolTip));
		// Only the picked letter's image gets a colour filter; the next letter's image stays
		// unfiltered.
		assertNotNull(game.view.bLetter.getColorFilter());
		assertNull(game.view.iLetter.getColorFilter());
		assertEquals("400", text(game.view.scoreView));
	}

	@Test
	public void roundEndSavesTheBestScoreCountsTheRoundAndOffersARestart() {
		// A stored best of 100 and four rounds make this round the fifth and let 18000 cross the
		// 18k unlock.
		GameHarness.prefs().edit().putInt("Highscore", 100).putInt("CompeteCount", 4).commit();
		game = GameHarness.fromStart();
		assertFalse("Start used the interstitial up", Menu.interstitialAd.isLoaded());
		// The score is written under the holder's lock so it does not race the loop thread's own
		// writes.
		synchronized (game.holder) {
			game.loop().score = 18000;
		}
		// 61 s of looper time runs the 60 s round timer past zero, ending the round.
		GameHarness.advance(Duration.ofSeconds(61));
		assertFalse(game.loop().running);
		assertEquals(18000, GameHarness.prefs().getInt("Highscore", 0));
		assertEquals(5, GameHarness.prefs().getInt("CompeteCount", 0));
		assertTrue(ShadowToast.showedToast("Unlocked achievement--Get 18k Points!"));
		assertTrue(ShadowToast.showedToast("Unlocked achievement--Compete in the obstacle course 5 times!"));
		assertTrue("a new interstitial is asked for", Menu.interstitialAd.isLoaded());
		assertNotNull(game.view.restartTable.getBackground());
		assertEquals(View.VISIBLE, game.view.restartButton.getVisibility());
		assertEquals("18000", text(game.view.highScoreView));
		assertEquals("18000", text(game.view.currentScoreView));

		// Restart starts a fresh GameActivity from the first one; destroying the old surface and
		// resetting toasts keeps the second round's checks to its own toasts.
		game.view.restartButton.performClick();
		GameActivity first = game.activity;
		game.stop();
		ShadowToast.reset();
		game = new GameHarness(first);
		synchronized (game.holder) {
			game.loop().score = 50;
		}
		GameHarness.advance(Duration.ofSeconds(61));
		// After a lower second score both stored values stay at 18000 and 5, no unlock toast
		// repeats, and the view shows 50 beside the best.
		assertEquals(18000, GameHarness.prefs().getInt("Highscore", 0));
		assertEquals(5, GameHarness.prefs().getInt("CompeteCount", 0));
		assertFalse(ShadowToast.showedToast("Unlocked achievement--Get 18k Points!"));
		assertFalse(ShadowToast.showedToast("Unlocked achievement--Compete in the obstacle course 5 times!"));
		assertEquals("18000", text(game.view.highScoreView));
		assertEquals("50", text(game.view.currentScoreView));
	}

	@Test
	public void aRoundStartsAfreshWithItsSoundsWhenItsSurfaceIsRecreated() {
		game = GameHarness.fromStart();
		GameHarness.advance(Duration.ofSeconds(30));
		synchronized (game.holder) {
			game.loop().score = 10;
		}
		// Waiting for the report leaves a score update posted to the main looper when the surface
		// is destroyed.
		game.waitFor("the score sent to its view", () -> game.loop().lastReportedScore == 10);
		game.stop(); // the app goes to the background
		GameHarness.idle(); // the score arrives after the surface is gone
		// Reusing the holder starts a new round; needsSetup turning false marks its first frame.
		game.view.surfaceCreated(game.holder);
		game.waitFor("the new round's first frame", () -> !game.view.needsSetup);
		// The first timer, started 30 s earlier, would have run out by now; still running with
		// 0:10 left shows the new round's timer restarted at 1:00 and the old one was cancelled.
		GameHarness.advance(Duration.ofSeconds(50));
		assertTrue("the first timer was cancelled", game.loop().running);
		assertEquals("0:10", text(game.view.timerView));
		assertTrue(game.sounds().wasResourcePlayed(R.raw.beep));
		GameHarness.advance(Duration.ofSeconds(11));
		assertFalse(game.loop().running);
	}

	@Test
	public void theChosenBikeTintAndLevelTextureAreDrawn() {
		// These values unlock bike 1 and level 1 in Achievements.
		GameHarness.prefs().edit().putInt("Highscore", 18000).putInt("CompeteCount", 5).commit();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		Achievements achievements = MenuJobsTest.tapAndFollow(menu, R.id.achievementsButton, Achievements.class);
		// Choosing bike 1 stores its tint and shows the levels; choosing level 1 starts the game
		// through the menu's interstitial.
		MenuJobsTest.tapItem(achievements, R.id.bikeGallery, 1);
		MenuJobsTest.tapItem(achievements, R.id.levelGallery, 1);
		GameHarness.idle(); // the interstitial closes and the menu starts the game
		game = new GameHarness(menu);
		assertTrue(frame().contains("drawable/texture_sidewalk"));
		assertFalse(frame().contains("drawable/texture_street"));
		LightingColorFilter tint = (LightingColorFilter) game.view.bike.paint.getColorFilter();
		// Bike 1's stored colour argb(255, 155, 45, 45) becomes the lighting filter's multiply
		// colour.
		assertEquals(Color.argb(255, 155, 45, 45), tint.getColorMultiply());
	}

	@Test
	public void noSoundPlaysWhenTheSoundOptionIsOff() {
		GameHarness.prefs().edit().putBoolean("SOUND_OPTION", false).commit();
		game = GameHarness.fromStart();
		game.fingersDown(160);
		game.fingersUp(160);
		// State 1 shows the jump still happened; only its sound is silent.
		assertEquals(1, game.loop().state);
		// 55 s takes the timer into its last seconds, where the other round test hears the beep.
		GameHarness.advance(Duration.ofSeconds(55));
		assertFalse(game.sounds().wasResourcePlayed(R.raw.pop));
		assertFalse(game.sounds().wasResourcePlayed(R.raw.beep));
	}
}
