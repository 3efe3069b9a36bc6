/*
 * Adapter for a vertical list of news stories, where each row shows title, summary, relative
 * publish time, provider name and avatar, and an optional thumbnail loaded with Glide. The owning
 * activity fills newsList and sets moreViewPosition; a partial rebind with the payload "more_view"
 * then opens the more-actions panel on that row and hides it on the others, without reloading
 * images. A full bind and detaching a row from the window both hide the panel, so a recycled row
 * does not carry an open panel over. Taps on parts of a row go to listener objects that receive
 * this adapter and the holder or item.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.common.ui.view.AspectRatioFrameLayout;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.HotDailyNewsActivity;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.bumptech.glide.load.DecodeFormat;
import oneplayer.local.web.video.player.downloader.vault.R;

import tts.NewsTextHelper;

public final class NewsFeedCallback extends RecyclerView.Adapter {
    @NonNull
    public final HotDailyNewsActivity activity;
    /**
     * Read directly by getItemCount and onBindViewHolder; it is public and filled or replaced from
     * outside, so the adapter has to be notified after each change.
     */
    public List<NewsInfo> newsList = new ArrayList<>();

    /**
     * Position of the row whose more-actions panel should be open; -1 matches no row. It is only
     * compared in the payload bind path.
     */
    public int moreViewPosition = -1;
    public ListenerAdapter listener;
    public int lastPosition = -1;

    public NewsFeedCallback(
            @NonNull HotDailyNewsActivity activity
    ) {
        this.activity = activity;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View
                view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_item_hot_daily_news, parent, false);

        return new HotDailyNewsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Full bind: resets the texts, the panel, the avatar and the thumbnail visibility from the
     * item at position, so a recycled holder does not show its previous item.
     */
    public void onBindViewHolder(@NonNull HotDailyNewsViewHolder holder, int position) {
        NewsInfo newsInfo = newsList.get(position);

        String title = newsInfo.getName();
        String desc = newsInfo.getContentSummary();
        String providerName = newsInfo.getProviderName();
        String publishedAt = newsInfo.getPublishedAt();

        String imageUrl = newsInfo.getImageUrl();
        String domain = newsInfo.getDomain();
        // The relative time text comes from the shared helper, applied to the raw publishedAt
        // string.
        String dateStr = NewsTextHelper.formatTimeAgo(publishedAt);

        TextView titleView = holder.titleView;
        View thumbnailLayout = holder.thumbnailLayout;
        titleView.setText(title);
        holder.descView.setText(desc);
        holder.dateView.setText(dateStr);

        // Setting null when there is no provider clears a name left by an earlier item in a
        // recycled row.
        if (!TextUtils.isEmpty(providerName)) {
            holder.authorView.setText(providerName);
        } else {
            holder.authorView.setText(null);
        }

        // The panel starts hidden on every full bind; only the more_view payload path opens it.
        holder.moreOperateContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(domain)) {

            NewsSourceManager newsSourceManager = NewsSourceManager.getInstance();
            NewsSourceItemInfo newsSourceItemInfo = newsSourceManager.findByDomain(domain);

            String url = "https://www.google.com/s2/favicons?domain=" + domain + "&sz=96";
            // Prefers the logo that NewsSourceManager has registered for the domain; with no match
            // it falls back to a favicon-service address built from the domain at 96 pixels.
            String path = newsSourceItemInfo != null ? newsSourceItemInfo.getLogoUrl() : url;
            // RGB_565 uses half the bytes per pixel of ARGB_8888 for decoded bitmaps; the
            // placeholder also stands in when the load fails.
            Glide
                    .with(activity)
                    .load(path).format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.ic_vector_place_holder)
                    .error(R.drawable.ic_vector_place_holder)
                    .into(holder.authorAvatar);
        } else {
            // Clearing the Glide request keeps a pending load for the row's previous item from
            // finishing later and replacing the placeholder.
            Glide.with(activity).clear(holder.authorAvatar);
            holder.authorAvatar.setImageResource(R.drawable.ic_vector_place_holder);
        }

        // Without an image URL the whole thumbnail frame is hidden rather than showing the default
        // picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            Glide
                    .with(holder.itemView.getContext())
                    .load(imageUrl).format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.news_ic_vector_news_default_img)
                    .error(R.drawable.news_ic_vector_news_default_img)
                    .into(holder.thumbnail);

        } else {
            thumbnailLayout.setVisibility(View.GONE);
        }


        // New listeners are made on each bind so they capture the current item and holder; the
        // ones given the holder can read its position at click time.
        holder.itemView.setOnClickListener(new PositionListener(this, holder, newsInfo));
        holder.sourceContainer.setOnClickListener(new NewsFollowingClickListener(this, newsInfo));
        holder.moreButton.setOnClickListener(new MoreMenuClickListener2(this, holder));
        holder.unfollowContainer.setOnClickListener(new NewsSourceFollowClickListener(this, holder));
        holder.viewOriginalContainer.setOnClickListener(new OriginalNewsClickListener(this, holder));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this overload. It only casts, so every holder bound here must come
        // from onCreateViewHolder.
        onBindViewHolder((HotDailyNewsViewHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder viewHolder) {
        HotDailyNewsViewHolder holder = (HotDailyNewsViewHolder) viewHolder;
        super.onViewDetachedFromWindow(holder);
        // Hides an open panel when its row leaves the window, so the row comes back or is reused
        // with the panel closed.
        if (holder.moreOperateContainer.getVisibility() == View.VISIBLE) {
            holder.moreOperateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder viewHolder,
            int position,
            @NonNull List payloads
    ) {
        HotDailyNewsViewHolder holder = (HotDailyNewsViewHolder) viewHolder;
        // An empty payload list means RecyclerView wants a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                // Only the more_view payload is handled; other payloads leave the row as it is.
                // For example, with moreViewPosition 3, notifying rows 2 and 3 with more_view
                // closes row 2's panel and opens row 3's.
                if (Objects.equals(payload, "more_view")) {
                    if (position == moreViewPosition) {
                        holder.moreOperateContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.moreOperateContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Looks up all row views once at creation, so binding does no view searches.
     */
    public static final class HotDailyNewsViewHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView thumbnail;
        public final AppCompatTextView titleView;
        public final AppCompatTextView descView;
        public final AppCompatTextView dateView;
        public final AppCompatTextView authorView;
        public final AspectRatioFrameLayout thumbnailLayout;
        public final RoundedImageView authorAvatar;
        public final View sourceContainer;
        public final AppCompatImageView moreButton;
        public final LinearLayout moreOperateContainer;
        public final LinearLayout unfollowContainer;
        public final LinearLayout viewOriginalContainer;
        public final AppCompatTextView followSourceTitle;
        public final AppCompatImageView followSourceThumb;

        public HotDailyNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailLayout = itemView.findViewById(R.id.thumbnail_layout);
            thumbnail = itemView.findViewById(R.id.thumbnail_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            descView = itemView.findViewById(R.id.desc_tv);
            dateView = itemView.findViewById(R.id.date_tv);
            authorView = itemView.findViewById(R.id.author_tv);
            authorAvatar = itemView.findViewById(R.id.author_iv);
            sourceContainer = itemView.findViewById(R.id.rl_news_source_container);

            moreButton = itemView.findViewById(R.id.iv_news_operate_more);
            moreOperateContainer = itemView.findViewById(R.id.ll_more_operate_container);
            unfollowContainer = itemView.findViewById(R.id.ll_unfollow_container);
            viewOriginalContainer = itemView.findViewById(R.id.ll_view_original_container);
            followSourceTitle = itemView.findViewById(R.id.tv_follow_news_source_title);
            followSourceThumb = itemView.findViewById(R.id.iv_follow_news_source_thumb);
        }
    }
}
