package com.welvelix.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Best practice about start service
 */
public class ServiceStarter {
    public static final String INTENT_ACTION_START_RESIDENT_SERVICE =
            "action_start_resident_service";

    private static final long ALARM_START_DELAY = 100L;

    private static final long CALLBACK_TIMEOUT_DURATION = 10 * 1000L;

    @SuppressLint("StaticFieldLeak")
    private static volatile ServiceStarter gInstance;

    private static final ThLog gDebug = ThLog.createCommonLogger(ServiceStarter.class.getSimpleName());

    private final Context mAppContext;
    private final ActivityManager mActivityManager;
    private final Handler mHandler;

    private final Map<String, ForegroundServiceConnection.Callback> mServiceCallbackMap = new ConcurrentHashMap<>();

    private Class<? extends ForegroundService> mResidentService;
    private ResidentServiceCallback mResidentServiceCallback;

    private ServiceStarter(Context context) {
        // Only the application context is kept, so the static singleton does not hold an activity.
        mAppContext = context.getApplicationContext();
        mActivityManager = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);

        // A dedicated thread runs the timeout callbacks so they do not depend on the main looper;
        // it is never quit, matching the singleton lifetime.
        HandlerThread handlerThread = new HandlerThread("ServiceStarter-Thread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; the context given on
     * later calls is ignored.
     */
    public static ServiceStarter getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ServiceStarter.class) {
                if (gInstance == null) {
                    gInstance = new ServiceStarter(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * The intent is ignored; each call gets a fresh random UUID, so tokens never collide between
     * concurrent starts.
     */
    private static String createStartToken(Intent intent) {
        return UUID.randomUUID().toString();
    }

    /**
     * It's called to set the resident service,
     * the resident service need keep a notification on Status bar all the time
     *
     * @param residentService resident service class
     */
    public void setResidentService(Class<? extends ForegroundService> residentService) {
        mResidentService = residentService;
    }

    public void setCallback(ResidentServiceCallback callback) {
        mResidentServiceCallback = callback;
    }

    /**
     * Received start token from a started service, check if there has a callback to wait for the service start complete
     * @param startToken start token from service
     */
    public void handleStartToken(@NonNull String startToken) {
        // remove rather than get, so a repeated or late token after the timeout finds nothing and
        // calls back at most once.
        ForegroundServiceConnection.Callback callback = mServiceCallbackMap.remove(startToken);
        gDebug.d("==> handleStartToken, token: " + startToken + ", callback: " + callback);
        if (callback != null) {
            callback.onForegroundServiceStarted();
        }
    }

    /**
     * Start a foreground Service. If it is allowed, start it directly,
     * otherwise use an exact alarm of AlarmManager to start the service.
     * If neither is possible, the start fails.
     *
     * @param startServiceIntent start service intent
     * @param serviceClass       the service class
     */
    public void startForegroundService(Intent startServiceIntent, Class<? extends ForegroundService> serviceClass,
                                       @Nullable final StartServiceCallback callback) {
        startService(startServiceIntent, true, false, serviceClass, callback);
    }

    /**
     * Start a Foreground Service with priority
     * @param fromBackground if true, try to start the foreground service directly without checking whether it is allowed
     * @param startServiceIntent start service intent
     * @param serviceClass the service class
     */
    public void startForegroundService(boolean fromBackground, Intent startServiceIntent, Class<? extends ForegroundService> serviceClass,
                                       @Nullable final StartServiceCallback callback) {
        startService(startServiceIntent, true, fromBackground, serviceClass, callback);
    }

    /**
     * Start background a Background Service, if it supported to start a Background Service, then start directly,
     * otherwise start a resident foreground service to make the app have foreground priority,
     * at last start a background service
     *
     * @param serviceIntent start service intent
     */
    public void startBackgroundService(Intent serviceIntent, @Nullable final StartServiceCallback callback) {
        startService(serviceIntent, false, false, null, callback);
    }

    @SuppressLint("MissingPermission")
    private void startService(Intent startServiceIntent, boolean fgs, boolean fromBackground,
                              Class<? extends ForegroundService> serviceClass, @Nullable final StartServiceCallback callback) {
        gDebug.d("==> startService, isForeground: " + fgs);

        // Wraps the nullable caller callback so the rest of the code can always call it.
        StartServiceCallback newCallback = result -> {
            if (callback != null) {
                callback.onStartServiceComplete(result);
            }
        };

        // Below Android 8 there are no background start limits, so foreground and background
        // requests both use plain startService and complete synchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            newCallback.onStartServiceComplete(doStartService(mAppContext, startServiceIntent));
            return;
        }

        if (fgs) {
            doStartForegroundService(startServiceIntent, fromBackground, newCallback);
        } else {
            doStartBackgroundService(mResidentService, startServiceIntent, newCallback);
        }
    }

    @SuppressLint("MissingPermission")
    private void doStartForegroundService(@NonNull final Intent startServiceIntent, final boolean fromBackground,
                                          @NonNull final StartServiceCallback callback) {
        String startToken = createStartToken(startServiceIntent);

        // Registered before a direct start or alarm is issued, so a service that reports its token
        // at once through handleStartToken finds this entry; a start that cannot be issued removes it.
        mServiceCallbackMap.put(startToken, new ForegroundServiceConnection.Callback() {
            @Override
            public void onForegroundServiceStarted() {
                // remove start token flag, if we keep the start token when binding,
                // it may cause repeat start service
                startServiceIntent.removeExtra("fgs:start_token");
                // enter bind service action
                gDebug.d("==> doStartForegroundService, enter bind service action");
                try {
                    if (!mAppContext.bindService(startServiceIntent,
                            new ForegroundServiceConnection(mAppContext, startServiceIntent, fromBackground, new ForegroundServiceConnection.Callback() {
                @Override
                public void onForegroundServiceStarted() {
                    callback.onStartServiceComplete(true);
                }
                @Override
                public void onForegroundServiceFailedToStart() {
                    callback.onStartServiceComplete(false);
                }
            }), Context.BIND_AUTO_CREATE)) {
                        callback.onStartServiceComplete(false);
                    }
                } catch (Exception e) {
                    gDebug.e(e);
                    callback.onStartServiceComplete(false);
                }
            }

            @Override
            public void onForegroundServiceFailedToStart() {
                callback.onStartServiceComplete(false);
            }
        });

        boolean started = false;
        // fromBackground skips the permission check and tries a direct start anyway; a thrown
        // exception falls through to the alarm path.
        if (fromBackground || canStartForegroundDirectly()) {
            gDebug.d("==> doStartForegroundService, start foreground service directly");
            // The token travels in the intent so the started service can hand it back through
            // handleStartToken.
            startServiceIntent.putExtra("fgs:start_token", startToken);
            try {
                ContextCompat.startForegroundService(mAppContext, startServiceIntent);
                started = true;
            } catch (Exception e) {
                // if start failed, use alarm manager
                gDebug.e("Fail to start foreground service", e);
                ThinkCrashlytics.getInstance().logException(e);
            }
        }

        // we have no permission to start foreground directly or failed to do so,
        // here we use alarm manager to get the permission to start foreground service.
        // the alarm must be an exact alarm, which needs the app to be allowed to schedule exact alarms
        // on Android 12 and above.
        if (!started) {
            AlarmManager alarmManager = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);
            // Before Android 12 exact alarms need no grant; from Android 12 the app must be
            // allowed to schedule exact alarms or setExactAndAllowWhileIdle would throw.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                gDebug.d("==> doStartForegroundService, using exact alarm");
                startServiceIntent.putExtra("fgs:start_token", startToken);
                // The alarm fires ALARM_START_DELAY (100 ms) after now; a PendingIntent from
                // getForegroundService lets the system start the foreground service from the alarm
                // even while the app is in the background. The request code comes from the start
                // token, so each request gets its own pending intent carrying its own token.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + ALARM_START_DELAY,
                        PendingIntent.getForegroundService(mAppContext, startToken.hashCode(),
                                startServiceIntent, PendingIntent.FLAG_IMMUTABLE));
                started = true;
            }
        }

        // Neither a direct start nor an alarm could be issued; reporting failure here avoids a
        // start attempt that could crash.
        if (!started) {
            // if don't have exact alarm, it may crash when start foreground service, avoid that crash,
            // just return false and return
            gDebug.d("no permission, start may crash, so return failed");
            mServiceCallbackMap.remove(startToken);
            callback.onStartServiceComplete(false);
            return;
        }

        // The timeout is posted after the callback is registered; both sides remove the token
        // from the map, so whichever of the timeout or handleStartToken runs first wins and the
        // other does nothing, and the caller's callback fires at most once per token from this
        // path.
        mHandler.postDelayed(() -> {
            if (mServiceCallbackMap.remove(startToken) != null) {
                gDebug.d("==> doStartForegroundService, timeout: " + startServiceIntent);
                callback.onStartServiceComplete(false);
            }
        }, CALLBACK_TIMEOUT_DURATION);

    }

    private void doStartBackgroundService(Class<? extends ForegroundService> residentService,
                                          @NonNull final Intent serviceIntent, @NonNull final StartServiceCallback callback) {
        gDebug.d("==> doStartBackgroundService " + serviceIntent);

        // Each of the next three checks lets startService succeed without first raising the app to
        // foreground priority.
        if (hasNotificationAccess()) {
            gDebug.d("==> doStartBackgroundService, Has notification access permission already");
            // the app has notification access, so the service can be started directly
            callback.onStartServiceComplete(doStartService(mAppContext, serviceIntent));
            return;
        }

        if (isResidentServiceCurrentlyRunning()) {
            gDebug.d("==> doStartBackgroundService, Resident service is currently running");
            // Resident service is currently running
            callback.onStartServiceComplete(doStartService(mAppContext, serviceIntent));
            return;
        }

        if (AndroidUtils.isForeground(true)) {
            gDebug.d("==> doStartBackgroundService, app is foreground");
            // the app process is in foreground now, don't need start resident service, just start directly
            callback.onStartServiceComplete(doStartService(mAppContext, serviceIntent));
            return;
        }

        // A disabled resident service fails the request instead of starting it; with no callback
        // set, the resident service counts as enabled.
        if (mResidentServiceCallback != null && !mResidentServiceCallback.isResidentServiceEnabled()) {
            gDebug.d("==> doStartBackgroundService, resident service is disabled");
            callback.onStartServiceComplete(false);
            return;
        }

        // no foreground resident service on running, start the resident service first
        // after that, start the target service
        final Intent residentServiceIntent = residentService == null ? null : new Intent(mAppContext, residentService)
                .setAction(INTENT_ACTION_START_RESIDENT_SERVICE);

        if (residentServiceIntent == null) {
            gDebug.d("==> doStartBackgroundService, resident service is null");
            callback.onStartServiceComplete(false);
            return;
        }

        // start a fake resident service
        doStartForegroundService(residentServiceIntent, false, result -> {
            gDebug.d("==> doStartBackgroundService, doStartForegroundService callback: " + result);
            if (result) {
                // continue to start target service
                callback.onStartServiceComplete(doStartService(mAppContext, serviceIntent));
            } else {
                callback.onStartServiceComplete(false);
            }
        });
    }

    /**
     * Only IllegalStateException, thrown when background starts are not allowed, is turned into
     * false; other exceptions reach the caller.
     */
    private static boolean doStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (IllegalStateException e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return  false;
        }
    }

    private boolean isResidentServiceCurrentlyRunning() {
        if (mResidentService == null) {
            return false;
        }

        // Integer.MAX_VALUE asks for every running service; only one that is in the foreground and
        // whose class name matches the resident service counts.
        List<ActivityManager.RunningServiceInfo> serviceInfoList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceInfoList) {
            gDebug.d("Running service: " + runningServiceInfo.service.getClassName());
            if (runningServiceInfo.foreground
                    && mResidentService.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    private boolean hasNotificationAccess() {
        Set<String> enableListeners = NotificationManagerCompat.getEnabledListenerPackages(mAppContext);

        for (String pkg : enableListeners) {
            if (pkg.equals(mAppContext.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * if the app process is foreground, or if it has the SYSTEM_ALERT_WINDOW permission,
     * or it ignores battery optimizations, we can start foreground service directly;
     * otherwise we use an exact alarm to start the foreground service
     */
    private boolean canStartForegroundDirectly() {
        // Below Android 12, or when the app targets below 12, foreground starts from the
        // background are not restricted; otherwise overlay permission, battery optimization
        // exemption or being in the foreground allow a direct start.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || mAppContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S
                || mAppContext.checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED
                || ((PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(mAppContext.getPackageName())
                || AndroidUtils.isForeground(true);
    }

    public interface StartServiceCallback {
        void onStartServiceComplete(boolean started);
    }

    public interface ResidentServiceCallback {
        boolean isResidentServiceEnabled();
    }

    public static class ForegroundServiceConnection implements ServiceConnection {
        private final Context mAppContext;
        private final Intent mServiceIntent;
        private final boolean mWithPriority;
        private final Callback mCallback;

        public ForegroundServiceConnection(Context appContext, Intent serviceIntent, boolean withPriority, @NonNull Callback callback) {
            mAppContext = appContext;
            mServiceIntent = serviceIntent;
            mWithPriority = withPriority;
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            gDebug.d("==> onServiceConnected, ComponentName: " + componentName);
            // A binder of another type means the service runs in a different process and cannot be
            // reached as a local object, so the start is abandoned and the binding released.
            if (!(iBinder instanceof ForegroundService.BinderForForeground)) {
                gDebug.e("ServiceBinder is not ForegroundService.BinderForForeground."
                        + " It may start the service in different process. Cancel this service start."
                        + " Service: " + mServiceIntent);
                mAppContext.unbindService(this);
                mCallback.onForegroundServiceFailedToStart();
                return;
            }
            ForegroundService foregroundService = ((ForegroundService.BinderForForeground) iBinder).getThisService();

            boolean started;
            // check if foreground start is still allowed before starting the service because it may have
            // gone into the background since startServiceIntent is invoked
            if (mWithPriority || gInstance.canStartForegroundDirectly()) {
                // Foreground permission is checked again here because the app may have moved to
                // the background between the first start and this bind callback.
                ContextCompat.startForegroundService(mAppContext, mServiceIntent);
                foregroundService.startForegroundToAvoidANR();
                started = true;
            } else {
                gDebug.d("==> onServiceConnected, can't start foreground directly");
                started = false;
            }

            if (started) {
                mCallback.onForegroundServiceStarted();
            } else {
                mCallback.onForegroundServiceFailedToStart();
            }

            // Unbinding happens on every path that reaches a result, so the bind made in
            // onForegroundServiceStarted never outlives one connection.
            mAppContext.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            gDebug.d("==> onServiceDisconnected, ComponentName: " + componentName);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            gDebug.d("==> onBindingDied, ComponentName: " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            gDebug.d("==> onNullBinding, ComponentName: " + name);
        }

        public interface Callback {
            void onForegroundServiceStarted();
            void onForegroundServiceFailedToStart();
        }
    }
}
