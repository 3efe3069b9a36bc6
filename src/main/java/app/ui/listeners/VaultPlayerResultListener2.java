/*
 * Calls the vault player activity's onDismissed for every fragment result it receives, ignoring
 * both the request key and the result bundle.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

public final class VaultPlayerResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final VaultVideoPlayerActivity activity;

    public VaultPlayerResultListener2(VaultVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFragmentResult(String key, Bundle result) {
        activity.onDismissed();
    }
}
