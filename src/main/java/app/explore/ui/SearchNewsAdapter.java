/*
 * Shows news search results, one row per NewsInfo, with a title rendered from HTML, a text or
 * video type icon, a relative date, the provider name and a thumbnail. Stable ids come from each
 * item's news id, so RecyclerView can match rows across list changes. During binding it also works
 * out a second relative-time string by parsing the publish time itself, and only logs it next to
 * the helper's result. Row taps go to a click listener that receives this adapter and the item.
 */
package app.explore.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.ui.clicks.LicenseDebugTabListener;
import logging.LogUtils;
import tts.NewsTextHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to NewsInfo when read; it is final, so outside code fills
     * it in place.
     */
    public final ArrayList newsItems = new ArrayList<>();
    public LicenseDebugTabListener loadMoreCallback;

    public SearchNewsAdapter() {
        // Has to be called before the adapter gets observers. Since getItemId returns the news id,
        // every item needs a distinct one.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public long getItemId(int position) {
        NewsInfo item = (NewsInfo) newsItems.get(position);
        // Two items with the same news id would share an item id, and RecyclerView could then
        // match the wrong row.
        return item.getNewsId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_item_list_search_news_info, parent, false);
        return new SearchNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger2 logger = SearchNewsAdapter.logger;
        String dateStr = "";
        // Returns early on an empty list. A null item skips the block below, so the views keep old
        // content and only the click listener is replaced.
        if (newsItems.isEmpty()) {
            return;
        }
        NewsInfo info = (NewsInfo) newsItems.get(position);
        if (info != null) {
            String title = info.getName();
            String imgUrl = info.getImageUrl();
            String authorName = info.getProviderName();
            String pubDate = info.getPublishedAt();
            // A null or unparseable publish time throws inside the try and is caught below,
            // leaving dateStr1 empty.
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String dateStr1 = "";

            try {
                Date parse = from.parse(pubDate);
                if (parse != null) {
                    // diff is in minutes. For example, 3000 minutes gives v_1 = 50 hours and days =
                    // 2 days, so the text reads as days ago.
                    long diff = (new Date().getTime() - parse.getTime()) / 1000L / 60L;
                    long v_1 = diff / 60L;
                    long days = v_1 / 24L;
                    // The largest non-zero unit is used: days, then hours, then minutes. Zero or
                    // negative minutes, such as a publish time slightly ahead of the device clock,
                    // give the just-now string.
                    if (days > 0L) {
                        dateStr1 = AppContext.context.getString(R.string.news_x_days_ago, new Object[]{days});
                    } else if (v_1 > 0L) {
                        dateStr1 = AppContext.context.getString(R.string.news_x_hour_ago, new Object[]{v_1});
                    } else if (diff > 0L) {
                        dateStr1 = AppContext.context.getString(R.string.news_x_min_ago, new Object[]{diff});
                    } else {
                        dateStr1 = AppContext.context.getString(R.string.just_now);
                    }
                }
            } catch (Exception exception) {
                logger.error(null, exception);
            }

            // The displayed date comes from the shared helper, not from dateStr1.
            dateStr = NewsTextHelper.formatTimeAgo(pubDate);
            String newsLogTitle = title;
            // This log line is the only use of dateStr1.
            LogUtils.appendAndLog(new StringBuilder("title = " + newsLogTitle + ". dateStr = " + dateStr + ". dateStr1 = "), dateStr1, logger);
            // The title is rendered as HTML, with null treated as empty. The text icon is chosen
            // only when the category is not video, there is no video URL and the datatype is not
            // multimedia; if any of these fails, the video icon is used.
            if (holder instanceof SearchNewsViewHolder ) {
                ((SearchNewsViewHolder) holder).titleView.setText(
                        Html.fromHtml(!TextUtils.isEmpty(title) ? title : "",0)
                );
                ((SearchNewsViewHolder) holder).typeIcon.setImageResource(
                        (!TextUtils.equals(info.getCategory(), "video")
                                && TextUtils.isEmpty(info.getVideoUrl())
                                && !TextUtils.equals(info.getDatatype(), "multimedia")) ?
                        R.drawable.ic_vector_search_text_news :R.drawable.ic_vector_search_video_news

                );
                ((SearchNewsViewHolder) holder).dateView.setText(dateStr);
                // An empty string clears a provider name left from the previous item.
                if (!TextUtils.isEmpty(authorName)) {
                ((SearchNewsViewHolder) holder).authorView.setText(authorName);
                } else {
                ((SearchNewsViewHolder) holder).authorView.setText("");
                }

                // A missing image URL leads Glide to the error drawable, so a recycled row does
                // not keep its old thumbnail.
                Glide.with(((SearchNewsViewHolder) holder).itemView.getContext()).load(imgUrl).placeholder(R.drawable.news_ic_vector_news_default_img)
                        .error(R.drawable.news_ic_vector_news_default_img)
                        .into(((SearchNewsViewHolder) holder).thumbnail);

            }
        }

        // Set even when info is null, in which case a tap reaches the listener with a null item.
        holder.itemView.setOnClickListener(new NewsItemClickListener3(this, info));
    }

    public static final class SearchNewsViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView thumbnail;
        public final ImageView typeIcon;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView authorView;

        public SearchNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_iv);
            typeIcon = itemView.findViewById(R.id.iv_news_type);
            titleView = itemView.findViewById(R.id.title_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            ImageView authorIcon = itemView.findViewById(R.id.author_iv);
            authorView = itemView.findViewById(R.id.author_tv);
        }
    }

    /**
     * One logger for all instances, tagged with the class's simple name.
     */
    public static final Logger2 logger = new Logger2(SearchNewsAdapter.class.getSimpleName());
}
