/*
 * RecyclerView adapter for a ranked list of trending news. Each row shows a 1-based rank number
 * tinted from a seven-color cycle, the title, the description and an optional thumbnail loaded by
 * Glide. Each bound row gets a TrendingClickListener of kind 0 that carries its NewsInfo, and that
 * listener reads the listener field here to open the news. items must be set before the list is
 * laid out, because getItemCount reads its size directly.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.TrackSelectionFactory;

import java.util.List;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TrendingNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rank colors, indexed by position modulo their count of seven.
     */
    public static final int[] rankColors = new int[] {
            R.color.news_trending_rank_1,
            R.color.news_trending_rank_2,
            R.color.news_trending_rank_3,
            R.color.news_trending_rank_4,
            R.color.news_trending_rank_5,
            R.color.news_trending_rank_6,
            R.color.news_trending_rank_7
    };

    public List<NewsInfo> items;
    /**
     * Read by TrendingClickListener on each click; while it is null, row clicks do nothing.
     */
    public TrackSelectionFactory listener;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty list has no entry to fetch, so binding stops before get.
        if (this.items.isEmpty()) {
            return;
        }
        final NewsInfo entity = this.items.get(position);
        // A null entry leaves the views as they were, but the click listener below is still set,
        // with a null target.
        if (entity != null) {
            final String title = entity.getTitle();
            final String desc = entity.getDescription();
            final String thumbnailUrl = entity.getImageUrl();
            if (holder instanceof TrendingViewHolder) {
                final TrendingViewHolder viewHolder = (TrendingViewHolder) holder;
                final TextView numberText = viewHolder.numberText;
                final RoundedImageView appCompatImageView = viewHolder.thumbnail;
                viewHolder.titleText.setText(title);
                viewHolder.descText.setText(desc);
                final Object[] args = new Object[1];
                // The rank is one more than the position, so position 0 shows 1.
                args[0] = position + 1;
                final String formatted = String.format(Locale.getDefault(), "%d", args);
                numberText.setText(formatted);

                // floorMod keeps the index in 0..6; position 8 gives index 1, so rank 9 uses the
                // second color.
                final int idx = Math.floorMod(position, 7);
                final int id = rankColors[idx];
                final int color = holder.itemView.getContext().getColor(id);
                numberText.setTextColor(color);

                // Rows without an image URL hide the thumbnail entirely. Otherwise Glide shows the
                // default news image while loading and on failure.
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    appCompatImageView.setVisibility(View.VISIBLE);
                    Context context = holder.itemView.getContext();
                    ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(thumbnailUrl).placeholder(R.drawable.news_ic_vector_news_default_img))
                            .error(R.drawable.news_ic_vector_news_default_img)).into(appCompatImageView);
                } else {
                    appCompatImageView.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is set on every bind, so it always carries the entry now at this
        // position.
        final View.OnClickListener listener = new TrendingClickListener(this, entity, 0);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_trending_news_info, parent, false);
        return new TrendingViewHolder(v);
    }

    /**
     * Holds the four views of a trending row, found once by id when the row is created.
     */
    public static final class TrendingViewHolder extends RecyclerView.ViewHolder {
        public final TextView numberText;
        public final RoundedImageView thumbnail;

        public final TextView titleText;

        public final TextView descText;

        public TrendingViewHolder(@NonNull View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail_iv);
            numberText = view.findViewById(R.id.tv_number);
            titleText = view.findViewById(R.id.title_tv);
            descText = view.findViewById(R.id.tv_desc);
        }

    }
}
