/*
 * Button handler for a dialog on the achievements screen; its click does no work beyond keeping
 * the Achievements reference it was given.
 */
package com.zalvonor.fingerbike;

import android.content.DialogInterface;

final class AchievementDialogClickListener implements DialogInterface.OnClickListener {
	final Achievements achievements;

	AchievementDialogClickListener(Achievements achievements) {
		this.achievements = achievements;
	}

	public final void onClick(DialogInterface dialog, int id) {
		// Nothing to do; the dialog just closes
	}
}
