/*
 * Serves two unrelated roles depending on what target is. As a progress listener it converts a
 * time to a sample index using a SnifferHost's time scale and sample count. As a menu listener it
 * consumes all in-app purchases from an AppConfigDebugActivity. Each role casts target to its own
 * type.
 */
package app.debug.listeners;

import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.selsarel.common.ui.AppConfigDebugActivity;

import app.util.MathUtils;

import app.extractor.PlaybackListener;
import app.view.callback.SnifferHost;

import app.torvetor.TorveTorItemView;

import xv.BillingManager;
import xv.ConsumeAllCallback;

public final class DebugPurchaseCallback implements TorveTorItemView.OnItemClickListener, PlaybackListener.ProgressListener {
    public final Object target;

    public DebugPurchaseCallback(Object target) {
        this.target = target;
    }

    // Maps a time in microseconds to a sample index, clamped to the stream's range.
    @Override
    public long convertTime(long time) {
        SnifferHost target = (SnifferHost) this.target;
        // For example, 2,500,000 µs at a time scale of 90,000 gives 225,000. Negative results
        // clamp to 0, and anything past the end clamps to sampleCount - 1.
        return MathUtils.clamp(time * target.timeScale / 1000000L, 0L, target.sampleCount - 1L);
    }

    @Override
    public void onItemClick(int position, int itemId) {
        AppConfigDebugActivity activity = (AppConfigDebugActivity) this.target;
        // Only item 1 acts, and only when Play Services reports 0, meaning available.
        if (itemId == 1 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0) {
            BillingManager billingManager = BillingManager.getInstance();
            billingManager.execute(new ConsumeAllCallback(billingManager, null));
            // The toast follows the queued consume call, not its completion.
            Toast.makeText(activity, "Inapp purchase consumed", Toast.LENGTH_LONG).show();
        }

    }
}
