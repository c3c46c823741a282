/*
 * Click handler for a view in the game activity that starts an ACTION_VIEW intent for the shared
 * Pro store page, whatever view was clicked.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class GameUpgradeListener implements View.OnClickListener {
	final GameActivity activity;

	GameUpgradeListener(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpgradeNowListener.PRO_PAGE)));
	}
}
