/*
 * Handles three click actions chosen by kind. Kind 0 toggles news text-to-speech playback on a
 * NewsSummaryActivity's ExoPlayer and keeps the activity's playing or paused UI in step. Kind 1
 * toggles the current video's favorite state through AudioSettings.holder.speedChangeListener. Any
 * other kind finishes a CastSolutionActivity.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CastSolutionActivity;

import app.handler.AppInitDelegate;
import app.player.fullscreen.SpeedMenuHolder;
import app.music.ui.MusicAnalytics;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import analytics.EventTracker;
import app.logging.Logger2;
import app.player.config.AudioSettings;
import videoplayer.VideoPlayerController;
import app.cast.MediaItemFactory;

public final class PlaybackClickListener implements View.OnClickListener
{
    public final Object target;
    public final int kind;

    public PlaybackClickListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.kind)
        {
            case 0:
                NewsSummaryActivity summaryActivity = (NewsSummaryActivity) this.target;
                Logger2 logger2 = NewsSummaryActivity.logger;
                androidx.media3.exoplayer.ExoPlayer player = summaryActivity.getPlayer();
                // A missing player only logs a warning; the click does nothing else.
                if (player == null)
                {
                    logger2.warn("ivVoicePlayIcon clicked but mExoPlayer is null", null);
                }
                else
                {
                    int playbackState = player.getPlaybackState();
                    logger2.debug("ivVoicePlayIcon clicked -> playbackState = " + playbackState + ", isPlaying = " + summaryActivity.getPlayer().isPlaying());

                    // State 3 is media3's Player.STATE_READY, and a ready player is paused or
                    // resumed by flipping playWhenReady. Any other state restarts playback: an
                    // ended player (state 4) first seeks to 0, while any other state is prepared
                    // again.
                    if (playbackState != 3)
                    {
                        if (playbackState == 4)
                        {
                            summaryActivity.getPlayer().seekTo(0L);
                            summaryActivity.getPlayer().setPlayWhenReady(true);
                            summaryActivity.newsVoicePlaying();
                            logger2.debug("Playback had ended, restart from beginning");
                        }
                        else
                        {
                            summaryActivity.getPlayer().prepare();
                            summaryActivity.getPlayer().setPlayWhenReady(true);
                            summaryActivity.newsVoicePlaying();
                        }
                    }
                    else if (summaryActivity.getPlayer().isPlaying())
                    {
                        summaryActivity.getPlayer().setPlayWhenReady(false);
                        summaryActivity.newsVoicePause();
                    }
                    else
                    {
                        summaryActivity.getPlayer().setPlayWhenReady(true);
                        summaryActivity.newsVoicePlaying();
                    }
                }
                break;

            case 1:
                SpeedMenuHolder holder = (SpeedMenuHolder) this.target;
                View root = holder.rootView;

                VideoPlayerController player2 = holder.getPlayer();
                if (player2 != null)
                {
                    VideoPlayAdapter cursor2 = player2.playlistAdapter;
                    if (cursor2 != null)
                    {

                        // The item is built from the playlist adapter at currentIndex, so the
                        // favorite applies to the item now playing.
                        MediaItemData renderView = MediaItemFactory.buildItemInfo(cursor2, player2.currentIndex);
                        AppInitDelegate.PlayerLaunchHandler handler = AudioSettings.holder.speedChangeListener;
                        // The host's context is preferred, with the root view's context as the
                        // fallback.
                        Context context = holder.host != null ? holder.host.getContext() : root.getContext();
                        // The toggle is skipped for online playback, when there is no handler or
                        // context, or when the handler does not support the item.
                        if (handler != null && !renderView.isOnlinePlayback() && context != null && handler.isSupportedPlayer(context, renderView))
                        {
                            // addOrRemove is the negated current flag, fixed before the async call
                            // so the completion lambda reports the same value. For example,
                            // favorite false gives true.
                            boolean addOrRemove = !holder.favorite;
                            handler.playAsync(root.getContext(), renderView, addOrRemove, () -> new FavoriteStateListener(holder).onChanged(addOrRemove));
                            // The analytics event is logged as soon as the call is started, not
                            // when it completes.
                            MusicAnalytics.logEvent("source", "background_audio", EventTracker.getInstance(), "add_video_to_favorites");
                        }
                    }
                }
                break;
            default:
                // finish activity
                int requestCode = CastSolutionActivity.REQUEST_CODE;
                ((CastSolutionActivity) this.target).finish();
        }
    }

}
