package app.ui.listeners;

import androidx.activity.result.ActivityResult;

import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

/**
 * Refreshes the pending item when the launched activity returns, whatever the result code.
 */
public final class VaultActivityResultCallback implements g.a_2 {
    public final VaultVideoPlayerActivity activity;

    public VaultActivityResultCallback(VaultVideoPlayerActivity vaultVideoPlayerActivity) {
        this.activity = vaultVideoPlayerActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        int requestCode = VaultVideoPlayerActivity.REQUEST_CODE;
        VaultVideoPlayerActivity vaultVideoPlayerActivity = this.activity;
        vaultVideoPlayerActivity.dataHolder.get().refresh(vaultVideoPlayerActivity.pendingItem);
    }
}
