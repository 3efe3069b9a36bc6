package admodel;

import androidx.annotation.NonNull;

/**
 * Identifies one ad showing for the listeners: the scene it is shown in and the id shared by all
 * events of that showing (shown, clicked, closed, paid).
 */
public final class AdInfo {
    @NonNull
    public final String scene;
    @NonNull
    public final String impressionId;

    public AdInfo(@NonNull String scene, @NonNull String impressionId) {
        this.scene = scene;
        this.impressionId = impressionId;
    }
}
