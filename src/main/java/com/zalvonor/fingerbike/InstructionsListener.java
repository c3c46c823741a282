/*
 * Opens the instructions screen from the menu when the bound view is clicked, with no history
 * entry and no transition animation.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.view.View;

final class InstructionsListener implements View.OnClickListener {
	final Menu menu;

	InstructionsListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(menu, InstructionsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        menu.startActivity(intent);
	}
}
