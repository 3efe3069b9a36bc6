package app.ui.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

/**
 * Refreshes the pending item when the launched activity returns, whatever the result code.
 */
public final class VaultActivityResultCallback implements ActivityResultCallback<ActivityResult> {
    public final VaultVideoPlayerActivity activity;

    public VaultActivityResultCallback(VaultVideoPlayerActivity vaultVideoPlayerActivity) {
        this.activity = vaultVideoPlayerActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        int requestCode = VaultVideoPlayerActivity.REQUEST_CODE;
        VaultVideoPlayerActivity vaultVideoPlayerActivity = this.activity;
        vaultVideoPlayerActivity.dataHolder.get().refresh(vaultVideoPlayerActivity.pendingItem);
    }
}
