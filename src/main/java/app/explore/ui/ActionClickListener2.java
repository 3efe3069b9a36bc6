/*
 * Routes a click to one of several unrelated actions, chosen by an integer type fixed at
 * construction. The stored target is cast to the class that type expects. Type 1 pauses audio
 * through the audio play activity's playback manager. Type 2 removes a section fragment from its
 * parent fragment manager. Any other value besides 0 forwards a close to the IPTV player bar's
 * listener. Type and target must agree, because a mismatched pair throws ClassCastException when
 * the view is clicked, not when the listener is built.
 */
package app.explore.ui;

import androidx.fragment.app.FragmentTransaction;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.BannerActionListener;
import app.callbacks.ForYouNewsFragment;
import app.news.AppRouter;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import app.logging.Logger2;
import player.audio.AudioPlayerManager;
import videoplayer.ui.SectionFragment;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects the switch branch; every value other than 0, 1 and 2 falls into the default branch.
     */
    public final int type;
    public final Object target;

    /**
     * The argument order is target first, then type, while DispatchClickListener takes type first.
     */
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
                // Type 0: the target is a MorningBriefBannerAdapter; nothing happens unless its banner fragment
                // is still attached to an activity.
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
                ThAudioPlayActivity audioPlayActivity = (ThAudioPlayActivity) target;
                Logger2 logger = ThAudioPlayActivity.LOG;
                AudioPlayerManager audioPlayerManager = audioPlayActivity.getPlaybackManager();
                // With no playback manager the click does nothing instead of failing.
                if (audioPlayerManager != null) {
                    audioPlayerManager.pausePlayback();
                }
                return;
            }
            case 2: {
                SectionFragment sectionFragment = (SectionFragment) target;
                int sectionIndex = SectionFragment.defaultMode;
                // getParentFragmentManager throws IllegalStateException if the fragment is not
                // attached to a fragment manager when the click arrives.
                FragmentManager parentFragmentManager = sectionFragment.getParentFragmentManager();
                parentFragmentManager.getClass();
                FragmentTransaction transaction = parentFragmentManager.beginTransaction();
                transaction.remove(sectionFragment);
                // commit() schedules the removal to run later on the main thread, and it throws
                // IllegalStateException if the host's state has already been saved.
                transaction.commit();
                return;
            }
            default: {
                // Any other type: the bar's close, through its listener (stops the IPTV session,
                // releases the player and hides the bar).
                IptvPlayerBarView.ActionListener barListener = ((IptvPlayerBarView) target).actionListener;
                if (barListener != null) {
                    barListener.onCloseClicked();
                }
                return;
            }
        }
    }
}
