/*
 * Binds a list of NewsInfo entries to cards in a RecyclerView, each showing a title, a relative
 * publish time, an optional source name with logo, and an optional thumbnail. onCreateViewHolder
 * inflates the card and caches its child views in the nested holder. onBindViewHolder then fills
 * those views from the entry at the bound position, with Glide loading both images. It attaches a
 * fresh click listener to each card, built from this adapter and the holder. Because holders are
 * recycled, every optional view is switched back to VISIBLE or GONE on each bind.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.common.ui.view.AspectRatioFrameLayout;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

import java.util.ArrayList;

import com.bumptech.glide.load.DecodeFormat;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

/**
 * 热门新闻列表适配器
 */
public final class HotDailyNewsAdapter extends RecyclerView.Adapter {

    /**
     * Read by the click listener built in onBindViewHolder; may stay null.
     */
    @Nullable
    public ListenerAdapter listener;

    /**
     * Raw list whose elements are cast to NewsInfo when bound. It has no initializer, so it must
     * be assigned before the adapter is attached, because getItemCount reads it directly.
     */
    @NonNull
    public ArrayList newsItems;

    @Override
    public final int getItemCount() {
        return this.newsItems.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HotDailyNewsViewHolder viewHolder = (HotDailyNewsViewHolder) holder;
        // Guards against a position outside the list; such a bind returns before any view is
        // touched.
        if (position < 0 || position >= this.newsItems.size()) return;

        final NewsInfo itemData = (NewsInfo) this.newsItems.get(position);
        if (itemData == null) return;

        final String newsTitle = itemData.getName();
        final String newsSource = itemData.getProviderName();
        final String newsPublishDate = itemData.getPublishedAt();
        final String imageUrl = itemData.getImageUrl();
        final String domain = itemData.getDomain();
        // The raw published string is turned into a relative "time ago" text before it is shown.
        String dateDescription = NewsTextHelper.formatTimeAgo(newsPublishDate);

        final TextView titleTextView = viewHolder.title;
        final View thumbnailLayout = viewHolder.thumbnailLayout;
        final ImageView authorIcon = viewHolder.authorIcon;
        final TextView authorName = viewHolder.authorName;

        // Titles are capped at three lines so cards keep a bounded height.
        titleTextView.setMaxLines(3);
        // An empty title is cleared explicitly, so a recycled card never keeps the previous
        // entry's title.
        if (TextUtils.isEmpty(newsTitle)) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(newsTitle);
        }

        viewHolder.date.setText(dateDescription);

        // The source name is hidden rather than left blank when empty, and shown again on later
        // binds that have one.
        if (!TextUtils.isEmpty(newsSource)) {
            authorName.setText(newsSource);
            authorName.setVisibility(View.VISIBLE);
        } else {
            authorName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(domain)) {
            authorIcon.setVisibility(View.VISIBLE);
            // A source registered with NewsSourceManager supplies its own logo URL. Otherwise the
            // logo comes from a public favicon service, built from the domain at a requested size
            // of 96.
            NewsSourceItemInfo itemInfo = NewsSourceManager.getInstance().findByDomain(domain);
            final String iv = "https://www.google.com/s2/favicons?domain=" + domain + "&sz=96";
            String url = itemInfo != null ? itemInfo.getLogoUrl() : iv;
            // PREFER_RGB_565 asks Glide for 2 bytes per pixel instead of 4, trading colour depth
            // for memory. The placeholder drawable covers both the loading and the failed state.
            Glide.with(viewHolder.itemView.getContext())
                    .load(url)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.ic_vector_place_holder)
                    .error(R.drawable.ic_vector_place_holder)
                    .into(authorIcon);
        } else {
            authorIcon.setVisibility(View.GONE);
        }
        // The whole thumbnail frame is hidden when there is no image, not just the image view.
        if (!TextUtils.isEmpty(imageUrl)) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.itemView.getContext())
                    .load(imageUrl)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.news_ic_vector_news_default_img)
                    .error(R.drawable.news_ic_vector_news_default_img)
                    .into(viewHolder.thumbnail);
        } else {
            thumbnailLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind. It holds the holder, so it can read the
        // holder's current position at tap time.
        viewHolder.itemView.setOnClickListener(new HotDailyNewsClickListener(this, viewHolder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_hot_daily_unread_news, parent, false);
        return new HotDailyNewsViewHolder(view);
    }

    /**
     * Looks each child view up once per inflated card, so binding only reads fields.
     */
    public static final class HotDailyNewsViewHolder extends RecyclerView.ViewHolder {
        public final AspectRatioFrameLayout thumbnailLayout;
        public final TextView title;
        public final TextView date;
        public final RoundedImageView thumbnail;
        public final ImageView authorIcon;
        public final TextView authorName;

        public HotDailyNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_iv);
            title = itemView.findViewById(R.id.title_tv);
            date = itemView.findViewById(R.id.date_tv);
            authorIcon = itemView.findViewById(R.id.author_iv);
            authorName = itemView.findViewById(R.id.author_tv);
            thumbnailLayout = itemView.findViewById(R.id.thumbnail_layout);
        }
    }
}
