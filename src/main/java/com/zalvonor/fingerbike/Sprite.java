/*
 * Holds one drawable object: its bitmap decoded from a resource, its size and position, and the
 * flags and values passed to the constructor.
 */
package com.zalvonor.fingerbike;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Sprite {
	public Bitmap bitmap;
	public int y;
	public int height;
	public int width;
	public int alertImage;
	public int points;
	public int yRamp;
	public int xRamp2;
	public int xRamp1;
	public int xHit2;
	public int x;
	public int xHit1;
	public boolean ramp;
	public boolean grindable;
	public boolean collidable;
	
	public Sprite(Resources resources, int id, int alertImage, int points, boolean ramp, boolean collidable, boolean grindable) {
		bitmap = BitmapFactory.decodeResource(resources, id);
		this.alertImage = alertImage;
		this.points = points;
		this.ramp = ramp;
		this.grindable = grindable;
		this.collidable = collidable;
		// Size comes from the decoded bitmap, so it is measured in bitmap pixels.
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		// Start just above the top edge
		y -= height;
		
	}

}
