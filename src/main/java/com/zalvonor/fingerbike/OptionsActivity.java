package com.zalvonor.fingerbike;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ToggleButton;

/**
 * Options screen: a toggle for the stored SOUND_OPTION, which GameView reads when it is made.
 */
public class OptionsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The title bar is removed before setContentView, because a window feature cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.options);

		// Sound counts as on when never set, as in GameView and SoundToggleListener.
		ToggleButton soundToggle = (ToggleButton)findViewById(R.id.soundToggle);
		soundToggle.setChecked(getSharedPreferences("FINGERBIKE_PREF", 0).getBoolean("SOUND_OPTION", true));
		// The stored value above only sets the toggle's starting position. A tap stores the new
		// state under SOUND_OPTION.
		soundToggle.setOnClickListener(new SoundToggleListener(this));
	}
}
