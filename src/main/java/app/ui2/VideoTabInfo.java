/*
 * Supplies the label and the two icons, normal and highlighted, for the videos tab indicator. The
 * title is read from resources through the held context on each call.
 */
package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public final class VideoTabInfo implements TabActivityDelegate.TabContentResourceHandler {
    public final Context context;

    public VideoTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String indicatorTitle() {
        return this.context.getString(R.string.videos);
    }

    @Override
    public final int indicatorNormalIcon() {
        return R.drawable.ic_vector_tab_video;
    }

    @Override
    public final int indicatorHighlightIcon() {
        return R.drawable.ic_vector_tab_video_h;
    }
}
