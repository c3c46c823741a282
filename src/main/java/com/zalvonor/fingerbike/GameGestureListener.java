/*
 * Turns single-finger gestures on the bike into trick states while a jump is running. A double tap
 * only sets trickDone. A later horizontal scroll that starts in the lower half of the bike then
 * picks a combined lean (states 7 and 8), a flip (state 9) or a back lean (states 4 and 5). A
 * vertical scroll that starts in the upper half picks a forward lean (states 2 and 3). Each choice
 * writes state and baseScore into the game thread and starts the matching bike animation, and the
 * game thread later turns baseScore into trick points.
 */
package com.zalvonor.fingerbike;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GameGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GameView gameView;
    /**
     * Down X minus current X, so a swipe to the left is positive; only the latest scroll's value
     * is kept.
     */
    int scrollDelta;

    @Override
    public final boolean onDoubleTap(final MotionEvent e) {
        // Returning false leaves the tap unconsumed; the flag only changes which trick the next
        // long horizontal swipe picks.
        this.gameView.bike.trickDone = true;
        return false;
    }

    GameGestureListener(final GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public final boolean onScroll(final MotionEvent downEvent, final MotionEvent currentEvent, final  float distanceX, final  float distanceY) {

        // Tricks start only during a normal jump (state 1) or a ramp jump (state 6), and only for
        // touches that begin below the bike's top edge.
        if ((downEvent != null) && (this.gameView.gameThread.state == 1 || this.gameView.gameThread.state == 6) && downEvent.getY() > this.gameView.bike.bikeY) {
            if (downEvent.getY() > this.gameView.bike.bikeY + this.gameView.bike.bikeHeight / 2) {
                this.scrollDelta = (int) (downEvent.getX() - currentEvent.getX());

                // A swipe must travel more than 50 px either way; shorter horizontal moves leave
                // the state as it is.
                if (this.scrollDelta > 50) {
                    // With trickDone set by an earlier double tap, the swipe gives the 100-point
                    // combined lean; otherwise the touch height decides.
                    if (this.gameView.bike.trickDone) {
                        this.gameView.gameThread.state = 7;
                        this.gameView.gameThread.baseScore = 100;
                        this.gameView.bike.startLeanBack(true);
                        this.gameView.bike.startLeanForward(true);
                    } else if (downEvent.getY() < this.gameView.bike.bikeY + this.gameView.bike
                            .bikeHeight / 2 + this.gameView.bike.bikeHeight / 7) {
                        // The touch began in a thin band just under the bike's middle: with
                        // bikeHeight 140 the integer halves and sevenths give 70 and 20, so Y must
                        // be more than 70 and less than 90 px below bikeY.
                        this.gameView.gameThread.state = 9;
                        this.gameView.gameThread.baseScore = 50;
                        this.gameView.bike.startFlip(true);
                    } else {
                        this.gameView.gameThread.state = 4;
                        this.gameView.gameThread.baseScore = 30;
                        this.gameView.bike.startLeanBack(true);
                    }
                } else if (this.scrollDelta < -50) {

                    // A rightward swipe mirrors the leftward case with false and states 8, 9 and
                    // 5.
                    if (this.gameView.bike.trickDone) {
                        this.gameView.gameThread.state = 8;
                        this.gameView.gameThread.baseScore = 100;
                        this.gameView.bike.startLeanBack(false);
                        this.gameView.bike.startLeanForward(false);
                    } else if (downEvent.getY() < this.gameView.bike.bikeY + this.gameView.bike
                            .bikeHeight / 2 + this.gameView.bike.bikeHeight / 7) {
                        this.gameView.gameThread.state = 9;
                        this.gameView.gameThread.baseScore = 50;
                        this.gameView.bike.startFlip(false);
                    } else {
                        this.gameView.gameThread.state = 5;
                        this.gameView.gameThread.baseScore = 30;
                        this.gameView.bike.startLeanBack(false);
                    }
                }
            } else if (downEvent.getX() >= this.gameView.bike.bikeX + this.gameView
                    .bike.bikeWidth / 2 && downEvent.getX() <= this.gameView.bike
                    .bikeX + this.gameView.bike.bikeWidth) {
                this.gameView.gameThread.baseScore = 15;
                if (distanceY > 0) {
                    this.gameView.gameThread.state = 2;
                    this.gameView.bike.startLeanForward(true);
                } else {
                    this.gameView.gameThread.state = 3;
                    this.gameView.bike.startLeanForward(false);
                }
            } else if (downEvent.getX() >= (this.gameView.bike.bikeX) && downEvent.getX() < this
                    .gameView.bike.bikeX + this.gameView.bike.bikeWidth / 2) {
                this.gameView.gameThread.baseScore = 15;
                if (distanceY > 0) {
                    this.gameView.gameThread.state = 3;
                    this.gameView.bike.startLeanForward(false);
                } else {
                    this.gameView.gameThread.state = 2;
                    this.gameView.bike.startLeanForward(true);
                }
            }
        }
        // The scroll is reported as consumed even when no trick was set.
        return true;
    }
}
