/*
 * Has two branches keyed by action code. Code 0 logs two analytics events and then shares the news
 * shown by a NewsSummaryActivity as plain text through a system chooser. Any other code toggles
 * playback through a SpeedMenuHolder.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import analytics.EventTracker;
import floatingwindow.PlayerListenerHolder;
import app.player.fullscreen.SpeedMenuHolder;
import app.music.ui.MusicAnalytics;
import videoplayer.VideoPlayerController;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsSummaryShareClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public NewsSummaryShareClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                NewsSummaryActivity activity = (NewsSummaryActivity) this.target;
                // With no news loaded, neither the events nor the share sheet happen.
                if (activity.getNewsInfo() != null) {
                    EventTracker tracker = EventTracker.getInstance();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("category", activity.getNewsInfo().getCategory());
                    map.put("news_id", activity.getNewsInfo().getId());
                    tracker.trackEvent("CLK_NewsDetailShare", map);
                    MusicAnalytics.logEvent("function", "share", EventTracker.getInstance(), "CLK_NewsDeatilFunction");
                    String text = activity.getNewsInfo().getShareText();
                    // Wrapping an ACTION_SEND intent of type text/plain in a chooser lets the user
                    // pick any app that accepts shared text; the chooser's title comes from a
                    // string resource.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", text);
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_news_share_to_title)));
                }
                return;
            }
            default: {
                SpeedMenuHolder holder = (SpeedMenuHolder) this.target;
                VideoPlayerController controller = holder.getPlayer();
                if (controller != null) {
                    PlayerListenerHolder listener = holder.videoView;
                    // The holder's video view may be absent; when it is present, it is hidden
                    // before playback toggles.
                    if (listener != null) {
                        listener.hide();
                    }
                    // playOrPause toggles the current state, and the event post and button refresh
                    // that follow keep the UI in step with it.
                    controller.playOrPause(true, false);
                    VideoPlayerController.postPlaybackEvent();
                    holder.updatePlayPauseButtons();
                }
                return;
            }
        }
    }
}
