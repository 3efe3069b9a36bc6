/*
 * A dialog menu for one downloaded task. onCreateView fills the thumbnail, title and duration from
 * the task, then gives each action row its listener: share, sync to album, rename, delete, open
 * website, change storage location, details and open with. Rename and open-website are handled by
 * inline lambdas. The other rows go to shared listener classes, each built with this fragment and
 * an integer selector.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import app.ui.sheet.BaseDialogFragment;
import app.media.helper.ThumbnailHelper;
import app.mvp.base.Presenter;
import app.player.fullscreen.ClickDispatcher;
import analytics.EventTracker;
import app.dialog.RenameFileDialog;
import app.util2.FileUtils;
import com.selsarel.main.ui.activity.AlbumActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.thcommon_newsui.ui.activity.DetailClickListener;
import com.welvelix.thcommon_newsui.ui.activity.DispatchClickListener;
import app.callbacks2.IndexedClickListener;
import com.welvelix.thcommon_newsui.ui.activity.ToolbarClickListener;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class MoreSingleFragment extends BaseDialogFragment<Presenter> {
    /**
     * The task is not saved in the fragment arguments, so it does not survive recreation.
     */
    public final DownloadTaskData downloadTask;
    public static final Logger2 LOG = new Logger2("MoreSingleFragment");

    public MoreSingleFragment(DownloadTaskData f) {
        this.downloadTask = f;
    }

    /** Used when the fragment manager re-creates the dialog; with no task it closes itself. */
    public MoreSingleFragment() {
        this(null);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The layout is inflated even for a null task, so a view can still be returned after
        // dismissal is requested.
        View view = layoutInflater.inflate(R.layout.fragment_dialog_downloaded_more, viewGroup);
        DownloadTaskData file = this.downloadTask;
        if (file == null) {
            this.dismiss();
            return view;
        } else {
            final ImageView imgThumbnail = view.findViewById(R.id.img_thumbnail);
            final TextView titleTextView = view.findViewById(R.id.tv_title);
            // The thumbnail click listener is attached to the title view, and it is given the
            // thumbnail view to work with.
            titleTextView.setOnClickListener(new DownloadThumbnailClickListener(this, imgThumbnail));
            View durationBg = view.findViewById(R.id.rl_duration);
            TextView duration = view.findViewById(R.id.tv_duration);
            View mImgPlay = view.findViewById(R.id.img_play);
            // For videos the duration badge is shown; when there is no duration text, the label is
            // hidden and the play icon shown instead. Non-video items keep whatever visibility the
            // layout gives these views.
            if (file.isVideo()) {
                durationBg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(file.duration)) {
                    duration.setText(file.duration);
                } else {
                    duration.setVisibility(View.GONE);
                    mImgPlay.setVisibility(View.VISIBLE);
                }
            }

            final LinearLayout shareLinearLayout = view.findViewById(R.id.ll_share);
            LinearLayout deleteLinearLayout = view.findViewById(R.id.ll_delete);
            LinearLayout syncToAlbumLinearLayout = view.findViewById(R.id.ll_sync_to_album);
            final LinearLayout renameLinearLayout = view.findViewById(R.id.ll_rename);
            LinearLayout openWebsiteLinearLayout = view.findViewById(R.id.ll_open_website);
            LinearLayout changeStoragePositionLinearLayout = view.findViewById(R.id.ll_change_storage_position);
            LinearLayout detailsLinearLayout = view.findViewById(R.id.ll_details);
            View openWith = view.findViewById(R.id.ll_open_with);
            // Thumbnail loading receives the local path, MIME type, id, remote thumbnail URL and
            // total size, with ic_default_unknown as the fallback drawable.
            ThumbnailHelper.loadThumbnail(this.requireContext(), imgThumbnail, file.localPath, file.mimeType, file.id, file.thumbnailUrl, file.totalSize, R.drawable.ic_default_unknown);
            titleTextView.setText(file.title);
            shareLinearLayout.setOnClickListener(new ShareFileClickListener(this, file.localPath, view));
            syncToAlbumLinearLayout.setOnClickListener(new IndexedClickListener(this, 3));
            renameLinearLayout.setOnClickListener(v -> {
                EventTracker.getInstance().trackEvent("click_rename_downloaded_files", null);
                // Renames through the downloaded list, as its detail dialog does; the name is the
                // file name without extension, else the stored name.
                if (getParentFragment() instanceof DownloadedListFragment) {
                    DownloadedListFragment parent = (DownloadedListFragment) getParentFragment();
                    // The suggested name is the local file's last path segment passed through
                    // removeExtension; when the local path is empty, the stored fileName is used
                    // instead.
                    String name = !TextUtils.isEmpty(file.localPath) ? FileUtils.removeExtension(new File(file.localPath).getName()) : file.fileName;
                    parent.showDialogFragmentSafely(RenameFileDialog.createWithFileName(name), "RenameFileDialogFragment");
                    // The listener is registered on the parent's child fragment manager under
                    // "request_key", with the parent as lifecycle owner, so the rename result is
                    // still delivered after this menu has been dismissed.
                    parent.getChildFragmentManager().setFragmentResultListener("request_key", parent, new RenameFileResultListener3(parent, file));
                }
                // Runs whatever the parent is, so under other parents the rename row only closes
                // the menu.
                dismiss();
            });
            deleteLinearLayout.setOnClickListener(new ToolbarClickListener(this, 2));
            // Tasks whose source is the bundled guide asset page hide the open-website row.
            if ("file:///android_asset/guide/index.html".equals(file.sourceUrl)) {
                openWebsiteLinearLayout.setVisibility(View.GONE);
            }

            openWebsiteLinearLayout.setOnClickListener(v -> {
                EventTracker.getInstance().trackEvent("click_downloaded_to_go_browser", null);
                // The menu is dismissed before anything else, allowing state loss, because the
                // activity may finish just below.
                dismissAllowingStateLoss();
                // Activities other than these three only get the menu closed.
                Activity activity = getActivity();
                // Vault and album screens hand the URL back to their caller and close; the main
                // screen opens it itself.
                if (activity instanceof VaultActivity || activity instanceof AlbumActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("open_url", file.sourceUrl);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openUrlInBrowser(file.sourceUrl);
                }
            });
            // The storage, details and open-with rows each pass selector 2, but to three different
            // listener classes.
            changeStoragePositionLinearLayout.setOnClickListener(new DetailClickListener(this, 2));
            detailsLinearLayout.setOnClickListener(new ClickDispatcher(this, 2));
            openWith.setOnClickListener(new DispatchClickListener(this, 2));
            return view;
        }
    }
}
