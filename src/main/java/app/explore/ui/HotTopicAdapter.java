/*
 * Binds news items into compact hot-topic rows that show a title, a relative time, an author and a
 * source logo, and gives each row a click listener that opens the tapped article. Every bind and
 * every id lookup rechecks the position against items and skips null entries. The tap itself is
 * handled in ActionClickListener, which reads this adapter's items and listener when a row is
 * tapped.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import java.util.ArrayList;

import com.bumptech.glide.load.DecodeFormat;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

public final class HotTopicAdapter extends RecyclerView.Adapter {
    /**
     * A raw list of NewsInfo entries that positions index into directly. Null entries are allowed
     * and are skipped.
     */
    @NonNull
    public ArrayList items;
    /**
     * ActionClickListener reads this on a row tap; while it is null, taps do nothing.
     */
    @Nullable
    public ClipboardPlaylistChecker listener;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions and null entries report -1, which RecyclerView treats as no id.
        if (position < 0 || position >= this.items.size()) {
            return -1L;
        }

        NewsInfo newsInfo = (NewsInfo) this.items.get(position);
        return newsInfo == null ? -1L : newsInfo.getId();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hot_topic_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        if (position < 0 || position >= this.items.size()) {
            return;
        }
        NewsInfo newsInfo = (NewsInfo) this.items.get(position);
        if (newsInfo == null) {
            return;
        }

        String rawTitle = newsInfo.getTitle();
        String rawAuthor = newsInfo.getAuthor();
        String rawDate = newsInfo.getPublishTime();
        String source = newsInfo.getDomain();
        // The row shows the helper's relative-time text, not the raw publish time.
        String formattedDate = NewsTextHelper.formatTimeAgo(rawDate);

        ImageView authorImage = viewHolder.authorImage;
        TextView titleView = viewHolder.titleView;
        TextView authorView = viewHolder.authorView;

        // A null or empty title is shown as an empty string, so a recycled row never keeps its
        // previous title.
        String title = rawTitle;
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleView.setText(title);
        viewHolder.dateView.setText(formattedDate);

        // Rows without an author hide the author view entirely instead of showing blank text.
        if (!TextUtils.isEmpty(rawAuthor)) {
            authorView.setText(rawAuthor);
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(source)) {
            authorImage.setVisibility(View.VISIBLE);

            // A domain that NewsSourceManager knows supplies its own logo; any other domain falls
            // back to a favicon URL built from the domain with size 96. The image is decoded as
            // RGB_565, which uses two bytes per pixel instead of four, and the placeholder also
            // serves as the error image.
            NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(source);
            String faviconUrl = "https://www.google.com/s2/favicons?domain=" + source + "&sz=96";

            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(viewHolder.itemView.getContext())
                    .load(sourceInfo != null ? sourceInfo.getLogoUrl() : faviconUrl).format(DecodeFormat.PREFER_RGB_565))
                    .placeholder(R.drawable.ic_vector_place_holder))
                    .error(R.drawable.ic_vector_place_holder))
                    .into(authorImage);
        } else {
            authorImage.setVisibility(View.GONE);
        }

        // Only the last row hides its divider. With 5 items, positions 0 to 3 show it and position
        // 4 does not.
        viewHolder.dividerView.setVisibility(position != this.items.size() - 1 ? View.VISIBLE : View.GONE);

        // Each bind creates a listener that captures the holder rather than the position, so the
        // item is resolved only when the row is tapped.
        viewHolder.itemView.setOnClickListener(new ActionClickListener(0, this, viewHolder));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView authorImage;
        public final TextView authorView;
        public final TextView dateView;
        public final View dividerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            authorImage = itemView.findViewById(R.id.author_iv);
            authorView = itemView.findViewById(R.id.author_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            dividerView = itemView.findViewById(R.id.view_item_divider);
        }
    }
}
