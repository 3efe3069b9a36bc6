/*
 * Supplies the online tab's indicator to the tab activity: a title from the online string resource
 * and separate web-browser vector icons for the normal and highlighted states.
 */
package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public final class OnlineTabInfo implements TabActivityDelegate.TabContentResourceHandler {
    public final Context context;

    public OnlineTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String indicatorTitle() {
        return this.context.getString(R.string.online);
    }

    @Override
    public final int indicatorNormalIcon() {
        return R.drawable.ic_vector_tab_webbrowser;
    }

    @Override
    public final int indicatorHighlightIcon() {
        return R.drawable.ic_vector_tab_webbrowser_h;
    }
}
