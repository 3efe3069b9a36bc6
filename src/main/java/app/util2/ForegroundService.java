/*
 * Base for services that put themselves in the foreground whenever they are bound or started; each
 * subclass supplies the binder, which hands the service instance back to a caller in the same
 * process, and the promotion step itself.
 */
package app.util2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

public abstract class ForegroundService extends Service {

    public static final int DEFAULT_FLAGS = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final IBinder onBind(Intent intent) {
        // Posted to the main thread rather than run here; together with the direct call from
        // BindConnection, startForeground2 can run several times for one start, so subclasses must
        // allow repeated calls.
        mainHandler.post(this::startForeground2);
        ForegroundBinder2 foregroundBinder2 = createBinder();
        return foregroundBinder2;
    }

    @NonNull
    public abstract ForegroundBinder2 createBinder();

    public abstract void startForeground2();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mainHandler.post(this::startForeground2);
        return super.onStartCommand(intent, flags, startId);
    }

    public static abstract class ForegroundBinder2 extends Binder {

        public abstract ForegroundService getService();
    }
}
