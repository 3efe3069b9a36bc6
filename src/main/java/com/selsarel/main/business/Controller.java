/*
 * Process-wide controller that registers itself for app foreground and background events, which it
 * only logs, and applies the stored dark-mode setting. setDarkMode records an analytics event,
 * persists the value through ConfigHost, then applies it. applyDayNightMode maps the stored value
 * to AppCompat's default night mode.
 */
package com.selsarel.main.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.selsarel.main.model.DarkMode;
import com.welvelix.common.AppStateController;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;

public class Controller implements AppStateController.AppStateChangeListener {
    private final static ThLog gDebug = ThLog.fromClass(Controller.class);


    /**
     * The lint warning is suppressed because the instance holds only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Controller gInstance;
    private final Context mAppContext;

    public static Controller getInstance(Context context) {
        if (gInstance == null) {
            synchronized (Controller.class) {
                if (gInstance == null) {
                    gInstance = new Controller(context);
                }
            }
        }
        return gInstance;
    }

    private Controller(Context context) {
        mAppContext = context.getApplicationContext();
        // Registered in the constructor, which runs only once for the singleton, so the listener
        // is added a single time.
        AppStateController.getInstance().addAppStateChangedListener(this);
    }


    @Override
    public void onAppGoForeground(@Nullable Activity activeRemoteWindowActivity) {
        gDebug.d("==> onActiveApplication");
    }

    @Override
    public void onAppGoBackground(@Nullable Activity activeRemoteWindowActivity) {
        gDebug.d("==> onAppGoBackground");
    }

    public void setDarkMode(@DarkMode int darkMode) {
        EasyTracker.getInstance().sendEvent("feature_open_dark_mode", new EasyTracker.EventParamBuilder()
                .add("dark_mode_value", String.valueOf(darkMode)).build());
        // Must be saved before applyDayNightMode runs, because that method reads the mode back
        // from ConfigHost rather than taking it as an argument.
        ConfigHost.setDarkMode(mAppContext, darkMode);
        applyDayNightMode();
    }

    public void applyDayNightMode() {
        int darkMode = ConfigHost.getDarkMode(mAppContext);
        // 1 forces light, 2 forces dark and 3 follows the system; any other value leaves the
        // current night mode unchanged.
        switch (darkMode) {
            case 1 -> AppCompatDelegate
                    .setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO);
            case 2 -> AppCompatDelegate
                    .setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES);
            case 3 -> AppCompatDelegate
                    .setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
