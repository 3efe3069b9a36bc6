/*
 * Supplies the news tab's indicator title and its normal and highlighted icons. The stored context
 * is used only to resolve the title string, so the title follows the current locale's resources.
 */
package app.ui2;

import android.content.Context;

import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public final class NewsTabProvider implements TabActivityDelegate.TabContentResourceHandler {
    public final Context context;

    public NewsTabProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String indicatorTitle() {
        return context.getString(R.string.news);
    }

    @Override
    public final int indicatorNormalIcon() {
        return R.drawable.ic_vector_tab_news;
    }

    @Override
    public final int indicatorHighlightIcon() {
        return R.drawable.ic_vector_tab_news_h;
    }
}
