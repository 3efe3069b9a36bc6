/*
 * Serves two hosts through target. run acts as a timeout condition for the app-tips screen, and
 * updateSelectionState refreshes the header of the media select sheet. run returns true when the
 * screen is finishing, when the first clipboard item has no text, or after a link has been
 * inspected. It returns false while the screen is not resumed or the clipboard is empty or
 * unavailable. A copied link containing "http" that is not yet in the shared set, or that is in it
 * with a source other than 5, is posted to the UI thread with the activity.
 */
package app.ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.applovin.impl.fb_2;
import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;

import com.welvelix.common.AppContext;
import app.dialog.MediaSelectBottomSheetFragment;
import app.download.list.DownloadSelectAdapter;
import app.media.SourceHelper;
import app.media.helper.SharedSetHolder;
import app.ui.helpers.VideoListHeaderView;
import app.util2.FormatUtils;
import app.web.TimeoutController;

/**
 * Condition that checks the clipboard for a copied link once the tips
 * screen is resumed; also updates the select-all header of the media
 * select sheet.
 */
public final class ClipboardUrlChecker implements TimeoutController.Condition {

    public final Object target;

    public ClipboardUrlChecker(Object obj) {
        this.target = obj;
    }

    public void updateSelectionState(int selectedCount, int totalCount) {
        MediaSelectBottomSheetFragment mediaSelectBottomSheetFragment = (MediaSelectBottomSheetFragment) this.target;
        VideoListHeaderView videoListHeaderView = mediaSelectBottomSheetFragment.videoSelectBar;
        if (videoListHeaderView != null) {
            videoListHeaderView.setVideoTitleText(totalCount);
            // The all-select box is checked only when every item is selected; 3 of 3 checks it,
            // but 2 of 3 does not.
            mediaSelectBottomSheetFragment.videoSelectBar.setAllCheckBoxStates(selectedCount == totalCount);
        }
        // The group type and selected count are stored even when the header view is missing.
        mediaSelectBottomSheetFragment.groupType = DownloadSelectAdapter.GroupType.AllGroupFirstItem;
        mediaSelectBottomSheetFragment.groupSelectedCount = selectedCount;
    }

    @Override
    public final boolean run() {
        DownloadFromAppTipsActivity downloadFromAppTipsActivity = (DownloadFromAppTipsActivity) this.target;
        int[] appTypes = DownloadFromAppTipsActivity.APP_TYPES;
        if (downloadFromAppTipsActivity.isFinishing()) {
            return true;
        }
        // Only a resumed screen reads the clipboard, since Android grants clipboard access only to
        // the app in focus. Other states return false.
        if (downloadFromAppTipsActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return false;
        }
        ClipboardManager clipboardManager = (ClipboardManager) downloadFromAppTipsActivity.getSystemService("clipboard");
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                CharSequence text = primaryClip.getItemAt(0).getText();
                if (text == null) {
                    return true;
                }
                String url = FormatUtils.extractUrl(text.toString());
                // Example: a link already in the shared set with source 5 is skipped, while the
                // same link with any other source passes if it contains "http".
                if (!TextUtils.isEmpty(url)
                        && (!SharedSetHolder.getInstance(downloadFromAppTipsActivity).items.contains(url) || SourceHelper.detectSourceFromUrl(url) != 5)
                        && url.contains("http")) {
                    AppContext.runOnUiThread(new fb_2(downloadFromAppTipsActivity, 2));
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
