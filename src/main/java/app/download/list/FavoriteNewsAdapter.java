/*
 * Lists favorite video news items as rows with a title, a meta line, a round source icon and a
 * thumbnail. Each entry is a VideoNewsState whose news id doubles as the stable item id. Callers
 * can use findPositionByNewsId to locate a row by that id. Row taps go through
 * FavoriteNewsClickListener to whatever handler the host fragment resolves.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;

import java.util.ArrayList;

import tts.NewsTextHelper;
import app.ui2.FavoriteNewsFragment;
import news.holder.VideoNewsState;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FavoriteNewsAdapter extends RecyclerView.Adapter {
    @NonNull
    public final FavoriteNewsFragment host;
    @NonNull
    public final ArrayList items;

    public FavoriteNewsAdapter(@NonNull final FavoriteNewsFragment host) {
        items = new ArrayList();
        this.host = host;
        setHasStableIds(true);
    }

    /**
     * Linear scan that returns the first index whose news id matches, or -1 when none does or the
     * list is empty.
     */
    public final int findPositionByNewsId(final int targetId) {
        for (int i = 0; i < items.size(); i++) {
            if (((VideoNewsState) items.get(i)).info.getNewsId() == targetId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(final int position) {
        // The int news id is widened to long; with stable ids on, two entries sharing a news id
        // would give RecyclerView duplicate ids.
        return ((VideoNewsState) items.get(position)).info.getNewsId();
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final FavoriteNewsViewHolder favoriteHolder = (FavoriteNewsViewHolder) holder;
        final VideoNewsState videoNewsState = (VideoNewsState) items.get(position);
        final ImageView favoriteNewsThumbnailIv = favoriteHolder.thumbnailView;
        final VideoNewsInfo videoNewsInfo = videoNewsState.info;
        favoriteHolder.titleView.setText(PlaybackFailedManager.getDisplayTitle(videoNewsInfo));
        final TextView metaView = favoriteHolder.metaView;
        // Meta line: source name (or domain), followed by the formatted time when present
        String timeText = "";
        String metaText;
        if (!TextUtils.isEmpty(videoNewsInfo.getProviderName())) {
            metaText = videoNewsInfo.getProviderName();
        } else if (TextUtils.isEmpty(videoNewsInfo.getDomain())) {
            metaText = "";
        } else {
            metaText = videoNewsInfo.getDomain();
        }
        final String publishedAt = videoNewsInfo.getPublishedAt();
        if (!TextUtils.isEmpty(publishedAt)) {
            timeText = NewsTextHelper.formatTimeAgo(publishedAt);
        }
        // Source S and time T give "S · T"; with no source only T is shown, and with no time only
        // S. When both are empty the text is "".
        if (TextUtils.isEmpty(metaText)) {
            metaText = timeText;
        } else if (!TextUtils.isEmpty(timeText)) {
            metaText = metaText + " \u00b7 " + timeText;
        }
        metaView.setText(metaText);
        final ImageView favoriteNewsSourceIconIv = favoriteHolder.sourceIconView;
        final String resolveSourceIconUrl;
        // The icon URL is built from the domain alone, so an item with a provider name but no
        // domain shows no icon.
        if (TextUtils.isEmpty(videoNewsInfo.getDomain())) {
            resolveSourceIconUrl = null;
        } else {
            resolveSourceIconUrl = "https://www.google.com/s2/favicons?domain=" + videoNewsInfo.getDomain() + "&sz=96";
        }
        if (TextUtils.isEmpty(resolveSourceIconUrl)) {
            final RequestManager requests = Glide.with(favoriteNewsSourceIconIv);
            // Clearing cancels any Glide load still pending for this recycled view, so an old icon
            // cannot appear after the view is hidden.
            requests.clear(favoriteNewsSourceIconIv);
            favoriteNewsSourceIconIv.setImageDrawable(null);
            favoriteNewsSourceIconIv.setVisibility(View.GONE);
        } else {
            // Only a non-empty URL reaches here; the icon is loaded circle-cropped, with the video
            // placeholder shown while loading and on error.
            favoriteNewsSourceIconIv.setVisibility(View.VISIBLE);
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(favoriteNewsSourceIconIv).load(resolveSourceIconUrl).fitCenter()).placeholder(R.drawable.ic_vector_video_placeholder)).error(R.drawable.ic_vector_video_placeholder)).circleCrop()).into(favoriteNewsSourceIconIv);
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(favoriteNewsThumbnailIv).load(videoNewsInfo.getImageUrl()).centerCrop()).placeholder(R.drawable.ic_vector_video_placeholder)).error(R.drawable.ic_vector_video_placeholder)).fitCenter()).into(favoriteNewsThumbnailIv);
        // A new listener per bind holds the host fragment and the item now in this row.
        favoriteHolder.itemView.setOnClickListener(new FavoriteNewsClickListener(host, videoNewsState));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new FavoriteNewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_news, parent, false));
    }

    /**
     * Marker type with no methods; FavoriteNewsClickListener stores its host as this type and
     * casts it back to FavoriteNewsFragment.
     */
    public interface FavoriteNewsListener {
    }

    public static final class FavoriteNewsViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView metaView;
        @NonNull
        public final ImageView sourceIconView;
        @NonNull
        public final ImageView thumbnailView;

        /**
         * The four views are looked up once here and reused across binds.
         */
        public FavoriteNewsViewHolder(@NonNull final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_favorite_news_title);
            metaView = itemView.findViewById(R.id.tv_favorite_news_meta);
            sourceIconView = itemView.findViewById(R.id.iv_favorite_news_source_icon);
            thumbnailView = itemView.findViewById(R.id.iv_favorite_news_thumbnail);
        }
    }
}
