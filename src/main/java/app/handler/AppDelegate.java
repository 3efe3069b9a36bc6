package app.handler;

import androidx.annotation.NonNull;

import com.selsarel.application.ApplicationDelegate;
import com.selsarel.application.MainApplication;

/**
 * A part of the app that MainApplication sets up. MainApplication keeps them in a list and calls
 * each in list order.
 */
public interface AppDelegate extends ApplicationDelegate {

    /**
     * Called from MainApplication.onCreate. A delegate that splits its set-up in two runs the
     * pre-init step first, then the init step; one written as an ApplicationDelegate runs onCreate.
     */
    default void onApplicationCreate(@NonNull MainApplication application) {
        onCreate(application);
        onPreInit(application, null);
        onInit(application);
    }

    default void onPreInit(@NonNull MainApplication application, InitCallback callback) {
    }

    default void onInit(@NonNull MainApplication application) {
    }

    /**
     * Ready is the first time remote config becomes available; Refresh is any later update.
     */
    default void onRemoteConfigReadyOrRefreshed(@NonNull MainApplication application, RemoteConfigStatus status) {
    }

    /**
     * Handed to onPreInit; may be null.
     */
    interface InitCallback {
    }

    enum RemoteConfigStatus {
        Ready,

        Refresh
    }
}
