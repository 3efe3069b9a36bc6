/*
 * Turns a list of path strings into MediaItemData entries, each keyed by a long and carrying the
 * path and the vault flag in its extra Bundle, then hands the list to a BatchFavoriteTask on the
 * normal-priority pool. For ordinary files the key is the media store entry's dateModified, or the
 * path's hash when there is no entry. For vault files it is the id of the vault DAO's record for
 * the path. If AudioSettings.holder.speedChangeListener is null, the built list is dropped and
 * nothing else happens.
 */
package app.presenter.tasks;

import android.content.Context;
import android.os.Bundle;

import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;

import java.util.ArrayList;
import java.util.Iterator;

import app.player.config.AudioSettings;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.database.VaultFileDao;
import app.media3.MediaQuery;
import app.download.callback.VaultFileShareHelper;
import app.handler.AppInitDelegate;
import app.handler.BatchFavoriteTask;
import app.media.MediaItem;
import com.welvelix.thvideoplayer.model.MediaItemData;
import contract.LocalVideoView;

public final class BuildFileInfoListTask implements Runnable {
    /**
     * Each element is cast to String in run, so a non-String element fails there.
     */
    public final ArrayList paths;
    public final boolean isInVault;
    public final LocalVideoView view;
    public final boolean showProgress;

    public BuildFileInfoListTask(ArrayList arrayList, boolean isInVault, LocalVideoView localVideoListView, boolean showProgress) {
        this.paths = arrayList;
        this.isInVault = isInVault;
        this.view = localVideoListView;
        this.showProgress = showProgress;
    }

    @Override
    public final void run() {
        Logger2 logger2 = AllLocalVideoListPresenter.logger2;
        ArrayList<MediaItemData> arrayList = new ArrayList<>();
        boolean isInVault = this.isInVault;
        Iterator it = this.paths.iterator();
        long dateModified;
        while (it.hasNext()) {
            String path = (String) it.next();
            if (!isInVault) {
                MediaItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(this.view.getContext(), path);
                if (queryVideoInfoByPath != null) {
                    dateModified = queryVideoInfoByPath.dateModified;
                } else {
                    // With no media store entry, the key is the path's hash, the same rule
                    // LoadVideoDetailsTask applies.
                    dateModified = MediaQuery.hashToLong(path);
                }
            } else {
                VaultFileShareHelper instance = VaultFileShareHelper.getInstance();
                Context context = this.view.getContext();
                instance.getClass();
                // Vault files take their key from the id of the record stored for that path.
                dateModified = new VaultFileDao(context).getByPath(path).id;
            }
            // Only the key is set here; the remaining constructor arguments are null, null and
            // false, and the path travels in the Bundle.
            MediaItemData playItem = new MediaItemData(dateModified, null, null, false);
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putBoolean("is_in_vault", isInVault);
            playItem.setExtraBundle(bundle);
            arrayList.add(playItem);
        }
        AppInitDelegate.PlayerLaunchHandler playerLaunchHandler = AudioSettings.holder.speedChangeListener;
        // With no handler registered, the list built above is discarded and the view is not
        // notified.
        if (playerLaunchHandler != null) {
            LocalVideoView view3 = this.view;
            Context context = view3.getContext();
            boolean showProgress = this.showProgress;
            NotifySelectionTask notifySelectionTask = new NotifySelectionTask(view3, showProgress);
            // The NotifySelectionTask built from the view and showProgress goes along with the
            // batch task.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new BatchFavoriteTask(playerLaunchHandler, arrayList, context, showProgress, notifySelectionTask));
        }
    }
}
