/*
 * Checks that the launcher entry resolves to Menu, and that Menu, once built through its
 * lifecycle, shows seven labelled buttons and a banner AdView.
 */
package com.zalvonor.fingerbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void launcherOpensTheMenuWithItsButtonsAndBanner() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The intent comes from the manifest's launcher entry, so this fails before Menu is built
		// if another activity is the entry point.
		assertEquals(Menu.class.getName(), launch.getComponent().getClassName());

		// setup() runs create, start and resume, so the layout is inflated before findViewById.
		Menu menu = Robolectric.buildActivity(Menu.class, launch).setup().get();
		int[] ids = {R.id.startButton, R.id.achievementsButton, R.id.optionsButton, R.id.instructionsButton,
				R.id.upgradeButton, R.id.twitterButton, R.id.facebookButton};
		// Each label pairs with ids by index, so both arrays must keep the same order and length.
		String[] words = {"Start", "Achievements", "Options", "Instructions", "Upgrade", "Twitter", "Facebook"};
		for (int i = 0; i < ids.length; i++)
			assertEquals(words[i], ((Button) menu.findViewById(ids[i])).getText().toString());
		assertTrue(menu.findViewById(R.id.adView) instanceof AdView);
	}
}
