package callbacks;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.business.mediadownload.model.MediaDownloadInfo;

import app.ui2.DownloadSheetFragment;

/**
 * Answer of the "cancel downloading?" confirm dialog: the selection dialog it came from is shown
 * again, the mixed one when there is media info, else the plain image and video one.
 */
public final class CancelDownloadingResultListener implements FragmentResultListener {
    public final DownloadSheetFragment fragment;
    public final MediaDownloadInfo mediaDownloadInfo;
    public final int source;

    public CancelDownloadingResultListener(DownloadSheetFragment fragment, MediaDownloadInfo mediaDownloadInfo, int source) {
        this.fragment = fragment;
        this.mediaDownloadInfo = mediaDownloadInfo;
        this.source = source;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (mediaDownloadInfo == null) {
            fragment.showImageVideoSelectDialog(source);
        } else {
            fragment.showMixMediaSelectDialog(mediaDownloadInfo, source);
        }
    }
}
