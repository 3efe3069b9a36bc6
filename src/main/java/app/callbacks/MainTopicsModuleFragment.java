/*
 * Shows a topic picker and a news feed for the topics the user follows. loadTopicList gets the
 * topic list either from the TopicListRepository copy or through a background TaskRunnable, and
 * hands it to a TopicListCallback. syncTopicSelection reconciles the ids saved in preferences with
 * that list: it applies the saved ids, picks up to three default topics, or falls back to a fixed
 * topic. Following topics and loading news go through the presenter, which reports back through
 * onTopicNewsLoaded, onFollowFailed and onNewsListFailed. A floating hint bubble is shown and
 * hidden by two Runnables on one main-thread Handler, gated by canShowMoreHint.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.explore.ui.FollowedTopicAdapter;
import app.explore.ui.NewsListAdapter2;
import app.explore.ui.TopicChipAdapter;


import app.mvp.BasePresenterFragment;

import app.ui.binding.NewsFeedBinding;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;
import com.welvelix.thcommon_newsui.manager.CallbackRunnable;
import com.welvelix.thcommon_newsui.manager.TaskRunnable;
import com.welvelix.thcommon_newsui.manager.TopicListRepository;
import com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable;
import com.welvelix.thcommon_newsui.util.FlowLayoutManager;

import app.ui.contract.TopicsPresenterView;
import app.ui.contract.TopicsViewCallback;

import ui.decor.DividerItemDecoration;

import news.model.CategoryRequest;
import news.model.TopicItem;

import app.presenter.PresenterBinding;

import app.date.FuidProvider;

import app.logging.Logger2;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

import app.news.AppRouter;

import tts.WindowInsetsListener;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The presenter type comes from this annotation; presenterHolder.getPresenter() is used for the
 * follow and news-loading calls.
 */
@PresenterBinding(NewsTopicPresenter.class)
public class MainTopicsModuleFragment extends BasePresenterFragment<TopicsPresenterView> implements TopicsViewCallback {

    public static final Logger2 logger = new Logger2("MainTopicsModuleFragment");
    /**
     * Set in onCreateView and nulled at the end of onDestroyView; most view-touching methods check
     * it directly or through isUiAvailable.
     */
    public NewsFeedBinding binding;
    @Nullable
    public Context context;

    /**
     * Bound to the main looper, so posted hint runnables run on the UI thread; both runnables
     * share it so removeCallbacks can cancel them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TopicChipAdapter topicAdapter;
    public FollowedTopicAdapter followedTopicsAdapter;
    public NewsListAdapter2 newsAdapter;
    /**
     * Comma-separated topic ids, the same format saved with FuidProvider.saveSelectTopics and read
     * back in syncTopicSelection.
     */
    public String selectedTopics;
    /**
     * selectDefaultTopics fills this with the items' name values, in the same order as the ids in
     * selectedTopics.
     */
    public String selectedTopicCodes; // 存储选中主题的 code 列表
    public boolean loading = false;
    public boolean isLastPage = false;
    /**
     * When true, the next successful news result is treated as a replacement; every result path in
     * onTopicNewsLoaded clears it again.
     */
    public boolean resetListPending = false;
    /**
     * Chooses the branch in onNewsListFailed: a full empty state, or just hiding the footer.
     */
    public boolean lastRequestWasFirstPage;
    @Nullable
    public AppBarOffsetListener scrollListener;
    @Nullable
    public Animation hintBubbleAnimation;
    /**
     * canShowMoreHint only allows the hint while this is 0.
     */
    public int scrollOffset = 0;
    /**
     * Cleared before clearAnimation so the onAnimationEnd that clearing triggers does not schedule
     * a hide.
     */
    public boolean hintBubbleAnimating = false;

    /**
     * Kept as fields so the same instances can be removed from the handler later; a fresh method
     * reference would not match.
     */
    public final Runnable hideHintRunnable = this::hideMoreTopicHint;

    public final Runnable showHintRunnable = this::updateMoreTopicHint;

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = NewsFeedBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public final void onDestroyView() {
        // The listener is removed while binding still exists, so the app bar stops calling into
        // this fragment after the view is gone.
        if (binding != null && scrollListener != null) {
            binding.appBar.removeOnOffsetChangedListener(scrollListener);
            this.scrollListener = null;
        }
        // A show may still be pending from onResume's 6 s delay; it is cancelled whether or not
        // the view still exists.
        handler.removeCallbacks(showHintRunnable); // 移除待执行的显示任务
        if (binding != null) {
            hintBubbleAnimating = false;
            handler.removeCallbacks(hideHintRunnable);
            binding.hintBubble.clearAnimation();
        }
        super.onDestroyView();
        // Nulled after super so later callbacks see binding == null and return early.
        binding = null;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onResume() {
        super.onResume();
        logger.info("==> MainTopicsModuleFragment onResume");
        // The topic list is requested again on every resume, so the selection is re-synced after
        // returning from other screens.
        loadTopicList();

        // A visible bubble is shown again in 6 seconds; removing the callback first keeps only one
        // pending show.
        if (binding.hintBubble.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(showHintRunnable);
            handler.postDelayed(showHintRunnable, 6000L);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a context none of the adapters or listeners below are wired, and binding views
        // keep their defaults.
        if (context == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomLayout, new WindowInsetsListener(binding.bottomLayout));
        scrollListener = new AppBarOffsetListener(this);
        binding.appBar.addOnOffsetChangedListener(scrollListener);

        binding.cardView.addOnLayoutChangeListener(new TopicLayoutListener(this));

        // 配置流式布局
        binding.thirdList.setLayoutManager(new FlowLayoutManager());
        // With no item animator, notifyDataSetChanged on the chip list redraws it without change
        // animations.
        binding.thirdList.setItemAnimator(null); // 禁用动画
        topicAdapter = new TopicChipAdapter();
        topicAdapter.owner = this;
        binding.thirdList.setAdapter(topicAdapter);

        // 配置横向 RecyclerView
        binding.newsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.newsList.setItemAnimator(null); // 禁用动画
        followedTopicsAdapter = new FollowedTopicAdapter();
        followedTopicsAdapter.listener = this;
        binding.newsList.setAdapter(followedTopicsAdapter);

        // 添加点击事件
        binding.subtitleLabel.setOnClickListener(v -> {
            // The label is set selected once defaults have been chosen, so a second click does not
            // re-run the default selection.
            if (!binding.subtitleLabel.isSelected()) {
                selectDefaultTopics();
            }
        });

        // The title click expands the full picker and hides the hint; the header and close button
        // collapse it back and re-evaluate the hint.
        binding.titleLabel.setOnClickListener(v -> {
            if (isUiAvailable()) {
                binding.linearContainer.setVisibility(View.VISIBLE);
                binding.topContainer.setVisibility(View.GONE);
                hideMoreTopicHint();
            }
        });
        binding.headerLayout.setOnClickListener(v -> {
            if (isUiAvailable()) {
                binding.linearContainer.setVisibility(View.GONE);
                binding.topContainer.setVisibility(View.VISIBLE);
                updateMoreTopicHint();
            }
        });
        binding.headerText.setText(getString(R.string.news_no_news));
        binding.avatarImage.setBackgroundResource(R.drawable.news_ic_vector_empty_news_default);

        AppCompatButton btnReload = (AppCompatButton) findViewById(R.id.reload_btn);
        if (btnReload != null) {
            // Reload asks again for news of the current selectedTopics string.
            btnReload.setOnClickListener(v -> requestNewsList(selectedTopics));
        }
        // 配置新闻列表
        if (context != null) {
            boolean supportsCast = AppRouter.getProChecker().isCastSupported();
            newsAdapter = new NewsListAdapter2(context, supportsCast, 1, 6, "topics");
            newsAdapter.listener = new NewsListListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.secondList.setLayoutManager(layoutManager);
            // Add divider between items
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DensityUtils.dpToPx(1.0F), DensityUtils.dpToPx(20.0F));
            binding.secondList.addItemDecoration(dividerItemDecoration);
            binding.secondList.setAdapter(newsAdapter);

            binding.secondList.addOnScrollListener(new NewsScrollListener2(this));

            binding.closeButton.setOnClickListener(v -> {
                if (isUiAvailable() && binding.linearContainer != null) {
                    binding.linearContainer.setVisibility(View.GONE);
                    binding.topContainer.setVisibility(View.VISIBLE);
                    updateMoreTopicHint();
                }
            });
        }
        // 加载主题列表
        loadTopicList();
    }

    /**
     * Builds a CategoryRequest from the default locale's country and language. The result is
     * delivered to a new TopicListCallback from the cached list or from a background task.
     */
    public final void loadTopicList() {
        if (context == null) return;
        String countryCode = Locale.getDefault().getCountry();
        // An empty locale country becomes "us", and that country code is also used for the cache
        // check below.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        String languageCode = Locale.getDefault().getLanguage();
        TopicListRepository.logger.info("loadTopicList, countryCode = " + countryCode + ", languageCode = " + languageCode);
        CategoryRequest request = new CategoryRequest(countryCode, languageCode);
        logger.info("==> ensure topic list loaded, countryCode:" + countryCode);
        TopicListRepository repo = TopicListRepository.getInstance();
        Context currentContext = context;
        TopicListCallback callback = new TopicListCallback(this);
        // Reuse the loaded remote list when it was fetched for the same country
        if (!repo.topics.isEmpty() && repo.fromRemote && FuidProvider.isTopicUpdatedToday(currentContext, countryCode)) {
            ArrayList cachedTopics = TopicListRepository.copyTopics(repo.topics);
            // Even on a cache hit the callback goes through AppContext.post instead of being
            // invoked inline.
            AppContext.post(new CallbackRunnable(callback, cachedTopics, true));
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new TaskRunnable(repo, currentContext, request, callback, 0));
    }

    /**
     * The footer is made visible before updateMoreTopicHint, so canShowMoreHint fails and the
     * bubble is hidden. The selection is then saved, drawn, and sent to the presenter, in that
     * order.
     */
    public final void followSelectedTopics() {
        if (!isUiAvailable() || TextUtils.isEmpty(selectedTopics)) {
            return;
        }
        logger.info("==> start call topic follow api,current topic list:" + selectedTopics);
        binding.footerLayout.setVisibility(View.VISIBLE);
        updateMoreTopicHint();
        FuidProvider.saveSelectTopics(context, selectedTopics);
        applySelectedTopics(selectedTopics);
        presenterHolder.getPresenter().followTopics(selectedTopics);
    }

    public final void requestNewsList(@NonNull String code) {
        String mediaType = TextUtils.isEmpty("") ? "" : "";
        lastRequestWasFirstPage = TextUtils.isEmpty("");
        presenterHolder.getPresenter().loadTopicNews(code, mediaType);
    }

    /**
     * Returns false and changes nothing if context or an adapter is missing, the list is not from
     * remote, the user already follows topics, or there are no topics. Otherwise it marks up to
     * three of the first ten topics as followed and follows them. Example: ids [a, "", a, b, c]
     * give limit 3; a is taken, the empty id and the duplicate a are skipped, then b and c give
     * "a,b,c".
     */
    public final boolean selectDefaultTopics() {
        if (context == null) {
            return false;
        }

        if (!TopicListRepository.getInstance().fromRemote || topicAdapter == null || followedTopicsAdapter == null) {
            return false;
        }

        if (!(followedTopicsAdapter.items == null || followedTopicsAdapter.items.isEmpty())) {
            return false;
        }

        // Take the first 10 topics in server order.
        List<TopicItem> orderedTopics = new ArrayList<TopicItem>(TopicListRepository.copyTopics(TopicListRepository.getInstance().topics));
        if ((orderedTopics == null || orderedTopics.isEmpty())) {
            return false;
        }
        List<TopicItem> limitedTopics = orderedTopics.stream()
                .limit(10)
                .collect(Collectors.toList());

        if ((limitedTopics == null || limitedTopics.isEmpty())) {
            return false;
        }
        int defaultBuildCount = 3;

        Set<String> seenIds = new HashSet<>();
        StringBuilder selectedIds = new StringBuilder();
        StringBuilder selectedCodes = new StringBuilder();
        List<TopicItem> selectedTopics = new ArrayList<>();
        // With only two topics available, limit becomes 2, so every valid unique topic is
        // selected.
        int limit = Math.min(defaultBuildCount, limitedTopics.size());
        for (TopicItem item : limitedTopics) {
            // The reset runs before the limit check, so topics after the third selection end with
            // followState 0.
            item.followState = 0;
            if (selectedTopics.size() >= limit) {
                continue;
            }

            String topicId = item.id;
            // seenIds.add returns false for an id already taken, so a duplicate id cannot be
            // selected twice.
            if (TextUtils.isEmpty(topicId) || !seenIds.add(topicId)) {
                continue;
            }

            item.followState = 1;
            selectedTopics.add(item);
            // Separators are appended to both builders together, so the ids and names stay aligned
            // by position.
            if (selectedIds.length() > 0) {
                selectedIds.append(",");
                selectedCodes.append(",");
            }
            selectedIds.append(topicId);
            selectedCodes.append(item.name);
        }

        if ((selectedTopics == null || selectedTopics.isEmpty()) || TextUtils.isEmpty(selectedIds)) {
            return false;
        }

        this.selectedTopics = selectedIds.toString();
        this.selectedTopicCodes = selectedCodes.toString();

        // The adapters' own item lists are cleared and refilled in place, so they must be mutable
        // and non-null here.
        List<TopicItem> topicList = topicAdapter.items;
        topicList.clear();
        topicList.addAll(limitedTopics);
        topicAdapter.notifyDataSetChanged();

        List<TopicItem> followedList = followedTopicsAdapter.items;
        followedList.clear();
        followedList.addAll(selectedTopics);
        followedTopicsAdapter.notifyDataSetChanged();

        binding.subtitleLabel.setSelected(true);

        // followSelectedTopics also calls applySelectedTopics; the followed adapter is now
        // non-empty, so that path cannot re-enter this method.
        followSelectedTopics();
        return true;
    }

    /**
     * Expands the picker, fills the chips with up to ten repository topics, and loads news for one
     * fixed topic id. The chosen id is not written to preferences here.
     */
    public final void showLocalFallbackTopics() {
        if (context == null) {
            return;
        }

        hideMoreTopicHint();
        binding.linearContainer.setVisibility(View.VISIBLE);
        binding.topContainer.setVisibility(View.GONE);
        List<TopicItem> fallbackTopics = new ArrayList<TopicItem>(TopicListRepository.copyTopics(TopicListRepository.getInstance().topics)).stream()
                .limit(10)
                .collect(Collectors.toList());

        if (topicAdapter != null) {
            List<TopicItem> topicList = topicAdapter.items;
            topicList.clear();
            if (fallbackTopics != null) {
                topicList.addAll(fallbackTopics);
            }
            topicAdapter.notifyDataSetChanged();
        }

        selectedTopics = "c3d4e5f6-a7b8-9012-3456-7890abcdef12";
        // Marked so the incoming news replaces whatever the list currently shows.
        resetListPending = true;
        requestNewsList(selectedTopics);
    }

    /**
     * True only while the fragment is attached, has a context, and still has both its view and
     * binding.
     */
    public final boolean isUiAvailable() {
        return context != null
                && binding != null
                && isAdded()
                && !isDetached()
                && getView() != null;
    }

    /**
     * Shows the bubble only when the "key_topic_more_hint_shown" preference is false and
     * canShowMoreHint passes; otherwise it hides it and cancels pending hint work.
     */
    public final void updateMoreTopicHint() {
        if (!isUiAvailable()) {
            return;
        }

        Context currentContext = context;
        if (FuidProvider.PREFS.getBoolean(currentContext, "key_topic_more_hint_shown", false)) {
            hideMoreTopicHint();
            return;
        }

        if (!canShowMoreHint()) {
            hideMoreTopicHint();
            return;
        }

        binding.hintBubble.setVisibility(View.VISIBLE);

        if (isUiAvailable()) {
            // Posting through the bubble view runs the DispatchRunnable on a later main-loop pass,
            // after the visibility change above.
            binding.hintBubble.post(new DispatchRunnable(this, 1));
        }

        startHintBubbleAnimation();
    }

    /**
     * All four must hold: footer not visible, top and side containers visible, and the app bar at
     * offset 0.
     */
    public final boolean canShowMoreHint() {
        if (binding == null) {
            return false;
        }

        boolean footerGone = binding.footerLayout.getVisibility() != View.VISIBLE;
        boolean topVisible = binding.topContainer.getVisibility() == View.VISIBLE;
        boolean sideVisible = binding.sideContainer.getVisibility() == View.VISIBLE;
        boolean scrollTop = scrollOffset == 0;

        return footerGone && topVisible && sideVisible && scrollTop;
    }

    /**
     * The animation is loaded and given its listener once, then reused. Each call restarts it from
     * the beginning.
     */
    public final void startHintBubbleAnimation() {
        if (!isUiAvailable()) {
            return;
        }

        if (hintBubbleAnimation == null) {
            Context currentContext = context;
            hintBubbleAnimation = AnimationUtils.loadAnimation(currentContext, R.anim.news_hint_bubble_float);
            hintBubbleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    hintBubbleAnimating = true;
                    handler.removeCallbacks(hideHintRunnable);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ends caused by clearAnimation arrive with the flag already false and are
                    // ignored; only a natural end schedules the hide.
                    if (hintBubbleAnimating) {
                        hintBubbleAnimating = false;
                        if (isUiAvailable() && binding.hintBubble.getVisibility() == View.VISIBLE && canShowMoreHint()) {
                            // After a natural end the bubble is hidden 1.5 seconds later, if it is
                            // still visible and still allowed.
                            handler.postDelayed(hideHintRunnable, 1500);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // The pending hide is cancelled and the flag dropped before clearing, so the end event
        // from clearAnimation is ignored. The flag is raised again just before the new start.
        handler.removeCallbacks(hideHintRunnable);
        hintBubbleAnimating = false;
        binding.hintBubble.clearAnimation();
        hintBubbleAnimation.reset();
        hintBubbleAnimating = true;
        binding.hintBubble.startAnimation(hintBubbleAnimation);
    }

    /**
     * Cancels pending show and hide work and any running float animation, then removes the bubble
     * from layout.
     */
    public final void hideMoreTopicHint() {
        if (binding == null) {
            return;
        }

        handler.removeCallbacks(showHintRunnable); // 移除待执行的显示任务
        if (binding != null) {
            hintBubbleAnimating = false;
            handler.removeCallbacks(hideHintRunnable);
            binding.hintBubble.clearAnimation();
        }
        binding.hintBubble.setVisibility(View.GONE);
    }

    /**
     * Marks repository topics whose id appears in the comma-separated string and shows them, in
     * repository order, in the follow strip. Example: "b,,a" gives the set {b, a}; a list [a, b,
     * c] yields [a, b], and the empty piece is skipped.
     */
    public final void applySelectedTopics(String topicsStr) {
        if (context == null) {
            return;
        }

        Set<String> selectedIds = new HashSet<>();
        if (!TextUtils.isEmpty(topicsStr)) {
            String[] ids = topicsStr.split(",");
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    selectedIds.add(id);
                }
            }
        }

        // Build the follow strip directly from the selected ids.
        binding.linearContainer.setVisibility(View.GONE);
        binding.topContainer.setVisibility(View.VISIBLE);

        List<TopicItem> selectedList = new ArrayList<>();
        List<TopicItem> allTopicItems = new ArrayList<TopicItem>(TopicListRepository.copyTopics(TopicListRepository.getInstance().topics));

        for (TopicItem item : allTopicItems) {
            String topicId = item.id;
            if (!TextUtils.isEmpty(topicId) && selectedIds.contains(topicId)) {
                item.followState = 1;
                selectedList.add(item);
            }
        }

        // The saved ids match nothing in a non-empty list. A local list returns early without
        // touching the strip; a remote list clears the saved ids and tries the defaults.
        if (!TextUtils.isEmpty(topicsStr) && (selectedList == null || selectedList.isEmpty()) && !(allTopicItems == null || allTopicItems.isEmpty())) {
            logger.info("==> selected topic list cannot match current topic data, reset default follows");
            if (!TopicListRepository.getInstance().fromRemote) {
                return;
            }
            FuidProvider.saveSelectTopics(context, "");
            // A true result means the defaults already rebuilt and followed the strip, so the rest
            // is skipped.
            if (selectDefaultTopics()) {
                return;
            }
        }

        if (followedTopicsAdapter != null) {
            List<TopicItem> followedList = followedTopicsAdapter.items;
            followedList.clear();
            followedList.addAll(selectedList);
            followedTopicsAdapter.notifyDataSetChanged();
        }

        // new Handler() binds to the calling thread's looper; the task runs one second later with
        // the matched list.
        new Handler().postDelayed(new TaggedListTask(selectedList, 0), 1000);

        if (!isUiAvailable()) {
            return;
        }

        if (FuidProvider.PREFS.getBoolean(context, "key_topic_more_hint_shown", false)) {
            hideMoreTopicHint();
        } else {
            updateMoreTopicHint();
        }
    }

    /**
     * 刷新上一次显示的主题卡片
     */
    public static void syncTopicSelection(MainTopicsModuleFragment fragment) {
        if (!fragment.isUiAvailable()) {
            return;
        }

        Context currentContext = fragment.context;
        String topicsStr = FuidProvider.PREFS.getString(currentContext, "key_select_topics_list", "");
        if (!TextUtils.isEmpty(topicsStr)) {
            if (!topicsStr.equalsIgnoreCase(fragment.selectedTopics)) {
                logger.info("==> topic list changed, start follow topic and refresh news list");
                fragment.selectedTopics = topicsStr;
                fragment.applySelectedTopics(fragment.selectedTopics);
                fragment.followSelectedTopics(); // 只有内容变化时才 follow
            } else {
                fragment.applySelectedTopics(topicsStr);
            }
        } else {
            logger.info("==> load all topic list");
            if (!TopicListRepository.getInstance().fromRemote) {
                logger.info("==> topic list is local fallback, skip default follow");
                fragment.showLocalFallbackTopics();
                return;
            }

            if (!fragment.selectDefaultTopics()) {
                fragment.showLocalFallbackTopics();
            }
        }
    }

    @Override
    public final void onFollowFailed() {
        // Even when following fails, news for the current selection is still requested and
        // replaces the list.
        logger.error("==> topic follow failed", null);
        if (!isAdded() || isDetached() || getView() == null) {
            return;
        }
        resetListPending = true;
        requestNewsList(selectedTopics);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onTopicNewsLoaded(List data) {
        // Results that arrive after the view is gone are dropped.
        if (!isAdded() || isDetached() || getView() == null) {
            return;
        }

        logger.info("==> get topic news list successful");
        // Hiding the footer first lets updateMoreTopicHint pass canShowMoreHint again.
        binding.footerLayout.setVisibility(View.GONE);
        updateMoreTopicHint();
        binding.secondList.setVisibility(View.VISIBLE);
        binding.emptyGroup.setVisibility(View.GONE);
        newsAdapter.setShowNewsOperate(false);
        loading = false;

        List<NewsInfo> newsInfoList = data;
        // An empty or null result keeps the currently shown items and only clears the
        // pending-reset flag.
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            resetListPending = false;
            return;
        }

        isLastPage = true;
        logger.info("==> topic news list size:" + newsInfoList.size() + ",isLastPage:" + isLastPage);

        // Both branches scroll to the top and replace the adapter's news with the new list.
        if (resetListPending) {
            logger.info("==> reset adapter and fill data");
            binding.secondList.scrollToPosition(0);
            newsAdapter.setNews(newsInfoList);
        } else {
            logger.info("==> reset list and rebind");
            binding.secondList.scrollToPosition(0);
            newsAdapter.setNews(newsInfoList);
        }

        resetListPending = false;
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onNewsListFailed() {
        if (!isAdded() || isDetached() || getView() == null) {
            return;
        }

        String message = "==> load topic news list failed, lastRequestWasFirstPage=" + lastRequestWasFirstPage + ", isLastPage=" + isLastPage;
        logger.error(message, null);

        // A first-page failure swaps the list for the empty group with its reload button; other
        // failures keep the list and only stop the loading state.
        if (lastRequestWasFirstPage) {
            binding.footerLayout.setVisibility(View.GONE);
            updateMoreTopicHint();
            binding.secondList.setVisibility(View.GONE);
            binding.emptyGroup.setVisibility(View.VISIBLE);
        } else {
            binding.footerLayout.setVisibility(View.GONE);
            if (newsAdapter != null) {
                newsAdapter.setShowNewsOperate(false);
            }
            updateMoreTopicHint();
            loading = false;
        }
    }

    /**
     * Receives the loaded topic list and syncs the fragment's topic selection.
     */
    public static final class TopicListCallback {
        /**
         * Only this reference is held; loadTopicList passes the same callback object to both
         * CallbackRunnable and TaskRunnable.
         */
        public final MainTopicsModuleFragment fragment;

        public TopicListCallback(MainTopicsModuleFragment fragment) {
            this.fragment = fragment;
        }
    }
}
