/*
 * Has the same two-callback shape as a_2. An MRAID expand failure forwards to AdFeedbackView.a,
 * and any activity result starts the fragment's download flow.
 */
package net.pubnative.lite.sdk.contentinfo;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;
import app.logging.Logger2;
import app.dialog.MediaSelectBottomSheetFragment;

import net.pubnative.lite.sdk.mraid.MRAIDView;

// Shared callback object; what b holds depends on which interface is invoked.
public final class b_2 implements MRAIDView.OnExpandCreativeFailListener, ActivityResultCallback {
    public final Object b;

    public b_2(Object b) {
        this.b = b;
    }

    @Override
    public void onExpandFailed() {
        AdFeedbackView.a((AdFeedbackView) b);
    }

    @Override
    public void onActivityResult(Object result) {
        MediaSelectBottomSheetFragment ref = (MediaSelectBottomSheetFragment) b;
        ActivityResult activityResult = (ActivityResult) result;

        Logger2 logger = MediaSelectBottomSheetFragment.LOG;
        // Runs for every result: neither the result code nor its data is checked.
        ref.startDownloadFlow();
    }
}
