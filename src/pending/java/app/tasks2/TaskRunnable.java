/*
 * Runnable whose int selector picks one of four actions on a stored target. It reports a
 * no-network error (10002) to a ForYouNewsCallback, reports a video news parse error (10005) to a
 * VideoNewsListener, or passes the target to Ca.a. For any other value it syncs
 * FirebaseMessaging's proxied notification settings.
 */
package app.tasks2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.messaging.FirebaseMessaging;
import com.inmobi.media.Ca;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListener;

import executor.DirectExecutor;

import app.news.ForYouNewsCallback;

import error.ApiError;

import pushproxy.MessagingRpc;
import pushproxy.NotificationProxyInit;
import pushproxy.ProxyPreferences;
import pushproxy.ProxyRetentionListener;

public final class TaskRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public TaskRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ForYouNewsCallback) target).onError(new ApiError(10002,
                        "no network."), false);
                break;
            case 1:
                ((VideoNewsListener) target).onError(new ApiError(10005,
                        "videoNews response parse json error"));
                break;
            case 2:
                Ca.a((Ca) target);
                break;
            default:
                final FirebaseMessaging messaging = (FirebaseMessaging) target;
                final Context context = messaging.c;
                NotificationProxyInit.initialize(context);
                final MessagingRpc topicsSubscriber = messaging.d;
                final boolean enableProxy = messaging.f();
                // On Android Q and later, the retention flag is sent over the RPC only when no
                // stored preference exists or it differs from the current setting;
                // ProxyRetentionListener receives the success on a direct executor.
                if (PlatformVersion.isAtLeastQ()) {
                    final SharedPreferences sharedPrefs = ProxyPreferences.getPreferences(context);
                    if (!sharedPrefs.contains("proxy_retention")
                            || sharedPrefs.getBoolean("proxy_retention", false) != enableProxy) {
                        topicsSubscriber.rpc.setRetainProxiedNotifications(enableProxy)
                                .addOnSuccessListener(new DirectExecutor(),
                                        new ProxyRetentionListener(context, enableProxy));
                    }
                }
                // f() is called again here instead of reusing enableProxy, so this step reads the
                // setting as it is now.
                if (messaging.f()) {
                    topicsSubscriber.rpc.getProxiedNotificationData().addOnSuccessListener(messaging.g,
                            new com.applovin.impl.sdk.nativeAd.c_2(messaging, 4));
                }
                break;
        }
    }
}
