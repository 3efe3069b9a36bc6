/*
 * Routes a click by the kind fixed at construction. Kind 0 asks a cast photo folder picker's host
 * activity for storage permission and reloads the folders once it is granted. Every other kind
 * switches the audio player's play mode through a queue panel's callback.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.ui.activity.VDBaseActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import app.iptv.ui.AudioPlayListener;
import floatingwindow.QueuePanel;
import app.logging.Logger2;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PlayerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                CastPickPhotoFolderFragment fragment = (CastPickPhotoFolderFragment) target;
                Logger2 logger = CastPickPhotoFolderFragment.logger;
                // If the host activity is not a VDBaseActivity, no permission request is made.
                if (fragment.requireActivity() instanceof VDBaseActivity) {
                    VDBaseActivity activity = (VDBaseActivity) fragment.requireActivity();
                    // Once granted, the folders are loaded again (as the audio picker does).
                    activity.permissionHelper.requestStoragePermission(fragment::loadFolders, new SyncRunnable());
                }
                break;
            }
            default: {
                // Any kind other than 0 requires target to be a QueuePanel. A null callback makes
                // the click do nothing.
                QueuePanel.QueuePanelListener listener = ((QueuePanel) target).callback;
                if (listener != null) {
                    // The callback must be an AudioPlayListener, or this cast throws
                    // ClassCastException.
                    AudioPlayListener playListener = (AudioPlayListener) listener;
                    Logger2 logger = ThAudioPlayActivity.LOG;
                    playListener.activity.switchPlayMode();
                    break;
                }
                break;
            }
        }
    }
}
