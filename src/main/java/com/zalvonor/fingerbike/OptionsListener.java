/*
 * Opens the options screen from the menu when the bound view is clicked, with no history entry and
 * no transition animation.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.view.View;

final class OptionsListener implements View.OnClickListener {
	final Menu menu;

	OptionsListener(final Menu menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(menu, OptionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        menu.startActivity(intent);
	}
}
