package com.zalvonor.fingerbike;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Sprite {
	public Bitmap bitmap;
	public int y;
	public int height;
	public int width;
	public int frameCount;
	public int delay;
	public int level;
	public int score;
	public int lives;
	public int speed;
	public int columns;
	public int rows;
	public boolean flipped;
	public boolean enabled;
	public boolean collidable;
	
	/**
	 * The bitmap is decoded immediately; an invalid resource id gives a null bitmap and the size
	 * reads below fail.
	 */
	public Sprite(Resources resources, int id, int frameCount, int delay, boolean flipped, boolean collidable, boolean enabled) {
		bitmap = BitmapFactory.decodeResource(resources, id);
		this.frameCount = frameCount;
		this.delay = delay;
		this.flipped = flipped;
		this.enabled = enabled;
		this.collidable = collidable;
		// Size comes from the decoded bitmap, so a sheet with several frames reports its full
		// width and height.
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		// Start just above the top edge
		y -= height;
		
	}

}
