package com.zalvonor.fingerbike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** A round as the app opens it, with the display's surface handed to the game view. */
final class GameHarness {
	static SharedPreferences prefs() {
		// Same store name and mode the app reads, so tests can seed values before a round and
		// check them after.
		return RuntimeEnvironment.getApplication().getSharedPreferences("FINGERBIKE_PREF", Context.MODE_PRIVATE);
	}

	final GameActivity activity;
	final GameView view;
	final FrameHolder holder;
	private long downTime;

	/** Enters the round from the menu's Start button, through the loaded interstitial. */
	static GameHarness fromStart() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.startButton).performClick();
		// Runs the interstitial's close, which is what starts the game activity.
		idle();
		return new GameHarness(menu);
	}

	/** Opens the game that an activity started and gives it its surface. */
	GameHarness(Activity startedIt) {
		activity = MenuJobsTest.follow(startedIt, GameActivity.class);
		view = (GameView) activity.findViewById(R.id.GameView);
		// The bitmap is sized to the laid-out view, so frames cover what the game measures.
		holder = new FrameHolder(view.getWidth(), view.getHeight());
		// Called by hand, since the host never creates a surface for the view.
		view.surfaceCreated(holder);
		// Waiting for the first posted frame means the round's objects exist before a test touches
		// them.
		waitFor("the first frame", () -> view.ready && holder.lastFrame != null);
	}

	GameLoopThread loop() {
		return view.gameThread;
	}

	ShadowSoundPool sounds() {
		return shadowOf(view.soundManager.soundPool);
	}

	/** Waits, a bounded time, for the game loop to reach a state; read under the loop's lock. */
	void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, () -> {});
	}

	/** Waits for a state, then acts on it before the loop draws another frame. */
	void waitFor(String what, BooleanSupplier condition, Runnable then) {
		// Bounded at 5 s and polled every 5 ms, so a state that never comes fails the test instead
		// of hanging it.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			synchronized (holder) {
				if (condition.getAsBoolean()) {
					then.run();
					return;
				}
			}
			// The sleep is outside the lock, so the loop can take the lock and move on between
			// checks.
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/** Runs what the loop posted to the main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread's clock run, as the round's timer does. */
	static void advance(Duration time) {
		// Moves Robolectric's paused main-looper clock and runs every delayed message that falls
		// due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * Touches the game view with one pointer per x,y pair; a pointer action acts on the last
	 * pointer.
	 */
	void touch(int action, float... xy) {
		int count = xy.length / 2;
		// Every event of one gesture must carry the first DOWN's time, so that time is kept across
		// calls.
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal indexes, so pointer 0 is always the first x,y pair.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The trailing arguments are meta state, buttons, x and y precision of 1, device, edge
		// flags, source and flags.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Two fingers down, the lower one (pointer 0) on the seat at x, the upper on the handle bar. */
	void fingersDown(float x) {
		touch(MotionEvent.ACTION_DOWN, x, view.viewHeight - 30);
		touch(MotionEvent.ACTION_POINTER_DOWN, x, view.viewHeight - 30, x, view.viewHeight - 200);
		touch(MotionEvent.ACTION_MOVE, x, view.viewHeight - 30, x, view.viewHeight - 200);
	}

	/** Both fingers lifted. */
	void fingersUp(float x) {
		// The upper finger lifts first and the lower one last, the reverse of fingersDown.
		touch(MotionEvent.ACTION_POINTER_UP, x, view.viewHeight - 30, x, view.viewHeight - 200);
		touch(MotionEvent.ACTION_UP, x, view.viewHeight - 30);
	}

	void stop() {
		// Tests call this from @After so each round ends before the next test.
		view.surfaceDestroyed(holder);
	}
}
