/*
 * Contract for a one-time setup step: isInitialized reports whether setup is done, and initialize2
 * starts it with an optional completion callback.
 */
package bench.ad;

import androidx.annotation.Nullable;

import com.welvelix.common.ThinkApplication;

public interface AdInitializer {
    boolean isInitialized();

    void initialize2(ThinkApplication context, @Nullable LoadOnInit callback);

    interface InitCallback {
        void onInitialized();
    }
}
