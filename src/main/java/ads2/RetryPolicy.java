package ads2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Schedules the reload after a failed ad load, waiting twice as long after each failure in a row
 * (1s, 2s, 4s ... up to 64s) and giving up after MAX_RETRIES; reset() starts the count again.
 */
public final class RetryPolicy {
    public static final int MAX_RETRIES = 7;
    private static final long BASE_DELAY_MS = 1000L;

    /** Runs the reload when the retry is due. */
    public interface RetryCallback {
        void onRetry();
    }

    public int retryCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** Schedules callback for the next retry; does nothing once MAX_RETRIES retries were made. */
    public void schedule(@NonNull RetryCallback callback) {
        cancel();
        if (retryCount >= MAX_RETRIES) {
            return;
        }
        long delay = BASE_DELAY_MS << retryCount;
        retryCount++;
        pending = () -> {
            pending = null;
            callback.onRetry();
        };
        handler.postDelayed(pending, delay);
    }

    /** Drops a retry that is waiting, keeping the count. */
    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    /** Drops a waiting retry and starts counting from zero. */
    public void reset() {
        cancel();
        retryCount = 0;
    }
}
