package app.media.helper;

import android.content.Context;

/**
 * The browser tab the tabs page showed last in this process; the exit confirmation closes that tab
 * when it is still the current one.
 */
public final class BrowserTabState {
    private static volatile BrowserTabState instance;

    public final Context context;

    public volatile long lastTabId;

    private BrowserTabState(Context context) {
        this.context = context;
    }

    public static BrowserTabState getInstance(Context context) {
        if (instance == null) {
            synchronized (BrowserTabState.class) {
                if (instance == null) {
                    instance = new BrowserTabState(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
