/*
 * Base class for services that report a start token to ServiceStarter. Both onStartCommand and
 * onBind pass the intent to checkStartToken, which posts to the main looper and calls
 * handleStartToken if the intent holds a non-null token extra. onBind is final, so subclasses
 * supply their binder through onBindForForeground. Overrides of onStartCommand must call super to
 * keep the token reported.
 */
package com.welvelix.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public abstract class ForegroundService extends Service {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract static class BinderForForeground extends Binder {
        public abstract ForegroundService getThisService();
    }

    @CallSuper
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkStartToken(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        checkStartToken(intent);
        return onBindForForeground(intent);
    }

    private void checkStartToken(Intent intent) {
        // Posting runs the handling on the main thread after the current callback returns.
        mHandler.post(() -> {
            if (intent != null && intent.hasExtra(INTENT_EXTRA_KEY_SERVICE_START_TOKEN)) {
                String startToken = intent.getStringExtra(INTENT_EXTRA_KEY_SERVICE_START_TOKEN);
                if (startToken != null) {
                    ServiceStarter.getInstance(ForegroundService.this).handleStartToken(startToken);
                }
            }
        });
    }

    @NonNull
    public abstract BinderForForeground onBindForForeground(Intent intent);

    public abstract void startForegroundToAvoidANR();

    static final String INTENT_EXTRA_KEY_SERVICE_START_TOKEN = "fgs:start_token";
}
