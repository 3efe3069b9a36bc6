/*
 * Keeps one process-wide router, reached through the nested Singleton holder, that owns a route
 * table and an optional ProCheckerApi. getProChecker reads the checker from that shared instance
 * and fails fast if it has not been assigned yet.
 */
package app.news;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger2;

public final class AppRouter {
    public static final int version;

    static {
        version = 0;
        Logger2.forClass(AppRouter.class);
    }

    @NonNull
    public RouterConfigHolder routes;
    @Nullable
    public ProCheckerApi proChecker;

    /**
     * The route table starts with empty name and key strings; its activity class and launcher stay
     * null until assigned.
     */
    public AppRouter() {
        RouterConfigHolder.RouteInfo info = new RouterConfigHolder.RouteInfo("", "");
        routes = new RouterConfigHolder(info);
    }

    /**
     * Throws IllegalStateException instead of returning null, so callers can use the result
     * without a null check; proChecker must be set on Singleton.instance before the first call.
     */
    @NonNull
    public static ProCheckerApi getProChecker() {
        ProCheckerApi callback = Singleton.instance.proChecker;
        if (callback == null) {
            throw new IllegalStateException("ProChecker is null, You must call init method firstly!");
        }
        return callback;
    }

    public interface ProCheckerApi {
        boolean isCastSupported();
    }

    /**
     * The JVM initializes instance the first time Singleton is touched, so the router is built
     * lazily and only once per class loader.
     */
    public static final class Singleton {
        @NonNull
        public static final AppRouter instance = new AppRouter();
    }
}
