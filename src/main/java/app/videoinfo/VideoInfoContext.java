package app.videoinfo;

import android.content.Context;

/**
 * Application context for the video download components, set at start-up.
 */
public final class VideoInfoContext {

    public static Context context;
}
