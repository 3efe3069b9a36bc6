/*
 * Lists news items in a RecyclerView with a title, publish time, author and an optional thumbnail.
 * The owner fills items with NewsInfo objects. Stable ids are on and come from NewsInfo.getId(),
 * so ids need to be unique across the list. Binding fills the row's views, formats the publish
 * time in two ways, and attaches a StarNewsClickListener carrying the adapter and the bound item.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.CallbackDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

public final class ReadNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Logger2 LOG;
    public CallbackDelegate activity;
    public final ArrayList items = new ArrayList();

    /**
     * The views are looked up once per inflated row, so binding does no findViewById.
     */
    public static final class ReadNewsViewHolder extends BaseViewHolder {
        public final RoundedImageView thumbnailView;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView authorView;

        public ReadNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            ImageView authorIconView = itemView.findViewById(R.id.author_iv);
            authorView = itemView.findViewById(R.id.author_tv);
        }
    }

    static {
        Class<ReadNewsAdapter> cls = ReadNewsAdapter.class;
        LOG = new Logger2(cls.getSimpleName());
    }

    public ReadNewsAdapter() {
        // Stable ids let RecyclerView match rows by getItemId across full data changes.
        // setHasStableIds must be called before any observer is registered, which calling it in
        // the constructor ensures.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Each element must be a non-null NewsInfo, since its id is read directly.
        return ((NewsInfo) this.items.get(position)).getId();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String timeAgo;
        ArrayList arrayList = this.items;
        // Returns early on an empty list; otherwise position is relied on to be within range.
        if (arrayList.isEmpty()) {
            return;
        }
        NewsInfo newsInfo = (NewsInfo) arrayList.get(position);
        Logger2 logger = LOG;
        logger.debug("ReadNewsItemAdapter ==> info = " + newsInfo);
        if (newsInfo != null) {
            String title = newsInfo.getTitle();
            String author = newsInfo.getAuthor();
            String publishTime = newsInfo.getPublishTime();
            String imageUrl = newsInfo.getImageUrl();
            // The pattern has no zone, so the time is read in the device's default time zone. A
            // null or differently shaped string makes parse throw, and the catch turns that into
            // an empty string.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date parse = simpleDateFormat.parse(publishTime);
                if (parse != null) {
                    // Example: a time 26 hours ago gives 1560 minutes, 26 hours and 1 day, so the
                    // days string wins. A time 45 minutes ago gives 0 hours and the minutes
                    // string. Under a minute, or a future time with a negative difference, falls
                    // through to just_now.
                    long minutes = (new Date().getTime() - parse.getTime()) / 1000 / 60;
                    long hours = minutes / 60;
                    long days = hours / 24;
                    if (days > 0) {
                        timeAgo = AppContext.context.getString(R.string.news_x_days_ago, new Object[]{Long.valueOf(days)});
                    } else if (hours > 0) {
                        timeAgo = AppContext.context.getString(R.string.news_x_hour_ago, new Object[]{Long.valueOf(hours)});
                    } else {
                        timeAgo = minutes > 0 ? AppContext.context.getString(R.string.news_x_min_ago, new Object[]{Long.valueOf(minutes)}) : AppContext.context.getString(R.string.just_now);
                    }
                } else {
                    timeAgo = "";
                }
            } catch (Exception e) {
                LOG.error(null, e);
                timeAgo = "";
            }
            // The date view is filled from NewsTextHelper's formatting of the raw publish time;
            // the localized timeAgo string goes to the debug log.
            String dateStr = NewsTextHelper.formatTimeAgo(publishTime);
            logger.debug("ReadNewsItemAdapter ==> title = " + title + ". dateStr = " + dateStr + ". dateStr1 = " + timeAgo);
            if (holder instanceof ReadNewsViewHolder) {
                logger.debug("ReadNewsItemAdapter ==> 1");
                ReadNewsViewHolder viewHolder = (ReadNewsViewHolder) holder;
                RoundedImageView thumbnailView = viewHolder.thumbnailView;
                // Flag 0 is FROM_HTML_MODE_LEGACY, so any markup in the title renders as styled
                // text.
                viewHolder.titleView.setText(Html.fromHtml(title, 0));
                viewHolder.dateView.setText(dateStr);
                // With no author the view is cleared, so a recycled row does not keep a previous
                // item's author.
                if (!TextUtils.isEmpty(author)) {
                    viewHolder.authorView.setText(author);
                } else {
                    viewHolder.authorView.setText("");
                }
                // Rows without an image hide the thumbnail with GONE so the text takes the space;
                // with an image it is made visible again, since a recycled row may have been
                // hidden.
                if (!TextUtils.isEmpty(imageUrl)) {
                    thumbnailView.setVisibility(View.VISIBLE);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(holder.itemView.getContext()).load(imageUrl).error(R.drawable.news_ic_vector_news_default_img)).placeholder(R.drawable.news_ic_vector_news_default_img)).into(thumbnailView);
                } else {
                    logger.debug("ReadNewsItemAdapter ==> 2");
                    thumbnailView.setVisibility(View.GONE);
                }
            }
        }
        // The listener is attached even when newsInfo is null, in which case it carries a null
        // item.
        holder.itemView.setOnClickListener(new StarNewsClickListener(this, newsInfo));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReadNewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_read_news_info, parent, false));
    }
}
