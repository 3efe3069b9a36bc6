/*
 * Logs at debug level when the previously used cast device has stopped, and maps news category
 * numbers to names.
 */
package app.player.fullscreen;

import com.welvelix.thinkcast.core.OnComplete;

public final class NewsSourceCallback implements OnComplete<Boolean> {


    /**
     * Values 1 to 8 map to fixed names; any other value throws a NullPointerException.
     */
    public static String getNewsCategoryName(int newsCategory) {
        switch (newsCategory) {
            case 1: return "news_source";
            case 2: return "news_follow";
            case 3: return "news_category";
            case 4: return "news_source_follow";
            case 5: return "topic_list";
            case 6: return "news_for_you";
            case 7: return "video_news";
            case 8: return "followed_video_news";

            default:
                throw null;
        }
    }


    @Override
    public void onComplete(Boolean previousDeviceStopped) {
        VideoPlayManagerImpl.LOG.debug("startRemoteCastOnPickedDevice: previous device stopped");
    }

}
