package callbacks;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;

/**
 * Result posted when the player's rename dialog is dismissed: the video picks up again as after any
 * other dialog of the player.
 */
public final class RenameDismissCallback implements FragmentResultListener {
    public final LocalVideoPlayerActivity activity;

    public RenameDismissCallback(LocalVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        activity.onDismissed();
    }
}
