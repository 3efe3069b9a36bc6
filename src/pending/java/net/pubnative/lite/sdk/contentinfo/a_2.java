/*
 * One object serves two unrelated callbacks, and each casts b to the type it needs. An MRAID
 * expand failure forwards to AdFeedbackActivity.a. An activity result from the image preview pulls
 * the updated selection from PendingObjectStore, applies it to the fragment's media adapter and
 * refreshes the selection bars.
 */
package net.pubnative.lite.sdk.contentinfo;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.DiffUtil;

import analytics.EventTracker;

import androidx.activity.result.ActivityResultCallback;
import app.logging.Logger2;
import app.dialog.MediaSelectBottomSheetFragment;
import app.download.list.DownloadImageAdapter;
import app.media.MediaEntry;
import app.util2.PendingObjectStore;
import app.web.AnalyticsReporter;

import com.selsarel.main.ui.activity.PreviewImageActivity;

import java.util.List;

import net.pubnative.lite.sdk.mraid.MRAIDView;

// Shared callback object; what b holds depends on which interface is invoked.
public final class a_2 implements MRAIDView.OnExpandCreativeFailListener, ActivityResultCallback {
    /**
     * The constructor argument must match the callback that will run: an AdFeedbackActivity for
     * onExpandFailed or a MediaSelectBottomSheetFragment for onActivityResult, otherwise the cast
     * throws ClassCastException.
     */
    public final Object b;

    public a_2(Object b) {
        this.b = b;
    }

    @Override
    public void onExpandFailed() {
        AdFeedbackActivity.a((AdFeedbackActivity) b);
    }

    @Override
    public void onActivityResult(Object obj_result) {
        final MediaSelectBottomSheetFragment ref = (MediaSelectBottomSheetFragment) b;
        ActivityResult result = (ActivityResult) obj_result;

        Logger2 logger = MediaSelectBottomSheetFragment.LOG;

        final Intent intent = result.c;
        Logger2 previewLogger = PreviewImageActivity.LOG;
        // With no intent, or with UPDATED absent or false, nothing is tracked and the list is left
        // unchanged.
        if (intent != null && intent.getBooleanExtra("UPDATED", false)) {
            AnalyticsReporter.getInstance();
            AnalyticsReporter.delegate.trackEvent("clickSelectInImagePreView");
            EventTracker.getInstance().trackEvent("select_picture_in_preview_image_page", null);

            List<MediaEntry> newData;

            {
                final String pendingId = "image_select_detail://updated_data";
                // The cast assumes a PreviewDataSource was stored under this fixed key.
                newData = ((PreviewImageActivity.PreviewDataSource) PendingObjectStore.getInstance().take(pendingId)).getItems();
            }

            final DownloadImageAdapter adapter = ref.mediaAdapter;
            // With no adapter or no items yet, neither the list nor the select bars change.
            if (adapter != null && adapter.items != null) {
                final List<MediaEntry> oldData = adapter.items;

                // When both lists exist, DiffUtil computes per-item changes. Items are swapped
                // before dispatch so the adapter already holds the new data when it is notified.
                // Otherwise the adapter falls back to a full refresh.
                if (oldData != null && newData != null) {
                    final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DownloadImageAdapter.DiffCallback(oldData, newData));
                    adapter.items = newData;
                    diffResult.dispatchUpdatesTo(adapter);
                } else {
                    adapter.items = newData;
                    adapter.notifyDataSetChanged();
                }

                adapter.items = newData;
                ref.updateSelectBars();
            }
        }
    }
}
