/*
 * Click handler for a menu view that starts an ACTION_VIEW intent for a fixed social page, leaving
 * the choice of app to Android.
 */
package com.zalvonor.fingerbike;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TwitterListener implements View.OnClickListener {
	final Menu menu;

	TwitterListener(final Menu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		menu.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/fingerbike")));
	}
}
