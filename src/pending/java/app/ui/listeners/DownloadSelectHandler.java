/*
 * Handles option picks and fragment results for media selection and casting, choosing behavior by
 * target type. An option pick writes the chosen option into every item of one group in a
 * MediaSelectBottomSheetFragment. A fragment result stops a photo viewer's cast scan for kind 0;
 * for other kinds it resets a PermissionHelper's device list and restarts its scan.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.dialog.DetectFragmentHolder;
import app.dialog.MediaSelectBottomSheetFragment;
import app.dialog.OptionPickerDialogFragment;
import app.media.helper.PermissionHelper;
import cast.CastDeviceScanner;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import videoplayer.ui.CastDeviceListDialog;

import java.util.ArrayList;

/**
 * 下载选择处理器
 */
public final class DownloadSelectHandler implements FragmentResultListener, OptionPickerDialogFragment.Listener {

    public final int kind;
    public final Object target;

    public DownloadSelectHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onOptionPicked(int position, String option) {
        DetectFragmentHolder detectFragmentHolder = (DetectFragmentHolder) target;
        MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment = detectFragmentHolder.fragment;
        ArrayList groups = mediaSelectBottomSheetFragment.groupAdapter.groups;
        // position indexes the adapter's groups; a null list or a position past the end leaves the
        // data unchanged.
        if (groups != null && groups.size() > position) {
            ImageAndVideoDownloadSelectPresenter.MediaGroup group = (ImageAndVideoDownloadSelectPresenter.MediaGroup) groups.get(position);
            if (group != null) {
                ArrayList items = group.items;
                if (items != null && !items.isEmpty()) {
                    int size = items.size();
                    int index = 0;
                    // Null items are skipped, and every other item in the group gets the same
                    // option string.
                    while (index < size) {
                        Object item = items.get(index);
                        index++;
                        ImageAndVideoDownloadSelectPresenter.SelectableItem selectableItem = (ImageAndVideoDownloadSelectPresenter.SelectableItem) item;
                        if (selectableItem != null) {
                            selectableItem.data.selectedOption = option;
                        }
                    }
                }
            }
        }
        // The adapter is refreshed in every case, even when nothing was changed.
        mediaSelectBottomSheetFragment.groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        // target is a DownloadTaskPhotoViewActivity for kind 0 and a PermissionHelper for any
        // other kind.
        switch (kind) {
            case 0:
                CastDeviceScanner castDeviceScanner = ((DownloadTaskPhotoViewActivity) target).castDeviceScanner;
                if (castDeviceScanner != null) {
                    castDeviceScanner.stopScan();
                }
                return;
            default:
                PermissionHelper permissionHelper = (PermissionHelper) target;
                CastDeviceListDialog deviceListDialog = permissionHelper.getDeviceListDialog();
                if (deviceListDialog != null) {
                    // The dialog switches to its searching state with an empty list before
                    // scanning restarts, so old devices aren't listed while new ones are found.
                    deviceListDialog.showSearching();
                    deviceListDialog.setDevices(new ArrayList<>());
                }
                CastDeviceScanner castDeviceScanner2 = permissionHelper.castDeviceScanner;
                if (castDeviceScanner2 != null) {
                    castDeviceScanner2.startScan();
                    return;
                }
                return;
        }
    }
}
