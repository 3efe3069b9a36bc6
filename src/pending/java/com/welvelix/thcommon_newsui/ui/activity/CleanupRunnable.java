package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.inmobi.media.Ca;

import newsplayer.NewsPlayerHelper;
import app.downloadlist.SelectableAdapter;

/**
 * Runnable that performs one of several clean-up actions, picked by kind. target and value must
 * match the kind.
 */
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
                // The view is hidden first, then alpha and translation are reset so it reappears
                // in its normal place after the slide-out.
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
                view.setTranslationX(0f);
                NewsSummaryActivity activity = touchListener.activity;

                gi.f_2 current = activity.player;
                // Playback is torn down only if the player is currently playing.
                if (current != null && current.isPlaying())
                {
                    activity.logVoiceStop("floating voice view closed");
                    activity.player.stop();
                    activity.showPausedState();

                    gi.r0_2 player = activity.player;
                    if (player != null)
                    {
                        player.stop();
                        activity.player.x();
                        activity.playingIndex = -1;
                    }

                    activity.showPausedState();
                    activity.isVoiceActive = false;
                    // The progress updates are stopped along with the playback service.
                    activity.handler.removeCallbacks(activity.progressRunnable);
                    NewsPlayerHelper.stop(activity);
                }
                break;
            case 1:
                Ca ca = (Ca) this.target;
                String msg = (String) this.value;
                Ca.a(ca, msg);
                break;
            default:
                SelectableAdapter adapter = (SelectableAdapter) this.target;
                SelectableAdapter.ActionCallback callback = (SelectableAdapter.ActionCallback) this.value;
                SelectableAdapter.SelectionListener listener = adapter.selectionListener;
                // The selection listener is notified before the action callback runs.
                if (listener != null) listener.onSelectionChanged();
                callback.onAction();
        }
    }
}
