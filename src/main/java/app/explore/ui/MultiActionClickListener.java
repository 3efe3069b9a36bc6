/*
 * Click handler shared by several screens that picks its action from kind and casts target to
 * match. Kind 0 checks a ForYou callback's host, 1 opens the web browser navigation screen, 3
 * posts a positive dialog result and 4 opens feedback. Every other kind forwards the click to a
 * player bar's action listener. If kind and target do not match, the cast throws on click.
 */
package app.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;

import app.callbacks.ForYouHost;
import app.dialog.SetFingerprintTipDialogFragment;
import app.news.AppRouter;
import app.ui2.DownloadedAlbumListFragment;
import videoplayer.ui.DetectCastDevicesFragment;
import app.logging.Logger2;
import app.player.config.AudioSettings;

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
                // The callback is cast to ForYouHost, so it must be that class. The branch body
                // runs only while the host screen is attached to an activity.
                if (fcb != null && ((ForYouHost) fcb).screen.getActivity() != null) {
                    final int flag = AppRouter.version;
                    // getClass only dereferences the router singleton and throws if it is null;
                    // the version read above is not used further.
                    AppRouter.Singleton.instance.getClass();
                }
                break;
            }
            case 1: {
                final DownloadedAlbumListFragment fragment = (DownloadedAlbumListFragment) target;
                final Logger2 logger2 = DownloadedAlbumListFragment.logger;
                // getClass acts as a null check on the fragment before its context is used.
                fragment.getClass();
                final Context context = fragment.getContext();
                final Class clazz = WebBrowserNavigationActivity.class;
                final Intent localIntent1 = new Intent(context, clazz);
                // The intent goes through the fragment's launcher field; null means no launch
                // options.
                fragment.intentLauncher1.launch(localIntent1, null);
                break;
            }
            // kind 2 is built nowhere; it named ThAudioPlayActivity.handleControlClick of another version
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
                final DetectCastDevicesFragment externalPlayFragment = (DetectCastDevicesFragment) target;
                final Logger2 localLogger2 = DetectCastDevicesFragment.LOG;
                // Feedback opens only when the shared audio settings holder has a player callback
                // set.
                if (AudioSettings.holder.playerCallback != null) {
                    final Context context = externalPlayFragment.requireContext();
                    final Object localObject1 = new Intent(context, FeedbackActivity.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                    if (!(context instanceof Activity)) {
                        ((Intent) localObject1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity((Intent) localObject1);
                }
                break;
            }
            default: {
                // Any kind not matched above, including 2, lands here, so target must be an
                // IptvPlayerBarView.
                final IptvPlayerBarView playerBarView = (IptvPlayerBarView) target;
                // Opens the current channel full screen, as the bar's own click does.
                if (playerBarView.actionListener != null) {
                    playerBarView.actionListener.onBarClicked();
                }
                break;
            }
        }
    }
}
