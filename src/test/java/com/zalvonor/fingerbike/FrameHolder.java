package com.zalvonor.fingerbike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's stand-in for the phone's display, which Robolectric never gives a SurfaceView: each
 * frame's canvas draws on a bitmap of the view's size, about 16 ms a frame (the game loop has no
 * sleep of its own), and the last posted frame is kept for the tests to read.
 */
final class FrameHolder implements SurfaceHolder {
	private final Bitmap bitmap;
	/**
	 * Volatile because the game loop's thread writes it and the test thread reads it.
	 */
	volatile Canvas lastFrame;

	FrameHolder(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so a caller that checks for interruption still sees it.
			Thread.currentThread().interrupt();
		}
		// A fresh Canvas per frame keeps each frame's Robolectric description separate, while all
		// frames share the one bitmap.
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = canvas;
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
	@Override public Surface getSurface() { return null; }
}
