/*
 * Click listener whose target type depends on mode. Mode 0 hides the vault activity's ensure-tips
 * view and records in preferences that the tips were read. Other modes pass the target and the
 * clicked view to HyBidCTAView.b.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

import net.pubnative.lite.sdk.views.cta.HyBidCTAView;

import app.media.helper.AnalyticsTracker;

public final class VaultClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public VaultClickListener(KeyEvent.Callback callback, int modeIndex) {
        mode = modeIndex;
        target = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                OnePlayerVaultActivity onePlayerVaultActivity = (OnePlayerVaultActivity) target;
                // 8 is View.GONE, so the hidden tips view also stops taking layout space.
                onePlayerVaultActivity.ensureTipsView.setVisibility(8);
                AnalyticsTracker.prefs.putBoolean(onePlayerVaultActivity, "has_read_ensure_tips", true);
                return;
            default:
                HyBidCTAView.b((HyBidCTAView) target, view);
                return;
        }
    }
}
