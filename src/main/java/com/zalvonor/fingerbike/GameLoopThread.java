/*
 * Runs the game's frame loop on its own thread and also handles touch events passed in from the
 * view. Each frame locks the surface canvas and, while holding the surfaceHolder monitor that
 * onTouch also takes, does a one-time layout step. It then updates speed from frame time and the
 * measured frame rate, and checks the bike against the current obstacle and the falling letter.
 * After that it settles or times out the running trick, scrolls two background tiles and draws.
 * Touches steer the bike and count fingers: two fingers pedal or land, lifting the last finger
 * starts a jump, and single-finger gestures go to a GestureDetector that picks tricks. Score,
 * trick text, letter pickups and each new obstacle's X are posted as Bundles through the handler.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

final class GameLoopThread extends Thread {
    final  GameView  gameView;
    int              textureHeight;
    int              textureId;
    /**
     * Start time in ms of the trick being timed; 0 means none, and the frame loop then leaves
     * trickTimer alone.
     */
    long             trickTimerStart;
    /**
     * Trick duration counter. Each frame adds the whole time since trickTimerStart in 100 ms
     * units, and at 240 or more the trick times out.
     */
    int              trickTimer;
    long             airTimerStart;
    /**
     * Air counter that stops growing at 12. A value of 0 or at least 12 lets a finger lift start a
     * jump, so starting at 12 lets the very first lift jump.
     */
    int              airTime             = 12;
    long             lastFrameTime;
    int              score;
    int              trickScore;
    /**
     * Points per trick step, set by a jump start or by the gesture listener; the running trick
     * score is (trickTimer / 10 + 1) times this value.
     */
    int              baseScore;
    /**
     * Last score posted to the handler, so a score message goes out only after the score changes.
     */
    int              lastReportedScore;
    int              lastReportedTrickScore;
    /**
     * Y positions of the two background tiles, which leapfrog each other while scrolling down.
     */
    int              bgOffset1;
    int              bgOffset2;
    int              groundY;
    int              letterIndex         = 0;
    float            playerX;
    /**
     * Finger X at take-off; a landing more than 150 px away from it loses the trick.
     */
    float            pressStartX;
    Sprite           letterItem;
    final Paint      textPaint;
    Typeface         typeface;
    Handler          handler;
    int              textColor;
    Resources        resources;
    Bitmap           texture;

    public boolean running;
    SurfaceHolder    surfaceHolder;
    Context          context;
    GestureDetector  gestureDetector;
    float            touchY1;
    float            touchY2;
    /**
     * X of the upper of two fingers, which steers the bike and becomes playerX; 0 means no finger
     * has been tracked yet.
     */
    float            touchX1;
    float            touchX2;
    public float     speed               = 0;
    public float     maxSpeed            = 12;
    /**
     * Measured frames per second divided by 60, kept between 0.55 and 1 once measured; 1 minus it
     * scales speed and points up when frames are slow.
     */
    public float     speedFactor         = 0;
    public float     acceleration        = 0;
    // 0 = idle, 1 = jump, 6 = ramp jump; gesture tricks use the other values
    public int       state               = 0;
    /**
     * Five obstacle templates; one at a time is active as currentObstacle and is reused each time
     * it is picked.
     */
    Sprite[]         obstacles           = new Sprite[5];
    Sprite           currentObstacle     = null;
    int              trickTextY;
    int              trickScoreSize;
    int              pointsMarginTop;
    int              pointsMarginLeft;
    final Paint      scorePaint;
    long             fpsStartTime;
    String           trickText;
    int              trickXPadding;
    int              fingerPadding;
    int              dp20;
    int              fps;
    int              frameCounter;
    /**
     * Index of the finger read for touchX2; pointerCount holds 0 to 2 fingers as counted by
     * onTouch and trackPointers.
     */
    int              activePointer;
    int              pointerCount;
    boolean          pendingRedraw;
    public boolean   multiTouch;
    /**
     * When set, the next frame shows the next letter sprite.
     */
    boolean          letterPending       = false;
    final Random     random              = new Random();
    final Paint      bitmapPaint;

    /**
     * Updates finger tracking for down and move events and for a second finger going down. On the
     * ground it sets pedaling from the finger count and sorts the two fingers by height. During a
     * jump (bike.pressed) a second finger lands the bike, and single-finger motion goes to the
     * gesture detector.
     */
    private void trackPointers(final MotionEvent event) {
        if (!gameView.bike.pressed) {
            if (!gameView.bike.steeringEnabled) {
                gameView.bike.steeringEnabled = true;
            }
            try {
                // The pointer index comes from the action bits; with one finger the active pointer
                // is always index 0.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                touchX2 = event.getX(activePointer);
                pointerCount = event.getPointerCount();
                activePointer = pointerCount == 1 ? 0 : pointerIndex;
            } catch (final Exception e) {
                // getX with an index the event does not hold throws; the fallback treats the event
                // as a single finger at index 0.
                activePointer = 0;
                pointerCount = 1;
            }
            // Pedaling is on exactly while two fingers are down.
            if (!gameView.bike.pedaling && pointerCount == 2)
                gameView.bike.pedaling = true;
            else if (gameView.bike.pedaling && pointerCount != 2)
                gameView.bike.pedaling = false;

            // On the ground, the upper finger (smaller y) becomes touchX1, which drives steering
            // and the player X position.
            if (!gameView.bike.airborne && pointerCount == 2) {
                touchY1 = event.getY(0);
                touchY2 = event.getY(1);

                if (touchY1 > touchY2) {
                    touchX1 = event.getX(1);
                    touchX2 = event.getX(0);
                } else {
                    touchX1 = event.getX(0);
                    touchX2 = event.getX(1);
                }
            }
        }
        else {
            // A second finger during a normal jump lands the bike; ramp jumps (state 6) are not
            // ended this way. Zeroing airTime and restarting its timer makes the air counter run
            // again, blocking a new jump until it reaches 12.
            if (gameView.bike.pressed && pointerCount == 2 && state != 6) {
                gameView.bike.pressed = false;
                airTime = 0;
                resetAirTimer();
            }
            // With one finger the gesture detector sees the event, which is how scroll and
            // double-tap tricks are found mid-jump.
            if (pointerCount != 2)
                gestureDetector.onTouchEvent(event);
            else {
                touchY1 = event.getY(0);
                touchY2 = event.getY(1);

                if (touchY1 > touchY2) {
                    touchX1 = event.getX(1);
                    touchX2 = event.getX(0);
                } else {
                    touchX1 = event.getX(0);
                    touchX2 = event.getX(1);
                }
            }
        }
    }

    private void resetAirTimer() {
        airTimerStart = System.currentTimeMillis();
    }

    /**
     * Shows the next letter just above the top edge. Index 0 keeps the bitmap made in the
     * constructor; indexes 1 to 6 decode a new one.
     */
    private void spawnLetter() {
        switch (letterIndex) {
            case 1:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.i);
                break;
            case 2:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.c);
                break;
            case 3:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.y);
                break;
            case 4:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.c);
                break;
            case 5:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.l);
                break;
            case 6:
                letterItem.bitmap = BitmapFactory.decodeResource(resources, R.drawable.e);
                break;
            default:
                break;
        }
        // One pixel lower than -height so that the scroll and draw checks, which need y > -height,
        // include the letter at once.
        letterItem.y = -letterItem.height + 1;
        // Random X, then clamped so the right edge stays on screen: with viewWidth 480 and width
        // 60, an X of 450 becomes 420.
        letterItem.x = random.nextInt(gameView.viewWidth);

        if ((letterItem.x + letterItem.width) > gameView.viewWidth)
            letterItem.x = gameView.viewWidth - letterItem.width;
        // Advancing the index here lets the run loop stop spawning after index 6.
        letterIndex++;
        letterPending = false;
    }

    private void spawnObstacle() {
        // The chosen template's previous position is overwritten, since the same Sprite objects
        // are reused.
        currentObstacle = obstacles[random.nextInt(obstacles.length)];

        // Places the obstacle a full view height plus its own height above the top, less 100 px:
        // with viewHeight 800 and height 200, y is -900, so it first shows after 700 px of
        // scrolling.
        currentObstacle.y = -currentObstacle.height - gameView.viewHeight + 100;
        currentObstacle.x = random.nextInt(gameView.viewWidth);

        if ((currentObstacle.x + currentObstacle.width) > gameView.viewWidth)
            currentObstacle.x = gameView.viewWidth - currentObstacle.width;

        // The new obstacle's X is posted to the handler.
        final Bundle obstacleBundle = new Bundle();
        obstacleBundle.putInt("obstacleX", currentObstacle.x);
        final Message obstacleMsg = handler.obtainMessage();
        obstacleMsg.setData(obstacleBundle);
        handler.sendMessage(obstacleMsg);


    }

    /**
     * Drops the running trick or grind without scoring it. Java monitors are reentrant, so calling
     * this from run while already holding the surfaceHolder lock does not block.
     */
    private void resetGame() {
        synchronized (surfaceHolder) {
            gameView.bike.pedaling = false;
            gameView.bike.pressed = false;
            gameView.bike.trickDone = false;

            // The looping air sound (id 6) plays only while airborne, so it is stopped together
            // with the flag.
            if (gameView.bike.airborne) {
                gameView.bike.airborne = false;
                gameView.soundManager.stopSound(6);
            }
            state = 0;
            trickTimerStart = 0;
            trickTimer = 0;
            trickScore = 0;
            resetAirTimer();
            airTime = 0;
        }
    }

    private void forwardTouch(final MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Takes the same lock as the frame loop, so finger positions and jump flags do not change
     * while a frame is being computed. It returns true on every path, so later events of the
     * gesture keep arriving.
     */
    public final boolean onTouch(final MotionEvent event) {
        synchronized (surfaceHolder) {
            // After a crash every touch is swallowed.
            if (gameView.bike.crashed)
                return true;

            // Steering uses the last tracked upper finger, centering the bike on it. A value of 0
            // means no finger has been seen yet.
            if (gameView.bike.steeringEnabled && touchX1 != 0.0f)
                gameView.bike.bikeX = (int)touchX1 - gameView.bike.bikeWidth / 2;

            // Only the action bits are compared; the pointer index bits are masked off.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    trackPointers(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // These guards keep the finger count between 0 and 2.
                    if (pointerCount > 0)
                        pointerCount--;
                    forwardTouch(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (pointerCount < 2)
                        pointerCount++;

                    // Only the second finger matters; pedaling and finger sorting happen in
                    // trackPointers.
                    if (pointerCount == 2) {
                        multiTouch = true;
                        trackPointers(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    forwardTouch(event);
                    // Lifting the last finger on the ground starts a jump; during a jump it only
                    // feeds the gesture detector.
                    if (!gameView.bike.pressed) {

                        state = 0;

                        if (gameView.bike.pedaling) {
                            gameView.bike.pedaling = false;
                        }
                        // A jump needs the air counter just reset (0) or finished (12 or more);
                        // otherwise the lift only clears the state.
                        if (airTime == 0 || airTime >= 12) {
                            // Take-off X, compared with playerX when the jump settles.
                            pressStartX = touchX1;
                            groundY = gameView.viewHeight - gameView.bike.bikeHeight;
                            gameView.bike.resetFrame();
                            // Lifting while grinding ends the grind and shows its points.
                            if (gameView.bike.airborne) {
                                gameView.bike.airborne = false;
                                gameView.soundManager.stopSound(6);
                                showTrickText();
                            }
                            gameView.bike.trickDone = false;
                            gameView.bike.pressed = true;
                            // State 1 marks a normal jump, and baseScore 10 is the step value
                            // until a gesture picks a trick.
                            state = 1;
                            baseScore = 10;
                            resetAirTimer();
                            airTime = 0;
                            trickTimer = 0;
                            trickScore = 0;
                            trickTimerStart = System.currentTimeMillis();
                            gameView.soundManager.playSound(2);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Posts a trick message whose text depends on the score bracket, with a random phrase for
     * scores of 200 and above. A score of 0 or less adds no text, but the message is still sent.
     */
    private void showTrickText() {
        final Bundle trickBundle = new Bundle();

        if (trickScore > 0 && trickScore < 200)
            trickBundle.putString("text", "+" + trickScore);
        else if (trickScore > 0 && trickScore < 400) {
            switch (random.nextInt(2)) {
                case 0:
                    trickBundle.putString("text", "Admirable! +" + trickScore);
                    break;
                case 1:
                    trickBundle.putString("text", "Bunny hop it! +" + trickScore);
                    break;
                default:
                    break;
            }
        } else if (trickScore > 0 && trickScore < 600) {
            switch (random.nextInt(2)) {
                case 0:
                    trickBundle.putString("text", "Dude! +" + trickScore);
                    break;
                case 1:
                    trickBundle.putString("text", "Over the bars! +" + trickScore);
                    break;
                default:
                    break;
            }
        } else if (trickScore > 601) {
            switch (random.nextInt(3)) {
                case 0:
                    trickBundle.putString("text", "Shredding it! +" + trickScore);
                    break;
                case 1:
                    trickBundle.putString("text", "Ohhhh! +" + trickScore);
                    break;
                case 2:
                    trickBundle.putString("text", "Gnarly! +" + trickScore);
                    break;
                default:
                    break;
            }
        }
        final Message trickMsg = handler.obtainMessage();
        trickMsg.setData(trickBundle);
        handler.sendMessage(trickMsg);
    }

    @Override
    public final void run() {
        Canvas c;
        while (running) {
            c = null;
            try {
                // All game updates and drawing happen while the canvas is locked and the
                // surfaceHolder monitor is held.
                c = surfaceHolder.lockCanvas(null);
                synchronized (surfaceHolder) {
                    // running is checked again under the lock, since it may have been cleared
                    // while this thread waited for the canvas.
                    if (running) {
                        // One-time setup for the first frame once the view size is known. After
                        // it, ready is set true, and the whole per-frame body depends on that
                        // flag.
                        if (gameView.needsSetup) {
                            gameView.bike.setPosition(gameView.viewWidth, gameView.viewHeight);
                            spawnObstacle();

                            // Only on views wider than 480 px is the texture decoded again: it is
                            // read unscaled as RGB_565 and stretched to the view width at its own
                            // height, so one tile spans the screen. The second tile is then put
                            // one tile height above.
                            if (gameView.viewWidth > 480 && texture.getWidth() != gameView.viewWidth) {
                                texture.recycle();
                                final BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inScaled = false;
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inDither = true;
                                texture = BitmapFactory.decodeResource(resources, textureId, options);
                                textureHeight = texture.getHeight();
                                texture = Bitmap.createScaledBitmap(texture, gameView.viewWidth,
                                        textureHeight,
                                        false);
                                bgOffset2 = -textureHeight;
                            }

                            // Steering starts at the screen center when no finger has been
                            // tracked.
                            if (touchX1 == 0.0f)
                                touchX1 = gameView.viewWidth / 2;
                            // Integer math: viewHeight 800 gives 800 / 3 = 266, then 266 / 22 =
                            // 12.
                            maxSpeed = gameView.viewHeight / 3 / 22;
                            gameView.needsSetup = false;
                            gameView.ready = true;
                            trickTextY = gameView.viewHeight - gameView.bike.bikeHeight - 40;
                        }
                        if (gameView.ready) {
                            if (speed > maxSpeed)
                                speed = maxSpeed;
                            if (gameView.bike.pedaling || gameView.bike.pressed) {
                                // Adds (maxSpeed + acceleration) per second of frame time; with
                                // maxSpeed 12, acceleration 0 and a 20 ms frame that is 0.24.
                                if (lastFrameTime != 0)
                                    speed += (maxSpeed + acceleration) * ((System.currentTimeMillis() - lastFrameTime) / 1000.0f);
                                // Slow frame rates are made up by scaling speed: speedFactor 0.55
                                // multiplies it by about 1.45.
                                if (speed >= 0 && speedFactor > 0)
                                    speed += speed * (1 - speedFactor);
                                // A zero speed is raised to 1 so that movement starts.
                                if (speed == 0)
                                    speed = 1;
                            } else if (!gameView.bike.pedaling && speed != 0) {
                                // With no fingers down, speed drops 0.2 per frame and stops at 0;
                                // a negative crash speed is set straight to 0 here.
                                speed -= 0.2;
                                if (speed < 0) {
                                    speed = 0;
                                }
                            }

                            // frameCounter -1 marks the first frame, which only starts the
                            // measurement.
                            if (frameCounter == -1)
                                fpsStartTime = System.currentTimeMillis();
                            frameCounter++;
                            if (frameCounter == 10) {
                                // Ten frames in 250 ms give 10000 / 250 = 40 fps and speedFactor
                                // 0.67. The cap at 60 and the floor at 0.55 keep the factor
                                // between 0.55 and 1.
                                fps = (int) (10000 / (System.currentTimeMillis() - fpsStartTime));
                                if (fps > 60)
                                    fps = 60;
                                speedFactor = fps / 60.0f;
                                if (speedFactor < 0.55)
                                    speedFactor = 0.55f;
                                frameCounter = 0;
                                fpsStartTime = System.currentTimeMillis();
                            }

                            lastFrameTime = System.currentTimeMillis();
                            // At most seven letters, indexes 0 to 6, are shown.
                            if (letterPending && letterIndex < 7) {
                                // The letter bitmap in use is freed before spawnLetter decodes the
                                // next one; at index 0 spawnLetter keeps the constructor's bitmap,
                                // so nothing is freed.
                                if (letterIndex != 0)
                                    letterItem.bitmap.recycle();
                                spawnLetter();
                            }
                            if (trickTimerStart > 0) {
                                // The first step sets the counter to 1, so that 0 keeps meaning a
                                // fresh start.
                                if (trickTimer == 0)
                                    trickTimer++;
                                // For example, 300 ms after the start a frame adds 3.
                                trickTimer += (System.currentTimeMillis() - trickTimerStart) / 100;
                            }
                            // The air counter works the same way but stops growing once it reaches
                            // 12.
                            if (airTimerStart > 0 && airTime < 12) {
                                if (airTime == 0)
                                    airTime++;
                                airTime += (System.currentTimeMillis() - airTimerStart) / 100;
                            }

                            // Collisions and the trick text follow the upper finger's X.
                            playerX = touchX1;

                            if (!gameView.bike.crashed) {

                                // Letter pickups and obstacle hits are checked only while pedaling
                                // with two fingers.
                                if (gameView.bike.pedaling) {
                                    gameView.bike.braking = false;

                                    final int obsBottom = currentObstacle.y + currentObstacle.height;
                                    final int obsTop = currentObstacle.y;

                                    // The bike's vertical hit band falls back to values from the
                                    // view and bike heights while unset.
                                    if (gameView.bike.hitTop == 0)
                                        gameView.bike.hitTop = gameView.viewHeight -
                                                gameView.bike.bikeHeight + 100;

                                    if (gameView.bike.hitBottom == 0)
                                        gameView.bike.hitBottom = gameView.viewHeight - 100;
                                    // letter collision
                                    if ((gameView.bike.hitTop < letterItem.y) && (letterItem
                                            .y + letterItem.height < gameView.bike
                                            .hitBottom) && ( Math
                                            .abs((letterItem.x - 20) - playerX) < letterItem
                                            .width + 20)) {
                                        // Reached when the letter lies fully inside the bike's hit
                                        // band and within width + 20 px of playerX, measured from
                                        // 20 px left of the letter.
                                        score += letterItem.points;
                                        // Moving the letter to viewHeight takes it out of the
                                        // scroll and draw window.
                                        letterItem.y = gameView.viewHeight;
                                        gameView.soundManager.playSound(7);
                                        final Bundle bonusBundle = new Bundle();

                                        bonusBundle.putString("text", "Letter Bonus " +
                                                "+" + letterItem.points);
                                        // spawnLetter already advanced letterIndex, so this is one
                                        // more than the case that picked this letter's bitmap.
                                        bonusBundle.putInt("letter", letterIndex);
                                        final Message msg = handler.obtainMessage();
                                        msg.setData(bonusBundle);
                                        handler.sendMessage(msg);
                                    }

                                    // Obstacles are ignored during a jump.
                                    if (!gameView.bike.pressed) {
                                        // Needs vertical overlap with the obstacle and playerX
                                        // inside its X span, plus 30 px on the right.
                                        if (gameView.bike.hitTop < obsBottom && obsTop <
                                                gameView.bike.hitBottom &&
                                                playerX > currentObstacle.x &&
                                                playerX < currentObstacle.x + currentObstacle.width + 30) {
                                            // This branch is skipped only when the bike is
                                            // airborne, leaning back and its hit band top is still
                                            // above the obstacle top.
                                            if (!gameView.bike.airborne || !gameView.bike
                                                    .leanBack || gameView.bike.hitTop >= currentObstacle
                                                    .y) {
                                                // xHit1 and xHit2 give the X hit range, or 0/0 for
                                                // the whole width. Hitting a solid part crashes
                                                // (negative speed), unless you are airborne after a
                                                // finished air timer.
                                                if (currentObstacle.collidable && (currentObstacle.xHit1 == 0 && currentObstacle.xHit2 == 0 ||
                                                        playerX > currentObstacle.x + currentObstacle.xHit1 && playerX < currentObstacle.x + currentObstacle.xHit2) &&
                                                        (!currentObstacle.grindable || currentObstacle.grindable && airTime >= 12
                                                                && !gameView.bike.airborne)) {

                                                    // The negative speed makes the background and the
                                                    // obstacle scroll back up on the following frames.
                                                    speed = -10.0f;
                                                } else if (currentObstacle.grindable) {
                                                    gameView.bike.airborne = true;
                                                    // Points are added on every frame the bike stays on
                                                    // a grindable obstacle, and the compound assignment
                                                    // truncates the float part: points 20 with
                                                    // speedFactor 0.75 add 20 + 5 = 25.
                                                    score += currentObstacle.points;
                                                    score += currentObstacle.points * (1 -
                                                            speedFactor);
                                                    trickScore += currentObstacle.points;
                                                    trickScore += currentObstacle.points * (1 -
                                                            speedFactor);
                                                    // loop the air sound unless it is already playing
                                                    final SoundManager sounds = gameView.soundManager;
                                                    // A loop count of -1 repeats the sound until
                                                    // stopSound(6), and storing the stream id marks it
                                                    // as playing.
                                                    if (sounds.soundEnabled && sounds.streamIds.get(6) == null) {
                                                        sounds.streamIds.put(6, sounds.soundPool.play(
                                                                (Integer) sounds.soundIds.get(6), 0.33F, 0.33F, 1, -1, 1.0F));
                                                    }
                                                } else if (!gameView.bike.pressed) {
                                                    // xRamp1 and xRamp2 give the ramp's X window, and
                                                    // yRamp its Y offset. Riding into it starts a ramp
                                                    // jump (state 6).
                                                    if (playerX > currentObstacle.x +
                                                            currentObstacle.xRamp1 && playerX <
                                                            currentObstacle.x +
                                                                    currentObstacle.xRamp2 &&
                                                            gameView.bike.hitTop >
                                                                    currentObstacle.y +
                                                                            currentObstacle
                                                                                    .yRamp) {
                                                        // Starts a ramp jump like a finger lift does, but
                                                        // with state 6, so that a second finger does not end
                                                        // it in trackPointers.
                                                        gameView.bike.pressed = true;
                                                        state = 6;
                                                        baseScore = 10;

                                                        resetAirTimer();
                                                        airTime = 0;
                                                        trickTimer = 0;
                                                        trickScore = 0;
                                                        trickTimerStart = System.currentTimeMillis();
                                                    }
                                                }
                                            } else {
                                                // Leaning back marks a bonus trick and keeps the
                                                // bike airborne, while otherwise the grind ends;
                                                // either way the grind's running trick score is
                                                // dropped.
                                                if (gameView.bike.leanBack) {
                                                    gameView.bike.bonusTrick = true;
                                                } else
                                                    gameView.bike.airborne = false;
                                                trickScore = 0;
                                                gameView.soundManager.stopSound(6);
                                            }
                                        } else {
                                            // Leaving the obstacle's area while grinding ends the
                                            // grind the same way.
                                            if (gameView.bike.airborne) {
                                                if (gameView.bike.leanBack) {
                                                    gameView.bike.bonusTrick = true;
                                                } else
                                                    gameView.bike.airborne = false;
                                                trickScore = 0;
                                                gameView.soundManager.stopSound(6);
                                            }
                                        }
                                    }
                                }

                            }
                            // In cruise mode lastReportedScore is not updated, so no score message
                            // is sent.
                            if (lastReportedScore != score) {
                                if (!gameView.cruiseMode) {
                                    final Bundle scoreBundle = new Bundle();
                                    scoreBundle.putString("scoreString", "" + score);

                                    final Message distanceMsg = handler.obtainMessage();
                                    distanceMsg.setData(scoreBundle);
                                    handler.sendMessage(distanceMsg);
                                    lastReportedScore = score;
                                }
                            }
                            if (lastReportedTrickScore != trickScore) {
                                // For example "+144", or "0" after a reset.
                                trickText = ((trickScore > 0) ? "+" : "") + trickScore;
                                lastReportedTrickScore = trickScore;
                            }

                            // Scrolling runs only after the first tracked touch has enabled
                            // steering.
                            if (gameView.bike.steeringEnabled) {
                                // Pedaling on the ground adds 1 per frame; the clamp at the start
                                // of the next frame brings speed back to maxSpeed.
                                if (gameView.bike.pedaling && !gameView.bike.airborne && speed != maxSpeed)
                                    speed += 1;

                                // When tile 1 reaches the screen top and tile 2 is below it, tile
                                // 2 moves directly above tile 1: with textureHeight 1000,
                                // bgOffset1 5 and bgOffset2 1005, bgOffset2 becomes -995.
                                if (bgOffset1 >= 0) {
                                    if (bgOffset2 > bgOffset1)
                                        bgOffset2 = -textureHeight + bgOffset1;

                                }
                                if (bgOffset2 >= 0) {
                                    if (bgOffset1 > bgOffset2)
                                        bgOffset1 = -textureHeight + bgOffset2;
                                }

                                // Positions move by whole pixels, so a speed of 0.9 moves nothing.
                                bgOffset1 += Math.floor(speed);
                                bgOffset2 += Math.floor(speed);

                                // An obstacle that has left the bottom is replaced by a new one,
                                // and otherwise it moves down with the background.
                                if (currentObstacle.y >= gameView.viewHeight)
                                    spawnObstacle();
                                if (currentObstacle.y < gameView.viewHeight)
                                    currentObstacle.y += Math.floor(speed);
                                // The letter moves only while inside the window, so one parked at
                                // viewHeight stays there.
                                if (letterItem.y > -letterItem.height && letterItem.y < gameView
                                        .viewHeight)
                                    letterItem.y += Math.floor(speed);
                            }
                            // The bike gets the same timestamp that was used for this frame's
                            // speed update.
                            gameView.bike.update(lastFrameTime);

                            c.drawColor(Color.argb(255, 56, 55, 54));
                            // Each tile is drawn only while some part of it is on screen.
                            if ((bgOffset1 + textureHeight > 0) && (bgOffset1 < gameView
                                    .viewHeight))
                                c.drawBitmap(texture, 0, bgOffset1, null);
                            if ((bgOffset2 + textureHeight > 0) && (bgOffset2 < gameView
                                    .viewHeight))
                                c.drawBitmap(texture, 0, bgOffset2, null);

                            if (!gameView.bike.crashed) {
                                if (currentObstacle.y < gameView.viewHeight) {
                                    c.drawBitmap(currentObstacle.bitmap, currentObstacle.x, currentObstacle
                                            .y, bitmapPaint);
                                }
                                if (letterItem.y > -letterItem.height && letterItem.y < gameView
                                        .viewHeight)
                                    c.drawBitmap(letterItem.bitmap, letterItem.x, letterItem.y,
                                            null);
                            }

                            // Settles the trick while one is active and its counter is under 240.
                            if (state != 0 && trickTimer < 240) {
                                // Not pressed means the jump has ended, by a second finger or a
                                // grind.
                                if (!gameView.bike.pressed) {
                                    if (trickTimer >= 2) {
                                        // A landing within 150 px of the take-off X banks the
                                        // trick score with sound 3; a landing farther away drops
                                        // it through resetGame.
                                        if (Math.abs(pressStartX - playerX) < 150f) {
                                            gameView.soundManager.playSound(3);
                                            score += trickScore;
                                            showTrickText();
                                            state = 0;
                                            trickTimer = 0;
                                            trickTimerStart = 0;
                                            resetAirTimer();
                                            trickScore = 0;
                                        } else
                                            resetGame();
                                    } else {
                                        // A landing before the counter reaches 2 cancels the jump
                                        // without points, and airTime 12 lets the next lift jump
                                        // at once.
                                        gameView.soundManager.stopSound(2);
                                        state = 0;
                                        gameView.bike.pressed = false;
                                        gameView.bike.trickDone = false;
                                        trickTimer = 0;
                                        trickTimerStart = 0;
                                        airTimerStart = 0;
                                        trickScore = 0;
                                        airTime = 12;
                                    }

                                } else if (!gameView.bike.crashed) {
                                    if (trickTimer < 240) {
                                        // Integer division: trickTimer 35 and baseScore 30 give (3
                                        // + 1) * 30 = 120, and speedFactor 0.75 adds 30 for 150.
                                        trickScore = Math.round((trickTimer / 10 + 1) * baseScore);
                                        trickScore += trickScore * (1 - speedFactor);
                                        c.drawText(trickText, gameView.bike.bikeX + gameView.bike.bikeWidth / 2
                                                - trickXPadding, trickTextY, textPaint);
                                    }
                                }
                            } else if (state != 0 && gameView.bike.pressed) {
                                // A trick still pressed when the counter reaches 240 is dropped
                                // and sound 3 plays.
                                resetGame();
                                gameView.soundManager.playSound(3);
                            }
                            // While airborne or braking, the trick text is drawn near the finger
                            // in orange, and the paint is then set back to its normal color and
                            // shadow.
                            if (gameView.bike.airborne || gameView.bike.braking) {
                                textPaint.setColor(Color.argb(200, 250, 185, 110));
                                textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
                                c.drawText(trickText, playerX - trickXPadding, gameView.viewHeight - gameView
                                        .bike.bikeHeight - 20, textPaint);
                                textPaint.setColor(textColor);
                                textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
                            }
                            // The bike is drawn last, so it covers the background, the obstacle
                            // and the letter.
                            gameView.bike.draw(c);
                        }
                    }
                }
            } finally {
                // Only a canvas that was locked is posted, and finally makes this happen even when
                // the frame throws.
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
        }
    }

    /**
     * Builds the paints, the gesture detector, the level texture, the bike and the obstacle
     * templates; gameView.bike is created here, so the bike exists before run starts.
     */
    public GameLoopThread(final GameView gameView, final SurfaceHolder surfaceHolder, final Context context, final Handler
            handler) {
        this.textPaint = new Paint();
        this.scorePaint = new Paint();
        this.bitmapPaint = new Paint();
        // Starts at 1; trackPointers sets it once a finger is tracked.
        activePointer = 1;
        lastFrameTime = 0;
        fps = 0;
        // -1 makes the first frame of run start the frame-rate measurement.
        frameCounter = -1;
        fpsStartTime = 0;
        pendingRedraw = false;
        int levelIndex;
        this.gameView = gameView;
        this.surfaceHolder = surfaceHolder;
        this.context = context;
        this.handler = handler;
        this.resources = this.context.getResources();
        // The listener writes trick states back into this thread through gameView.gameThread.
        this.gestureDetector = new GestureDetector(new GameGestureListener(gameView));
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/days.otf");
        this.textColor = Color.argb(255, 223, 204, 186);
        gameView.toolTip.setTypeface(typeface);
        gameView.toolTip.setTextColor(Color.argb(200, 250, 185, 110));

        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(false);

        // select the level
        final SharedPreferences prefs = context.getSharedPreferences("FINGERBIKE_PREF", Context.MODE_PRIVATE);
        // levelIndex 0 selects the street texture and 1 the sidewalk texture.
        levelIndex = prefs.getInt("levelIndex", 0);

        switch (levelIndex) {
            case 0:
                this.textureId = R.drawable.texture_street;
                this.texture = BitmapFactory.decodeResource(this.resources, this.textureId);
                break;
            case 1:
                this.textureId = R.drawable.texture_sidewalk;
                this.texture = BitmapFactory.decodeResource(this.resources, this.textureId);
                break;
            default:
                break;
        }
        // The tile height drives both the tile leapfrogging and their draw checks.
        this.textureHeight = this.texture.getHeight();


        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        this.textPaint.setTypeface(this.typeface);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(20);

        final int scoreSize = this.resources.getDimensionPixelSize(R.dimen.score_size);
        this.trickScoreSize = this.resources.getDimensionPixelSize(R.dimen.trick_score_size);
        this.pointsMarginTop = this.resources.getDimensionPixelSize(R.dimen.points_margin_top);
        this.pointsMarginLeft = this.resources.getDimensionPixelSize(R.dimen.points_margin_left);
        this.trickXPadding = this.resources.getDimensionPixelSize(R.dimen.trick_x_padding);
        this.fingerPadding = this.resources.getDimensionPixelSize(R.dimen.finger_padding);
        this.dp20 = this.resources.getDimensionPixelSize(R.dimen.dp20);

        this.scorePaint.setAntiAlias(true);
        this.scorePaint.setARGB(255, 0, 0, 0);
        this.scorePaint.setTextSize(scoreSize);
        this.scorePaint.setTypeface(this.typeface);

        gameView.bike = new BikeSprite(this.context);

        // xHit1/xHit2 give the solid X range, xRamp1/xRamp2 the ramp X window, and yRamp the ramp
        // Y offset.
        this.obstacles[0] = new Sprite(this.resources, R.drawable.stairs_withboard, R.drawable.alert_stairs_board, 40,
                true, true, false);
        // Hit and ramp ranges come from dimension resources, so they follow the screen density.
        this.obstacles[0].xHit1 = this.resources.getDimensionPixelSize(R.dimen.obstacle0_xHit1);
        this.obstacles[0].xHit2 = this.resources.getDimensionPixelSize(R.dimen.obstacle0_xHit2);
        this.obstacles[0].xRamp1 = this.resources.getDimensionPixelSize(R.dimen.obstacle0_xRamp1);
        this.obstacles[0].xRamp2 = this.resources.getDimensionPixelSize(R.dimen.obstacle0_xRamp2);
        this.obstacles[1] = new Sprite(this.resources, R.drawable.stairs, R.drawable.alert_stairs, 20, false, true,
                true);
        // The stairs are solid across the full bitmap width.
        this.obstacles[1].xHit1 = 0;
        this.obstacles[1].xHit2 = this.obstacles[1].bitmap.getWidth();

        this.obstacles[2] = new Sprite(this.resources, R.drawable.rail, R.drawable.alert_rail, 20, false, true, true);

        this.obstacles[3] = new Sprite(this.resources, R.drawable.ramp_half, R.drawable.alert_ramp_half, 20, true, false,
                false);
        // Both ramps read the obstacle4 X window, and only the full ramp gets a yRamp.
        this.obstacles[3].xRamp1 = this.resources.getDimensionPixelSize(R.dimen.obstacle4_xRamp1);
        this.obstacles[3].xRamp2 = this.resources.getDimensionPixelSize(R.dimen.obstacle4_xRamp2);

        this.obstacles[4] = new Sprite(this.resources, R.drawable.ramp_full, R.drawable.alert_ramp_full, 20, true,
                false, false);
        this.obstacles[4].xRamp1 = this.resources.getDimensionPixelSize(R.dimen.obstacle4_xRamp1);
        this.obstacles[4].xRamp2 = this.resources.getDimensionPixelSize(R.dimen.obstacle4_xRamp2);
        this.obstacles[4].yRamp = this.resources.getDimensionPixelSize(R.dimen.obstacle4_yRamp);

        // The first letter sprite. Its points (400) are given for each letter pickup.
        this.letterItem = new Sprite(this.resources, R.drawable.b, 0, 400, true, false, false);

        this.trickText = "0";
        // bgOffset2 starts at 0, so this puts the second tile right above the first.
        this.bgOffset2 -= this.textureHeight;



    }

}
