/*
 * Holds the state shared by HeartbeatTask and ProgressActiveDaysTask: an application context, a
 * heartbeat counter, a sent-days counter and a running flag. It also holds one static logger and
 * one preferences store, both named pdaes.
 */
package app.heartbeat;

import android.content.Context;

import android.app.Application;

import app.prefs.SharedPreferencesHelper;
import app.logging.Logger2;

public final class ProcessAliveTracker {
    public static volatile ProcessAliveTracker sInstance;
    public static final Logger2 logger = new Logger2("pdaes");
    public static final SharedPreferencesHelper statsStore = new SharedPreferencesHelper("pdaes");
    public final Context context;
    public int heartbeatCount;
    public int progressActiveDays;
    public volatile boolean running;

    public ProcessAliveTracker(Application application) {
        this.context = application.getApplicationContext();
    }
}
