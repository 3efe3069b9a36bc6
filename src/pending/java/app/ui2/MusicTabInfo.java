package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import tabbar.TabConfig;

/**
 * Bottom-bar entry for music. The title is read from resources on each call, so it follows the
 * current locale.
 */
public final class MusicTabInfo implements TabConfig.TabInfo {

    public final Context context;

    public MusicTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String getTitle() {
        return this.context.getString(R.string.music);
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_vector_tab_music;
    }

    @Override
    public final int getSelectedIconRes() {
        // The "_h" drawable is the selected-state icon.
        return R.drawable.ic_vector_tab_music_h;
    }
}
