package app.ui2;

import android.os.Bundle;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;

import app.logging.Logger2;

/**
 * When the selection dialog reports is_cancelled true, asks the user to confirm the cancel.
 */
public final class CancelDownloadResultListener implements androidx.fragment.app.FragmentResultListener {
    public final DownloadSheetFragment fragment;
    public final MediaDownloadInfo item;
    public final int position;

    public CancelDownloadResultListener(DownloadSheetFragment fragment, MediaDownloadInfo item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = DownloadSheetFragment.LOG;
        // A missing key reads as false, so no confirmation is asked.
        if (bundle.getBoolean("is_cancelled")) {
            fragment.showCancelDownloadDialog(item, position);
        }
    }
}
