/*
 * Dispatches clicks by kind. Kind 0 opens a system file picker for IPTV playlist files on an
 * OnlineIptvPlaylistActivity, and kind 2 starts downloading the selected subtitle from a
 * SubtitleSearchResultSheetView. Any other kind falls through the switch and does nothing. target
 * must match the class its kind casts to.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;
import subtitle.SubtitleSheetViewManager;
import subtitle2.SubtitleInfo;
import app.subtitle.ui.SubtitleSearchAdapter;

import java.util.ArrayList;
import java.util.Stack;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 点击事件分发器
 */
public final class OnClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public OnClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                OnlineIptvPlaylistActivity onlineIptvPlaylistActivity = (OnlineIptvPlaylistActivity) target;
                // At five or more playlist entries the click is ignored, so no further files can
                // be added from here.
                if (onlineIptvPlaylistActivity.playlistAdapter.items.size() >= 5) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                        "application/vnd.apple.mpegurl",
                        "application/x-mpegurl",
                        "audio/mpegurl",
                        "audio/x-mpegurl",
                        "text/plain",
                        "application/octet-stream"
                });
                try {
                    Intent chooser = Intent.createChooser(intent, onlineIptvPlaylistActivity.getString(R.string.online_iptv_select_files));
                    onlineIptvPlaylistActivity.pickFilesLauncher.launch(chooser);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(onlineIptvPlaylistActivity, R.string.online_iptv_file_picker_missing, Toast.LENGTH_SHORT).show();
                    return;
                }
            case 2:
                SubtitleSearchResultSheetView subtitleSearchResultSheetView = (SubtitleSearchResultSheetView) target;
                SubtitleSearchAdapter subtitleSearchAdapter = subtitleSearchResultSheetView.adapter;
                if (subtitleSearchAdapter == null) {
                    return;
                }
                ArrayList<SubtitleInfo> arrayList = subtitleSearchAdapter.items;
                int selected = subtitleSearchAdapter.selectedPosition;
                // An out-of-range selection, such as -1 when nothing is chosen or 4 in a four-item
                // list, yields null and shows the no-subtitles toast.
                SubtitleInfo payload = (selected < 0 || selected >= arrayList.size()) ? null : arrayList.get(subtitleSearchAdapter.selectedPosition);
                if (payload == null) {
                    Toast.makeText(subtitleSearchResultSheetView.getContext(), subtitleSearchResultSheetView.getContext().getString(R.string.no_subtitles_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The download needs both the subtitle controller and a video URI; if either is
                // missing, its own toast is shown and the method stops.
                if (subtitleSearchResultSheetView.openSubtitleController == null) {
                    Toast.makeText(subtitleSearchResultSheetView.getContext(), subtitleSearchResultSheetView.getContext().getString(R.string.opensubtitle_controller_not_initialized), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subtitleSearchResultSheetView.videoUri == null) {
                    Toast.makeText(subtitleSearchResultSheetView.getContext(), subtitleSearchResultSheetView.getContext().getString(R.string.video_path_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(subtitleSearchResultSheetView.getContext(), subtitleSearchResultSheetView.getContext().getString(R.string.subtitle_download_start), Toast.LENGTH_SHORT).show();
                // Before downloading, every sheet on the manager's stack is popped and closed, but
                // only when its content layer exists; otherwise the stack is left as it is.
                SubtitleSheetViewManager subtitleSheetViewManager = SubtitleSheetViewManager.getInstance(subtitleSearchResultSheetView.getContext());
                Stack<SubtitleSheetViewManager.SheetEntry> stack = subtitleSheetViewManager.sheetStack;
                if (subtitleSheetViewManager.contentLayer != null) {
                    while (!stack.isEmpty()) {
                        SubtitleSheetViewManager.SheetEntry popped = stack.pop();
                        View sheet2 = popped.sheet;
                        // Each stacked sheet must be a SubtitleSheet, or this cast throws.
                        SubtitleSheetViewManager.SubtitleSheet subtitleSheet = (SubtitleSheetViewManager.SubtitleSheet) sheet2;
                        subtitleSheet.suspend();
                        View sheet3 = popped.sheet;
                        sheet3.clearAnimation();
                        View sheet4 = popped.sheet;
                        // A sheet without a parent is already detached, so it is only popped.
                        ViewGroup parent = (ViewGroup) sheet4.getParent();
                        if (parent != null) {
                            parent.removeView(popped.sheet);
                        }
                    }
                }
                // The confirm button is disabled before the download thread starts, so further
                // taps can't start a second download while it stays off.
                subtitleSearchResultSheetView.confirmButton.setEnabled(false);
                // The download task runs on its own new thread rather than on the click thread.
                new Thread(new app.tasks.OnlineSubtitleDownloadTask(subtitleSearchResultSheetView, payload)).start();
                return;
        }
    }
}
