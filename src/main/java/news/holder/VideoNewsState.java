/*
 * Wraps a VideoNewsInfo with mutable per-item flags for selected, downloaded, liked and watched
 * state, plus a duration field.
 */
package news.holder;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

public final class VideoNewsState {
    @NonNull
    public final VideoNewsInfo info;
    public int duration;
    public boolean selected;
    public boolean downloaded;
    public boolean liked;
    public boolean watched;

    /**
     * The flags start false; only duration is set at construction.
     */
    public VideoNewsState(@NonNull VideoNewsInfo info) {
        this.info = info;
        this.duration = info.getLikes();
    }
}
