/*
 * Describes the music tab for the tab activity delegate. Its title is read from string resources
 * through the stored context on each call, and the normal and highlighted states use two separate
 * vector icons.
 */
package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public final class MusicTabInfo implements TabActivityDelegate.TabContentResourceHandler {

    public final Context context;

    public MusicTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String indicatorTitle() {
        return this.context.getString(R.string.music);
    }

    @Override
    public final int indicatorNormalIcon() {
        return R.drawable.ic_vector_tab_music;
    }

    @Override
    public final int indicatorHighlightIcon() {
        return R.drawable.ic_vector_tab_music_h;
    }
}
