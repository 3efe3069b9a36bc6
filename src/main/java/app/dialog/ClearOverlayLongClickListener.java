/*
 * Long-press handler for a DetectingDialog. When the dialog's host is a DetectActivity whose
 * overlay view exists, it makes that overlay fully opaque and touchable again.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.DetectActivity;

public final class ClearOverlayLongClickListener implements View.OnLongClickListener {
    public final DetectingDialog fragment;

    public ClearOverlayLongClickListener(DetectingDialog castSessionHolder) {
        this.fragment = castSessionHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        DetectingDialog shard = fragment;
        FragmentActivity activity = shard.getActivity();
        // Under any other host, or with no activity attached, nothing changes. The method returns
        // false afterwards, so the long click is never consumed.
        if ((activity instanceof DetectActivity)) {
            DetectActivity activity2 = (DetectActivity) shard.getActivity();
            View overlayView = activity2.overlayView;
            if (overlayView != null) {
                overlayView.setAlpha(1.0f);
                activity2.overlayView.setCanTouch(true);
            }
        }        return false;
    }
}
