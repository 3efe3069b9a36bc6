package app.explore.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.callbacks.BannerActionListener;
import app.callbacks.ForYouNewsFragment;
import app.iptv.player.PlaybackSession;
import app.news.AppRouter;
import app.ui.listeners.MainPlayerBarListener;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import app.logging.Logger2;
import player.audio.AudioPlayerManager;

import java.util.ArrayList;

/**
 * Multi-purpose listener for player controls; type selects the branch and target must be the
 * matching type.
 */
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
                // Type 0: acts only while the banner fragment has an activity.
                SnifferHost snifferHost = (SnifferHost) target;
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
                ArrayList arrayList = thAudioPlayActivity.queue;
                // With one or no items there is nothing previous to go to, so the tap is ignored.
                if (arrayList.size() > 1) {
                    int previousIndex = thAudioPlayActivity.currentIndex - 1;
                    // Wrap around to the last item
                    if (previousIndex < 0) {
                        // e.g. currentIndex 0 in a queue of 5 wraps to index 4.
                        previousIndex = arrayList.size() - 1;
                    }
                    AudioPlayerManager audioPlayerManager = thAudioPlayActivity.audioPlayerManager;
                    if (audioPlayerManager != null) {
                        // The player manager, when present, chooses the previous track itself and
                        // previousIndex goes unused.
                        audioPlayerManager.playPrevious();
                    } else {
                        thAudioPlayActivity.playIndex(previousIndex);
                    }
                }
                return;
            }
            default: {
                // Other types: skips the IPTV channel, then hides the bar whether or not a session
                // existed.
                IptvPlayerBarView.BarListener barListener = ((IptvPlayerBarView) target).listener;
                if (barListener != null) {
                    MainActivity mainActivity = ((MainPlayerBarListener) barListener).activity;
                    PlaybackSession playbackSession = MainActivity.getPlaybackSession();
                    if (playbackSession != null) {
                        playbackSession.skipChannel(true);
                    }
                    mainActivity.hidePlayerBar();
                }
                return;
            }
        }
    }
}
