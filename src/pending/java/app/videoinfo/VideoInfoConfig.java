package app.videoinfo;

import app.download.DatabaseManager;

/**
 * Download configuration shared by the video download components, set at start-up.
 */
public final class VideoInfoConfig {

    public static DatabaseManager config;
}
