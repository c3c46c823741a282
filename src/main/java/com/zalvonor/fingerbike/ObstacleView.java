/*
 * Holds one obstacle's bitmap, its size and its gameplay flags: a score modifier, an alert index,
 * and whether it acts as a ramp, can be ground on or can make the rider fail when hit.
 */
package com.zalvonor.fingerbike;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ObstacleView {
	public int xPos;
	public int yPos;
	public int width, height;
	
	public int xRamp1, xRamp2;
	public int yRamp;
	
	public int xHit1, xHit2;
	
	public Bitmap bitmap;
	
	public int alertIdx; //alert index
	
	public int scoreModifier;
	public boolean isRamp;
	public boolean isGrindable;
	public boolean canFailWhenHit;
	
	public ObstacleView(Resources r, int bitmapID, int alertId, int sfxID, int pointModifier, boolean isRamp, boolean canFailWhenHit, boolean isGrindable) {
		bitmap = BitmapFactory.decodeResource(r, bitmapID);
		alertIdx = alertId;
		scoreModifier = pointModifier;
		this.isRamp = isRamp;
		this.isGrindable = isGrindable;
		this.canFailWhenHit = canFailWhenHit;
		
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		
		// yPos starts at 0, so the obstacle's bottom edge sits at y = 0, just above the top of the
		// canvas.
		yPos -= height;
	}

}
