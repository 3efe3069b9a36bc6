/*
 * Bottom menu option that starts a browser download of the menu's URL. Unlicensed users first meet
 * a daily quota taken from remote config; once it is used up, the upgrade activity is launched
 * instead and the menu stays open. Otherwise, with a BrowserFragment parent, a direct-file or
 * media-stream URL becomes a DownloadTask that is registered in the fragment's map and started;
 * any other URL gets a toast. Apart from the quota case, the menu is then dismissed.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.thcommon_newsui.ui.activity.TextBuilderCallback;

import java.util.UUID;

import logging.LogUtils;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.logging.Logger2;
import app.download.list.OptionItemAdapter;
import app.license.LicenseManager;
import app.media.helper.AnalyticsTracker;
import app.ui2.BrowserFragment;
import app.util2.FileUtils;
import app.web.WebConfig;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadStartClickListener implements OptionItemAdapter.OptionClickListener {
    public final BottomMenuDialogFragment dialog;

    public DownloadStartClickListener(BottomMenuDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick() {
        BottomMenuDialogFragment dialog = this.dialog;
        Logger2 log = BottomMenuDialogFragment.LOG;
        LicenseManager licenseManager = LicenseManager.getInstance();
        if (!licenseManager.isDefaultLicensed()) {
            AppRemoteConfigController config = AppRemoteConfigController.getInstance();
            // -1 means no limit is configured, in which case the quota check is skipped.
            long freeCount = config.getLong("app", "DailyFreeDownloadLimit", -1L);
            Context context = dialog.getContext();
            long count = AnalyticsTracker.PREFS.getLong(context, "daily_download_count", 0L);
            Logger2 logger = BottomMenuDialogFragment.LOG;
            StringBuilder builder = TextBuilderCallback.appendValues(freeCount, "remote free download count: ", ", downloaded count: ");
            LogUtils.appendAndLog(builder, count, logger);
            // Example: with a limit of 5 and 5 downloads today, 5 <= 5, so the upgrade screen
            // opens; with 4 downloads the flow continues.
            if (freeCount != -1 && freeCount <= count) {
                logger.debug("free count is not enough , start upgrade activity.");
                Intent intent = new Intent(dialog.getActivity(), AppLicenseUpgradeActivity.class);
                // Returns right after launching, so the menu is not dismissed on this path.
                dialog.fileChooserLauncher.a(intent, null);
                return;
            }
        }
        Fragment browserFragment2 = dialog.getParentFragment();
        if (browserFragment2 instanceof BrowserFragment) {
            BrowserFragment fragment = (BrowserFragment) browserFragment2;
            String url = dialog.imageUrl;
            String referrer = dialog.referrerUrl;
            String mime = dialog.mimeType;
            // The file name is generated from the URL and MIME type.
            String filename = FileUtils.generateFileName(url, mime, null);
            boolean siteEnabled = WebConfig.enabled;
            if (BrowserFragment.isDirectFileUrl(url) || BrowserFragment.isMediaStreamUrl(url)) {
                // fileNameOrDefault gets the current time in milliseconds as its fallback name.
                String savePath = BrowserFragment.fileNameOrDefault(filename, String.valueOf(System.currentTimeMillis()));
                // A random UUID keys the task in downloadTasks and is the only thing passed to
                // startDownload, so registration has to happen first under the same id.
                String id = UUID.randomUUID().toString();
                String ua = null;
                WebView webView = fragment.webView;
                if (webView != null) {
                    // The user agent comes from the page's WebView and stays null when there is
                    // none.
                    ua = webView.getSettings().getUserAgentString();
                }
                boolean supported = BrowserFragment.isPlaylistDownload(url, mime, null);
                boolean mediaStream = BrowserFragment.isMediaStreamUrl(url);
                BrowserFragment.DownloadTask task = new BrowserFragment.DownloadTask(id, url, referrer, ua, mime, savePath, -1L, supported, mediaStream, fragment.downloadExtra);
                fragment.downloadTasks.put(id, task);
                fragment.onDownloadTaskAdded(task);
                fragment.startDownload(id);
            } else {
                Toast.makeText(fragment.requireContext(), R.string.direct_browser_download_unsupported, Toast.LENGTH_SHORT).show();
            }
        }
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        dialog.dismissAllowingStateLoss();
    }
}
