/*
 * Handles item callbacks from the local video folder list for one folder fragment. A folder tap
 * shows an interstitial and then opens that folder's video list. In cast pick mode it runs the
 * cast pick task instead. The more action builds a bottom menu for the folder and relays its
 * website request to the parent as a browser request. clearSelection opens the file browser only
 * once storage access is held. Without that access it either shows a toast or, on newer systems,
 * starts an all-files permission tip loop.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.PlayHistoryInfo;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.selsarel.main.ui.activity.FileBrowserActivity;
import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.io.File;
import java.util.Objects;

import com.velvotra.director.InterstitialAdController;
import app.dialog.ActionSheetDialog;
import app.download.list.DownloadItemActionListener;
import app.media.Summary;
import app.media.helper.ResultCallback;
import app.media3.StoragePermissionUtils;
import app.music.ui.PageLogger;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class LocalFileItemListener implements DownloadItemActionListener {
    public final AllLocalVideoFolderFragment fragment;

    public LocalFileItemListener(AllLocalVideoFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isItemSelected(int position) {
        // Logs the position and returns false for every position.
        PageLogger.logIndexed("onItemLongClick : ", position, AllLocalVideoFolderFragment.LOG);
        return false;
    }

    @Override
    public void clearSelection() {
        AllLocalVideoFolderFragment folderFragment = this.fragment;
        // From Android 11 (API 30) on, only all-files access is checked; on older versions both
        // runtime read and write permissions must be held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                openFileBrowser();
            } else {
                requestAllFilesPermission();
            }
        } else {
            if (StoragePermissionUtils.hasReadStoragePermission(folderFragment.requireContext())
                    && StoragePermissionUtils.hasWriteStoragePermission(folderFragment.requireContext())) {
                openFileBrowser();
            } else {
                // On older versions a missing permission only shows a toast, and no permission
                // request is made.
                Toast.makeText(folderFragment.requireContext(), R.string.need_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        AllLocalVideoFolderFragment.LOG.debug("onMoreClick : " + enabled);
    }

    @Override
    public void onMoreClick(int position) {
        PageLogger.logIndexed("onMoreClick : ", position, AllLocalVideoFolderFragment.LOG);
        AllLocalVideoFolderFragment folderFragment = this.fragment;
        // A null adapter or a position with no folder leaves the more click without effect.
        if (folderFragment.folderAdapter != null) {
            Summary folder = folderFragment.folderAdapter.getFolder(position);
            if (folder != null) {
                Summary folder2 = folderFragment.folderAdapter.getFolder(position);
                Objects.requireNonNull(folder2);
                String folderName = folder2.name;

                BottomMenuDataModel model = new BottomMenuDataModel();
                // dates gets the folder's size and category gets its name.
                model.dates = folder.size;
                model.category = folderName;

                model.title = folder.title;
                model.thumbnailPath = folder.key != null ? String.valueOf(Uri.fromFile(new File(folder.key))) : null;

                BottomMenuDialogFragment dialog = new BottomMenuDialogFragment(model, 1);

                Summary folder3 = folderFragment.folderAdapter.getFolder(position);
                Objects.requireNonNull(folder3);
                // playCount comes from the folder's position field, read again from the adapter.
                dialog.playCount = folder3.position;
                // Registered with the fragment as lifecycle owner. Registering again on each more
                // click replaces the earlier listener for this key, so one relay exists at a time.
                folderFragment.getChildFragmentManager().setFragmentResultListener("request_key_open_website", folderFragment, (requestKey, result) -> {
                    // The website url is forwarded to the parent under the browser keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_result_bundle_key_open_browser_url", result.getString("fragment_result_bundle_key_open_website_url"));
                    folderFragment.getParentFragmentManager().setFragmentResult("request_key_start_open_browser", bundle);
                });
                folderFragment.showDialogFragmentSafely(dialog, "MORE_DIALOG_TAG");
            }
        }
    }

    @Override
    public void onItemUpdated(PlayHistoryInfo info, int position) {
    }

    @Override
    public void onItemDeleted(int position) {
        PageLogger.logIndexed("onItemClick : ", position, AllLocalVideoFolderFragment.LOG);
        AllLocalVideoFolderFragment folderFragment = this.fragment;

        if (folderFragment.castPickMode) {
            if (folderFragment.folderAdapter != null) {
                Summary folder = folderFragment.folderAdapter.getFolder(position);
                if (folder != null) {
                    // TextUtils.isEmpty covers null too, so the title passed on is never null.
                    String intentTitle = TextUtils.isEmpty(folder.title) ? "" : folder.title;
                    // mute holds whether a cast device is connected, checked once before the ad is
                    // shown.
                    boolean mute = CastMediaPickActivity.isCastConnected(folderFragment.requireActivity());
                    FragmentActivity activity = folderFragment.requireActivity();
                    InterstitialAdController.getInstance().showInterstitial(activity, "I_OpenFile", new ResultCallback(new CastMediaPickRunnable(this, folder, intentTitle, mute)));
                }
            }
            // In cast pick mode the folder is never opened as a video list, even when no folder is
            // found.
            return;
        }
        InterstitialAdController.getInstance().showInterstitial(folderFragment.requireActivity(), "I_OpenFolder", new InterstitialAdController.Callback() {
            @Override
            public void onFlowFinished() {
                // The folder is read again after the ad flow finishes, so the list opened is
                // whatever sits at that position at that moment.
                if (folderFragment.folderAdapter != null) {
                    Summary folder = folderFragment.folderAdapter.getFolder(position);
                    if (folder != null) {
                        Intent intent = new Intent(folderFragment.requireActivity(), LocalVideoListInFolderActivity.class);
                        // The folder key extra carries the folder's size field.
                        intent.putExtra(LocalVideoListInFolderActivity.EXTRA_FOLDER_KEY, folder.size);
                        intent.putExtra(LocalVideoListInFolderActivity.EXTRA_FOLDER_TITLE, folder.title);
                        intent.putExtra(LocalVideoListInFolderActivity.EXTRA_VAULT_MODE, folderFragment.vaultMode);
                        folderFragment.startActivity(intent);
                    }
                }
            }
        });
    }

    public void openFileBrowser() {
        Fragment hostFragment = this.fragment;
        Context context = hostFragment.requireContext();
        // The browser's result returns to the fragment under request code 1.
        hostFragment.startActivityForResult(new Intent(context, FileBrowserActivity.class), 1);
    }

    public void requestAllFilesPermission() {
        Fragment hostFragment = this.fragment;
        ThinkDialogFragment dialog = ActionSheetDialog.newInstance(hostFragment.getString(R.string.all_file_permission_content));
        dialog.showSafely(hostFragment, "LocalTabFragment");
        // Registered after the tip is shown; a result carrying is_cancel true, as
        // ClickActionListener posts, cancels, and any other result starts the permission request.
        // If the activity is neither type, the result has no effect.
        hostFragment.getChildFragmentManager().setFragmentResultListener("AllFilePermissionTipFragmentResult", hostFragment, (requestKey, result) -> {
            if (result.getBoolean("is_cancel")) {
                dialog.dismiss();
                if (hostFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) hostFragment.getActivity()).onGrantPermissionCancelled();
                }
            } else if (hostFragment.getActivity() instanceof VDBaseActivity) {
                // Granted: the file browser opens; refused: the tip is shown again.
                ((VDBaseActivity) hostFragment.getActivity()).permissionHelper.requestStoragePermission(this::openFileBrowser, this::requestAllFilesPermission);
            }
        });
    }
}
