/*
 * Shows hot topics as horizontally peeking cards, each with a cover image, a name and up to three
 * news rows. Each HotTopicViewHolder owns its own HotTopicAdapter, which onCreateViewHolder
 * attaches to the card's inner RecyclerView with a vertical LinearLayoutManager. onBindViewHolder
 * reads a NewsSection from items, picks the first news image as the cover and gives the first
 * three news items to that inner adapter. The header and the arrow share one click listener built
 * with this adapter and the holder.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import com.bumptech.glide.load.DecodeFormat;
import news.holder.NewsSection;
import news.model.HotTopic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TopicCardAdapter extends RecyclerView.Adapter {
    @Nullable
    public ItemWrapper listener;
    @NonNull
    public final ArrayList items = new ArrayList();

    public static final class HotTopicViewHolder extends RecyclerView.ViewHolder {
        public final HotTopicAdapter innerAdapter;

        public final View headerView;

        public final FrameLayout arrowView;

        public final ImageView coverView;

        public final TextView nameView;

        public final RecyclerView newsList;

        public HotTopicViewHolder(@NonNull View view) {
            super(view);
            // Each card gets its own inner adapter, so cards never share news rows.
            HotTopicAdapter hotTopicAdapter = new HotTopicAdapter();
            hotTopicAdapter.items = new ArrayList();
            // Stable ids let the inner list keep row views across the full refresh done on each
            // bind.
            hotTopicAdapter.setHasStableIds(true);
            this.innerAdapter = hotTopicAdapter;
            this.headerView = view.findViewById(R.id.fl_topic_header);
            this.arrowView = (FrameLayout) view.findViewById(R.id.fl_topic_arrow);
            this.coverView = (ImageView) view.findViewById(R.id.iv_topic_cover);
            this.nameView = (TextView) view.findViewById(R.id.tv_topic_name);
            this.newsList = (RecyclerView) view.findViewById(R.id.rv_topic_news);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_hot_topic_news_card, viewGroup, false);
        // The width is the screen width less the parent's horizontal padding; a result of zero or
        // less keeps the layout's own width.
        int width = viewGroup.getResources().getDisplayMetrics().widthPixels - viewGroup.getPaddingStart() - viewGroup.getPaddingEnd();
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Cards take 80% of the available width so the next one peeks in
                layoutParams.width = Math.round(width * 0.8f);
                view.setLayoutParams(layoutParams);
            }
        }
        HotTopicViewHolder viewHolder = new HotTopicViewHolder(view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext());
        viewHolder.newsList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the inner news list does not scroll on its own inside the
        // card.
        viewHolder.newsList.setNestedScrollingEnabled(false);
        viewHolder.newsList.setAdapter(viewHolder.innerAdapter);

        // Header and arrow share one listener, so both react to a click the same way.
        MultiActionClickListener2 clickListener = new MultiActionClickListener2(0, this, viewHolder);
        viewHolder.headerView.setOnClickListener(clickListener);
        viewHolder.arrowView.setOnClickListener(clickListener);
        viewHolder.innerAdapter.listener = new ClipboardPlaylistChecker(this);

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotTopicViewHolder viewHolder = (HotTopicViewHolder) holder;
        NewsSection newsSection = (NewsSection) this.items.get(position);
        HotTopic channel = newsSection.channel;
        // The read-only view guards the section's own list from changes while it is read here.
        List unmodifiableList = Collections.unmodifiableList(newsSection.newsItems);
        String name = channel.getValue();
        // A null or empty topic name shows an empty title rather than the previous card's text.
        viewHolder.nameView.setText(TextUtils.isEmpty(name) ? "" : name);

        String validImageUrl = null;
        // The cover is the first news item with a non-empty image URL; later items are not checked
        // once one is found.
        Iterator iterator = unmodifiableList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            NewsInfo news = (NewsInfo) iterator.next();
            if (news != null && !TextUtils.isEmpty(news.getImageUrl())) {

                validImageUrl = news.getImageUrl();
                break;
            }
        }
        if (!TextUtils.isEmpty(validImageUrl)) {
            // RGB_565 decoding uses two bytes per pixel instead of four, at some cost to color
            // depth.
            com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(validImageUrl).format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.news_ic_vector_news_default_img).error(R.drawable.news_ic_vector_news_default_img).into(viewHolder.coverView);
        } else {
            viewHolder.coverView.setImageResource(R.drawable.news_ic_vector_news_default_img);
        }
        // Example: a section with 5 news items shows items 0 to 2; one with 2 shows both; one with
        // none shows an empty list.
        List<NewsInfo> previewNews = unmodifiableList.isEmpty() ? new ArrayList<>() : new ArrayList<>(unmodifiableList.subList(0, Math.min(3, unmodifiableList.size())));
        HotTopicAdapter hotTopicAdapter = viewHolder.innerAdapter;
        hotTopicAdapter.items = new ArrayList(previewNews);
        // The inner list is replaced whole on each bind, so a full refresh is used.
        hotTopicAdapter.notifyDataSetChanged();
        // A topic with no news hides the inner list so the card shows only its header.
        viewHolder.newsList.setVisibility(previewNews.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
