package com.zalvonor.fingerbike;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns one-finger swipes on the bike into trick states and base scores. It only acts while a jump
 * (state 1) or ramp jump (state 6) is in progress.
 */
final class GameGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GameView gameView;
    int scrollDelta;

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        // A double tap arms a combo, so the next horizontal swipe on the lower half gives the
        // higher-value trick.
        this.gameView.ticker.trickDone = true;
        // Returning false leaves the double tap unconsumed.
        return false;
    }

    GameGestureListener(final GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public final boolean onScroll(final MotionEvent downEvent, final MotionEvent currentEvent, final  float distanceX, final  float distanceY) {

        // A swipe counts only if it starts below the top of the bike.
        if ((downEvent != null) && (this.gameView.gameThread.state == 1 || this.gameView.gameThread.state == 6) && downEvent.getY() > this.gameView.ticker.bikeY) {
            if (downEvent.getY() > this.gameView.ticker.bikeY + this.gameView.ticker.bikeHeight / 2) {
                this.scrollDelta = (int) (downEvent.getX() - currentEvent.getX());

                // Needs at least 50 px of horizontal travel. Swipes starting in a thin strip just
                // below the bike's middle do a flip; swipes lower down do a lean.
                if (this.scrollDelta > 50) {
                    if (this.gameView.ticker.trickDone) {
                        this.gameView.gameThread.state = 7;
                        this.gameView.gameThread.baseScore = 100;
                        this.gameView.ticker.startLeanBack(true);
                        this.gameView.ticker.startLeanForward(true);
                    } else if (downEvent.getY() < this.gameView.ticker.bikeY + this.gameView.ticker
                            .bikeHeight / 2 + this.gameView.ticker.bikeHeight / 7) {
                        this.gameView.gameThread.state = 9;
                        this.gameView.gameThread.baseScore = 50;
                        this.gameView.ticker.startFlip(true);
                    } else {
                        this.gameView.gameThread.state = 4;
                        this.gameView.gameThread.baseScore = 30;
                        this.gameView.ticker.startLeanBack(true);
                    }
                } else if (this.scrollDelta < -50) {

                    if (this.gameView.ticker.trickDone) {
                        this.gameView.gameThread.state = 8;
                        this.gameView.gameThread.baseScore = 100;
                        this.gameView.ticker.startLeanBack(false);
                        this.gameView.ticker.startLeanForward(false);
                    } else if (downEvent.getY() < this.gameView.ticker.bikeY + this.gameView.ticker
                            .bikeHeight / 2 + this.gameView.ticker.bikeHeight / 7) {
                        this.gameView.gameThread.state = 9;
                        this.gameView.gameThread.baseScore = 50;
                        this.gameView.ticker.startFlip(false);
                    } else {
                        this.gameView.gameThread.state = 5;
                        this.gameView.gameThread.baseScore = 30;
                        this.gameView.ticker.startLeanBack(false);
                    }
                }
            } else if (downEvent.getX() >= this.gameView.ticker.bikeX + this.gameView
                    .ticker.bikeWidth / 2 && downEvent.getX() <= this.gameView.ticker
                    .bikeX + this.gameView.ticker.bikeWidth) {
                this.gameView.gameThread.baseScore = 15;
                if (distanceY > 0) {
                    this.gameView.gameThread.state = 2;
                    this.gameView.ticker.startLeanForward(true);
                } else {
                    this.gameView.gameThread.state = 3;
                    this.gameView.ticker.startLeanForward(false);
                }
            } else if (downEvent.getX() >= (this.gameView.ticker.bikeX) && downEvent.getX() < this
                    .gameView.ticker.bikeX + this.gameView.ticker.bikeWidth / 2) {
                this.gameView.gameThread.baseScore = 15;
                if (distanceY > 0) {
                    this.gameView.gameThread.state = 3;
                    this.gameView.ticker.startLeanForward(false);
                } else {
                    this.gameView.gameThread.state = 2;
                    this.gameView.ticker.startLeanForward(true);
                }
            }
        }
        return true;
    }
}
