package bench.ad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;

public interface Ad2 {
    /**
     * 广告来由标识（如provider的signature）
     */
    String getSignature();

    boolean isReady();

    boolean isAllowed(@NonNull String network);

    AdType getType();

    double getEcpm();

    /**
     * display ad
     *
     * @param context Activity
     * @param scene   scene used for logging and ad events
     */
    void show(@NonNull Context context, @NonNull String scene, @Nullable ShowListener listener);
}
