package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class CancelResultListener implements FragmentResultListener {
    public final DownloadSheetFragment fragment;

    public final int requestCode;

    public CancelResultListener(final DownloadSheetFragment fragment, final int requestCode) {
        super();
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void onFragmentResult(final String s, final Bundle bundle) {
        // Only a cancelled result is handled: the cancel confirmation opens for the stored request
        // code, with no single item (as CancelDownloadResultListener does for one item).
        if (bundle.getBoolean("is_cancelled")) {
            this.fragment.showCancelDownloadDialog(null, this.requestCode);
        }
    }
}
