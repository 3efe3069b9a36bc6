/*
 * Opens the detail screen for a news card when it is clicked, choosing between a video detail
 * screen and a summary screen. It reads the hosting activity from the owning NewsListAdapter and
 * the card's current position from its holder at click time. With no activity or no news the click
 * does nothing. Media news logs two analytics events before starting VideoNewsDetailActivity.
 */
package app.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.activity.StarNewsListHolder;
import com.welvelix.thcommon_newsui.ui.activity.VideoNewsDetailActivity;

import java.util.HashMap;

import analytics.EventTracker;
import tts.ElapsedBuckets;

public final class NewsClickListener implements View.OnClickListener {
    public final NewsListAdapter owner;
    public final NewsInfo news;
    public final RecyclerView.ViewHolder holder;

    public NewsClickListener(NewsListAdapter _owner, NewsInfo _news, final RecyclerView.ViewHolder _holder) {
        owner = _owner;
        news = _news;
        holder = _holder;
    }

    @Override
    public final void onClick(View v) {
        StarNewsListHolder starHolder = owner.activity;
        if (starHolder != null) {
            // Read at click time, so it reflects the card's current place in the list.
            int position = holder.getBindingAdapterPosition();
            Context context = starHolder.activity;
            NewsInfo info = news;
            if (info != null) {
                String source = info.getNewsFrom();
                // Cards with no source name are reported as star_news.
                if (TextUtils.isEmpty(source)) {
                    source = "star_news";
                }

                if (ElapsedBuckets.isMediaNews(info)) {
                    // NO_POSITION (-1), returned when the holder is no longer bound, is reported
                    // as position 0.
                    int clickPosition = position == -1 ? 0 : position;
                    HashMap<String, Object> clickParams = new HashMap<>();
                    clickParams.put("id", info.getId());
                    clickParams.put("position", clickPosition);
                    EventTracker.getInstance().trackEvent("CLK_SavedVideoNewsCard", clickParams);

                    HashMap<String, Object> params2 = new HashMap<>();
                    params2.put("id", info.getId());
                    params2.put("type", "saved");
                    EventTracker.getInstance().trackEvent("CLK_EnterVideoNewsDetail", params2);

                    // The news is wrapped in a VideoNewsInfo and passed as an extra, with saved as
                    // the entry point.
                    VideoNewsInfo videoNewsInfo = new VideoNewsInfo(info);
                    Intent intent = new Intent(context, VideoNewsDetailActivity.class);
                    intent.putExtra("intent_key_video_news", videoNewsInfo);
                    intent.putExtra("intent_key_enter_from", "saved");
                    context.startActivity(intent);
                } else {
                    // Other news opens the summary screen with its source and a book_mark tag.
                    NewsSummaryActivity.start(context, info, source, "book_mark");
                }
            }
        }
    }
}
