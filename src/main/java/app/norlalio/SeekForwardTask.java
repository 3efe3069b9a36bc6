/*
 * Applies the forward offset gathered from clicks. It seeks to the player's lastPosition plus
 * forwardOffset, caps the target at point B while an AB loop is set, and then sets the offset back
 * to 0. Any kind other than 0 does nothing.
 */
package app.norlalio;

import videoplayer.VideoPlayerController;

/**
 * kind 0 carries out the forward seek gathered from clicks.
 */
public final class SeekForwardTask implements Runnable {
    public final int kind;
    public final Object target;

    public SeekForwardTask(Object target, int kind) {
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

                long pos = player != null ? player.lastPosition : 0;
                long seekTo = pos + mgr.forwardOffset;

                FloatingVideoWidget controller = mgr.controller;
                if (controller != null) {
                    long pointA = controller.firstTapTime;
                    long pointB = controller.secondTapTime;

                    if (pointA >= 0 && pointB >= 0 && pointA < pointB) {
                        // For example, lastPosition 50 000 plus offset 30 000 gives 80 000; with A
                        // at 10 000 and B at 70 000 the seek goes to 70 000, and onCurrentPosition
                        // then jumps back to A.
                        if (seekTo > pointB) {
                            seekTo = pointB;
                        }
                    }
                }

                if (player != null) {
                    player.onSeeking(seekTo);
                }
                // The offset is reset even when there is no player, so the clicks are dropped
                // instead of being carried into the next batch.
                mgr.forwardOffset = 0;
                return;
            }
        }
    }
}
