package app.player.fullscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

import com.welvelix.thvideoplayer.model.TvData;

/**
 * Receives the device picked in the cast device picker ("cast_data_selected", TvData under
 * "tv_data") and hands it to the full-screen controls.
 */
public final class CastDataSelectedListener implements FragmentResultListener {
    public final FullScreenVideoWidgetController controller;

    public CastDataSelectedListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        TvData data = result.getParcelable("tv_data");
        if (data != null) {
            controller.onCastDevicePicked(data);
        }
    }
}
