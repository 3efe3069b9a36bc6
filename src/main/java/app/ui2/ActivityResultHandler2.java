/*
 * Reacts to a returning activity by checking whether a lock PIN is stored: the downloaded list's
 * set-PIN layout is shown when none exists and hidden once one does.
 */
package app.ui2;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.media.helper.LockPinManager;
import app.logging.Logger2;

public final class ActivityResultHandler2 implements ActivityResultCallback {

    public final Object fragment;

    public ActivityResultHandler2(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        DownloadedListFragment listFragment = (DownloadedListFragment) this.fragment;
        ActivityResult activityResult = (ActivityResult) result;
        Logger2 log = DownloadedListFragment.LOG;
        // A new LockPinManager is built from the fragment's context on every result, so the
        // fragment must still be attached when the result arrives or requireContext throws.
        if (!new LockPinManager(listFragment.requireContext()).hasLockPin()) {
            listFragment.setPinLayout.setVisibility(View.VISIBLE);
            return;
        }
        listFragment.setPinLayout.setVisibility(View.GONE);
    }
}
