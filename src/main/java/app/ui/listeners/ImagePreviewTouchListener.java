/*
 * Processes every touch on the preview pager in three stages that share state on the activity.
 * First, unless a pinch is running or the pager is scrolling, it replays a gesture detector by
 * hand on the fields of activity.scrollGesture. That stage tracks velocity, detects double taps,
 * reports scrolls and checks for a closing fling. Second, with two or more pointers, it drives the
 * pinch state in activity.zoomGesture and scales the current ZoomImageView's matrix. Last, it
 * hands the event to the view pager, unless the drawn bitmap overflows the view on both sides. The
 * event is reported as consumed in every case.
 */
package app.ui.listeners;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import app.logging.Logger2;
import app.zoom.RotatedBitmap;
import app.zoom.TouchGestureDetector;
import app.zoom.ZoomGestureDetector;
import app.zoom.ZoomImageView;
import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * Touch listener of the preview image viewer.
 *
 * It handles single-finger scrolling, a fast downward fling that closes the preview,
 * double tap to quick-zoom and two-finger pinch to zoom, and then passes the event
 * on to the activity's gesture detector.
 */
public final class ImagePreviewTouchListener implements View.OnTouchListener {
    /**
     * Holds all the shared state read and written here: both gesture detectors, isScaling,
     * pagerScrolling, currentScale, stopped and the view pager.
     */
    public final PreviewImageActivity activity;

    public ImagePreviewTouchListener(PreviewImageActivity ownerInstance) {
        this.activity = ownerInstance;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Logger2 logger = PreviewImageActivity.LOG;
        PreviewImageActivity activity = this.activity;
        // This stage is skipped while a pinch has set isScaling or the pager reports scrolling, so
        // a running pinch or page swipe does not also produce scrolls, taps or a fling.
        if (!activity.isScaling && !activity.pagerScrolling) {
            TouchGestureDetector payload = activity.scrollGesture;
            int LONG_PRESS_TIMEOUT = TouchGestureDetector.LONG_PRESS_TIMEOUT;
            int DOUBLE_TAP_TIMEOUT = TouchGestureDetector.DOUBLE_TAP_TIMEOUT;
            PreviewImageActivity.ImageScrollGesture scrollListener = payload.listener;
            Handler handler = payload.handler;
            int pointerAction = event.getAction();
            float eventY = event.getY();
            float eventX = event.getX();

            // The tracker is created lazily on the first event after an up or cancel, because both
            // of those release it and set it to null.
            if (payload.velocityTracker == null) {
                payload.velocityTracker = VelocityTracker.obtain();
            }
            payload.velocityTracker.addMovement(event);

            // Masking with ACTION_MASK drops the pointer index bits, so secondary pointer downs
            // and ups do not match any of these cases.
            switch (pointerAction & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (payload.doubleTapListener != null) {
                        // A pending message 3 means the last down posted it with the double-tap
                        // timeout and no move past the touch slop has cancelled it, so this down
                        // may be a second tap. The message is removed either way.
                        boolean hadTapMessage = handler.hasMessages(3);
                        if (hadTapMessage) handler.removeMessages(3);

                        // A second tap needs an earlier down and up, a still-pending message 3, no
                        // drift past the larger tap slop during the first tap, and at most
                        // DOUBLE_TAP_TIMEOUT between the previous up and this down. Failing any of
                        // these starts a new double-tap window.
                        if (payload.currentDownEvent == null
                                || payload.previousUpEvent == null
                                || !hadTapMessage
                                || !payload.alwaysInBiggerTapRegion
                                || event.getEventTime() - payload.previousUpEvent.getEventTime() > DOUBLE_TAP_TIMEOUT) {
                            handler.sendEmptyMessageDelayed(3, DOUBLE_TAP_TIMEOUT);
                        } else {
                            int deltaX = (int) payload.currentDownEvent.getX() - (int) event.getX();
                            int deltaY = (int) payload.currentDownEvent.getY() - (int) event.getY();
                            // The squared distance is compared with the squared slop, which avoids
                            // a square root. For example, a second tap 10 px right and 5 px down
                            // gives 125. Coordinates are truncated to int first.
                            int distance = (deltaX * deltaX) + (deltaY * deltaY);
                            if (distance < payload.doubleTapSlopSquare) {
                                // This flag makes the following moves and the up skip both
                                // scrolling and the fling check.
                                payload.isDoubleTapping = true;
                                // Double tap: toggle between the small and the large zoom level
                                MotionEvent downEvent = payload.currentDownEvent;
                                PreviewImageActivity doubleTapActivity = activity;
                                // Once the activity is stopped, the zoom is left alone, but the
                                // double-tap flag still suppresses scrolling for this gesture.
                                if (!doubleTapActivity.stopped) {
                                    View currentView = doubleTapActivity.getCurrentPageView();
                                    if (currentView instanceof ZoomImageView) {
                                        ZoomImageView photoView = (ZoomImageView) currentView;
                                        Matrix suppMatrix = photoView.suppMatrix;
                                        // Images fitted below 1:1 toggle by absolute scale: above
                                        // 2 they return to 1, otherwise they zoom to 3 around the
                                        // tapped point. Other images compare their scale with the
                                        // midpoint of minZoom and maxZoom.
                                        if (photoView.baseScale < 1.0F) {
                                            if (photoView.getScale() > 2.0F) {
                                                photoView.zoomTo(1.0F, photoView.getWidth() / 2.0F, photoView.getHeight() / 2.0F);
                                            } else {
                                                float downX = downEvent.getX();
                                                float downY = downEvent.getY();
                                                float centerX = photoView.getWidth() / 2.0F;
                                                float centerY = photoView.getHeight() / 2.0F;
                                                // The tapped point is first shifted to the view
                                                // centre and the matrix applied, so zooming about
                                                // the centre enlarges the spot that was tapped. For
                                                // example, a tap at (100, 400) in a 1080 by 1920
                                                // view shifts the image by (440, 560) before zooming
                                                // to 3.
                                                suppMatrix.postTranslate(centerX - downX, centerY - downY);
                                                photoView.setImageMatrix(photoView.getImageViewMatrix());
                                                photoView.zoomTo(3.0F, centerX, centerY);
                                            }
                                        } else {
                                            float scale = photoView.getScale();
                                            float minZoom = photoView.minZoom;
                                            float maxZoom = photoView.maxZoom;
                                            // For example, with minZoom 1 and maxZoom 4 the
                                            // midpoint is 2.5, so a scale of 3 zooms out to 1 and
                                            // a scale of 2 zooms in to 4.
                                            if (scale > (minZoom + maxZoom) / 2.0F) {
                                                photoView.zoomTo(minZoom, photoView.getWidth() / 2.0F, photoView.getHeight() / 2.0F);
                                            } else {
                                                float downX = downEvent.getX();
                                                float downY = downEvent.getY();
                                                float centerX = photoView.getWidth() / 2.0F;
                                                float centerY = photoView.getHeight() / 2.0F;
                                                suppMatrix.postTranslate(centerX - downX, centerY - downY);
                                                photoView.setImageMatrix(photoView.getImageViewMatrix());
                                                photoView.zoomTo(maxZoom, centerX, centerY);
                                            }
                                        }
                                        // The resulting scale is stored on the activity, where the
                                        // fling check on up reads it.
                                        doubleTapActivity.currentScale = photoView.getScale();
                                    }
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(3, DOUBLE_TAP_TIMEOUT);
                            }
                        }
                    }

                    // Every primary down resets the tap flags and keeps its own copy of the event.
                    // The previous copy is recycled first, since MotionEvent.obtain draws from a
                    // pool.
                    payload.lastFocusX = eventX;
                    payload.lastFocusY = eventY;
                    if (payload.currentDownEvent != null) {
                        payload.currentDownEvent.recycle();
                    }
                    payload.currentDownEvent = MotionEvent.obtain(event);
                    payload.alwaysInTapRegion = true;
                    payload.alwaysInBiggerTapRegion = true;
                    payload.stillDown = true;
                    payload.inLongPress = false;

                    // Message 2 is scheduled only when long press is enabled, and fires
                    // LONG_PRESS_EXTRA_TIMEOUT after message 1. Both are timed from the event's
                    // down time, not from the current time.
                    if (payload.longPressEnabled) {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageAtTime(2, payload.currentDownEvent.getDownTime() + LONG_PRESS_TIMEOUT
                                + TouchGestureDetector.LONG_PRESS_EXTRA_TIMEOUT);
                    }

                    handler.sendEmptyMessageAtTime(1, payload.currentDownEvent.getDownTime() + LONG_PRESS_TIMEOUT);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // While inLongPress is set, moves only log and produce no scroll.
                    if (payload.inLongPress) {
                        Log.d(TouchGestureDetector.TAG, "gesture move break");
                    } else {
                        // Scroll amounts are the last focus minus the current position, so
                        // dragging the finger right or down yields negative values.
                        float scrollX = payload.lastFocusX - eventX;
                        float scrollY = payload.lastFocusY - eventY;
                        if (payload.isDoubleTapping) {
                            // a double tap is in progress, nothing to scroll
                        } else if (payload.alwaysInTapRegion) {
                            int deltaX = (int) (eventX - payload.currentDownEvent.getX());
                            int deltaY = (int) (eventY - payload.currentDownEvent.getY());
                            int distance = deltaY * deltaY + deltaX * deltaX;
                            // Scrolling begins only after the finger leaves the touch slop around
                            // the down point. That first scroll also cancels messages 1, 2 and 3.
                            if (distance > payload.touchSlopSquare) {
                                scrollListener.onScroll(scrollX, scrollY);
                                payload.lastFocusX = eventX;
                                payload.lastFocusY = eventY;
                                payload.alwaysInTapRegion = false;
                                handler.removeMessages(3);
                                handler.removeMessages(1);
                                handler.removeMessages(2);
                            }
                            // Leaving the larger double-tap slop, even while still inside the
                            // touch slop, rules this tap out as the first half of a double tap.
                            if (distance > payload.doubleTapTouchSlopSquare) payload.alwaysInBiggerTapRegion = false;
                        } else if (Math.abs(scrollX) >= 1.0F || Math.abs(scrollY) >= 1.0F) {
                            scrollListener.onScroll(scrollX, scrollY);
                            payload.lastFocusX = eventX;
                            payload.lastFocusY = eventY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    payload.stillDown = false;
                    // A copy of the up event is kept in every branch as previousUpEvent, which the
                    // next down uses to measure the double-tap interval.
                    MotionEvent currentUpEvent = MotionEvent.obtain(event);
                    if (payload.isDoubleTapping) {
                        // the double tap was already handled on ACTION_DOWN
                    } else if (payload.inLongPress) {
                        handler.removeMessages(3);
                        payload.inLongPress = false;
                    } else if (payload.alwaysInTapRegion) {
                        // a tap without movement, nothing to do here
                    } else {
                        VelocityTracker velocityTracker = payload.velocityTracker;
                        // Velocity is computed in pixels per second (units of 1000 ms) and capped
                        // at maximumFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000, payload.maximumFlingVelocity);
                        float velocityY_orig = velocityTracker.getYVelocity();
                        float velocityX_orig = velocityTracker.getXVelocity();
                        // A fling needs either axis above the minimum velocity. Closing the
                        // preview also requires a downward Y velocity over 200 px/s, a downward
                        // drag of over 200 px from the down point, and a currentScale of 0 or
                        // exactly 1. For example, a 250 px drag down at 800 px/s at scale 1
                        // finishes the activity, while the same drag at scale 1.5 does not.
                        if (Math.abs(velocityY_orig) > payload.minimumFlingVelocity
                                || Math.abs(velocityX_orig) > payload.minimumFlingVelocity) {
                            // A fast downward fling at normal scale closes the preview
                            MotionEvent downEvent = payload.currentDownEvent;
                            PreviewImageActivity flingActivity = activity;
                            float scale = flingActivity.currentScale;
                            if ((scale == 0.0F || scale == 1.0F) && downEvent != null && velocityY_orig > 200.0F
                                    && event.getY() - downEvent.getY() > 200.0F) {
                                flingActivity.finish();
                            }
                        }
                    }
                    if (payload.previousUpEvent != null) {
                        payload.previousUpEvent.recycle();
                    }
                    payload.previousUpEvent = currentUpEvent;

                    // The tracker is released at the end of each gesture, and the next event
                    // obtains a new one.
                    payload.velocityTracker.recycle();
                    payload.velocityTracker = null;
                    payload.isDoubleTapping = false;
                    // Message 3 is not removed here, so the next down can still find it and detect
                    // a double tap.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    break;

                // Cancel clears every pending message and the per-gesture flags, like up but
                // without a fling check or a saved up event.
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    payload.velocityTracker.recycle();
                    payload.velocityTracker = null;
                    payload.isDoubleTapping = false;
                    payload.stillDown = false;
                    if (payload.inLongPress) {
                        payload.inLongPress = false;
                    }
                    break;
            }
        }

        // Unlike the single-pointer stage, the pinch stage also runs while isScaling is set, but
        // it is skipped while the pager is scrolling.
        if (event.getPointerCount() >= 2 && !activity.pagerScrolling) {
            ZoomGestureDetector scaleDetector = activity.zoomGesture;
            float edgeSlop = scaleDetector.edgeSlop;
            PreviewImageActivity.ZoomToggleGesture scaleListener = scaleDetector.listener;

            int pointerAction = event.getAction();
            // Before a pinch is in progress, only a second pointer down and moves are handled, and
            // they decide whether the pinch may start.
            if (!scaleDetector.inProgress) {
                switch (pointerAction & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // The right and bottom edge bounds are recomputed from the display metrics
                        // each time a pinch starts, so they follow the current screen size.
                        DisplayMetrics displayMetrics = scaleDetector.activity.getResources().getDisplayMetrics();
                        scaleDetector.rightSlopEdge = displayMetrics.widthPixels - edgeSlop;
                        scaleDetector.bottomSlopEdge = displayMetrics.heightPixels - edgeSlop;
                        scaleDetector.reset();
                        scaleDetector.startEvent = MotionEvent.obtain(event);
                        boolean stateUpdated = true;
                        // If beginPinch throws, the exception is logged and the edge check is
                        // skipped, leaving inProgress and isScaling unchanged.
                        try {
                            scaleDetector.beginPinch(event);
                        } catch (Exception e) {
                            ZoomGestureDetector.log.d(e.getMessage(), e);
                            stateUpdated = false;
                        }
                        if (stateUpdated) {
                            float rightSlop = scaleDetector.rightSlopEdge;
                            float bottomSlop = scaleDetector.bottomSlopEdge;
                            float firstRawX = event.getRawX();
                            float firstRawY = event.getRawY();
                            // Raw coordinates come from the first pointer only. The second
                            // pointer's raw position is therefore estimated by adding the first
                            // pointer's raw-minus-local offset to its local position.
                            float offsetX = event.getRawX() - event.getX();
                            float secondRawX = event.getX(1) + offsetX;
                            float offsetY = event.getRawY() - event.getY();
                            float secondRawY = event.getY(1) + offsetY;
                            boolean bodyA, bodyB;
                            // A finger near the screen edge makes the gesture sloppy
                            if ((firstRawX < edgeSlop) || (firstRawY < edgeSlop) || (firstRawX > rightSlop) || (firstRawY > bottomSlop)) {
                                bodyA = true;
                            } else {
                                bodyA = false;
                            }
                            if ((secondRawX < edgeSlop) || (secondRawY < edgeSlop) || (secondRawX > rightSlop) || (secondRawY > bottomSlop)) {
                                bodyB = true;
                            } else {
                                bodyB = false;
                            }
                            // If either pointer is near an edge, the gesture is marked sloppy and
                            // the start is deferred. Scaling begins at once only when both
                            // pointers are inside the bounds.
                            if (bodyA && bodyB) {
                                scaleDetector.sloppyGesture = true;
                            } else if (bodyA) {
                                scaleDetector.sloppyGesture = true;
                            } else if (bodyB) {
                                scaleDetector.sloppyGesture = true;
                            } else {
                                activity.isScaling = true;
                                scaleDetector.inProgress = true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A sloppy pinch starts on the first move where both pointers have left
                        // the edge zones.
                        if (scaleDetector.sloppyGesture) {
                            float rightSlop = scaleDetector.rightSlopEdge;
                            float bottomSlop = scaleDetector.bottomSlopEdge;
                            float firstRawX = event.getRawX();
                            float firstRawY = event.getRawY();
                            float offsetX = event.getRawX() - event.getX();
                            float secondRawX = event.getX(1) + offsetX;
                            float offsetY = event.getRawY() - event.getY();
                            float secondRawY = event.getY(1) + offsetY;
                            boolean bodyA, bodyB;
                            if ((firstRawX < edgeSlop) || (firstRawY < edgeSlop) || (firstRawX > rightSlop) || (firstRawY > bottomSlop)) {
                                bodyA = true;
                            } else {
                                bodyA = false;
                            }
                            if ((secondRawX < edgeSlop) || (secondRawY < edgeSlop) || (secondRawX > rightSlop) || (secondRawY > bottomSlop)) {
                                bodyB = true;
                            } else {
                                bodyB = false;
                            }
                            if (!bodyA && !bodyB) {
                                scaleDetector.sloppyGesture = false;
                                activity.isScaling = true;
                                scaleDetector.inProgress = true;
                            }
                        }
                        break;
                    }
                }
            } else {
                switch (pointerAction & MotionEvent.ACTION_MASK) {
                    // Lifting a pointer ends the pinch: onScaleEnd is called only for a gesture
                    // that was not sloppy, and reset then prepares the detector for the next
                    // pinch.
                    case MotionEvent.ACTION_POINTER_UP:
                        scaleDetector.beginPinch(event);
                        if (!scaleDetector.sloppyGesture) {
                            scaleListener.onScaleEnd();
                        }
                        scaleDetector.reset();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (!scaleDetector.sloppyGesture) {
                            scaleListener.onScaleEnd();
                        }
                        scaleDetector.reset();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scaleDetector.beginPinch(event);
                        float firstX = event.getX(0);
                        // The focus is the midpoint of the first two pointers. For example,
                        // pointers at x 200 and 600 give a focusX of 400.
                        scaleDetector.focusX = (event.getX(1) + firstX) / 2.0F;
                        float firstY = event.getY(0);
                        float centerY = (event.getY(1) + firstY) / 2.0F;
                        // A move is applied only while the current-to-start pressure ratio is
                        // above 0.67. For example, a start pressure of 0.6 and a current pressure
                        // of 0.3 give 0.5, so the move is skipped and startEvent is kept.
                        if (scaleDetector.currentPressure / scaleDetector.startPressure > 0.67F) {
                            float focusX = scaleDetector.focusX;
                            PreviewImageActivity scaleActivity = activity;
                            View currentView = scaleActivity.getCurrentPageView();
                            if (currentView instanceof ZoomImageView) {
                                ZoomImageView photoView = (ZoomImageView) currentView;
                                float scale = photoView.getScale();
                                // scaleFactor, currentSpan and previousSpan use -1 to mean not yet
                                // computed. Each span is the distance between the two pointers,
                                // taken from the current and start deltas, and the factor is their
                                // ratio. For example, a span growing from 300 to 450 px gives 1.5.
                                if (scaleDetector.scaleFactor == -1.0F) {
                                    if (scaleDetector.currentSpan == -1.0F) {
                                        float diffX = scaleDetector.currentDeltaX;
                                        float diffY = scaleDetector.currentDeltaY;
                                        scaleDetector.currentSpan = (float) Math.sqrt(diffY * diffY + diffX * diffX);
                                    }
                                    float finger1 = scaleDetector.currentSpan;
                                    if (scaleDetector.previousSpan == -1.0F) {
                                        float diffX = scaleDetector.startDeltaX;
                                        float diffY = scaleDetector.startDeltaY;
                                        scaleDetector.previousSpan = (float) Math.sqrt(diffY * diffY + diffX * diffX);
                                    }
                                    scaleDetector.scaleFactor = finger1 / scaleDetector.previousSpan;
                                }
                                // The target scale is the current scale times the factor. It is
                                // also stored as the activity's currentScale, which the fling
                                // check reads.
                                float scaleFactor = scaleActivity.currentScale = scale * scaleDetector.scaleFactor;
                                scaleListener.pivotX = focusX;
                                scaleListener.pivotY = centerY;
                                if (scaleDetector.inProgress) {
                                    // postScale multiplies, so the target is divided by the
                                    // current scale to get the step. With scale 2 and factor 1.5,
                                    // the target is 3 and the matrix is scaled by 1.5 about the
                                    // focus.
                                    float adjustedScaleFactor = scaleFactor / photoView.getScale();
                                    photoView.suppMatrix.postScale(adjustedScaleFactor, adjustedScaleFactor, focusX, centerY);
                                    photoView.setImageMatrix(photoView.getImageViewMatrix());
                                }
                                // After each applied step, the start event is replaced by the
                                // current move, and the old copy is recycled back to the
                                // MotionEvent pool first.
                                scaleDetector.startEvent.recycle();
                                scaleDetector.startEvent = MotionEvent.obtain(event);
                            }
                        }
                        break;
                }
            }
        }

        View activeView = activity.getCurrentPageView();

        if (activeView instanceof ZoomImageView) {
            ZoomImageView photoView = (ZoomImageView) activeView;
            RotatedBitmap photoViewAttacher = photoView.bitmapHolder;
            // With no bitmap loaded or a pinch in progress, the event goes straight to the pager.
            if (photoViewAttacher.bitmap == null || activity.isScaling) {
                try {
                    // Exceptions from the pager's touch handling are logged and swallowed, so the
                    // listener still returns true.
                    activity.viewPager.onTouchEvent(event);
                } catch (Exception e) {
                    logger.d(null, e);
                }
            } else {
                Matrix matrix = photoView.getImageViewMatrix();
                // The bitmap bounds are mapped through the view matrix to find where the image is
                // drawn in the view.
                RectF displayRect = new RectF(0.0F, 0.0F, photoViewAttacher.bitmap.getWidth(), photoViewAttacher.bitmap.getHeight());
                matrix.mapRect(displayRect);
                // When the drawn image extends more than 0.1 px past both the left and the right
                // edge, the pager receives nothing. For example, an image drawn from -300 to 1380
                // in a 1080 px wide view is withheld from the pager.
                if (displayRect.right > photoView.getWidth() + 0.1 && displayRect.left < -0.1) {
                    // the zoomed image overflows on both sides, ignore the event
                } else {
                    try {
                        activity.viewPager.onTouchEvent(event);
                    } catch (Exception e) {
                        logger.d(null, e);
                    }
                }
            }
        } else {
            try {
                activity.viewPager.onTouchEvent(event);
            } catch (Exception e) {
                logger.d(null, e);
            }
        }

        return true;
    }
}
