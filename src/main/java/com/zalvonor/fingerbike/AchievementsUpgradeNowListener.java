/*
 * Dialog button handler used on the achievements screen: whichever button it is attached to, it
 * asks the system to view the Pro store page from UpgradeNowListener.PRO_PAGE.
 */
package com.zalvonor.fingerbike;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AchievementsUpgradeNowListener implements DialogInterface.OnClickListener {
	final Achievements achievements;

	AchievementsUpgradeNowListener(final Achievements achievements) {
		this.achievements = achievements;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		achievements.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpgradeNowListener.PRO_PAGE)));
	}
}
