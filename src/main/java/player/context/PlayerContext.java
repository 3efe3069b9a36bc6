package player.context;

import android.app.Application;

/**
 * Application the player components run in, set at start-up.
 */
public final class PlayerContext {

    public static Application application;
}
