/*
 * Shows a list of NewsInfo cards on top of AbstractNewsAdapter, which receives the start offset,
 * interval and compact flag and maps adapter positions to list indexes through getRealPosition.
 * Each NewsViewHolder wires its buttons to listener objects built with the holder. Its own lambdas
 * follow or unfollow the row's news source and report card clicks to listener. The adapter tracks
 * the news list, which row has its more panel open, and a highlight id and mode that decide a
 * card's tip label; each setter triggers a full rebind.
 */
package app.explore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.welvelix.common.ui.view.AspectRatioFrameLayout;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import androidx.core.content.ContextCompat;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class NewsListAdapter2 extends AbstractNewsAdapter implements ThinkRecyclerView.EmptyChecker {
    @NonNull
    public final Context context;
    /**
     * Replaced by the constructor argument; the second constructor passes "news_source_detail".
     */
    public String sourceTag;
    public boolean showNewsOperate;
    /**
     * Never null, because setNews replaces null with an empty list. It is the caller's list itself
     * rather than a copy, so addNews appends into that same list.
     */
    public List<NewsInfo> newsList;
    public NewsActionListener listener;
    /**
     * Row whose more panel is open, or -1 when none; closeMoreView moves it into
     * lastMoreViewPosition.
     */
    public int moreViewPosition;
    public int lastMoreViewPosition;
    /**
     * -1 turns the tip off; setHighlight keeps highlightMode at 0, 1 or 2.
     */
    public int highlightId;
    public int highlightMode;
    /**
     * Created once when the class loads and shared with LikeCallback and DislikeCallback, which
     * log through it.
     */
    public static final Logger2 logger;

    public NewsListAdapter2(@NonNull Context context, boolean useCompactLayout, int startOffset, int interval, String sourceTag) {
        super(startOffset, interval, useCompactLayout);
        this.sourceTag = "";
        this.showNewsOperate = false;
        this.newsList = new ArrayList();
        this.moreViewPosition = -1;
        this.lastMoreViewPosition = -1;
        new Random();
        this.highlightId = -1;
        this.highlightMode = 0;
        this.context = context;
        this.sourceTag = sourceTag;
        // Tells RecyclerView that item ids are stable, so it can match rows across the full
        // rebinds this adapter issues.
        setHasStableIds(true);
    }

    static {
        Class cls = NewsListAdapter2.class;
        logger = new Logger2(cls.getSimpleName());
    }

    public interface NewsActionListener {
        void onNewsClick(NewsInfo newsInfo);

        void onNewsDislike(NewsInfo newsInfo);

        void onNewsLike(NewsInfo newsInfo, boolean liked);

        /**
         * Default no-op, so implementers that need only the click, like and dislike events can
         * leave it out.
         */
        default void onDismiss() {
        }
    }

    public static final class FooterViewHolder extends AbstractNewsAdapter.NativeAdHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public final class NewsViewHolder extends AbstractNewsAdapter.EmptyHolder {
        /**
         * The outer adapter, reached by the click listeners built with this holder.
         */
        public final NewsListAdapter2 adapter = NewsListAdapter2.this;
        public final AppCompatImageView likeIconView;
        public final AppCompatTextView likeCountView;
        public final LinearLayout moreContainer;
        public final RoundedImageView thumbnailView;
        public final AppCompatTextView titleView;
        public final AppCompatTextView dateView;
        public final RoundedImageView authorImageView;
        public final AppCompatTextView authorNameView;
        public final AspectRatioFrameLayout thumbnailLayout;
        public final AppCompatImageView followSourceThumbView;
        public final AppCompatTextView followSourceTitleView;
        public final AppCompatImageView interestedThumbView;
        public final AppCompatTextView interestedTitleView;
        public final AppCompatTextView newsTypeTipView;

        public NewsViewHolder(View view) {
            super(view);

            this.thumbnailLayout = (AspectRatioFrameLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.thumbnail_layout);
            this.thumbnailView = (RoundedImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.thumbnail_iv);
            this.titleView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.title_tv);
            this.dateView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.date_tv);
            this.authorImageView = (RoundedImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.author_iv);
            this.authorNameView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.author_tv);
            this.likeIconView = (AppCompatImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_news_operate_like);

            this.likeCountView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_news_operate_like_count);
            AppCompatImageView shareView = (AppCompatImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_news_operate_share);
            AppCompatImageView moreView = (AppCompatImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_news_operate_more);
            LinearLayout likeContainer = (LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_news_operate_like_container);
            this.moreContainer = (LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_more_operate_container);
            LinearLayout unfollowContainer = (LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_unfollow_container);
            LinearLayout interestedContainer = (LinearLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_interested_container);
            this.followSourceTitleView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_follow_news_source_title);

            this.followSourceThumbView = (AppCompatImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_follow_news_source_thumb);
            this.interestedTitleView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_news_interested_title);
            this.interestedThumbView = (AppCompatImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_news_interested_thumb);
            this.newsTypeTipView = (AppCompatTextView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.news_type_tip_tv);
            ((RelativeLayout) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rl_news_source_container)).setOnClickListener(new ItemClickListener(this, 0));
            likeContainer.setOnClickListener(new NewsCardClickListener(this, 0));
            moreView.setOnClickListener(new ActionClickListener4(this, 0));
            unfollowContainer.setOnClickListener(v -> {
                // Follows or unfollows the row's news source (the label set when the panel opens),
                // as the daily brief rows do; the panel closes either way.
                moreContainer.setVisibility(View.GONE);
                // The bound position is mapped through getRealPosition, and the range check drops
                // clicks whose index falls outside newsList, such as after the list has shrunk.
                int position = adapter.getRealPosition(getBindingAdapterPosition());
                if (position < 0 || position >= adapter.newsList.size()) {
                    return;
                }
                String domain = adapter.newsList.get(position).getDomain();
                if (TextUtils.isEmpty(domain)) {
                    return;
                }
                // With no follow record for the domain, the source is followed.
                // NewsSourceManager's full NewsSourceItemInfo is used when it knows the domain,
                // and the bare domain otherwise. With a record present, the source is removed.
                // Each branch shows its own toast.
                if (NewsSourceFollowDataUtil.getInstance().query(domain) == null && !TextUtils.isEmpty(domain)) {
                    NewsSourceItemInfo info = NewsSourceManager.getInstance().findByDomain(domain);
                    if (info == null) {
                        NewsSourceFollowDataUtil.getInstance().follow(domain);
                    } else {
                        NewsSourceFollowDataUtil.getInstance().addFollow(info);
                    }
                    ToastUtils.showShort(R.string.text_following_successful);
                } else {
                    NewsSourceFollowDataUtil.getInstance().remove(domain);
                    ToastUtils.showShort(R.string.text_unfollowing_successful);
                }
            });
            interestedContainer.setOnClickListener(new NewsActionClickListener(this, 0));
            shareView.setOnClickListener(new NewsActionClickListener2(this, 0));
            view.setOnClickListener(v -> {
                // A click on the card opens the news at its mapped index, if still in range.
                int position = adapter.getRealPosition(getBindingAdapterPosition());
                // Without a listener the click does nothing.
                if (position >= 0 && position < adapter.newsList.size() && adapter.listener != null) {
                    adapter.listener.onNewsClick(adapter.newsList.get(position));
                }
            });
        }
    }

    /**
     * Shows the tip only when a highlight id is set and equals this news id. Mode 2 uses the must
     * text and colors, while modes 0 and 1 both get the top styling. With highlightId 42 and mode
     * 1, news 42 shows the top label and news 43 hides it. Every other path, including null news,
     * hides the view, which a recycled holder needs.
     */
    public final void updateNewsTypeTip(@NonNull NewsViewHolder newsViewHolder, @Nullable NewsInfo newsInfo) {
        if (newsInfo != null) {
            if (this.highlightId != -1 && newsInfo.getNewsId() == this.highlightId) {
                View view = newsViewHolder.newsTypeTipView;
                AppCompatTextView tipView = newsViewHolder.newsTypeTipView;
                view.setVisibility(View.VISIBLE);
                int mode = this.highlightMode;
                Context context = this.context;
                if (mode == 2) {
                    tipView.setText(oneplayer.local.web.video.player.downloader.vault.R.string.news_item_news_type_must);
                    tipView.setTextColor(context.getColor(oneplayer.local.web.video.player.downloader.vault.R.color.color_news_item_news_type_must_text));
                    tipView.setBackgroundTintList(ContextCompat.getColorStateList(context, oneplayer.local.web.video.player.downloader.vault.R.color.color_news_item_news_type_must_bg));
                    return;
                }
                tipView.setText(oneplayer.local.web.video.player.downloader.vault.R.string.news_item_news_type_top);
                tipView.setTextColor(context.getColor(oneplayer.local.web.video.player.downloader.vault.R.color.color_news_item_news_type_top_text));
                tipView.setBackgroundTintList(ContextCompat.getColorStateList(context, oneplayer.local.web.video.player.downloader.vault.R.color.color_news_item_news_type_top_bg));
                return;
            }
        }
        newsViewHolder.newsTypeTipView.setVisibility(View.GONE);
    }

    /**
     * Records the open row as the last one, clears the open state, and notifies that row with the
     * "more_view" payload so only a partial rebind runs. With row 4 open, lastMoreViewPosition
     * becomes 4 and row 4 is notified; a second call sets it to -1 and notifies nothing.
     */
    public final void closeMoreView() {
        int position = this.moreViewPosition;
        this.lastMoreViewPosition = position;
        this.moreViewPosition = -1;
        if (position >= 0) {
            notifyItemChanged(position, "more_view");
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setNews(List<NewsInfo> list) {
        // Null becomes a fresh empty list, so isEmpty and size never meet null.
        if (list == null) {
            list = new ArrayList();
        }
        this.newsList = list;
        notifyDataSetChanged();
    }

    /**
     * Modes other than 1 and 2 become 0: setHighlight(7, 5) stores id 7 with mode 0. The full
     * rebind re-evaluates every card's tip label.
     */
    public final void setHighlight(int id, int mode) {
        this.highlightId = id;
        if (mode == 1 || mode == 2) {
            this.highlightMode = mode;
        } else {
            this.highlightMode = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and rebinds every row.
     */
    public final void setShowNewsOperate(boolean show) {
        this.showNewsOperate = show;
        notifyDataSetChanged();
    }

    /**
     * Reports emptiness from newsList alone, whatever getItemCount returns.
     */
    @Override
    public final boolean isEmpty() {
        return this.newsList.isEmpty();
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only news cards have a more panel; other holder types pass through untouched.
        if (!(holder instanceof NewsViewHolder)) {
            return;
        }
        LinearLayout moreContainer = ((NewsViewHolder) holder).moreContainer;
        // An open panel is hidden when its card leaves the window, so the panel does not reappear
        // on reattach; moreViewPosition is not changed here.
        if (moreContainer.getVisibility() == View.VISIBLE) {
            moreContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Hiding the tip gives each rebind a hidden starting state; updateNewsTypeTip shows it
        // again where the highlight matches.
        super.onViewRecycled(holder);
        if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).newsTypeTipView.setVisibility(View.GONE);
        }
    }

    public final void addNews(List<NewsInfo> list) {
        // Null or empty input returns without a rebind.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.newsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Convenience constructor for a news-source detail list, passing start offset 1, interval 6
     * and the tag "news_source_detail".
     */
    public NewsListAdapter2(@NonNull NewsBaseActivity newsBaseActivity, boolean useCompactLayout) {
        this(newsBaseActivity, useCompactLayout, 1, 6, "news_source_detail");
    }
}
