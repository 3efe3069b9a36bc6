/*
 * One click-listener class serves three different buttons, and the id given at construction
 * decides how the target is cast and what runs. Id 0 treats the target as the audio player and
 * skips to the next track. Id 1 treats it as the folder-selection dialog and opens a create-folder
 * dialog on whichever host owns it. Any other id treats it as the IPTV player bar and closes its
 * background session. If the target's type does not match its id, the click throws
 * ClassCastException.
 */
package app.iptv.ui;

import android.view.View;

import app.logging.Logger2;
import app.dialog.CreateVaultFolderDialogFragment;
import app.dialog.SelectFoldersDialogFragment;
import app.iptv.player.IptvLivePlaybackSession;
import iptv.IptvPlaybackManager;
import app.ui.listeners.CreateFolderResultListener;
import app.ui.listeners.MainPlayerBarListener;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.FolderCreateResultListener;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;

import java.util.List;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value for the player-bar case.
     */
    public final int id;
    public final Object target;

    public MultiActionClickListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                ThAudioPlayActivity audioActivity = (ThAudioPlayActivity) this.target;
                Logger2 log = ThAudioPlayActivity.LOG;
                audioActivity.playNext();
                break;
            }
            case 1: {
                SelectFoldersDialogFragment dialog = (SelectFoldersDialogFragment) this.target;
                // Read before the dialog is dismissed and handed to the result listener that is
                // registered below.
                List<String> initial = dialog.initialFolders;
                // The parent fragment is checked first and the activity second. If neither
                // matches, no create dialog is shown, but the selection dialog is still dismissed.
                if (dialog.getParentFragment() instanceof AllLocalVideoListFragment) {
                    AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) dialog.getParentFragment();
                    fragment.getClass();
                    CreateVaultFolderDialogFragment create = new CreateVaultFolderDialogFragment();
                    // The listener is registered under the "create_folder" key before the dialog
                    // is shown, so a result set under that key reaches it. Passing the fragment as
                    // lifecycle owner ties the listener to that fragment.
                    fragment.getChildFragmentManager().setFragmentResultListener("create_folder", fragment, new FolderCreateResultListener(fragment, initial));
                    fragment.showDialogFragmentSafely(create, "CreateVaultFolderDialogFragment");
                } else if (dialog.getActivity() instanceof SearchActivity) {
                    SearchActivity activity = (SearchActivity) dialog.getActivity();
                    activity.getClass();
                    CreateVaultFolderDialogFragment create = new CreateVaultFolderDialogFragment();
                    // Follows the same pattern for the search screen, using the activity's
                    // fragment manager and the activity as lifecycle owner.
                    activity.getSupportFragmentManager().setFragmentResultListener("create_folder", activity, new CreateFolderResultListener(activity, initial));
                    activity.showDialogFragment(create, "CreateVaultFolderDialogFragment");
                }
                dialog.dismiss();
                break;
            }
            default: {
                IptvPlayerBarView.ActionListener listener = ((IptvPlayerBarView) this.target).actionListener;
                // If no listener is attached, closing the bar does nothing.
                if (listener != null) {
                    // The listener must be a MainPlayerBarListener; any other implementation
                    // throws ClassCastException here.
                    MainActivity activity = ((MainPlayerBarListener) listener).activity;
                    IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
                    if (session != null) {
                        // As MainPlayerBarListener.onCloseClicked: stop, then release the held session.
                        session.stopPlayback();
                        IptvPlaybackManager.INSTANCE.release();
                    }
                    // Runs whether or not a session existed, so the bar is refreshed even when
                    // nothing was playing.
                    activity.refreshVideoPlayerBar();
                }
                break;
            }
        }
    }
}
