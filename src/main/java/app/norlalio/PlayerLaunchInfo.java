package app.norlalio;

import android.app.Activity;
import android.os.Bundle;

/**
 * Mutable holder of the values needed to launch a player activity; all fields start at their
 * default values.
 */
public final class PlayerLaunchInfo {
    public Class<? extends Activity> activityClass;
    public Bundle extras;
    public int flags;
    public int width;
    public int height;
    public long position;
    public int state;
    public boolean ready;
    /** Sleep timer of the player being left, carried over to the floating window. */
    public int sleepTimerDuration;
    public long sleepTimerTriggerAt;
    public boolean sleepTimerEnabled;
}
