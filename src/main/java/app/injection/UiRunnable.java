/*
 * Runs one of four small tasks chosen by kind, casting target and arg to different types for each
 * kind. Kind 0 prepares the common script for a detector's WebView. Kind 1 passes a value to a
 * ValueConsumer. Kind 2 tells a browser view that a detection result was removed. Any other kind
 * reports a subtitle download error on a sheet view.
 */
package app.injection;

import android.webkit.WebView;
import android.widget.Toast;

import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.ui.contract.WebBrowserContract;
import app.util.ValueConsumer;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.common.AppContext;

public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public UiRunnable(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MediaDetector detector = (MediaDetector) this.target;
                WebView webView = (WebView) this.arg;
                // Loading may read preferences or decrypt a bundled asset, and it runs on whatever
                // thread runs this task. Only the injection is posted to the UI thread, where
                // WebView calls belong.
                String commonJs = JsFetcher.getCommonJs();
                commonJs = MediaDetector.rewriteConsoleLog(commonJs);
                // With a null WebView, the script is still loaded and rewritten, but then
                // discarded.
                if (webView != null) {
                    AppContext.runOnUiThread(new CommonJsInjectTask(webView, detector, commonJs));
                }
                break;
            }
            case 1: {
                ValueConsumer consumer = (ValueConsumer) this.target;
                Object data = this.arg;
                consumer.accept(data);
                break;
            }
            case 2: {
                WebBrowserPresenter presenter = (WebBrowserPresenter) this.target;
                VideoPreDownloadController.VideoDetectResultRemovedEvent event = (VideoPreDownloadController.VideoDetectResultRemovedEvent) this.arg;
                WebBrowserContract.V view = (WebBrowserContract.V) presenter.view;
                // A detached view or a missing event ends the task silently.
                if (view == null || event == null) {
                    break;
                }
                String url = event.getReferrerUrl();
                view.onVideoResultRemoved(url);
                break;
            }
            // Every kind other than 0, 1 and 2 lands here, so target must be a
            // SubtitleSearchResultSheetView and arg an Exception.
            default: {
                SubtitleSearchResultSheetView sheetView = (SubtitleSearchResultSheetView) this.target;
                Exception exception = (Exception) this.arg;
                Toast.makeText(sheetView.getContext(), sheetView.getContext().getString(R.string.error_downloading_subtitle, exception.getMessage()), Toast.LENGTH_SHORT).show();
                sheetView.confirmButton.setEnabled(true);
                break;
            }
        }
    }
}
