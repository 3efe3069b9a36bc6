/*
 * Handles the fragment result tied to one list item. "is_cancel" set to true finishes the host
 * activity. Otherwise storage permission is requested with two callbacks: one opens the item at
 * position through OpenFragmentTask, and the other shows the all-files permission tip.
 */
package app.ui2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import app.media.MediaEntry;

import com.selsarel.main.ui.activity.VDBaseActivity;

public final class DownloadResultListener2 implements FragmentResultListener {
    public final DownloadListClickListener host;
    public final MediaEntry downloadItem;
    public final int position;

    public DownloadResultListener2(DownloadListClickListener host, MediaEntry item, int index) {
        this.host = host;
        this.downloadItem = item;
        this.position = index;
    }

    @Override
    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {

        AllLocalVideoListFragment self = this.host.fragment;
        // A missing "is_cancel" key reads as false, so the permission path runs.
        boolean shouldFinish = result.getBoolean("is_cancel");
        if (shouldFinish) {
            FragmentActivity activity = self.requireActivity();
            activity.finish();
            return;
        }

        FragmentActivity activity = self.requireActivity();
        // Only a VDBaseActivity host has a permissionHelper to ask. Any other host drops the
        // result.
        if (activity instanceof VDBaseActivity) {
            ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(new OpenFragmentTask(host, downloadItem, position), () -> host.showAllFilePermissionTip(downloadItem, position));
        }

    }


}
