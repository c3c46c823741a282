/*
 * Feeds the bike picker gallery six entries, each a fresh ImageView of the same bike drawable.
 * Locked bikes are darkened with a grey SRC_ATOP filter. Unlocked bikes 1 and 2 get a
 * colour-multiplying tint, and unlocked bikes 0, 3, 4 and 5 draw unchanged.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class BikeSelectAdapter extends BaseAdapter {

	final Achievements achievements;
	Context mContext;

	public BikeSelectAdapter(Achievements achievements, Context c) {
		this.achievements = achievements;
		this.mContext = c;
	}

	public final int getCount() {
		// The count is fixed rather than taken from a list, so isUnlocked is asked only about
		// positions 0 through 5.
		return 6;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call allocates a new view.
		ImageView i = new ImageView(mContext);
		i.setImageResource(R.drawable.bike);
		Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
		i.setPadding(80, 40, 0, 0);
		i.setLayoutParams(lp);

		if (!achievements.isUnlocked(position, achievements.modeBike)){
			i.setColorFilter(0xff444444, PorterDuff.Mode.SRC_ATOP);
		}
		else {
			switch (position) {
				case 0:
					{
					return i;
					}
				case 1:
				{
					// LightingColorFilter multiplies each channel by this colour and adds 1, so
					// red keeps about 155/255 of its value while green and blue drop to about
					// 45/255.
					i.setColorFilter(new LightingColorFilter(Color.argb(255, 155, 45, 45),1));
					break;
				}
				case 2:
				{
					i.setColorFilter(new LightingColorFilter(Color.argb(255, 195, 195, 135),1));
					break;
				}
			}
		}
		return i;
	}
}
