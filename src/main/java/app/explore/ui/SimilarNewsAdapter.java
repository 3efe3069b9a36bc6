/*
 * Lists related news articles as rows with a thumbnail, an HTML-rendered title, a relative time
 * and an author, and opens the tapped article through NewsItemClickListener. Stable ids come from
 * each article's id. Binding also computes a minutes, hours or days string from the raw publish
 * time, but that string only goes to the log; the visible time comes from NewsTextHelper. The
 * listener field is read at tap time, so it can be assigned after rows are bound.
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
import com.welvelix.thcommon_newsui.ui.activity.FavoriteStateListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import logging.LogHelper;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import tts.NewsTextHelper;

public final class SimilarNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Logger2 LOG = new Logger2(SimilarNewsAdapter.class.getSimpleName());
    public final ArrayList items = new ArrayList<NewsInfo>();
    public FavoriteStateListener listener;

    public SimilarNewsAdapter() {
        // With stable ids, RecyclerView matches rows to articles by id instead of by position
        // across data changes, so getItemId must return the same id for the same article.
        this.setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Each row's id is its article's own id, so two articles that share an id are treated as
        // the same row.
        return ((NewsInfo) items.get(position)).getId();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_similar_news_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty list returns before any view or listener is touched.
        if (this.items.isEmpty()) {
            return;
        }

        NewsInfo newsInfo = (NewsInfo) items.get(position);
        if (newsInfo != null) {
            String rawTitle = newsInfo.getTitle();
            String rawAuthor = newsInfo.getAuthor();
            String rawDate = newsInfo.getPublishTime();
            String imageData = newsInfo.getImageUrl();
            String imageUrl = imageData;
            String relativeTime = "";

            // The pattern has no zone field, so the timestamp is read in the device's default time
            // zone. A new formatter is created on every bind.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                Date parsedDate = sdf.parse(rawDate);

                if (parsedDate != null) {
                    // Each unit is truncated from the one before it. An article 90 minutes old
                    // gives minutes 90, hours 1 and days 0, so the one-hour string is chosen.
                    // Anything under a minute old, or a time in the future, gives just now.
                    long diffMillis = new Date().getTime() - parsedDate.getTime();
                    long minutes = diffMillis / 1000 / 60;
                    long hours = minutes / 60;
                    long days = hours / 24;

                    if (days > 0) {
                        relativeTime = AppContext.appContext.getString(R.string.news_x_days_ago, days);
                    } else if (hours > 0) {
                        relativeTime = AppContext.appContext.getString(R.string.news_x_hour_ago, hours);
                    } else if (minutes > 0) {
                        relativeTime = AppContext.appContext.getString(R.string.news_x_min_ago, minutes);
                    } else {
                        relativeTime = AppContext.appContext.getString(R.string.just_now);
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged and leaves the relative string empty, and binding
                // carries on.
                LOG.error(null, e);
            }

            String formattedTime = NewsTextHelper.formatTimeAgo(rawDate);

            Logger2 logger = LOG;
            // The title is logged with both time strings; only formattedTime is displayed.
            LogHelper.appendAndLog(new StringBuilder("title = " + rawTitle + ". dateStr = " + formattedTime + ". dateStr1 = "), relativeTime, logger);

            // Only holders of this adapter's own ViewHolder type are filled. The click listener
            // below is attached either way.
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;

                // Flag 0 is the legacy HTML mode, so tags and entities in a title are rendered
                // instead of shown literally.
                viewHolder.titleView.setText(Html.fromHtml(rawTitle, 0));
                viewHolder.dateView.setText(formattedTime);

                // An empty author clears whatever a recycled holder last showed.
                if (!TextUtils.isEmpty(rawAuthor)) {
                    viewHolder.authorView.setText(rawAuthor);
                } else {
                    viewHolder.authorView.setText("");
                }

                ((RequestBuilder) ((RequestBuilder) Glide.with(holder.itemView.getContext())
                        .load(imageUrl).placeholder(R.drawable.news_ic_vector_news_default_img))
                        .error(R.drawable.news_ic_vector_news_default_img))
                        .into(viewHolder.thumbnailView);
            }
        }

        // Each bind attaches a new listener that carries this row's article and holder and
        // replaces any listener from the holder's previous binding.
        holder.itemView.setOnClickListener(new NewsItemClickListener(this, newsInfo, holder));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView thumbnailView;
        public final TextView titleView;
        public final TextView dateView;
        public final TextView authorView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            ImageView authorIcon = itemView.findViewById(R.id.author_iv);
            authorView = itemView.findViewById(R.id.author_tv);
        }
    }
}
