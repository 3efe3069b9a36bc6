package floatingwindow;

import android.os.Environment;
import android.view.View;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Puts the results of the subtitle file browser's background listings (RootBrowseTask,
 * DirectoryBrowseTask, SubtitleSearchTask) into its sheet view. Called on the main thread.
 */
public final class FileListViewBinder {
    public final SubtitleFileBrowserSheetView sheetView;

    public FileListViewBinder(SubtitleFileBrowserSheetView sheetView) {
        this.sheetView = sheetView;
    }

    /**
     * Shows one listing. An empty path is the list of storage roots; a root list of one volume
     * opens that volume at once. Up-one-level is hidden at a volume root and above.
     */
    public void showPath(String path, ArrayList items) {
        showSubtitleFiles(items);
        SubtitleFileBrowserSheetView view = sheetView;
        if (path == null || path.isEmpty()) {
            if (view.titleText != null) {
                view.titleText.setText(view.getContext().getString(R.string.subtitle_root_directories));
            }
            if (view.headerLayout != null) {
                view.headerLayout.setVisibility(View.GONE);
            }
            view.currentDirectory = null;
            if (items != null && items.size() == 1) {
                SubtitleFileItem single = (SubtitleFileItem) items.get(0);
                if (single.isDirectory() && single.getPath() != null) {
                    view.browseDirectory(new File(single.getPath()));
                }
            }
        } else {
            if (view.titleText != null) {
                view.titleText.setText(path);
            }
            File directory = new File(path);
            view.currentDirectory = directory;
            if (view.headerLayout != null) {
                boolean atVolumeRoot = directory.equals(Environment.getExternalStorageDirectory())
                        || directory.getAbsolutePath().equals("/storage")
                        || directory.getAbsolutePath().matches("/storage/[^/]+");
                view.headerLayout.setVisibility(atVolumeRoot ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Shows a list of subtitle files and folders, or the empty state when there are none; the
     * selected file keeps its check mark.
     */
    public void showSubtitleFiles(ArrayList items) {
        SubtitleFileBrowserSheetView view = sheetView;
        if (view.loadingContainer != null) {
            view.loadingContainer.setVisibility(View.GONE);
        }
        if (items == null || items.isEmpty()) {
            showEmpty();
            return;
        }
        if (view.listContainer != null) {
            view.listContainer.setVisibility(View.VISIBLE);
        }
        if (view.emptyStateLayout != null) {
            view.emptyStateLayout.setVisibility(View.GONE);
        }
        List<SubtitleFileItem> files = (List<SubtitleFileItem>) items;
        view.markSelectedFile(files);
        if (view.selectionCallback != null) {
            view.selectionCallback.setItems(files);
        }
    }

    /**
     * A failed listing shows the same empty state as an empty folder.
     */
    public void showLoadFailed() {
        if (sheetView.loadingContainer != null) {
            sheetView.loadingContainer.setVisibility(View.GONE);
        }
        showEmpty();
    }

    private void showEmpty() {
        if (sheetView.listContainer != null) {
            sheetView.listContainer.setVisibility(View.GONE);
        }
        if (sheetView.emptyStateLayout != null) {
            sheetView.emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }
}
