package app.explore.ui;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.BannerActionListener;
import app.callbacks.ForYouNewsFragment;
import iptv.IptvPlaybackManager;
import app.iptv.player.PlaybackSession;
import app.news.AppRouter;
import app.ui.listeners.MainPlayerBarListener;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import app.logging.Logger2;
import player.audio.AudioPlayerManager;
import videoplayer.ui.SectionFragment;

/**
 * One listener class serving several screens; type picks the branch and target must be the
 * matching type or the cast fails.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0: {
                // Type 0: the target is a SnifferHost; nothing happens unless its banner fragment
                // is still attached to an activity.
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
                // Type 1: pauses audio; does nothing before the player manager exists.
                ThAudioPlayActivity audioPlayActivity = (ThAudioPlayActivity) target;
                Logger2 logger = ThAudioPlayActivity.LOG;
                AudioPlayerManager audioPlayerManager = audioPlayActivity.audioPlayerManager;
                if (audioPlayerManager != null) {
                    audioPlayerManager.pausePlayback();
                }
                return;
            }
            case 2: {
                SectionFragment sectionFragment = (SectionFragment) target;
                int sectionIndex = SectionFragment.sectionIndex;
                FragmentManager parentFragmentManager = sectionFragment.getParentFragmentManager();
                parentFragmentManager.getClass();
                // Type 2: removes the section fragment from its parent manager; commit(false)
                // means state loss is not allowed.
                FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                transaction.remove(sectionFragment);
                transaction.commit();
                return;
            }
            default: {
                // Any other type: stops the IPTV session, releases the player and stops the live
                // service before hiding the bar.
                IptvPlayerBarView.BarListener barListener = ((IptvPlayerBarView) target).listener;
                if (barListener != null) {
                    MainActivity mainActivity = ((MainPlayerBarListener) barListener).activity;
                    PlaybackSession playbackSession = MainActivity.getPlaybackSession();
                    if (playbackSession != null) {
                        playbackSession.stopPlayback();
                        IptvPlaybackManager.INSTANCE.release();
                        int serviceId = IptvLivePlaybackService.serviceId;
                        IptvLivePlaybackService.Controller.stop(mainActivity);
                    }
                    // The bar is hidden even when no session is active.
                    mainActivity.hidePlayerBar();
                }
                return;
            }
        }
    }
}
