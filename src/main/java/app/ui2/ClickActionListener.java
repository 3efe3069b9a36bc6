/*
 * One click listener serves three targets, and the type code chosen at construction decides the
 * action. Type 0 logs an analytics event and adds the selected videos of a local video list to
 * favorites. Type 1 posts is_cancel true under "AllFilePermissionTipFragmentResult", which
 * LocalFileItemListener.requestAllFilesPermission listens for, and then dismisses the tip. Any
 * other code applies the small-room reverb.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.dialog.ActionSheetDialog;
import app.music.ui.MusicAnalytics;
import analytics.EventTracker;
import player.dialog.ReverbSelectorPopup;
import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.ReverbMode;

public final class ClickActionListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickActionListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        boolean isFavorite = true;
        int t = this.type;
        Object target = this.target;
        switch (t) {
            case 0:
                AllLocalVideoListFragment he = (AllLocalVideoListFragment) target;
                Logger2 logger = AllLocalVideoListFragment.LOG;
                MusicAnalytics.logEvent("source", "long_press", EventTracker.getInstance(), "add_video_to_favorites");
                ArrayList selectedItems = he.videoListAdapter.getSelectedItems();
                long folderId = he.folderId;
                // Folder id -5 passes false as the favorite flag; any other folder id passes true.
                if (folderId == -5) {
                    isFavorite = false;
                }
                he.presenterHolder.getPresenter().addToFavorites(selectedItems, isFavorite, he.isInVault);
                return;
            case 1:
                ActionSheetDialog hVar = (ActionSheetDialog) target;
                // getClass throws NullPointerException when the target is null, so a missing
                // target fails here before the bundle is built.
                hVar.getClass();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_cancel", true);
                // The result goes to the dialog's parent manager, so only a listener registered
                // there under this exact key receives it.
                hVar.getParentFragmentManager().setFragmentResult("AllFilePermissionTipFragmentResult", bundle);
                hVar.dismiss();
                return;
            default:
                ReverbSelectorPopup equalizerActivity = (ReverbSelectorPopup) target;
                equalizerActivity.getClass();
                equalizerActivity.applyRoomType(ReverbMode.SMALL_ROOM);
                return;
        }
    }
}
