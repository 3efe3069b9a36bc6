/*
 * Runs deferred cleanup for two kinds of target. Kind 0 hides a floating voice view and stops news
 * text-to-speech playback on the owning NewsSummaryActivity. Every other kind notifies a
 * SelectableAdapter's selection listener and then runs the given callback.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import newsplayer.NewsPlayerHelper;
import app.downloadlist.SelectableAdapter;

public final class CleanupRunnable implements Runnable
{
    public final Object target;
    public final Object value;
    public final int kind;


    public CleanupRunnable(int kind, Object target, Object value)
    {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 0:
                DragTouchListener2 touchListener = (DragTouchListener2) this.target;
                View view = (View) this.value;
                view.setVisibility(View.GONE);
                // Resetting alpha and translation means a later show starts fully opaque at its
                // original position.
                view.setAlpha(1f);
                view.setTranslationX(0f);
                NewsSummaryActivity activity = touchListener.activity;

                ExoPlayer current = activity.getPlayer();
                // Playback state is torn down only while audio is playing; a paused or idle player
                // is left as it is.
                if (current != null && current.isPlaying())
                {
                    NewsSummaryActivity.logger.debug("floating voice view closed");
                    activity.getPlayer().stop();
                    activity.newsVoicePause();

                    ExoPlayer player = activity.getPlayer();
                    if (player != null)
                    {
                        player.stop();
                        activity.getPlayer().clearMediaItems();
                        // After the queue is cleared, -1 is stored as the playing index.
                        activity.setTtsPlayingIndex(-1);
                    }

                    activity.newsVoicePause();
                    activity.setTtsPlaying(false);
                    // Removing this task stops the progress updates posted on the main handler.
                    activity.getMainHandler().removeCallbacks(activity.getTtsProgressTask());
                    NewsPlayerHelper.stop(activity);
                }
                break;
            // case 1 (an ad SDK's merged runnable) dropped: nothing in the tree constructs it
            default:
                // Any kind but 0 lands here, so target must be a SelectableAdapter and value an
                // ActionCallback. The selection listener, if one is set, runs before the callback.
                SelectableAdapter adapter = (SelectableAdapter) this.target;
                SelectableAdapter.ActionCallback callback = (SelectableAdapter.ActionCallback) this.value;
                SelectableAdapter.SelectionListener listener = adapter.selectionListener;
                if (listener != null) listener.onSelectionChanged();
                callback.onAction();
        }
    }
}
