package com.zalvonor.fingerbike;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles a menu dialog button by opening PRO_PAGE. It ignores which button was pressed, so it
 * must be attached only to the upgrade button.
 */
final class UpgradeNowListener implements DialogInterface.OnClickListener {
	/** The Pro version's store page; nothing here unlocks a Pro feature. */
	static final String PRO_PAGE = "market://details?id=com.zalvonor.fingerbikepro";

	final Menu menu;

	UpgradeNowListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_PAGE)));
	}
}
