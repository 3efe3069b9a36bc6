/*
 * Handles the choice result from a picker for one download task in the download sheet. Only
 * results under request_key_choose_result are read. A missing choice defaults to 0, which matches
 * neither branch and is ignored.
 */
package app.ui2;

import android.os.Bundle;
import android.widget.Toast;

import app.media.SourceHelper;
import app.media3.AppResolver;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class OpenWithResultListener implements androidx.fragment.app.FragmentResultListener {
    public final DownloadSheetFragment owner;
    public final int taskId;

    public OpenWithResultListener(DownloadSheetFragment owner, int taskId) {
        this.owner = owner;
        this.taskId = taskId;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        if (requestKey.equals("request_key_choose_result")) {
            int val = result.getInt("bundle_key_choose", 0);
            DownloadSheetFragment owner = this.owner;
            // Code 1001 resolves the task id to a package, then launches it if installed or shows
            // the no-app toast. A task id of 0 skips that path. Code 1002 shows the download tips
            // for the task, whatever its id.
            if (val == 1001) {
                int taskId = this.taskId;
                if (taskId != 0) {
                    String packageName = SourceHelper.findInstalledPackage(taskId, owner.requireContext());
                    if (AppResolver.isInstalled(owner.requireContext(), packageName)) {
                        AppResolver.launch(owner.requireContext(), packageName);
                    } else {
                        Toast.makeText(owner.requireContext(), owner.getString(R.string.download_no_app), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (val == 1002) {
                owner.showEnterDownloadTips(taskId);
            }
        }
    }
}
