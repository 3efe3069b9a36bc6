/*
 * Interleaves native ad rows and a trailing loading footer into a news list held by its
 * NewsListAdapter2 subclass, and binds each row type. The first ad sits at firstAdPosition and
 * every adInterval-th position after it is another ad. getRealPosition maps a list position back
 * to a news index, and getItemCount, getItemViewType and getItemId all use the same layout
 * arithmetic. Ad loads are tracked per position in pendingAds, loadedAds and adHolders until
 * destroy() releases the presenters. Payload binds refresh only the like state or the more panel
 * of a card without a full rebind.
 */
package app.explore.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsOperateLocalDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import java.util.HashMap;
import java.util.List;

import ads2.AdsManager;
import app.ads2.AdLayout;
import app.ads2.NativeAdLayouts;
import com.velvotra.core.model.AdType;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.music.ui.PageLogger;
import app.logging.Logger2;
import tts.NewsTextHelper;
import app.util2.AppUtils;
import app.util2.DensityUtils;

/**
 * Its methods cast this to NewsListAdapter2 to reach newsList and other state, so any other
 * subclass fails with ClassCastException.
 */
public abstract class AbstractNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Logger2 LOG = new Logger2("NativeAdRecycleViewAdapter");
    /**
     * Footer, ad and news view types; onCreateViewHolder also accepts 2, which inflates an
     * alternate news layout.
     */
    private static final int VIEW_TYPE_FOOTER = 100;
    private static final int VIEW_TYPE_AD = -1;
    private static final int VIEW_TYPE_NEWSINFO = 1;
    /**
     * Adapter position of the first ad row; positions before it map one-to-one to news indexes.
     */
    public final int firstAdPosition;
    /**
     * Ad rows sit at firstAdPosition + k * adInterval, so each block of adInterval positions holds
     * one ad followed by adInterval - 1 news items.
     */
    public final int adInterval;
    /**
     * Fixed scene name passed to shouldShowAd and showAd.
     */
    public final String adScene = "N_EditUrlListInside";
    /**
     * When true, ad rows stay empty and hidden, but their positions are still counted and
     * reserved.
     */
    public final boolean adsDisabled;
    /**
     * Ad loads started but not yet shown, keyed by adapter position; a key here stops a second
     * load for the same position.
     */
    public final HashMap<Integer, AdsManager.NativeAdPresenter> pendingAds = new HashMap<>();
    /**
     * Ready ads keyed by adapter position; a hit at bind time shows the ad directly instead of
     * loading.
     */
    public final HashMap<Integer, AdsManager.NativeAdPresenter> loadedAds = new HashMap<>();
    /**
     * Holder currently bound to each ad position, removed when that holder is recycled or rebound
     * elsewhere.
     */
    public final HashMap<Integer, NativeAdHolder> adHolders = new HashMap<>();

    /**
     * adInterval is a divisor and adInterval - 1 another once positions reach firstAdPosition, so
     * a value of 0 or 1 makes those divisions throw ArithmeticException.
     */
    public AbstractNewsAdapter(int firstAdPosition, int adInterval, boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
        this.firstAdPosition = firstAdPosition;
        this.adInterval = adInterval;
    }

    /**
     * 列表中每添加1个广告，实际位置即游标减1；广告位置返回 -1
     */
    public final int getRealPosition(int position) {
        // Negative positions, such as NO_POSITION, map to -1 just like ad rows.
        if (position < 0 || position < 0) return -1;

        // Distance past the first ad; ad rows are exactly where this is a multiple of adInterval.
        final int adRealCount = position - firstAdPosition;
        if (position >= firstAdPosition) {
            // 第一个广告出现以后, 每隔 adInterval 个位置显示广告
            if (adRealCount % adInterval == 0) {
                LOG.debug("isAdPosition = true", null);
                return -1;
            }
        }

        // adjust the position for ad holders
        if (position < firstAdPosition) {
            // Before the first ad no ad precedes, so the position already is the news index.
            return position;
        }

        // diff counts the ads at or before this position: the first ad plus one per full block.
        // Example with firstAdPosition 3 and adInterval 5: position 9 gives adRealCount 6, diff 6
        // / 5 + 1 = 2, news index 7; position 8 gives 5 % 5 == 0, an ad.
        int diff = adRealCount / adInterval + 1;
        return position - diff;
    }


    /**
     * 销毁挂起和已加载的广告
     */
    public final void destroy() {
        // Destroys every presenter in both maps and empties them; adHolders is left as is, and a
        // later bind starts a fresh load because no pending entry remains.
        for (AdsManager.NativeAdPresenter presenter : pendingAds.values()) {
            if (presenter != null) {
                presenter.destroy();
            }
        }
        pendingAds.clear();

        for (AdsManager.NativeAdPresenter presenter : loadedAds.values()) {
            if (presenter != null) {
                presenter.destroy();
            }
        }
        loadedAds.clear();
    }


    // 带有空白的广告item和底部的刷新条
    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        NewsListAdapter2 adapter = (NewsListAdapter2) this;
        List<NewsInfo> newsList = adapter.newsList;
        int newsDataItemCount = (newsList != null ? newsList.size() : 0);
        int size = adapter.newsList != null ? adapter.newsList.size() : 0;
        // News items past the first ad position, which need ads placed between them.
        int realCount = size - firstAdPosition;
        int adCount = 0;
        if (realCount > 0) {
            // Each ad precedes the next adInterval - 1 news items, so the ad count is realCount
            // divided by adInterval - 1, rounded up. Example with firstAdPosition 3, adInterval 5
            // and 10 news: realCount 7, 7 / 4 + 1 = 2 ads, at positions 3 and 8.
            if (realCount % (adInterval - 1) == 0) {
                adCount = realCount / (adInterval - 1);
            } else {
                adCount = realCount / (adInterval - 1) + 1;
            }
        }
        // The footer row exists only when there is at least one news item; the example above
        // totals 10 + 2 + 1 = 13, with the footer at position 12.
        int footerItemCount = (adapter.newsList != null && !adapter.newsList.isEmpty() ? 1 : 0);
        return newsDataItemCount + adCount + footerItemCount;

    }

    /**
     * 返回底部刷新条、广告或新闻卡片的类型
     */
    @Override
    public final int getItemViewType(int position) {
        NewsListAdapter2 adapter = (NewsListAdapter2) this;
        List<NewsInfo> newsList = adapter.newsList;
        // The footer check only applies to a non-empty list, matching getItemCount, which adds no
        // footer for an empty one.
        if (newsList != null && !newsList.isEmpty()) {
            int newsDataItemCount = (adapter.newsList != null ? adapter.newsList.size() : 0);
            int bottomListItemCount = 0;
            int realCount = adapter.newsList != null ? adapter.newsList.size() : 0;
            // Same ad count as getItemCount, recomputed so the footer position agrees with the
            // item count.
            realCount -= this.firstAdPosition;
            if (realCount > 0) {
                if (realCount % (adInterval - 1) == 0) {
                    bottomListItemCount = realCount / (adInterval - 1);
                } else {
                    bottomListItemCount = realCount / (adInterval - 1) + 1;
                }
            }
            // 最后一个记录显示为footer
            if (position >= (newsDataItemCount + bottomListItemCount)) {
                // Positions from news count plus ad count onward are the footer; in the earlier
                // example that is position 12.
                return VIEW_TYPE_FOOTER;
            }
        }

        // 广告位置
        if (position >= firstAdPosition) {
            // Ad rows sit at firstAdPosition, firstAdPosition + adInterval and so on; this test
            // also runs for an empty list.
            if ((position - firstAdPosition) % adInterval == 0) {
                return VIEW_TYPE_AD;
            }
        }
        // 获取真实数据显示的位置
        getRealPosition(position);
        return VIEW_TYPE_NEWSINFO;
    }

    @Override
    public final long getItemId(int position) {
        NewsInfo info;
        long realPosition;
        // Footer and ad rows get negative ids derived from their position, and news rows get the
        // news id.
        NewsListAdapter2 adapter = (NewsListAdapter2) this;
        List<NewsInfo> newsList = adapter.newsList;
        if (newsList != null && !newsList.isEmpty()) {
            int newsDataItemCount = (adapter.newsList != null ? adapter.newsList.size() : 0);
            int realCount = adapter.newsList != null ? adapter.newsList.size() : 0;
            realCount -= this.firstAdPosition;
            int bottomListItemCount = 0;

            if (realCount > 0) {
                if (realCount % (adInterval - 1) == 0) {
                    bottomListItemCount = realCount / (adInterval - 1);
                } else {
                    bottomListItemCount = realCount / (adInterval - 1) + 1;
                }
            }
            if (position >= (newsDataItemCount + bottomListItemCount)) {
                // Footer id, e.g. position 12 gives -2400.
                return position * -200L;
            }
        }

        // 广告位置
        if (position >= firstAdPosition) {
            if ((position - firstAdPosition) % adInterval == 0) {
                // Ad id, e.g. position 3 gives -3000 and position 8 gives -8000.
                return position * -1000L;
            }
        }
        // 获取真实数据显示的位置
        realPosition = getRealPosition(position);
        // Ad positions have already returned above, so realPosition is a news index; an index past
        // the list end or a null entry yields -1.
        if ((adapter.newsList != null && adapter.newsList.size() > realPosition)) {
            info = adapter.newsList.get((int) realPosition);
            if (info != null) {
                return info.getId();
            }
        }
        return -1;
    }

    /**
     * bindViewHolder
     * 根据position和holder的类型的去更新holder相对应的数据
     */

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            // 空数组则使用普通的holder绑定数据
            onBindViewHolder(holder, position);
        } else {
            // Payload updates for ad rows are ignored.
            if (!(holder instanceof NativeAdHolder)) {
                //增加payload,判断更新内容
                int realPosition = getRealPosition(position);
                NewsListAdapter2 adapter = (NewsListAdapter2) this;
                Logger2 logger = NewsListAdapter2.logger;
                if (payloads.isEmpty()) {
                    adapter.onBindViewHolder(holder, realPosition, payloads);
                } else {
                    logger.info("realPosition = " + realPosition);
                    for (Object payload : payloads) {
                        if (payload instanceof String) {
                            // The like payload refreshes only the icon and count, with the same
                            // rule as a full bind: a locally stored like state wins over the
                            // item's own like count.
                            if (((String) payload).equalsIgnoreCase("like")) {
                                // An empty list returns before the index lookup.
                                if (adapter.newsList.isEmpty()) return;
                                PageLogger.logIndexed("realPosition = ", realPosition, logger);
                                NewsInfo info = adapter.newsList.get(realPosition);
                                if (info != null) {
                                    int realId = info.getId();
                                    int lik = info.getLikes();
                                    if (holder instanceof NewsListAdapter2.NewsViewHolder) {
                                        NewsOperateLocalDataUtil.NewsLikeState newsLikeState = NewsOperateLocalDataUtil.getInstance().getById(realId);
                                        if (newsLikeState == null) {
                                            // 没获取到点赞数据
                                            ((NewsListAdapter2.NewsViewHolder) holder).likeIconView.setSelected(false);
                                            ((NewsListAdapter2.NewsViewHolder) holder).likeCountView.setText(String.valueOf(lik));

                                        } else {
                                            boolean islike = newsLikeState.isLike;
                                            int likCou = newsLikeState.likeCount;
                                            ((NewsListAdapter2.NewsViewHolder) holder).likeIconView.setSelected(islike);
                                            ((NewsListAdapter2.NewsViewHolder) holder).likeCountView.setText(String.valueOf(likCou));
                                        }
                                    }

                                }
                            } else if (((String) payload).equalsIgnoreCase("more_view")) {
                                // The more_view payload toggles the expanded panel and refreshes
                                // the type tip.
                                logger.info("realPosition = " + realPosition + " , originalPosition = " + position + " , mClickMoreViewPosition= " + adapter.moreViewPosition);
                                if (holder instanceof NewsListAdapter2.NewsViewHolder) {
                                    // moreViewPosition is compared with the adapter position, not
                                    // the news index, so only the card at that row shows its panel
                                    // and every other card hides it.
                                    if (position == adapter.moreViewPosition) {
                                        ((NewsListAdapter2.NewsViewHolder) holder).moreContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        ((NewsListAdapter2.NewsViewHolder) holder).moreContainer.setVisibility(View.GONE);
                                    }
                                    NewsInfo info = null;
                                    // An out-of-range index passes null to updateNewsTypeTip
                                    // instead of throwing.
                                    if (realPosition >= 0 && realPosition < adapter.newsList.size()) {
                                        info = adapter.newsList.get(realPosition);
                                    }
                                    adapter.updateNewsTypeTip((NewsListAdapter2.NewsViewHolder) holder, info);
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer rows use SimpleViewHolder with the footer layout.
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_item_footer, parent, false);
            return new SimpleViewHolder(view);
        }
        if (viewType == VIEW_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_news_native_ad_container, parent, false);
            // Ad rows use NewsListAdapter2.FooterViewHolder, a NativeAdHolder, so onBindViewHolder
            // takes its ad branch for them.
            NativeAdHolder adHolder = new NewsListAdapter2.FooterViewHolder(view);
            // 10dp padding inside the ad container and 16dp margin above and below it, none at the
            // sides.
            int padding = DensityUtils.dpToPx(10.0F);
            adHolder.adContainer.setPadding(padding, padding, padding, padding);
            int horizontalMargin = DensityUtils.dpToPx(0.0F);
            int verticalMargin = DensityUtils.dpToPx(16.0F);
            AppUtils.setViewMargins(adHolder.adContainer, horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            return adHolder;
        }
        NewsListAdapter2 adapter = (NewsListAdapter2) this;
        NewsListAdapter2.NewsViewHolder viewHolder;
        if (viewType == VIEW_TYPE_NEWSINFO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_news_info, parent, false);
            // Measuring at the parent's exact width with unbounded height gives the height the
            // card needs; the value is only logged and does not change the view.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = view.getMeasuredHeight();
            NewsListAdapter2.logger.info("Measured item height: " + measuredHeight);
            viewHolder = adapter.new NewsViewHolder(view);
        } else {
            // Type 2 inflates the alternate news layout into the same NewsViewHolder; any other
            // value throws.
            if (viewType != 2) {
                throw new IllegalArgumentException("Unknown view type: " + viewType);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list_news_info_2, parent, false);
            viewHolder = adapter.new NewsViewHolder(view);
        }
        return viewHolder;
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * Ad row holder; adProvider supplies both the loading placeholder layout and the spec the ad
     * is shown with.
     */
    public static abstract class NativeAdHolder extends RecyclerView.ViewHolder {
        public final Context context;
        public final ViewGroup adContainer;
        public final AdLayout adProvider;

        public NativeAdHolder(@NonNull View view) {
            super(view);
            context = view.getContext();
            adContainer = view.findViewById(R.id.ll_ads);
            adProvider = NativeAdLayouts.nativeAd3Layout();
        }

        public final void showNativeAd(AdsManager.NativeAdPresenter presenter, String adScene) {
            // An ad that is not ready leaves the container unchanged.
            if (!presenter.isAdReady()) return;

            adContainer.setVisibility(View.VISIBLE);
            // Old ad views are removed first so a reused container shows only this ad.
            adContainer.removeAllViews();
            LOG.info("show native, adScene: " + adScene + ", scene: " + getClass().getSimpleName());
            presenter.showAd(adContainer, adProvider.toNativeAdSpec(), adScene, new AdsManager.AdShowCallback() {
                // Closing the ad hides the whole container.
                public final void onAdClosed() {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    public static abstract class LoadingFooterHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final RelativeLayout bottomRefreshContainer;
        public final AppCompatImageView loadingImage;


        public LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            bottomRefreshContainer = itemView.findViewById(R.id.rl_bottom_refresh_container);
            loadingImage = itemView.findViewById(R.id.iv_bottom_loading_anim);
        }


    }

    public static abstract class PlaceholderHolder extends RecyclerView.ViewHolder {
        protected PlaceholderHolder() {
            super(null);
        }
    }

    /**
     * 回收时,清除缓存的广告视图
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The binding position can be NO_POSITION (-1), and then nothing is removed; presenters
        // stay in pendingAds and loadedAds until destroy().
        int adapterPosition = holder.getBindingAdapterPosition();
        if (adapterPosition >= 0) {
            adHolders.remove(adapterPosition);
        }
    }

    /**
     * 显示广告或新闻数据
     *
     * @param holder   广告holder
     * @param position 更新位置
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdHolder) {
            NativeAdHolder adHolder = (NativeAdHolder) holder;
            // oldPosition is the position before the latest layout change; dropping its entry
            // keeps a moved holder from being mapped at two positions. A value of 0 or -1 removes
            // nothing.
            int oldPosition = adHolder.getOldPosition();
            final ViewGroup adContainer = adHolder.adContainer;
            LOG.info("onBindAdView, position: " + position + ", old position" + oldPosition + ", class: " + getClass().getSimpleName());

            if (oldPosition > 0) {
                adHolders.remove(oldPosition);
            }

            // The container stays hidden and empty unless an ad or its placeholder is shown below,
            // which includes the case of ads disabled or not allowed for the scene.
            adContainer.setVisibility(View.GONE);
            adContainer.removeAllViews();

            if (adScene != null && AdsManager.getInstance().shouldShowAd(AdType.Native, adScene) && !adsDisabled) {
                // A presenter already loaded for this exact position is shown right away.
                AdsManager.NativeAdPresenter presenter = loadedAds.get(position);
                if (presenter != null) {
                    PageLogger.logIndexed("Show loaded ad, position:", position, LOG);
                    adHolder.showNativeAd(presenter, adScene);

                } else {
                    // 绑定具体的广告数据
                    boolean success = adHolder.adProvider.inflateInto(adHolder.context, adContainer);
                    // The placeholder is shown while the ad loads, but only if inflating it into
                    // the container succeeded.
                    if (success) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    Integer position1 = position;
                    // A load already pending for this position is not repeated; returning here
                    // also skips the adHolders update, so this holder is not recorded for it.
                    if (pendingAds.containsKey(position1)) {
                        LOG.info("mPendingAdItemMap contain position, position: " + position + ", class: " + getClass().getSimpleName());
                        return;
                    }
                    LOG.info("load native, class: " + getClass().getSimpleName());
                    AdsManager.NativeAdPresenter nativeAdPresenter = AdsManager.getInstance().loadNativeAd(new NativeAdLoadListener(this, position, adHolder));
                    // A null presenter is not tracked, so the next bind of this position tries to
                    // load again.
                    if (nativeAdPresenter != null) {
                        pendingAds.put(position, nativeAdPresenter);
                    }

                    // Recorded even when loadNativeAd returned null.
                    adHolders.put(position, adHolder);

                }

            }
        } else if (!(holder instanceof PlaceholderHolder)) {
            if (holder instanceof LoadingFooterHolder) {
                LoadingFooterHolder footerHolder = (LoadingFooterHolder) holder;
                NewsListAdapter2 adapter = (NewsListAdapter2) this;
                PageLogger.logIndexed("onBindFooterView =========>>>> position = ", position, NewsListAdapter2.logger);
                final View itemView = footerHolder.itemView;
                final View rootView = footerHolder.rootView;
                Context context = itemView.getContext();
                // Binding is skipped when the view has no context or resources.
                if (context != null && context.getResources() != null) {
                    // rootView is hidden on every bind; only bottomRefreshContainer follows
                    // showNewsOperate.
                    rootView.setVisibility(View.GONE);
                    final Animation anim = AnimationUtils.loadAnimation(context, R.anim.news_bottom_loading_anim);
                    footerHolder.bottomRefreshContainer.setVisibility(adapter.showNewsOperate ? View.VISIBLE : View.GONE);
                    footerHolder.loadingImage.setAnimation(anim);

                }
            } else {
                // news
                final int realPosition = getRealPosition(position);
                NewsListAdapter2 adapter = ((NewsListAdapter2) this);
                // An empty list or an ad index of -1 leaves the card as it was.
                if (!adapter.newsList.isEmpty() && realPosition >= 0) {
                    Logger2 logger = NewsListAdapter2.logger;
                    PageLogger.logIndexed("dataPosition = ", realPosition, logger);
                    NewsInfo info = adapter.newsList.get(realPosition);
                    if (info != null) {
                        int realId = info.getId();
                        String title = info.getTitle();
                        String authorName = info.getAuthor();
                        // newsUrl holds the publish time, which formatTimeAgo turns into the text
                        // for dateView.
                        String newsUrl = info.getPublishTime();
                        String newsThumbnailUrl = info.getImageUrl();
                        String domain = info.getDomain();
                        int lik = info.getLikes();
                        String newsDate = NewsTextHelper.formatTimeAgo(newsUrl);
                        logger.info("info = " + info);
                        if (holder instanceof NewsListAdapter2.NewsViewHolder) {
                            NewsListAdapter2.NewsViewHolder viewHolder = (NewsListAdapter2.NewsViewHolder) holder;
                            final View imgLayout = viewHolder.thumbnailLayout;
                            final TextView likeCountView = viewHolder.likeCountView;
                            final View likeIconView = viewHolder.likeIconView;
                            adapter.updateNewsTypeTip(viewHolder, info);
                            // 获取点赞的数据，没有则代表没有点赞，是默认数据
                            NewsOperateLocalDataUtil.NewsLikeState newsLikeState = NewsOperateLocalDataUtil.getInstance().getById(realId);
                            if (newsLikeState == null) {
                                // 没获取到点赞数据
                                likeIconView.setSelected(false);
                                likeCountView.setText(String.valueOf(lik));

                            } else {
                                boolean islike = newsLikeState.isLike;
                                int likCou = newsLikeState.likeCount;
                                likeIconView.setSelected(islike);
                                likeCountView.setText(String.valueOf(likCou));
                            }
                            final boolean isEmptyDomain = TextUtils.isEmpty(domain);
                            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, for
                            // both the author image and the thumbnail.
                            DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
                            if (!isEmptyDomain) {
                                NewsSourceManager sourceManager = NewsSourceManager.getInstance();
                                NewsSourceItemInfo sourceItemInfo = sourceManager.findByDomain(domain);
                                // The source registry's icon is preferred. Otherwise the favicon
                                // is fetched by domain at 96px. When the domain is empty the
                                // author image is cleared.
                                final String faviconUrl = "https://www.google.com/s2/favicons?domain=" + domain + "&sz=96";
                                final String favUrl = sourceItemInfo != null ? sourceItemInfo.getLogoUrl() : faviconUrl;
                                RequestBuilder<Drawable> simpleRequest = Glide.with(adapter.context).load(favUrl);
                                simpleRequest = simpleRequest.format(decodeFormat);
                                // The same placeholder drawable covers loading and a failed load.
                                simpleRequest = simpleRequest.placeholder(R.drawable.ic_vector_place_holder).error(R.drawable.ic_vector_place_holder);
                                simpleRequest.into(viewHolder.authorImageView);
                            } else {
                                // Clearing cancels any load still running into this view and
                                // removes the image left by an earlier bind.
                                Glide.with(adapter.context).clear(viewHolder.authorImageView);
                            }
                            viewHolder.titleView.setText(title);
                            viewHolder.dateView.setText(newsDate);
                            // An empty author name clears the previous text on a recycled view.
                            if (!TextUtils.isEmpty(authorName)) {
                                viewHolder.authorNameView.setText(authorName);
                            } else {
                                viewHolder.authorNameView.setText("");
                            }
                            // Cards without a thumbnail URL hide the image area instead of showing
                            // the default image.
                            if (!TextUtils.isEmpty(newsThumbnailUrl)) {
                                imgLayout.setVisibility(View.VISIBLE);
                                RequestBuilder<Drawable> simpleRequest = Glide.with(holder.itemView.getContext()).load(newsThumbnailUrl);
                                simpleRequest = simpleRequest.format(decodeFormat);
                                simpleRequest = simpleRequest.placeholder(R.drawable.news_ic_vector_news_default_img).error(R.drawable.news_ic_vector_news_default_img);
                                simpleRequest.into(viewHolder.thumbnailView);
                            } else {
                                imgLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

        }
    }

}
