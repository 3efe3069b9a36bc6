package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.dialog.MediaSelectBottomSheetFragment;
import app.media.SourceHelper;
import app.media.helper.DownloadDatabase;
import app.media3.AppResolver;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Button/click listener with variant actions. mode 0: opens the chosen
 * app, or shows a toast when it is not installed; other modes: runs a
 * database task for the media select sheet on a background pool.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public ButtonClickListener(Object obj, int actionType) {
        this.actionType = actionType;
        this.target = obj;
    }

    /**
     * actionType also fixes the target's type: mode 0 expects a DownloadFromAppTipsActivity and
     * any other value a MediaSelectBottomSheetFragment. A mismatch throws ClassCastException.
     */
    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (actionType) {
            case 0:
                DownloadFromAppTipsActivity downloadFromAppTipsActivity = (DownloadFromAppTipsActivity) obj;
                int appType = downloadFromAppTipsActivity.appType;
                // appType 0 does nothing at all, not even a toast.
                if (appType != 0) {
                    String packageName = SourceHelper.findInstalledPackage(appType, downloadFromAppTipsActivity);
                    if (AppResolver.isInstalled(downloadFromAppTipsActivity, packageName)) {
                        AppResolver.launch(downloadFromAppTipsActivity, packageName);
                    } else {
                        Toast.makeText(downloadFromAppTipsActivity, downloadFromAppTipsActivity.getString(R.string.download_no_app), 0).show();
                    }
                }
                return;
            default:
                MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment = (MediaSelectBottomSheetFragment) obj;
                Logger2 logger2 = MediaSelectBottomSheetFragment.LOG;
                // The database instance is looked up on the click thread. Only the task that
                // receives it runs on ThreadPoolExecutors.NORMAL_PRIORITY.
                DownloadDatabase downloadDatabase = DownloadDatabase.getInstance(mediaSelectBottomSheetFragment.getContext());
                com.unity3d.ads.d_2 runnable = new com.unity3d.ads.d_2(2, mediaSelectBottomSheetFragment, downloadDatabase);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
                return;
        }
    }
}
