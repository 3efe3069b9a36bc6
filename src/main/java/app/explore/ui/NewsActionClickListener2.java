/*
 * Click handler whose behaviour is chosen by an action code. Code 0 treats the target as a news
 * list view holder: it shares that row's news item through the system share chooser and then logs
 * an analytics event. Every other code does nothing.
 */
package app.explore.ui;

import android.content.Intent;
import android.view.View;


import java.util.HashMap;

import analytics.EventTracker;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsActionClickListener2 implements View.OnClickListener {

    public final int action;
    public final Object target;

    public NewsActionClickListener2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0 -> {
                // For action 0 the target must be a NewsListAdapter2.NewsViewHolder, or this cast
                // throws ClassCastException.
                NewsListAdapter2.NewsViewHolder holder = (NewsListAdapter2.NewsViewHolder) target;
                int pos = holder.getBindingAdapterPosition();
                NewsListAdapter2 fragment = holder.adapter;
                // The binding position goes through getRealPosition before it indexes newsList.
                // The range check then skips the click when the holder is unbound (NO_POSITION,
                // -1) or the mapped index falls outside the list.
                pos = fragment.getRealPosition(pos);
                if (pos >= 0 && pos < fragment.newsList.size()) {
                    String shareText = fragment.newsList.get(pos).getShareText();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    v.getContext().startActivity(Intent.createChooser(shareIntent, fragment.context.getString(R.string.text_news_share_to_title)));

                    // The event is only logged after the chooser has been started, and it carries
                    // the adapter's sourceTag as the scene.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("scene", fragment.sourceTag);
                    params.put("function", "share");
                    EventTracker.getInstance().trackEvent("CLK_NewsCardFunction", params);
                }
            }

            default -> {
                // (Other actions were the web-view library's close-button lambda merged here; no
                // app code posts it.)
            }
        }
    }
}
