/*
 * Handles the "open original" action in a news feed row's menu. It closes the menu and then asks
 * the system to view the row's source URL. The activity behind the adapter's listener launches the
 * intent.
 */
package app.explore.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.HotDailyNewsActivity;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

public final class OriginalNewsClickListener implements View.OnClickListener {
    public final NewsFeedCallback adapter;
    public final NewsFeedCallback.HotDailyNewsViewHolder holder;

    public OriginalNewsClickListener(NewsFeedCallback adapter, NewsFeedCallback.HotDailyNewsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        final NewsFeedCallback adapter = this.adapter;
        final NewsFeedCallback.HotDailyNewsViewHolder holder = this.holder;
        // The menu closes even if the position check below fails.
        holder.moreOperateContainer.setVisibility(View.GONE);

        int position = holder.getBindingAdapterPosition();
        if (0 <= position && position < adapter.newsList.size()) {
            NewsInfo itemData = adapter.newsList.get(position);
            // With no listener there is no activity to start from, so the tap does nothing
            // further.
            ListenerAdapter listener = adapter.listener;
            if (listener != null) {
                String originalUrl = itemData.getUrl();
                // Items without a URL are skipped silently.
                if (!TextUtils.isEmpty(originalUrl)) {
                    // ACTION_VIEW throws when no installed app handles the URI, and the cast of
                    // the listener target can throw too. Either failure is caught and only logged,
                    // so the tap never crashes the screen.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
                        ((HotDailyNewsActivity) listener.target).startActivity(intent);
                    } catch (Exception e) {
                        HotDailyNewsActivity.logger.error("Failed to open original news URL: " + e.getMessage(), null);
                    }
                }
            }
        }
    }
}
