/*
 * Sends a click to one of four actions chosen by the type code, casting the single target to
 * match. Type 0 starts an IPTV source import, and type 1 closes the host activity of the
 * downloaded list. Type 2 handles a tap in the subtitle search sheet. Any other type passes the
 * target, as a Provider, and the view to rd.a.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.applovin.impl.mc_2;
import com.chartboost.sdk.impl.rd;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

import java.util.HashMap;

import ads.Provider;
import analytics.EventTracker;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.dialog.LoadingProgressDialogFragment;
import app.ui2.DownloadedListFragment;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class OnClickDispatcher2 implements View.OnClickListener {

    public final int type;
    public final Object target;

    public OnClickDispatcher2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                OnlineIptvPlaylistActivity that = (OnlineIptvPlaylistActivity) target;

                Logger2 logger2 = OnlineIptvPlaylistActivity.logger;
                String addType;
                HashMap<String, Object> hashMap = new HashMap<>();

                // ImportLink gives "url", UploadFile gives "file", and any other mode, including
                // null, gives "text".
                if (that.importMode == OnlineIptvPlaylistActivity.ImportMode.ImportLink) {
                    addType = "url";
                } else if (that.importMode == OnlineIptvPlaylistActivity.ImportMode.UploadFile) {
                    addType = "file";
                } else {
                    addType = "text";
                }
                hashMap.put("add_type", addType);
                EventTracker.getInstance().trackEvent("iptv_add_source_click", hashMap);

                // The button is disabled so that repeated taps cannot start a second import while
                // this one is pending. Nothing in this handler enables it again.
                that.addButton.setEnabled(false);
                Fragment fragment2 = that.progressDialog;
                // A new progress dialog is made only when none exists or the previous one is no
                // longer added, which avoids stacked dialogs.
                if (fragment2 == null || !fragment2.isAdded()) {
                    that.progressDialog = LoadingProgressDialogFragment.newInstance(that.getString(R.string.loading_file_please_wait));
                    that.progressDialog.showSafely(that, "IptvImportProgressDialog");
                }
                mc_2 task = new mc_2(that, 2);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
                return;
            case 1:
                Fragment fragment = (DownloadedListFragment) target;
                // getActivity is null when the fragment is detached, and then the tap does
                // nothing.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                return;
            case 2:
                SubtitleOnlineSearchSheetView subtitleOnlineSearchSheetView
                        = (SubtitleOnlineSearchSheetView) target;
                // While the keyboard is shown, a tap only hides it and clears the input's focus. A
                // tap with the keyboard already hidden dismisses the sheet.
                if (subtitleOnlineSearchSheetView.isKeyboardShown()) {
                    subtitleOnlineSearchSheetView.hideKeyboard();
                    if (subtitleOnlineSearchSheetView.searchInput != null) {
                        subtitleOnlineSearchSheetView.searchInput.clearFocus();
                    }
                } else {
                    subtitleOnlineSearchSheetView.dismiss();
                }
                return;
            default:
                rd.a((Provider) target, view);
        }
    }
}
