/*
 * Starts an app service so that it ends up in the foreground, using whichever route the Android
 * version and the app's exemptions allow. Below API 26 it calls startService and reports the
 * result at once. From API 26 it tries startForegroundService directly, falls back to an exact
 * alarm that fires the start, and reports false when neither route is allowed. A start that goes
 * ahead tags the intent with a random token, keeps a BindServiceAction for it in pendingStarts,
 * and posts a ten-second timeout that reports false if that entry is still present.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter2;

import androidx.core.content.ContextCompat;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForegroundServiceStarter {

    public static final Logger2 LOG = new Logger2(ForegroundServiceStarter.class.getSimpleName());

    @SuppressLint("StaticFieldLeak")
    public static volatile ForegroundServiceStarter instance;

    /**
     * Always the application context, so keeping it in the static singleton holds no activity
     * alive.
     */
    public final Context context;
    public final Handler handler;
    /**
     * Maps a start token string to the BindServiceAction for that start; it is concurrent because
     * starts add entries on the caller's thread while timeouts remove them on the handler thread.
     */
    public final ConcurrentHashMap pendingStarts = new ConcurrentHashMap();

    public static final class BindConnection implements ServiceConnection {

        public final boolean foreground;
        public final BindCallback callback;
        public final Context context;
        public final Intent intent;

        /**
         * A same-process service is started, promoted and reported through execute; any other
         * binder, or a start not allowed at this moment, gets onFailure. The binding is dropped in
         * every case.
         */
        @Override
        public final void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            LOG.debug("==> onServiceConnected, ComponentName: " + name);
            // A binder of another type means the service runs in a different process
            boolean isForegroundBinder = serviceBinder instanceof ForegroundService.ForegroundBinder2;
            Intent intent = this.intent;
            if (isForegroundBinder) {
                ForegroundService.ForegroundBinder2 binder2 = (ForegroundService.ForegroundBinder2) serviceBinder;
                ForegroundService foregroundService = binder2.getService();
                if (this.foreground || ForegroundServiceStarter.instance.canStartForeground()) {
                    // Starting the service, not just binding to it, keeps it running after the
                    // unbind below. startForeground2 follows at once because a service started
                    // this way must enter the foreground soon.
                    ContextCompat.startForegroundService(this.context, intent);
                    foregroundService.startForeground2();
                    this.callback.execute();
                } else {
                    LOG.debug("==> onServiceConnected, can't start foreground directly");
                    this.callback.onFailure();
                }
            } else {
                LOG.error("ServiceBinder is not ForegroundService.BinderForForeground. It may start the service in different process. Cancel this service start. Service: " + intent, null);
                this.context.unbindService(this);
                this.callback.onFailure();
                return;
            }
            this.context.unbindService(this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            LOG.debug("==> onServiceDisconnected, ComponentName: " + name);
        }

        @Override
        public final void onNullBinding(ComponentName name) {
            LOG.debug("==> onNullBinding, ComponentName: " + name);
        }

        @Override
        public final void onBindingDied(ComponentName name) {
            LOG.debug("==> onBindingDied, ComponentName: " + name);
        }

        /**
         * onFailure does nothing unless overridden, so an implementation that defines only execute
         * is not told about failures.
         */
        public interface BindCallback {
            void execute();

            default void onFailure() {
            }
        }

        public BindConnection(Context context, Intent intent, boolean isForeground, @NonNull BindCallback callback) {
            this.context = context;
            this.intent = intent;
            this.foreground = isForeground;
            this.callback = callback;
        }
    }

    public interface StartCallback {
        void onStarted(boolean success);
    }

    public ForegroundServiceStarter(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService("activity");
        HandlerThread handlerThread = new HandlerThread("ServiceStarter-Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public static ForegroundServiceStarter getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundServiceStarter.class) {
                if (instance == null) {
                    instance = new ForegroundServiceStarter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Applies the Android 12 limits on starting foreground services from the background. Below API
     * 31, or when the app targets below 31, there is no limit. Otherwise the overlay permission or
     * an exemption from battery optimizations allows the start, and with neither the app must be
     * in the foreground.
     */
    public final boolean canStartForeground() {
        ApplicationInfo applicationInfo;
        int permissionState;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        Context context = this.context;
        applicationInfo = context.getApplicationInfo();
        if (applicationInfo.targetSdkVersion < 31) {
            return true;
        }
        permissionState = context.checkSelfPermission("android.permission.SYSTEM_ALERT_WINDOW");
        // 0 is PERMISSION_GRANTED. Example: on API 33 with target 33, no overlay permission and
        // battery optimizations applied, this returns true only while
        // AppUtils.isAppInForeground(true) is true.
        if (permissionState != 0 && !((PowerManager) context.getSystemService("power")).isIgnoringBatteryOptimizations(context.getPackageName())) {
            if (AppUtils.isAppInForeground(true)) {
                return true;
            }
        } else return true;
        return false;
    }

    @SuppressLint({"MissingPermission"})
    public final void startService(Intent intent, boolean isForeground, @Nullable StartCallback callback) {
        LOG.debug("==> startService, isForeground: true");
        MultiCallbackAdapter2 multiCallbackAdapter2 = new MultiCallbackAdapter2(callback);
        boolean normalServiceCallSuccess = true;
        // Before API 26 no foreground start is needed, so success or failure is known immediately
        // and no token or timeout is set up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                this.context.startService(intent);
            } catch (IllegalStateException e) {
                LOG.error(null, e);
                ThinkCrashlytics.getInstance().logException(e);
                normalServiceCallSuccess = false;
            }
            multiCallbackAdapter2.onStarted(normalServiceCallSuccess);
            return;
        } else {

            String startToken = UUID.randomUUID().toString();
            boolean starterAllowed = false;
            Context context = this.context;

            // If startForegroundService throws, for example because the platform refuses a
            // background start, the code falls through to the alarm route instead of failing.
            if (isForeground || canStartForeground()) {
                LOG.debug("==> doStartForegroundService, start foreground service directly");
                intent.putExtra("fgs:start_token", startToken);
                try {
                    ContextCompat.startForegroundService(context, intent);
                    starterAllowed = true;
                } catch (Exception e) {
                    LOG.error("Fail to start foreground service", e);
                    ThinkCrashlytics.getInstance().logException(e);
                }
            }

            if (!starterAllowed) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                // From API 31, exact alarms need the app's exact-alarm permission, so this route
                // is skipped when that permission is missing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                    LOG.debug("==> doStartForegroundService, using exact alarm");
                    intent.putExtra("fgs:start_token", startToken);
                    // A pending start of the same service; from API 26 it must start as a foreground service.
                    PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                            : PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // Fires about 100 ms from now. With request code 0 and FLAG_UPDATE_CURRENT, a
                    // second start of an equal intent reuses the same PendingIntent with the newer
                    // token, and its alarm replaces the earlier one, so the earlier token may
                    // never arrive and that start would end by its timeout.
                    alarmManager.setExactAndAllowWhileIdle(1, System.currentTimeMillis() + 100, pendingIntent);
                    starterAllowed = true;
                }
            }
            // With neither route allowed nothing is pending, so failure is reported at once.
            if (!starterAllowed) {
                LOG.debug("no permission, start may crash, so return failed");
                multiCallbackAdapter2.onStarted(false);
                return;
            }
            // Reports failure if the start token has not been consumed within 10 seconds
            PendingTask pendingTask = new PendingTask(this, startToken, intent, multiCallbackAdapter2, 0);
            handler.postDelayed(pendingTask, 10000);
            BindServiceAction bindServiceAction = new BindServiceAction(this, intent, isForeground,
                    multiCallbackAdapter2);
            // Keyed by the token the intent carries. If the entry is removed before the ten
            // seconds end, the timeout does nothing.
            pendingStarts.put(startToken, bindServiceAction);
        }
    }
}
