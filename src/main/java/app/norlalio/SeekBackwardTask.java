/*
 * Kind 0 applies the backward offset gathered from clicks: it seeks from the player's lastPosition
 * minus backwardOffset, keeps the target at or after point A while an AB loop is set, and then
 * sets the offset back to 0. Any other kind reports an ApiError with code 10004 to a
 * HotTopicsCallback target.
 */
package app.norlalio;

import error.ApiError;

import app.callback2.HotTopicsCallback;

import videoplayer.VideoPlayerController;

public final class SeekBackwardTask implements Runnable {
    public final int kind;
    public final Object target;

    public SeekBackwardTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FloatingVideoPlayManager.SizeToggleHelper helper = (FloatingVideoPlayManager.SizeToggleHelper) target;
                FloatingVideoPlayManager mgr = helper.manager;
                VideoPlayerController player = mgr.player;

                // With no player the start is 0 and no seek happens, but the offset is still
                // reset.
                long pos = player != null ? player.lastPosition : 0;
                long seekTo = pos - mgr.backwardOffset;

                FloatingVideoWidget controller = mgr.controller;
                if (controller != null) {
                    long pointA = controller.firstTapTime;
                    long pointB = controller.secondTapTime;

                    if (pointA >= 0 && pointB >= 0 && pointA < pointB) {
                        // For example, lastPosition 45 000 minus offset 20 000 gives 25 000; with
                        // A at 30 000 and B at 60 000 the seek goes to 30 000 and stays inside the
                        // loop.
                        if (seekTo < pointA) {
                            seekTo = pointA;
                        }
                    }
                }

                if (player != null) {
                    player.onSeeking(seekTo);
                }
                // Resetting the offset after the seek makes the next batch of clicks start from 0.
                mgr.backwardOffset = 0;
                return;
            }

            default: {
                HotTopicsCallback listener = (HotTopicsCallback) target;
                listener.onAdded(new ApiError(10004, "request hot topics error."));
            }
        }
    }
}
