/*
 * Reacts to any fragment result sent to the vault video player by calling its onDismissed; neither
 * the request key nor the bundle is read.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

public final class VaultPlayerResultListener implements androidx.fragment.app.FragmentResultListener {
    public final VaultVideoPlayerActivity activity;

    public VaultPlayerResultListener(VaultVideoPlayerActivity vaultVideoPlayerActivity) {
        this.activity = vaultVideoPlayerActivity;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        this.activity.onDismissed();
    }
}
