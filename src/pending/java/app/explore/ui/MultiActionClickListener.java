package app.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;

import app.callbacks.ForYouHost;
import app.dialog.SetFingerprintTipDialogFragment;
import app.iptv.player.IptvLivePlaybackSession;
import app.view.callback.PlaybackState;
import app.ui.listeners.MainPlayerBarListener;
import app.news.AppRouter;
import app.ui2.DownloadedAlbumListFragment;
import playerui.ExternalPlayFragment;
import app.logging.Logger2;
import app.player.config.AudioSettings;
import app.iptv.player.ValueHolder;

/**
 * kind selects the action: 0 for-you callback, 1 opens the browser navigation screen, 2 audio
 * control, 3 fingerprint tip result, 4 feedback, any other the IPTV player.
 */
public final class MultiActionClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View v) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                final ForYouAdapter2.ForYouCallback fcb = (ForYouAdapter2.ForYouCallback) target;
                // Nothing runs once the host fragment is detached from its activity.
                if (fcb != null && ((ForYouHost) fcb).screen.getActivity() != null) {
                    final int flag = AppRouter.version;
                    AppRouter.Singleton.instance.getClass();
                }
                break;
            }
            case 1: {
                final DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) target;
                final Logger2 logger2 = DownloadedAlbumListFragment.logger;
                fragment.getClass();
                final Context context = fragment.getContext();
                final Class clazz = WebBrowserNavigationActivity.class;
                final Intent localIntent1 = new Intent(context, clazz);
                fragment.intentLauncher1.launch(localIntent1, null);
                break;
            }
            case 2: {
                final ThAudioPlayActivity activity = (ThAudioPlayActivity) target;
                final Logger2 logger = ThAudioPlayActivity.LOG;
                activity.handleControlClick();
                break;
            }
            case 3: {
                final SetFingerprintTipDialogFragment dialogFragment = (SetFingerprintTipDialogFragment) target;
                dialogFragment.getClass();
                final Object localO = new Bundle();
                ((Bundle) localO).putString("bundle_result", "bundle_positive");
                final FragmentManager fragmentManager = dialogFragment.getParentFragmentManager();
                fragmentManager.setFragmentResult("request_key", (Bundle) localO);
                break;
            }
            case 4: {
                final ExternalPlayFragment externalPlayFragment = (ExternalPlayFragment) target;
                final Logger2 localLogger2 = ExternalPlayFragment.LOG;
                // Feedback opens only when a feedback listener is registered.
                if (AudioSettings.holder.feedbackListener != null) {
                    final Context context2 = externalPlayFragment.requireContext();
                    final Object localObject1 = new Intent(context2, FeedbackActivity.class);
                    // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity.
                    if (!(context2 instanceof Activity)) {
                        ((Intent) localObject1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context2.startActivity((Intent) localObject1);
                }
                break;
            }
            default: {
                final IptvPlayerBarView playerBarView = (IptvPlayerBarView) target;
                final IptvPlayerBarView.Listener barListener = playerBarView.listener;
                if (barListener != null) {
                    final MainPlayerBarListener playerBarListener = (MainPlayerBarListener) barListener;
                    final IptvLivePlaybackSession session = MainActivity.getPlaybackSession();
                    // Without a playback session or current channel there is nothing to open full
                    // screen.
                    if (session == null) {
                        return;
                    }
                    final ValueHolder flow = session.uiStateFlow.flow;
                    final Object val = flow.getValue();
                    if (((PlaybackState) val).currentChannel == null) {
                        return;
                    }
                    // The state is read again for each field; a state that changes between reads
                    // can mix values of two channels.
                    final Object val2 = flow.getValue();
                    final long categoryId = ((PlaybackState) val2).currentChannel.categoryId;
                    final Object val3 = flow.getValue();
                    final long channelId = ((PlaybackState) val3).currentChannel.channelId;
                    final Context ctx = playerBarListener.activity;
                    final int fullscreenUniqueId = IptvPlayerActivity.fullscreenUniqueId;
                    final Intent intent = IptvPlayerActivity.Launcher.createIntent(ctx, categoryId, channelId, false);
                    playerBarListener.activity.startActivity(intent);
                }
                break;
            }
        }
    }
}
