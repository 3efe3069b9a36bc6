/*
 * Wraps a single RouteInfo that pairs fixed name and key strings with an activity class and a
 * NewsConfig launcher; those two fields are mutable and stay null until assigned.
 */
package app.news;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RouterConfigHolder {
    @NonNull
    public final RouteInfo info;

    public RouterConfigHolder(RouteInfo routeInfo) {
        this.info = routeInfo;
    }

    public static final class RouteInfo {
        @Nullable
        public Class<? extends Activity> activityClass;
        @Nullable
        public NewsConfig launcher;
        @NonNull
        public final String name;
        @NonNull
        public final String key;

        public RouteInfo(@NonNull String name, @NonNull String key) {
            this.name = name;
            this.key = key;
        }
    }
}
