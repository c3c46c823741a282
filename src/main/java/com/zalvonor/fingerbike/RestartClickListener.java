/*
 * Restart button handler that launches a new GameActivity from the current one, with no transition
 * animation and no history entry for it.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.view.View;

final class RestartClickListener implements View.OnClickListener {
	final GameActivity activity;

	  RestartClickListener(GameActivity activity) {this.activity = activity;}

	 public final void onClick(View v) {
		 Intent i = new Intent(activity, GameActivity.class);
		 i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 activity.startActivity(i);
	 }
}
