package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import tabs.TabBar;

/**
 * Tab entry for the online tab, with the browser icons.
 */
public final class OnlineTabInfo implements TabBar.TabInfo {
    public final Context context;

    public OnlineTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String getTitle() {
        return this.context.getString(R.string.online);
    }

    @Override
    public final int getIcon() {
        return R.drawable.ic_vector_tab_webbrowser;
    }

    @Override
    public final int getSelectedIcon() {
        return R.drawable.ic_vector_tab_webbrowser_h;
    }
}
