package app.ui.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selsarel.main.ui.activity.MainActivity;

/**
 * Any result from the launched screen refreshes the main presenter; the result content is ignored.
 */
public final class MainActivityVaultListener implements ActivityResultCallback {
    public final MainActivity activity;

    public MainActivityVaultListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // Files may have moved in or out of the vault: the download counts are read again.
        this.activity.presenterHolder.getPresenter().loadNativeAd();
    }
}
