package app.ui2;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;

/**
 * Posted work that shows the media found by the download sheet in the select dialog.
 */
public final class RefreshItemRunnable implements Runnable {
    public final DownloadSheetCallback callback;
    public final MediaDownloadInfo item;
    public final int position;

    public RefreshItemRunnable(DownloadSheetCallback downloadSheetCallback, MediaDownloadInfo mediaDownloadInfo, int i) {
        this.callback = downloadSheetCallback;
        this.item = mediaDownloadInfo;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadSheetFragment downloadSheetFragment = this.callback.fragment;
        // The runnable may run after the fragment lost its activity or went inactive; the result
        // is dropped then.
        if (downloadSheetFragment.getActivity() == null || !downloadSheetFragment.isActive) {
            return;
        }
        // position carries the detected source of the media's url.
        downloadSheetFragment.showMixMediaSelectDialog(item, position);
    }
}
