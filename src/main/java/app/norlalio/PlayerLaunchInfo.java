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
}
