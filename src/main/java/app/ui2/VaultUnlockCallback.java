/*
 * Runs when the interstitial ad flow before entering the vault finishes. It records the vault
 * visit in preferences, then opens either the passcode screen or the vault directly, depending on
 * whether the app lock is enabled.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;

import com.velvotra.director.InterstitialAdController;
import app.media.helper.AnalyticsTracker;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;

import com.selsarel.common.business.LockController;

public final class VaultUnlockCallback implements InterstitialAdController.Callback {
    public final LocalTabFragment fragment;


    public VaultUnlockCallback(LocalTabFragment localTabFragment) {
        this.fragment = localTabFragment;
    }

    @Override
    public final void onFlowFinished() {
        LocalTabFragment self = this.fragment;
        // Both flags are written before the branch, so they change whether or not the passcode is
        // later entered.
        AnalyticsTracker.PREFS.putBoolean(self.getContext(), "has_enter_vault", true);
        AnalyticsTracker.PREFS.putBoolean(self.getContext(), "has_newly_downloaded_in_vault", false);
        if (AnalyticsTracker.isLockEnabled(self.requireContext())) {
            LockController adManager = LockController.getInstance();
            Context context = self.requireContext();
            adManager.getClass();
            // The session is locked before the passcode screen opens, so it always asks for the PIN.
            adManager.markLocked(context);
            Intent intent = new Intent(self.getActivity(), PasscodeLockActivity.class);
            intent.putExtra("type", 1);
            // PasscodeLockActivity receives type 1, and the fragment's result handling must match
            // request code 100. The vault is not opened from here on this path.
            self.startActivityForResult(intent, 100);
            return;
        }

        Intent intent = new Intent(self.getActivity(), OnePlayerVaultActivity.class);
        self.startActivity(intent);
    }
}
