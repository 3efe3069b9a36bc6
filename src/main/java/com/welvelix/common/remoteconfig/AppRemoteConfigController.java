package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide remote config controller. Its provider reports ready and refresh, which reach the
 * registered observers.
 */
public class AppRemoteConfigController extends BaseRemoteConfigController {
    private static final ThLog gDebug = ThLog.createCommonLogger("AppRemoteConfigController");

    private static volatile AppRemoteConfigController gInstance;

    private final List<RemoteConfigStatusObserver> mObservers = new ArrayList<>();

    public static AppRemoteConfigController getInstance() {
        if (gInstance == null) {
            synchronized (AppRemoteConfigController.class) {
                if (gInstance == null) {
                    gInstance = new AppRemoteConfigController();
                }
            }
        }
        return gInstance;
    }

    private AppRemoteConfigController() {
    }

    /**
     * Starts the provider. Its first onReady inits this controller with the fetcher it hands over;
     * a later onReady or onRefresh clears the parse caches and tells the observers of a refresh.
     */
    public void init(Context context, final RemoteConfigParams params, AppRemoteConfigProvider provider) {
        provider.setCommonParams(params);
        provider.init(context.getApplicationContext(), new AppRemoteConfigProvider.RemoteConfigProviderInitCallback() {
            @Override
            public void onReady(RemoteConfigFetcher fetcher) {
                if (isReady()) {
                    gDebug.d("Already ready, treat as refresh");
                    onRefresh();
                    return;
                }
                init(fetcher, new RemoteConfigValueParser(params.randomNumber), params);
                gDebug.d("Remote config is ready");
                for (RemoteConfigStatusObserver observer : copyObservers()) {
                    observer.onReady();
                }
            }

            @Override
            public void onRefresh() {
                cleanCache();
                setPlaceHolders();
                gDebug.d("Remote config is refreshed");
                for (RemoteConfigStatusObserver observer : copyObservers()) {
                    observer.onRefresh();
                }
            }
        });
    }

    public void registerObserver(RemoteConfigStatusObserver observer) {
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(RemoteConfigStatusObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /**
     * A copy, so an observer may unregister itself while being notified.
     */
    private List<RemoteConfigStatusObserver> copyObservers() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }

    public interface RemoteConfigStatusObserver {
        void onReady();

        void onRefresh();
    }

    /**
     * For observers that react the same way to ready and to refresh.
     */
    public static abstract class RemoteConfigStatusCombinedObserver implements RemoteConfigStatusObserver {
        public abstract void onReadyOrRefresh();

        @Override
        public void onReady() {
            onReadyOrRefresh();
        }

        @Override
        public void onRefresh() {
            onReadyOrRefresh();
        }
    }
}
