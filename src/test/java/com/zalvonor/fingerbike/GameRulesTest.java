/*
 * Robolectric tests that pin single game rules by setting and reading GameLoopThread and
 * BikeSprite fields directly, on a round opened through GameHarness. Jumps are driven by real
 * touch events, swipes by calling GameGestureListener.onScroll directly, and the tilt rule by a
 * BikeSprite built with no game around it. Field writes that race the loop thread are made while
 * synchronized on the holder.
 */
package com.zalvonor.fingerbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a round rests on: landing, trick scores, swipes, obstacles and the bike's tilt. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	GameHarness game;
	GameLoopThread loop;
	BikeSprite bike;

	void startRound() {
		game = GameHarness.fromStart();
		loop = game.loop();
		bike = game.view.bike;
	}

	@After
	public void stopLoop() {
		if (game != null)
			game.stop();
	}

	/** Jumps at one x and lands at another; answers the trick score held at the landing. */
	int jumpAndLand(float from, float to) {
		game.waitFor("the bike to be ready to jump", () -> loop.airTime >= 12);
		game.fingersDown(from);
		game.fingersUp(from);
		int[] held = new int[1];
		// The trick score is read and the landing fingers placed in one synchronized step, so the
		// returned value is the one the landing scores.
		game.waitFor("the jump", () -> loop.state == 1 && loop.trickTimer >= 2 && loop.trickScore > 0, () -> {
			held[0] = loop.trickScore;
			game.fingersDown(to);
		});
		game.waitFor("the landing", () -> loop.state == 0);
		return held[0];
	}

	@Test
	public void aTrickScoresOnlyWhenLandedWithin150PxOfTheTakeOff() {
		startRound();
		// Taking off at 100 and landing at 249 is 149 px and scores; landing at 250 is 150 px and
		// leaves the score unchanged.
		int held = jumpAndLand(100, 249);
		assertEquals(held, loop.score);
		jumpAndLand(100, 250);
		assertEquals("landing farther away loses the trick", held, loop.score);
	}

	static int expectedTrickScore(int trickTimer, int baseScore, float speedFactor) {
		// Integer division steps the multiplier every 10 timer ticks, then the score grows by (1 -
		// speedFactor) of itself: trickTimer 12, base 50, speedFactor 0.5 gives (1 + 1) * 50 =
		// 100, then 100 + 50 = 150.
		int score = Math.round((trickTimer / 10 + 1) * baseScore);
		return (int) (score + score * (1 - speedFactor));
	}

	@Test
	public void aTrickScoresMoreTheLongerItLastsAndTheHigherItsBase() {
		startRound();
		game.fingersDown(160);
		game.fingersUp(160);
		int[] plain = new int[1];
		int[] swipedAt = new int[1];
		// Ten ticks into a plain jump the base is 10; a leftward swipe on the flip line raises it
		// to 50, and the next frame's score uses the new base.
		game.waitFor("ten timer steps", () -> loop.state == 1 && loop.trickTimer >= 10, () -> {
			assertEquals(expectedTrickScore(loop.trickTimer, 10, loop.speedFactor), loop.trickScore);
			plain[0] = loop.trickScore;
			int y = bike.bikeY + bike.bikeHeight / 2 + bike.bikeHeight / 14;
			game.touch(MotionEvent.ACTION_DOWN, 160, y);
			game.touch(MotionEvent.ACTION_MOVE, 60, y);
			assertEquals(50, loop.baseScore);
			swipedAt[0] = loop.trickTimer;
		});
		game.waitFor("a frame after the flip", () -> loop.trickTimer > swipedAt[0], () -> {
			assertEquals(expectedTrickScore(loop.trickTimer, 50, loop.speedFactor), loop.trickScore);
			assertTrue(loop.trickScore > plain[0]);
		});
	}

	/** Sets the loop's state, swipes on the bike from (x, y) by dx, and checks the trick given. */
	void assertSwipe(int fromState, boolean comboArmed, float x, float y, float dx, float distanceY, int state, int base) {
		// Clearing baseScore and setting trickDone, which arms the combo tricks, makes the result
		// depend on this swipe alone.
		loop.state = fromState;
		loop.baseScore = 0;
		bike.trickDone = comboArmed;
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0);
		// distanceX is -dx because onScroll reports the previous x minus the current x, so a
		// rightward move gives a negative distance.
		new GameGestureListener(game.view).onScroll(down, move, -dx, distanceY);
		assertEquals(state, loop.state);
		assertEquals(base, loop.baseScore);
	}

	@Test
	public void swipesMapToTricksByDirectionAndHeight() {
		startRound();
		synchronized (game.holder) {
			int x = bike.bikeX + bike.bikeWidth / 2;
			int h = bike.bikeHeight;
			int flipY = bike.bikeY + h / 2 + h / 14;
			int leanY = bike.bikeY + h * 3 / 4;
			int upperY = bike.bikeY + h / 4;
			assertSwipe(0, false, x, leanY, -60, 0, 0, 0); // on the ground
			assertSwipe(1, false, x, bike.bikeY - 5, -60, 0, 1, 0); // above the bike
			assertSwipe(1, false, x, leanY, -50, 0, 1, 0); // too short
			// On the flip line a 60 px swipe gives state 9 with base 50, leftward from state 1 or
			// rightward from state 6.
			assertSwipe(1, false, x, flipY, -60, 0, 9, 50);
			assertSwipe(6, false, x, flipY, 60, 0, 9, 50);
			// Lower on the bike the direction picks state 4 or 5 with base 30, or 7 or 8 with base
			// 100 once trickDone is set.
			assertSwipe(1, false, x, leanY, -60, 0, 4, 30);
			assertSwipe(1, false, x, leanY, 60, 0, 5, 30);
			assertSwipe(1, true, x, leanY, -60, 0, 7, 100);
			assertSwipe(1, true, x, leanY, 60, 0, 8, 100);
			// A vertical drag in the upper quarter gives state 2 or 3 with base 15, picked by the
			// drag's sign and flipped by whether the touch is right or left of centre.
			assertSwipe(1, false, x + 5, upperY, 0, 10, 2, 15);
			assertSwipe(1, false, x + 5, upperY, 0, -10, 3, 15);
			assertSwipe(1, false, x - 5, upperY, 0, 10, 3, 15);
			assertSwipe(1, false, x - 5, upperY, 0, -10, 2, 15);
		}
	}

	@Test
	public void twoFingersMovingOnTheGroundSteerByTheUpperFinger() {
		startRound();
		int h = game.view.viewHeight;
		game.touch(MotionEvent.ACTION_DOWN, 100, h - 30);
		game.touch(MotionEvent.ACTION_POINTER_DOWN, 100, h - 30, 200, h - 200);
		game.touch(MotionEvent.ACTION_MOVE, 110, h - 30, 210, h - 200);
		game.touch(MotionEvent.ACTION_MOVE, 110, h - 30, 210, h - 200);
		// The bike centres on the upper finger at 210, not the lower finger at 110.
		assertEquals(210 - bike.bikeWidth / 2, bike.bikeX);
	}

	/** Puts an obstacle in the bike's hit band, its left edge offset px left of the riding finger. */
	void placeObstacle(int index, int offset) {
		synchronized (game.holder) {
			loop.currentObstacle = loop.obstacles[index];
			// The left edge is playerX minus offset, so offset 50 puts the finger 50 px inside the
			// obstacle and offset 150 puts it 150 px in, on the ramp.
			loop.currentObstacle.x = (int) loop.playerX - offset;
			loop.currentObstacle.y = bike.hitTop - 10;
		}
	}

	@Test
	public void stairsWithABoardKnockTheBikeBackOrLaunchItOffTheirRamp() {
		startRound();
		game.fingersDown(160);
		// hitTop is nonzero once the loop has set the bike's hit band, which placeObstacle reads.
		game.waitFor("pedaling", () -> bike.hitTop != 0 && loop.speed > 0);
		placeObstacle(0, 50); // inside its solid part
		// A negative speed is the knock back.
		game.waitFor("the knock back", () -> loop.speed < 0);
		placeObstacle(0, 150); // on its ramp
		// State 6 with the bike pressed marks the launch off the ramp.
		game.waitFor("the ramp jump", () -> loop.state == 6 && bike.pressed);
	}

	@Test
	public void theBikeTiltsTowardsItsSteering() {
		BikeSprite sprite = new BikeSprite(RuntimeEnvironment.getApplication());
		sprite.steeringEnabled = true;
		sprite.lastX = 100;
		// Each pair is a new bikeX and the tilt expected 100 ms later: a move right gives 8
		// whether by 10 or 3 px, no move gives 0, and a move left gives -8.
		int[][] moves = {{110, 8}, {113, 8}, {113, 0}, {100, -8}};
		long time = 0;
		for (int[] move : moves) {
			sprite.bikeX = move[0];
			sprite.update(time += 100);
			assertEquals(move[1], sprite.tilt);
		}
		// With steering off, even a 30 px move gives no tilt.
		sprite.steeringEnabled = false;
		sprite.bikeX = 130;
		sprite.update(time + 100);
		assertEquals(0, sprite.tilt);
	}
}
