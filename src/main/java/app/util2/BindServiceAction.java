/*
 * Runs the bind step of a pending foreground-service start: it binds to the service named by the
 * stored intent and turns the connection's outcome into true or false on the start callback.
 * ForegroundServiceStarter.startService creates it and stores it in pendingStarts under the start
 * token, and BindConnection decides the result once the service is connected.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;

public final class BindServiceAction implements ForegroundServiceStarter.BindConnection.BindCallback {

    public final Intent intent;
    public final boolean foreground;
    public final ForegroundServiceStarter starter;
    public final ForegroundServiceStarter.StartCallback callback;

    @Override
    public final void execute() {
        Intent bindIntent = this.intent;
        // The intent is the same object that was started with the token, so this also strips the
        // token from the intent that BindConnection later starts.
        bindIntent.removeExtra("fgs:start_token");
        ForegroundServiceStarter.LOG.debug("==> doStartForegroundService, enter bind service action");

        try {
            Context context = this.starter.context;
            ForegroundServiceStarter.BindConnection bindConnection = new ForegroundServiceStarter.BindConnection(context, bindIntent, BindServiceAction.this.foreground, new ForegroundServiceStarter.BindConnection.BindCallback() {
                @Override
                public final void execute() {
                    BindServiceAction.this.callback.onStarted(true);
                }

                @Override
                public final void onFailure() {
                    BindServiceAction.this.callback.onStarted(false);
                }
            });
            // A false return means no connection will ever arrive, so failure is reported here; on
            // true the result comes later through the connection's callback.
            if (!context.bindService(bindIntent, bindConnection, Context.BIND_AUTO_CREATE)) {
                this.callback.onStarted(false);
            }
        } catch (Exception e) {
            ForegroundServiceStarter.LOG.error(null, e);
            this.callback.onStarted(false);
        }
    }

    public BindServiceAction(ForegroundServiceStarter starter, Intent intent, boolean isForeground, ForegroundServiceStarter.StartCallback callback) {
        this.starter = starter;
        this.intent = intent;
        this.foreground = isForeground;
        this.callback = callback;
    }
}
