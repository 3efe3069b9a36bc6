/*
 * Lifecycle checks that decide whether UI tied to a context or fragment can still be touched. It
 * also holds a shared Handler bound to the main looper for posting work onto the UI thread.
 */
package tts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class NewsThreads {

    public static final Handler MAIN_HANDLER =
            new Handler(Looper.getMainLooper());

    /** A context without an activity counts as alive. */
    public static boolean isContextAlive(@Nullable Context context) {
        Activity activity = null;
        // Unwraps ContextWrapper layers until an Activity is found. A null context, or a context
        // that is not a wrapper, ends the loop with no activity, and the method returns true.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity != null &&
                (activity.isFinishing() ||
                activity.isDestroyed())) {
            return false;
        }
        return true;
    }

    /**
     * Returns false for null, for a fragment that is not added or is detached, or for one without
     * a view. It also returns false when the host activity is missing, finishing or destroyed.
     */
    public static boolean isFragmentAlive(@Nullable Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) return false;
        if (fragment.getView() == null) return false;
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return false;
        return true;
    }
}
