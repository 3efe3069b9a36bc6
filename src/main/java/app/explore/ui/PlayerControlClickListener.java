/*
 * Routes a "previous" click by an integer type, like ActionClickListener2, and casts the stored
 * target to the class each type expects. Type 0 runs the same banner branch as in
 * ActionClickListener2. Type 1 steps the audio play activity back one item in its playlist. Any
 * type other than 0 and 1 asks the IPTV player bar's listener for the previous channel.
 */
package app.explore.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.BannerActionListener;
import app.callbacks.ForYouNewsFragment;
import app.news.AppRouter;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import app.logging.Logger2;
import player.audio.AudioPlayerManager;

import java.util.ArrayList;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PlayerControlClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0: {
                MorningBriefBannerAdapter snifferHost = (MorningBriefBannerAdapter) target;
                BannerActionListener bannerActionListener = snifferHost.listener;
                if (bannerActionListener != null) {
                    Fragment fragment = bannerActionListener.fragment;
                    Logger2 logger = ForYouNewsFragment.LOG;
                    if (fragment.getActivity() != null) {
                        int requestId = AppRouter.version;
                        AppRouter.Singleton.instance.getClass();
                    }
                }
                return;
            }
            case 1: {
                ThAudioPlayActivity thAudioPlayActivity = (ThAudioPlayActivity) target;
                ArrayList arrayList = thAudioPlayActivity.getPlaylist();
                // With zero or one items there is nothing to step back to, so the click is
                // ignored.
                if (arrayList.size() > 1) {
                    // Example: with 4 items at index 0, previousIndex is -1 and wraps to 3; at
                    // index 2 it is 1.
                    int previousIndex = thAudioPlayActivity.getCurrentIndex() - 1;
                    // Wrap around to the last item
                    if (previousIndex < 0) {
                        previousIndex = arrayList.size() - 1;
                    }
                    AudioPlayerManager audioPlayerManager = thAudioPlayActivity.getPlaybackManager();
                    if (audioPlayerManager != null) {
                        // When a playback manager exists, it chooses the previous item itself and
                        // previousIndex goes unused; only without one does the activity jump to
                        // the computed index.
                        audioPlayerManager.playPrevious();
                    } else {
                        thAudioPlayActivity.playIndex(previousIndex);
                    }
                }
                return;
            }
            default: {
                // Other types: skips to the previous IPTV channel through the bar's listener.
                IptvPlayerBarView.ActionListener barListener = ((IptvPlayerBarView) target).actionListener;
                if (barListener != null) {
                    barListener.onPreviousClicked();
                }
                return;
            }
        }
    }
}
