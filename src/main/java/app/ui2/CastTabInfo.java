/*
 * Supplies the cast tab's indicator to the tab activity: a title from the cast string resource and
 * separate vector icons for the normal and highlighted states. The context is used only to resolve
 * the title.
 */
package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public final class CastTabInfo implements TabActivityDelegate.TabContentResourceHandler {
    public final Context context;

    public CastTabInfo(Context context) {
        this.context = context;
    }

    @Override
    public final String indicatorTitle() {
        return this.context.getString(R.string.cast);
    }

    @Override
    public final int indicatorNormalIcon() {
        return R.drawable.ic_vector_tab_cast;
    }

    @Override
    public final int indicatorHighlightIcon() {
        return R.drawable.ic_vector_tab_cast_h;
    }
}
