/*
 * Tells the Adjust SDK when an activity pauses or resumes. AdjustTrackHandler registers one
 * instance on the application during init, and all other lifecycle events fall through to the
 * adapter base.
 */
package app.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;

import app.core2.ActivityLifecycleAdapter;

public final class AdjustLifecycleCallbacks extends ActivityLifecycleAdapter {
    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        Adjust.onPause();
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        Adjust.onResume();
    }
}
