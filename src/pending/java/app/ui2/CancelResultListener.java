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
        // Only a cancelled result is handled, and it is passed on as a null choice for the stored
        // request code.
        if (bundle.getBoolean("is_cancelled")) {
            this.fragment.handleChooseResult(null, this.requestCode);
        }
    }
}
