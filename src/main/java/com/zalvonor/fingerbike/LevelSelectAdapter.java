/*
 * Feeds the level gallery four entries, each a fresh full-width ImageView. An unlocked level shows
 * its picture from levelImages. A locked level shows a lock image, and the last position gets its
 * own variant.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class LevelSelectAdapter extends BaseAdapter {
	/**
	 * Entries 2 and 3 hold 0 rather than a drawable id; the array length sets the gallery count.
	 */
	private Integer[] levelImages = {
			R.drawable.level_street, 
			R.drawable.level_sidewalk,
			0,
			0,
	};

	final Achievements achievements;
	Context mContext;
	
	public LevelSelectAdapter(Achievements achievements, Context c) {
		this.achievements = achievements;
		this.mContext = c;
	}

	public final int getCount() {
		return levelImages.length;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
		i.setPadding(15, 0, 15, 0);
		i.setLayoutParams(lp);
		if (!achievements.isUnlocked(position, achievements.modeLevel)){
			// Only position 3, the last of four, uses the special locked image.
			if (position==levelImages.length-1)
				i.setImageResource(R.drawable.level_locked_last);
			else
				i.setImageResource(R.drawable.level_locked);
		}
		else 
			i.setImageResource(levelImages[position]);

		return i;
	}
}
