/*
 * Reacts to the app moving between foreground and background. Coming to the foreground clears
 * three flags that mark a launch from particular notifications. Going to the background stores the
 * current time under app_go_background_time and empties the SessionCache entry set.
 */
package app.handler;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.media.helper.AnalyticsTracker;
import app.media.helper.SessionCache;

import app.prefs.SharedPreferencesHelper;

import com.selsarel.application.MainApplication;

import java.util.HashSet;

import medialibrary.MediaLibraryUtils;

import report.AppStateTracker;

public final class AppLifecycleCallbacks implements AppStateTracker.Listener {
    public final MainApplication application;

    public AppLifecycleCallbacks(final MainApplication application) {
        this.application = application;
    }

    @Override
    public final void onForeground(@Nullable final Activity activity) {
        final MainApplication context = this.application;
        // All three flags are cleared on every foreground event, whichever notification, if any,
        // opened the app.
        MediaLibraryUtils.clearFlag(context, "from_download_complete_notification");
        MediaLibraryUtils.clearFlag(context, "from_how_long_not_downloaded_notification");
        MediaLibraryUtils.clearFlag(context, "from_website_new_video_have_updated_notification");
    }

    @Override
    public final void onBackground(@Nullable final Activity activity) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SharedPreferencesHelper preferenceManager = AnalyticsTracker.PreferenceManager;
        final MainApplication mainApplication = this.application;
        // Stored in AnalyticsTracker's preference manager with System.currentTimeMillis().
        preferenceManager.putLong(mainApplication, "app_go_background_time", currentTimeMillis);
        final SessionCache value = SessionCache.getInstance(mainApplication);
        final HashSet entries = value.entries;
        // The set is cleared only when it exists and holds entries; a null set is left as is.
        if (entries != null && entries.size() > 0) {
            entries.clear();
        }
    }
}
