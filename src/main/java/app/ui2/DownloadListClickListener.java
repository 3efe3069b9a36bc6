/*
 * Reacts to row actions in AllLocalVideoListFragment's downloaded video list, reading and driving
 * that fragment's adapter, selection mode and dialogs. A long press enters selection mode or
 * starts a drag selection. The more button opens a bottom menu built from the row's media entry. A
 * tap opens the video: in cast pick mode directly, otherwise after an optional background check of
 * storage access for files added by hand. A play history item is matched to its row in the list
 * before it opens.
 */
package app.ui2;

import android.content.Context;
import android.os.Handler;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.PlayHistoryInfo;

import analytics.EventTracker;
import app.ads2.AdDebugLog;
import com.welvelix.common.ThreadPoolExecutors;
import app.dialog.ActionSheetDialog;
import app.download.list.DownloadItemActionListener;
import app.download.list.DownloadedVideoAdapter;
import app.media.MediaEntry;
import com.selsarel.main.model.FileType;
import app.media.helper.AnalyticsTracker;
import app.database.ManuallyAddedFileDao;
import app.media3.StoragePermissionUtils;
import com.welvelix.common.AppContext;
import app.music.ui.PageLogger;
import app.util2.FormatUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadListClickListener implements DownloadItemActionListener {
    public final AllLocalVideoListFragment fragment;
    public DownloadListClickListener(AllLocalVideoListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    /**
     * Handles a long press on the row at position. It returns false in cast pick mode so the press
     * is not consumed, and true otherwise.
     */
    @Override
    public boolean isItemSelected(int position) {
        PageLogger.logIndexed("onItemLongClick : ", position, AllLocalVideoListFragment.LOG);
        if (fragment.isCastPickMode) {
            return false;
        }
        if (!fragment.videoListAdapter.selectionMode) {
            fragment.setSelectionMode(true);
            EventTracker.getInstance().trackEvent("long_press_downloaded_item", null);
            // Handler() binds to the current thread's looper, so PositionUpdateTask runs on a
            // later turn of that loop, after selection mode has been switched on.
            new Handler().post(new PositionUpdateTask(this, position));
        } else {
            // In selection mode, a drag selection starts from the row's adapter position, passing
            // whether that row is already selected.
            fragment.dragSelectTouchHelper.startDrag(fragment.videoListAdapter.getAdapterPositionForData(position), fragment.videoListAdapter.isItemSelected(position));
        }
        return true;
    }

    /**
     * Opens the bottom menu for the row at position; nothing happens when the adapter or the item
     * is null.
     */
    @Override
    public void onMoreClick(int position) {
        PageLogger.logIndexed("onMoreClick : ", position, AllLocalVideoListFragment.LOG);
        final DownloadedVideoAdapter adapter = fragment.videoListAdapter;
        if (adapter != null) {
            MediaEntry wrapper = adapter.getItem(position);
            if (wrapper != null) {
                final MediaEntry entry = fragment.videoListAdapter.getItem(position);
                String path = entry.path;
                // The menu opens for existing files or paths under primary external storage. Any
                // other path shows the missing-file dialog instead.
                if (new java.io.File(path).exists() || path.startsWith("/storage/emulated/0")) {
                    BottomMenuDataModel model = new BottomMenuDataModel();
                    if (fragment.isInVault) {
                        model.dateAdded = entry.dateAdded;
                    } else {
                        model.dateAdded = wrapper.dateAdded;
                    }
                    model.path = path;
                    model.album = wrapper.album;
                    model.uri = wrapper.uri;
                    model.title = wrapper.title;
                    model.name = wrapper.name;
                    model.mimeType = wrapper.mimeType;
                    // Milliseconds become whole seconds plus one before formatting: 59500 ms gives
                    // 59 + 1 = 60 seconds.
                    model.duration = model.durationText = FormatUtils.formatDurationHms(wrapper.duration / 1000L + 1L);
                    BottomMenuDialogFragment dialog = new BottomMenuDialogFragment(model, 0);
                    // Vault mode is passed on to the dialog, as it was for the choice of dateAdded
                    // above.
                    dialog.moveToVaultMode = fragment.isInVault;
                    // The listener is registered before the dialog is shown, so
                    // WebPageActionListener receives what the dialog sends under
                    // "request_key_open_website".
                    fragment.getChildFragmentManager().setFragmentResultListener("request_key_open_website", fragment, new WebPageActionListener(fragment));
                    fragment.showDialogFragmentSafely(dialog, "MORE_DIALOG_TAG");
                } else {
                    fragment.showDialogFragmentSafely(new DownloadedListFragment.LocalFileNotExistDialogFragment(), "LocalFileStorageIsNotExistDialogFragment");
                }
            }
        }
    }
    /**
     * Handles a tap on a row. In cast pick mode the entry goes to openVideoFile, and a null entry
     * is skipped.
     */
    @Override
    public void onItemDeleted(int position) {
        PageLogger.logIndexed("onItemClick : ", position, AllLocalVideoListFragment.LOG);

        MediaEntry entry = fragment.videoListAdapter.getItem(position);

        if (fragment.isCastPickMode) {
            if (entry != null) {
                fragment.openVideoFile(entry, position);
            }
            return;
        }
        // normal playback mode...
        Context context = fragment.requireContext();
        // When the flag is false no database lookup happens, and the video opens at once through
        // openVideoAt.
        boolean hasCheckedPermission = AnalyticsTracker.PREFS.getBoolean(context, "has_manually_added_files", false);
        if (hasCheckedPermission) {
            // Files added by hand (outside the media library) can be read only with storage
            // access: the tip is shown for them while it is missing, otherwise the video opens.
            Runnable runnable = () -> {
                boolean needsAccess = new ManuallyAddedFileDao(context).isFileAdded(entry.path)
                        && !StoragePermissionUtils.hasReadStoragePermission(context);
                AppContext.post(needsAccess ? () -> showAllFilePermissionTip(entry, position) : new OpenFragmentTask(this, entry, position));
            };
            // The database lookup and the permission check run on the NORMAL_PRIORITY pool. The
            // chosen UI step is posted back through AppContext.post.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
            return;
        }
        DownloadedVideoAdapter adapter = fragment.videoListAdapter;
        if (adapter != null) {
            AllLocalVideoListFragment.openVideoAt(fragment, entry, position);
        }
    }

    /**
     * Shows the storage access tip and registers DownloadResultListener2 for
     * "AllFilePermissionTipFragmentResult" with the same item and position, so the answer can be
     * applied to that row.
     */
    public void showAllFilePermissionTip(MediaEntry item, int position) {
        ActionSheetDialog dialog = ActionSheetDialog.newInstance(
                fragment.getString(R.string.all_file_permission_content));
        dialog.showSafely(fragment, "AllFilePermissionTipFragment");
        fragment.getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", fragment, new DownloadResultListener2(this, item, position));
    }
    /**
     * Only logs the flag; the fragment's selection state is not changed here.
     */
    @Override
    public void setSelectionMode(boolean b) {
        AdDebugLog.logBoolean("onMoreClick : ", b, AllLocalVideoListFragment.LOG);
    }
    /**
     * Builds a minimal video entry from a play history record; File.length returns 0 when the file
     * does not exist.
     */
    @Override
    public void onItemUpdated(PlayHistoryInfo from, int historyPosition) {
        MediaEntry entry = new MediaEntry();
        entry.path = from.path;
        entry.album = from.name;
        entry.duration = from.duration;
        entry.size = new java.io.File(from.path).length();
        entry.media = FileType.Video;
        // The strip's position is not the list's: the list's row of the played file is opened.
        int row = 0;
        while (row < fragment.videoListAdapter.items.size() && !fragment.videoListAdapter.items.get(row).path.equals(entry.path)) row++;
        AllLocalVideoListFragment.openVideoAt(fragment, entry, row);
    }

    /**
     * Left empty; no selection state is cleared here.
     */
    @Override
    public void clearSelection() {

    }
}
