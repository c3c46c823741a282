/*
 * Models the player's bike as three bitmaps (handlebar front, frame back and a vertical strip of
 * pedal frames) and animates them from boolean state flags that callers set. update advances three
 * independent timers against a shared game clock: camera zoom, pedal and steering tilt, and trick
 * rotation. draw then reads the resulting zoom, frame indexes and degreeTurn to scale, tilt and
 * spin the canvas. reset must run before drawing so that x, y and the ground line canvasY are
 * known, and release frees the bitmaps for good.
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

public class Bike {
	public boolean isMoving;
	public boolean isBarRotating;
	public boolean isFrameRotating;
	public boolean isRotatingBS;
	public boolean isPedalling;
	public boolean isPrepForPinwheel;
	public boolean finishAnim;
	public boolean isGrinding;
	public boolean isFailingTrick;
	public boolean isBustingTrick;
	public boolean isRollingOver;
	
	/**
	 * x and y are the top-left of the handlebar bitmap; lastX is x at the previous pedal tick,
	 * with 0 read as no previous position.
	 */
	public int x, y;
	public int width, height;
	public int lastX;
	private int barWidth;
	private int barHeight;
	private int frameHeight;
	private int frameWidth;
	public int topGrindbar, btmGrindBar;
	
	private int canvasY;
	
	private int pedalsWidth;
	private int pedalsHeight;
	
	private long pedalFrameTicker; // the time of the last frame update
	private long rotateFrameTicker; // the time of the last frame update
	private long zoomFrameTicker;

	private int rotateCurrentFrame; // the current frame
	private int pedalCurrentFrame;
	/**
	 * Steering tilt in degrees, set in update to -8, 0 or 8; the frame leans by half of it.
	 */
	public int degreeTurn;
	
	private final int pedalNumberOfFrames = 8;
	private final int rotateNumberOfFrames = 16;
	private final int pedalFramePeriod = 75;
	private final int rotateFramePeriod = 18;
	private final int zoomFramePeriod = 5;
		
	private Bitmap pedals;
	private Bitmap front;
	private Bitmap back;

	private Rect sourceRect; // the rectangle to be drawn from the animation bitmap
	private int dp50;
	private int dp20;
	private int dp5;
	
	public float cameraZoom;
	
	public Paint paint;
	
	public Bike(Context context) {		
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		SharedPreferences pref = context.getSharedPreferences("FINGERBIKE_PREF", 0);
		int bikeRGB = pref.getInt("bikeRGB", 0);
		// A stored colour of 0 means no tint; any other value multiplies the bitmaps' colours
		// through a lighting filter.
		if(bikeRGB != 0) {
			LightingColorFilter filter = new LightingColorFilter(bikeRGB, 01 );
			paint.setColorFilter(filter);
		}
		
		// load bike bitmaps
		pedals = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_pedals);
		front = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_front);
		back = BitmapFactory.decodeResource(context.getResources(), R.drawable.fingerbike_back);
		
		dp50 = context.getResources().getDimensionPixelSize(R.dimen.dp50);
		dp20 = context.getResources().getDimensionPixelSize(R.dimen.dp20);
		dp5 = context.getResources().getDimensionPixelSize(R.dimen.dp5);
		
		cameraZoom = 0.9f;
		
		pedalsWidth = pedals.getWidth();
		// Pedal row height comes from a dimension rather than the bitmap, because the pedal bitmap
		// stacks all eight animation frames vertically.
		pedalsHeight = context.getResources().getDimensionPixelSize(R.dimen.pedals_height);
		barWidth = front.getWidth();
		barHeight = (int)(front.getHeight() * 0.9f);
		frameWidth = back.getWidth();
		frameHeight = (int)(back.getHeight() * 0.9f);
		width = pedalsWidth;
		// Drawn sizes use 90% of each bitmap's height; their sum lets reset rest the bike's bottom
		// on the canvas bottom.
		height = barHeight + frameHeight; 
		
		pedalCurrentFrame = 0;
		
		sourceRect = new Rect(0, 0, pedalsWidth, pedalsHeight);
		// initialise the frame tickers
		pedalFrameTicker = 0l;
		// Tickers start near zero, so the first update with a real clock value passes every period
		// check at once.
		rotateFrameTicker = 1l;
		zoomFrameTicker = 1l;
	}
	
	public void update(long gameTime) {
		// Each zoom tick moves the zoom 0.025 toward 1 while a trick is being busted and back
		// toward 0.9 otherwise, so a full swing takes about four ticks.
		if(gameTime > zoomFrameTicker + zoomFramePeriod) {
			zoomFrameTicker = gameTime;
			if (isBustingTrick && cameraZoom < 1f )
				cameraZoom += 0.025f;
			else if (!isBustingTrick && cameraZoom > 0.9f)
				cameraZoom -= 0.025f;
		}
		
		// update the pedal frame
		if(gameTime > pedalFrameTicker + pedalFramePeriod) {
			pedalFrameTicker = gameTime;	
			if (isPedalling && !isBustingTrick && !isFailingTrick && !isGrinding)
				pedalCurrentFrame++;
							
			// A move of more than 5 px since the last tick tilts the bike toward the motion, e.g.
			// x going from 100 to 94 gives -8. A move of 1 to 5 px keeps the current tilt, and no
			// move clears it.
			if (isMoving && lastX != 0) {
				if (Math.abs(x - lastX) > 5) {
					degreeTurn = (x < lastX) ? -8 : 8;
				} else if (Math.abs(x - lastX) == 0) {
					degreeTurn = 0;
				}			
				lastX = x;
			} else {
				degreeTurn = 0;
				lastX = x;
			}
			
			// Wraps after frame 7, the last of the eight rows in the pedal strip.
			if(pedalCurrentFrame  >= pedalNumberOfFrames) 
				resetPedalFrame();
			
		}
		// update the rotate frame
		if(gameTime > rotateFrameTicker + rotateFramePeriod) {
			rotateFrameTicker = gameTime;
			// The trick frame advances while a spin runs, but during a grind it only advances
			// through frames 5 to 10. finishAnim forces it on regardless.
			if (finishAnim || ((!isGrinding || (isGrinding && rotateCurrentFrame > 4 && rotateCurrentFrame < 11)) && 
					(isBarRotating || isFrameRotating)))
				rotateCurrentFrame++;
			
			// After frame 15 (22 × 16 = 352 degrees) the spin ends and the rotation and pinwheel
			// flags clear.
			if(rotateCurrentFrame >= rotateNumberOfFrames) {
				rotateCurrentFrame = 0;
				isBarRotating = false;
				isFrameRotating = false;
				finishAnim = false;
				isPrepForPinwheel = false;
			}
		}
		
		// Selects the current pedal row in the vertical strip, e.g. frame 3 reads rows 3·h to 4·h.
		sourceRect.top = pedalCurrentFrame * pedalsHeight;
		sourceRect.bottom = sourceRect.top + pedalsHeight;
	}
	
	public void reset(int canvasW, int canvasH) {
		canvasY = canvasH;
		// Centres the bike horizontally and rests its bottom on the canvas bottom; canvasY is kept
		// as the ground line for the frame and pedals.
		x = canvasW / 2 - width / 2;
		y = canvasH - height;
	}
	
	public void resetPedalFrame() {
		pedalCurrentFrame = 0;
	}
	
	public void resetTrickFrame() {
		rotateCurrentFrame = 0;
	}
	
	/**
	 * Starts a handlebar spin that update advances and ends after 16 rotate ticks; isBustingTrick
	 * stays set for the caller to clear.
	 */
	public void rotateBar(boolean isBackside) { 
		isBarRotating = true;
		isRotatingBS = isBackside;
		isBustingTrick = true;
	}
	
	/**
	 * Like rotateBar, but spins the frame and pedals, turning opposite to the bar for the same
	 * isBackside value.
	 */
	public void rotateFrame(boolean isBackside) { 
		isFrameRotating = true;
		isRotatingBS = isBackside;
		isBustingTrick = true;
	}
	
	public void draw(Canvas canvas) {
		// first the pedal and frame
		canvas.scale(cameraZoom, cameraZoom);
		if (cameraZoom != 0.9f) {
			// Shifts the zoomed view by 200 × (1 − zoom) px, less a fixed offset; at zoom 1, l is
			// 0 and the translate is (-20, -35).
			int l = (int) (0.2f * 1000 * (1f - cameraZoom));
			canvas.translate(l - 20l, l - 35);
		}
		// The save isolates the frame's transform. The frame leans by half the steering tilt, or
		// spins 22 degrees per trick frame about the bottom centre of the bar.
		canvas.save();
		// rotation point is center of bar
		if (!isBarRotating &&!isFrameRotating && degreeTurn != 0)
			canvas.rotate(degreeTurn/2, x + barWidth/2, y + barHeight);
		else if (isFrameRotating)
			canvas.rotate((isRotatingBS ? 22 : -22) * (rotateCurrentFrame+1), x + barWidth/2, y + barHeight);
		
		// Pedals sit dp50 below the top of the frame and are shifted right by dp5.
		canvas.drawBitmap(pedals, sourceRect, new Rect(x + dp5, canvasY - frameHeight + dp50, x + dp5 + pedalsWidth, canvasY - frameHeight + dp50 + pedalsHeight),
				paint);
		canvas.drawBitmap(back, x + barWidth/2 - frameWidth/2, canvasY - frameHeight, paint);
		canvas.restore();				

		// The handlebar uses the full tilt and spins opposite to a frame spin with the same
		// isRotatingBS.
		if (!isBarRotating && !isFrameRotating && degreeTurn != 0)
			canvas.rotate(degreeTurn, x + barWidth/2, y + barHeight);
		else if (isBarRotating)
			canvas.rotate((isRotatingBS ? -22 : 22) * (rotateCurrentFrame+1), x + barWidth/2, y + barHeight);
		
		canvas.drawBitmap(front, x, y + dp20,
				paint);
		canvas.restore();	
	}
	
	/**
	 * Recycles all three bitmaps, so draw must not be called afterwards.
	 */
	public void release() {
		pedals.recycle();
		front.recycle();
		back.recycle();
	}
}
