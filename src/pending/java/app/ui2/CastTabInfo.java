package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import tabs.TabBar;

/**
 * Tab entry for the cast tab, with the cast icons.
 */
public final class CastTabInfo implements TabBar.TabInfo {
    public final Context context;

    public CastTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String getTitle() {
        return this.context.getString(R.string.cast);
    }

    @Override
    public final int getIcon() {
        return R.drawable.ic_vector_tab_cast;
    }

    @Override
    public final int getSelectedIcon() {
        return R.drawable.ic_vector_tab_cast_h;
    }
}
