/*
 * Reacts to a fragment result by marking the download sheet's detection as cancelled, dropping its
 * delayed post and stopping its web view if it has one.
 */
package app.detect;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import app.ui2.DownloadSheetFragment;

public final class DetectCancelListener implements FragmentResultListener {
    public final DownloadSheetFragment fragment;

    public DetectCancelListener(DownloadSheetFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Neither the request key nor the bundle is read, so any result delivered here cancels.
     */
    @Override
    public final void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        DownloadSheetFragment fragment = this.fragment;
        fragment.detectCancelled = true;
        fragment.cancelDelayedPost();
        // With no browser area, only the flag and the delayed post change.
        if (fragment.webBrowserArea != null) {
            fragment.webBrowserArea.stopWebView();
        }
    }
}
