/*
 * Handles a click on a dialog button from the menu. It stores 3 under the reminder key and then
 * closes the menu activity.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class UpgradeReminderListener implements DialogInterface.OnClickListener {
	final Menu menu;
	
	UpgradeReminderListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences upgradeReminder = menu.getSharedPreferences("upgradeReminder", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = upgradeReminder.edit();
		editor.putInt("upgradeReminder", 3);
		// commit is synchronous, so the value is saved before the menu finishes.
		editor.commit();
		menu.finish();
	}
}
