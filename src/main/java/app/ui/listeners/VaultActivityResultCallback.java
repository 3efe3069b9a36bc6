package app.ui.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

import contract.VaultVideoPlayerPresenterContract;

/**
 * The share chooser is the only activity the vault player launches: when it returns, whatever the
 * result code, the shared file gets its vault name back (shareTitle holds its public path).
 */
public final class VaultActivityResultCallback implements ActivityResultCallback<ActivityResult> {
    public final VaultVideoPlayerActivity activity;

    public VaultActivityResultCallback(VaultVideoPlayerActivity vaultVideoPlayerActivity) {
        this.activity = vaultVideoPlayerActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        VaultVideoPlayerActivity vaultVideoPlayerActivity = this.activity;
        if (vaultVideoPlayerActivity.shareTitle != null) {
            vaultVideoPlayerActivity.presenterHolder.getPresenter().deleteVideo(vaultVideoPlayerActivity.shareTitle);
        }
    }
}
