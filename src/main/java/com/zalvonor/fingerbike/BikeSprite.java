/*
 * Draws the player's bike from three bitmaps: a back wheel, a front part and a pedals strip
 * holding one frame per row. update() runs three separate clocks on gameTime: about every 5 units
 * it eases the scale between 0.9 and 1, about every 75 units it advances pedaling and steering
 * tilt, and about every 18 units it steps trick frames. draw() then rotates the back and front
 * halves separately around the same pivot. setPosition must run before drawing so that baseY and
 * the bike position exist, and recycle() ends the bitmaps' use.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BikeSprite{

	//Frame stuff
	private final int pedalFrames = 8;
	/**
	 * A trick animation lasts 16 frames, after which update() clears every trick flag.
	 */
	private final int totalFrames = (pedalFrames * 2);
	private final int scrollInterval = 75;  //The physics update time
	private final int animInterval = 18;  //The graphics update time
	private final int bikeMargin = 5;

	public int bikeX;
	public int bikeY;
	private int pedalFrame;
	private int baseY;
	public float scale;
	public int tilt;
	public int bikeWidthPublic;
	public int bikeHeightPublic;

	//Bike stuff
	private int frontOffset;
	private int backHeight;
	private int frontHeight;
	private int backWidth;
	private int frontWidth;
	private Bitmap backBitmap;
	private Bitmap frontBitmap;
	private Bitmap pedalsBitmap;
	public Paint paint;
	private int pedalsInset;
	private int pedalsOffset;        
	private int pedalsWidth;
	private int pedalsHeight;

	public int bikeWidth;
	public int bikeHeight;
	public int lastX;
	// The bike's vertical hit band, set by GameLoopThread once the view height is known.
	public int hitTop;
	public int hitBottom;

	//Privates
	private int pedalStep;
	private Rect pedalsSrc;
	private Rect pedalsDst;
	private long lastPhysicsTick;
	private long lastAnimTick;
	private long lastScaleTick;

	//flags
	public boolean pedaling;
	public boolean airborne;
	public boolean steeringEnabled;
	public boolean pressed;
	public boolean crashed;
	boolean leanForward;
	boolean leanBack;
	boolean flip;
	public boolean facingForward;
	public boolean trickDone;
	public boolean bonusTrick;
	public boolean braking;
	
	public BikeSprite(Context context) {
		paint = new Paint();

		paint.setDither(true);
		paint.setFilterBitmap(true);

		SharedPreferences settings = context.getSharedPreferences("FINGERBIKE_PREF", 0);
		// A stored value of 0 means no tint, so the paint keeps its plain colours.
		int rgb = settings.getInt("bikeRGB", 0);
		if (rgb != 0)
			paint.setColorFilter(new LightingColorFilter(rgb, 1)); 

		pedalsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_pedals);
		frontBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_front);
		backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_back);
		
		pedalsOffset = context.getResources().getDimensionPixelSize(R.dimen.dp50);
        frontOffset = context.getResources().getDimensionPixelSize(R.dimen.dp20);
        pedalsInset = context.getResources().getDimensionPixelSize(R.dimen.dp5);

		scale = .9f; 
		pedalsWidth = pedalsBitmap.getWidth();
		// The height comes from a dimension, not the bitmap, because the bitmap stacks the pedal
		// frames vertically, each pedalsHeight tall.
		pedalsHeight = context.getResources().getDimensionPixelSize(R.dimen.pedals_height);
		frontWidth = frontBitmap.getWidth();
		// The 0.9 start scale shrinks only the two heights; the widths stay at bitmap size.
		frontHeight = (int) (frontBitmap.getHeight()*scale);
		backWidth = backBitmap.getWidth();
		backHeight = (int) (backBitmap.getHeight()*scale);

		//get bike size from the sum of both bitmap heights and the pedal width
		bikeWidth = pedalsWidth;
		bikeHeight = frontHeight + backHeight;
		pedalStep = 0;

		pedalsSrc = new Rect(0, 0, pedalsWidth, pedalsHeight);
		pedalsDst = new Rect();  

		lastPhysicsTick = 0;
		lastAnimTick = 1;
		lastScaleTick = 1;
	} 

	public final void resetFrame() {
		pedalFrame = 0;
	}

	//Centers the bike horizontally and stands it on the given bottom
	public final void setPosition(int newX, int newY) {
		baseY = newY;
		// newX is the full width, so it is halved to centre the bike; for example, newX 1080 and
		// bikeWidth 200 give bikeX 440.
		bikeX = (newX/2) - (bikeWidth/2);
		bikeY = newY - bikeHeight;
	}

	public final void update(long gameTime) {
		if (gameTime > lastScaleTick + 5) {
			lastScaleTick = gameTime;

			// Holding the bike grows it in 0.025 steps toward 1, and releasing it shrinks it back
			// toward 0.9, so the move takes about four steps each way.
			if (pressed && scale < 1) {
				scale += .025f;
			}
			if (!pressed && scale > .9f) {
				scale -= .025f;
			}
		}

		if (gameTime > lastPhysicsTick + scrollInterval) {
			lastPhysicsTick = gameTime;

			// The pedals turn only while pedaling on the ground, not held, and not crashed.
			if (pedaling && !pressed && !crashed && !airborne)
				pedalStep ++;
			
			//Do tilt
			if (steeringEnabled && lastX!=0) {
				// A move of more than 5 pixels sets a tilt of ±8; for example, bikeX 300 after
				// lastX 290 gives +8. A move of 1 to 5 pixels keeps the previous tilt, and no move
				// clears it.
				if (Math.abs(bikeX-lastX) > bikeMargin)
					tilt = (bikeX<lastX) ? -8 : 8;
				else if (Math.abs(bikeX-lastX) == 0) 
					tilt = 0; 
				lastX = bikeX;
			}
			else {
				tilt = 0;
				lastX = bikeX;
			}
			
			// This wrap keeps pedalStep in the range 0 to 7, one step per row of the strip.
			if (pedalStep>=pedalFrames) 
				pedalStep = 0;
		}
		if (gameTime > lastAnimTick + animInterval) {
			lastAnimTick = gameTime;

			//start jump animation frame increments
			if (bonusTrick || (!airborne || (airborne && pedalFrame>4 && pedalFrame<11)) && (leanForward || leanBack || flip))
				pedalFrame++;

			if (pedalFrame >= totalFrames) {
				pedalFrame = 0;
				leanForward = false;
				leanBack = false;
				flip = false;
				bonusTrick = false;
				trickDone = false;
			}
		}

		//select the source row of the current pedal frame
		this.pedalsSrc.top = pedalStep*pedalsHeight;
		this.pedalsSrc.bottom = pedalsSrc.top + pedalsHeight;
	}

	public final void draw(Canvas canvas) {
		// The scale and translate are applied outside save/restore, so they stay on the canvas
		// after draw returns.
		canvas.scale(scale, scale);
		if (scale != .9f) {
			// At scale 1 the offset is 0, so the canvas shifts by (-20, -35); the exact 0.9 rest
			// scale skips this shift.
			int offset = (int) (200 * (1-scale));
			canvas.translate(offset-20, offset-35);
		}  

		//draw back wheel and pedal
		canvas.save();

		//do a double rotate for flips and wheelies
		if (leanBack || flip)
			canvas.rotate(((facingForward) ? 22 : -22) * (pedalFrame+1), bikeX+(frontWidth/2), bikeY+frontHeight);
		//single slight lean for when turning
		else if (!leanForward && tilt!=0)
			canvas.rotate((tilt/2), bikeX+(frontWidth/2), bikeY+frontHeight);

		pedalsDst.set(
			bikeX+pedalsInset, 
			baseY - backHeight + pedalsOffset, 
			bikeX+pedalsInset + pedalsWidth, 
			baseY - backHeight + pedalsOffset + pedalsHeight);

		//draw pedals
		canvas.drawBitmap(pedalsBitmap, pedalsSrc, pedalsDst, paint);
		//draw wheel
		canvas.drawBitmap(backBitmap, bikeX+(frontWidth/2)-(backWidth/2), baseY - backHeight, paint);
		// Restoring here keeps the back half's rotation from carrying over to the front half.
		canvas.restore();

		canvas.save();
		//do a double rotate for flips and wheelies
		if (leanForward || flip) {
			int side = 0;
			// With a flip the front turns the same way as the back, since facingForward with flip
			// gives +22 on both halves. A plain lean forward while facing forward turns the front
			// by -22.
			if ( (facingForward && !flip) || (!facingForward && flip) )
				side = -22;
			else
				side = 22;

			canvas.rotate(side * (pedalFrame+1), bikeX+(frontWidth/2), bikeY+frontHeight);
		}
		//single slight lean for when turning
		else if (!leanBack && tilt!=0)
			canvas.rotate((tilt), bikeX+(frontWidth/2), bikeY+frontHeight);
		
		canvas.drawBitmap(frontBitmap, bikeX, bikeY + frontOffset, paint);
		canvas.restore();
	}//end draw

	public final void startFlip(boolean direction) {
		flip = true; 
		facingForward = direction;
		pressed = true;
	}

	/**
	 * After this the bitmaps cannot be drawn, so draw must not follow.
	 */
	public final void recycle() {
		pedalsBitmap.recycle();
		frontBitmap.recycle();
		backBitmap.recycle();
	}

	public final void startLeanForward(boolean direction) {
		leanForward = true; 
		facingForward = direction;
		// Setting pressed also makes update() grow the bike toward scale 1.
		pressed = true;
	}

	public final void startLeanBack(boolean direction) {
		leanBack = true; 
		facingForward = direction;
		pressed = true;
	}
}//end Sprite class
