/*
 * Robolectric tests that start at the Menu activity and follow each button through the activities,
 * dialogs and preferences it touches. Robolectric does not run started activities, so follow takes
 * the next started intent, checks its target class and builds that activity from it; dialogs come
 * from ShadowAlertDialog, their buttons are clicked and the main looper idled. State crosses
 * activities through the FINGERBIKE_PREF preferences and the static Menu.interstitialAd, whose
 * loaded flag decides whether Start and Back go through an ad first.
 */
package com.zalvonor.fingerbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs, run from the launcher activity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * Because this is a literal, any change to UpgradeNowListener.PRO_PAGE makes the upgrade tests
	 * fail.
	 */
	static final String PRO_PAGE = "market://details?id=com.zalvonor.fingerbikepro";

	SharedPreferences prefs;
	Menu menu;

	@Before
	public void openMenu() {
		prefs = GameHarness.prefs();
		// setup runs create through resume, so the menu's views and listeners exist for every
		// test.
		menu = Robolectric.buildActivity(Menu.class).setup().get();
	}

	/** Taps a view and opens the activity that the tap started, as the system would. */
	static <T extends Activity> T tapAndFollow(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return follow(from, expected);
	}

	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start;
		// building from the intent gives the new activity its extras and flags.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void assertOpensPage(Activity from, String page) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(page, intent.getDataString());
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void tapDialogButton(int which) {
		latestDialog().getButton(which).performClick();
		// Idling runs handlers posted by the click before the test checks the result.
		GameHarness.idle();
	}

	/** Presses and releases the Back key, as the device does. */
	static void pressBack(Activity activity) {
		// Both events are sent because Activity acts on Back at key up, after tracking the key
		// down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	Achievements openAchievements(int highscore, int competeCount) {
		// commit writes synchronously, so the values are stored before Achievements is built.
		prefs.edit().putInt("Highscore", highscore).putInt("CompeteCount", competeCount).commit();
		return tapAndFollow(menu, R.id.achievementsButton, Achievements.class);
	}

	static void tapItem(Activity activity, int galleryId, int position) {
		Gallery gallery = (Gallery) activity.findViewById(galleryId);
		// A null view makes the gallery call its item listener with just the position and id, as a
		// tap on that item would.
		gallery.performItemClick(null, position, position);
	}

	@Test
	public void startShowsTheLoadedInterstitialThenTheGame() {
		prefs.edit().putBoolean("cruiseMode", true).commit();
		menu.findViewById(R.id.startButton).performClick();
		// Start clears cruiseMode even though it was stored true.
		assertFalse(prefs.getBoolean("cruiseMode", true));
		assertNull("the game waits for the ad to close", shadowOf(menu).getNextStartedActivity());
		// Idling runs the ad's close, after which the menu starts GameActivity with NO_HISTORY, so
		// the game leaves no back-stack entry.
		GameHarness.idle();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

		// The ad was used up: the next Start opens the game at once.
		tapAndFollow(menu, R.id.startButton, GameActivity.class);
	}

	@Test
	public void bikeListOpensOnlyUnlockedBikes() {
		Achievements achievements = openAchievements(0, 0);
		assertEquals("[ B I K E S ]", ((TextView) achievements.findViewById(R.id.lblScreen)).getText().toString());
		Gallery bikes = (Gallery) achievements.findViewById(R.id.bikeGallery);
		// Six bikes are listed; bike 0 is drawn plain and locked bikes with a colour filter.
		assertEquals(6, bikes.getAdapter().getCount());
		assertNull(((ImageView) bikes.getAdapter().getView(0, null, bikes)).getColorFilter());
		assertNotNull("locked bikes are greyed", ((ImageView) bikes.getAdapter().getView(1, null, bikes)).getColorFilter());

		// A locked bike shows its unlock toast and keeps the bike list up.
		tapItem(achievements, R.id.bikeGallery, 1);
		assertEquals("Get 18,000 points to unlock!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, achievements.findViewById(R.id.bikeMenu).getVisibility());

		tapItem(achievements, R.id.bikeGallery, 0);
		// Bike 0 stores colour 0 in bikeRGB and swaps the bike list for the level list.
		assertEquals(0, prefs.getInt("bikeRGB", -1));
		assertEquals(View.VISIBLE, achievements.findViewById(R.id.levelMenu).getVisibility());
		assertEquals(View.INVISIBLE, achievements.findViewById(R.id.bikeMenu).getVisibility());
		assertEquals("[ L E V E L S ]", ((TextView) achievements.findViewById(R.id.lblScreen)).getText().toString());
	}

	@Test
	public void bikeOneOpensAtEighteenThousandPoints() {
		// One point short still gives the toast; exactly 18000 unlocks bike 1 and stores its
		// colour.
		tapItem(openAchievements(17999, 0), R.id.bikeGallery, 1);
		assertEquals("Get 18,000 points to unlock!", ShadowToast.getTextOfLatestToast());

		Achievements achievements = openAchievements(18000, 0);
		tapItem(achievements, R.id.bikeGallery, 1);
		assertEquals(Color.argb(255, 155, 45, 45), prefs.getInt("bikeRGB", 0));
		assertEquals(View.VISIBLE, achievements.findViewById(R.id.levelMenu).getVisibility());
	}

	@Test
	public void proBikesAndLevelsOpenTheUpgradeDialog() {
		// Scores high enough for every earned unlock, so bikes 2 to 5 and levels 2 and 3 answer
		// with the upgrade dialog instead of a toast.
		Achievements achievements = openAchievements(1000000, 100);
		for (int bike = 2; bike < 6; bike++) {
			tapItem(achievements, R.id.bikeGallery, bike);
			AlertDialog dialog = latestDialog();
			assertTrue(dialog.isShowing());
			tapDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertFalse("I'll Decide Later! only closes it", dialog.isShowing());
		}
		// No positive button opened a page.
		assertNull(shadowOf(achievements).getNextStartedActivity());
		assertEquals(View.VISIBLE, achievements.findViewById(R.id.bikeMenu).getVisibility());

		tapItem(achievements, R.id.bikeGallery, 0);
		for (int level = 2; level <= 3; level++) {
			tapItem(achievements, R.id.levelGallery, level);
			// The negative button opens the Pro page, and levelIndex stays at its default 0.
			tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
			assertOpensPage(achievements, PRO_PAGE);
		}
		assertEquals(0, prefs.getInt("levelIndex", 0));
	}

	@Test
	public void levelsStartTheGameOnceOpen() {
		// CompeteCount 4 is one round short of level 1, which needs 5.
		Achievements achievements = openAchievements(0, 4);
		tapItem(achievements, R.id.bikeGallery, 0);
		assertEquals(4, ((Gallery) achievements.findViewById(R.id.levelGallery)).getAdapter().getCount());
		tapItem(achievements, R.id.levelGallery, 1);
		assertEquals("Compete in the street obstacle course 5 times!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(achievements).getNextStartedActivity());

		// Level 0 with an ad loaded: the ad shows, and its close starts the game.
		prefs.edit().putInt("levelIndex", 3).commit();
		tapItem(achievements, R.id.levelGallery, 0);
		assertEquals(0, prefs.getInt("levelIndex", -1));
		GameHarness.idle();
		follow(menu, GameActivity.class);

		// With five rounds level 1 opens, and because the ad was used up Achievements starts the
		// game itself at once.
		achievements = openAchievements(0, 5);
		tapItem(achievements, R.id.bikeGallery, 0);
		tapItem(achievements, R.id.levelGallery, 1);
		assertEquals(1, prefs.getInt("levelIndex", -1));
		follow(achievements, GameActivity.class);
	}

	@Test
	public void backFromLevelsShowsTheBikesThenLeaves() {
		Achievements achievements = openAchievements(0, 0);
		tapItem(achievements, R.id.bikeGallery, 0);
		// Back on the level list returns to the bikes without finishing; a second Back finishes
		// the activity.
		pressBack(achievements);
		assertEquals(View.VISIBLE, achievements.findViewById(R.id.bikeMenu).getVisibility());
		assertEquals(View.INVISIBLE, achievements.findViewById(R.id.levelMenu).getVisibility());
		assertEquals("[ B I K E S ]", ((TextView) achievements.findViewById(R.id.lblScreen)).getText().toString());
		assertFalse(achievements.isFinishing());

		pressBack(achievements);
		assertTrue(achievements.isFinishing());
	}

	@Test
	public void optionsToggleSavesTheSoundOptionThatTheGameReads() {
		OptionsActivity options = tapAndFollow(menu, R.id.optionsButton, OptionsActivity.class);
		ToggleButton toggle = (ToggleButton) options.findViewById(R.id.soundToggle);
		// Checked at first because SOUND_OPTION is unset and counts as on.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertFalse(prefs.getBoolean("SOUND_OPTION", true));
		// A fresh round reads the stored option when its view is made, so soundEnabled follows the
		// toggle; each round is stopped before the next opens.
		GameHarness game = GameHarness.fromStart();
		assertFalse(game.view.soundManager.soundEnabled);
		game.stop();

		toggle.performClick();
		assertTrue(toggle.isChecked());
		assertTrue(prefs.getBoolean("SOUND_OPTION", false));
		game = GameHarness.fromStart();
		assertTrue(game.view.soundManager.soundEnabled);
		game.stop();
	}

	@Test
	public void instructionsExplainHowToPlay() {
		InstructionsActivity instructions = tapAndFollow(menu, R.id.instructionsButton, InstructionsActivity.class);
		ViewGroup content = (ViewGroup) instructions.findViewById(android.R.id.content);
		// The text is taken as the first child of the layout's root view, so this depends on that
		// layout's order.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().contains("two fingers"));
		assertTrue(text.getText().toString().contains("B-I-C-Y-C-L-E"));
	}

	@Test
	public void upgradeOffersOpenTheProStorePage() {
		menu.findViewById(R.id.upgradeButton).performClick();
		assertOpensPage(menu, PRO_PAGE);

		// A GameActivity built directly, without the menu, is enough to reach its upgrade button.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.findViewById(R.id.upgradeButton).performClick();
		assertOpensPage(game, PRO_PAGE);

		// Back on the menu shows the reminder dialog, whose negative button opens the Pro page.
		pressBack(menu);
		tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertOpensPage(menu, PRO_PAGE);

		Achievements achievements = openAchievements(0, 0);
		// Bike 3 answers with the upgrade dialog even with no score.
		tapItem(achievements, R.id.bikeGallery, 3);
		tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertOpensPage(achievements, PRO_PAGE);
	}

	@Test
	public void backOnTheMenuRemindsOfTheUpgradeThenCountsDown() {
		// A separate preferences file holds the reminder countdown.
		SharedPreferences reminder = menu.getSharedPreferences("upgradeReminder", 0);
		// The first Back shows the reminder dialog and does not finish; its positive button
		// finishes the menu and the count reads 3.
		pressBack(menu);
		assertTrue(latestDialog().isShowing());
		assertFalse(menu.isFinishing());
		tapDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, reminder.getInt("upgradeReminder", 0));
		assertTrue(menu.isFinishing());

		// With the loaded ad: it shows first, and its close finishes the menu.
		menu = Robolectric.buildActivity(Menu.class).setup().get();
		pressBack(menu);
		// Each later Back lowers the count by one, 3 then 2 then 1; exiting is set while the ad
		// shows, and the menu finishes only when idling runs the ad's close.
		assertEquals(2, reminder.getInt("upgradeReminder", 0));
		assertTrue(menu.exiting);
		assertFalse(menu.isFinishing());
		GameHarness.idle();
		assertTrue(menu.isFinishing());
		// Closing the ad while exiting starts no game.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// After Start has used the ad up, Back finishes at once.
		menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.startButton).performClick();
		GameHarness.idle();
		follow(menu, GameActivity.class);
		pressBack(menu);
		assertEquals(1, reminder.getInt("upgradeReminder", 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void socialButtonsOpenTheirPages() {
		menu.findViewById(R.id.twitterButton).performClick();
		// Only the site prefix of each page is checked.
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("https://twitter.com/"));
		menu.findViewById(R.id.facebookButton).performClick();
		assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
	}
}
