/*
 * Flips the stored sound setting on each click and sets the toggle button's checked state to the
 * new value, so the button and the preference stay in step.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

final class SoundToggleListener implements View.OnClickListener {
	final OptionsActivity activity;
	
	SoundToggleListener(final OptionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		SharedPreferences prefs = activity.getSharedPreferences("FINGERBIKE_PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing preference counts as on, so the first click ever turns sound off.
        if (prefs.getBoolean("SOUND_OPTION", true)) {
            ((ToggleButton) view).setChecked(false);
            editor.putBoolean("SOUND_OPTION", false);
        } else {
            ((ToggleButton) view).setChecked(true);
            editor.putBoolean("SOUND_OPTION", true);
        }
        editor.commit();
		
	}
}
