/*
 * Lists news sources by category tab: "Following" at index 0, "Recommend" at index 1, then one tab
 * for each tag found on the loaded sources. The presenter callbacks onSourcesShown and
 * onSourcesRefreshed replace newsSourceItems, rebuild the tabs, fill the list for the selected tab
 * and regroup the items into per-tag newsSourceContents. filterContentsByKeyword reads that
 * grouping, and showCategorySources repeats the per-tab choice when a tab is picked. Back may show
 * an interstitial first, and finish stores how many sources are followed.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceContentInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSourcePresenter;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import app.ads8.AdManager;
import app.explore.ui.NewsSourceAdapter;
import app.explore.ui.SourceCategoryAdapter;
import analytics.EventTracker;
import app.ui.binding.NewsSourceBinding;
import app.date.FuidProvider;
import app.ui.contract.RetryView;
import app.ui.contract.SourceListView;
import app.logging.Logger2;
import app.presenter.PresenterBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@PresenterBinding(NewsSourcePresenter.class)
public class NewsSourceActivity extends NewsBaseActivity<RetryView> implements SourceListView {
    public static final Logger2 LOG = new Logger2("NewsSourceActivity");
    /**
     * Set in onCreate; until then getBinding hands out a freshly inflated binding.
     */
    public NewsSourceBinding binding;
    @Nullable
    public SourceCategoryAdapter sourceTabAdapter;
    @Nullable
    public NewsSourceAdapter sourceListAdapter;
    /**
     * Last loaded sources, replaced as a whole by each load; the "Recommend" tab takes its first
     * 20.
     */
    @Nullable
    public List<NewsSourceItemInfo> newsSourceItems = new ArrayList<>();
    /**
     * Per-tag groups built from newsSourceItems; empty before the first load, so tag tabs find
     * nothing until then.
     */
    @Nullable
    public List<NewsSourceContentInfo> newsSourceContents = new ArrayList<>();

    /**
     * A chosen category tab shows its sources; a tapped source opens its news list.
     */
    public final SourceCategoryAdapter.CategoryListener tabSelectListener = this::showCategorySources;
    /**
     * Tapping a source opens NewsFollowingActivity for that source.
     */
    public final NewsSourceAdapter.NewsSourceListener listSelectListener =
            sourceInfo -> NewsFollowingActivity.start(this, sourceInfo);

    /**
     * Back shows the "I_ExitNewsSource" interstitial when one is ready and finishes either way;
     * otherwise it finishes at once.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            Activity activity = NewsSourceActivity.this;
            if (AdManager.isInterstitialReady(activity, "I_ExitNewsSource")) {
                AdManager.showInterstitial(NewsSourceActivity.this, "I_ExitNewsSource", new AdManager.AdShowCallback() {
                    @Override
                    public final void onAdShowed() {
                        NewsSourceActivity.this.finish();
                    }

                    @Override
                    public final void onFinished(boolean isActionPerformed) {
                        // Skips finish when the activity is already finishing or destroyed, as
                        // after onAdShowed.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            finish();
                        }
                    }
                });
            } else {
                finish();
            }
        }
    };

    /**
     * @param savedInstanceState If the activity is being re-initialized after 
     *     previously being shut down then this Bundle contains the data it most 
     *     recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0));

        binding = NewsSourceBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);


        ViewCompat.setOnApplyWindowInsetsListener(binding.rlNewsSourceTopContainer,
                new NewsInsetsListener());

        // Tracked on every creation, recreation included.
        EventTracker.getInstance().trackEvent("CLK_DiscoverNewsSource", null);
        
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        // The load starts before the adapters below exist; a callback that lands while they are
        // null returns without effect.
        presenterHolder.getPresenter().onRetry();

        getBinding().ivNewsSourceBack.setOnClickListener(new BackClickListener2(this, 0));

        getBinding().ivNewsSourceSearch.setOnClickListener(new MultiActionClickListener(this, 0));

        getBinding().rvNewsSourceCategory.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        sourceTabAdapter = new SourceCategoryAdapter(tabSelectListener);

        // Before any load only the two fixed tabs exist.
        ArrayList<String> targetList = new ArrayList<>();
        targetList.add("Following");
        targetList.add("Recommend");
        sourceTabAdapter.categories = targetList;
        sourceTabAdapter.notifyDataSetChanged();
        getBinding().rvNewsSourceCategory.setAdapter(sourceTabAdapter);

        getBinding().rvNewsSourceContent.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        sourceListAdapter = new NewsSourceAdapter(this, listSelectListener);

        getBinding().rvNewsSourceContent.setAdapter(sourceListAdapter);

    }

    @Override
    public final Context getContext() {
        return this;
    }

    @NonNull
    public final NewsSourceBinding getBinding() {
        // With binding null this returns a new binding that is not attached to the screen, so view
        // writes go to detached views instead of throwing.
        return binding != null ? binding : NewsSourceBinding.inflate(getLayoutInflater());
    }


    @Override
    public final void onEmptyShown() {
        // A failed load only logs; the list keeps what it showed before.
        LOG.debug("loadNewsSourceDataListError");
    }

    @Override
    public final void onSourcesShown(List<NewsSourceItemInfo> newsSourceItemInfoList) {
        Logger2 logger2 = LOG;
        logger2.debug("updateNewsSourceDataList = ");
        if (sourceTabAdapter == null || sourceListAdapter == null) {
            return;
        }
        newsSourceItems = newsSourceItemInfoList;

        // The tags of all loaded sources pass through a set, so each appears once as a tab, and
        // the two fixed tabs are put in front of them.
        List<String> targetList = (List<String>) newsSourceItemInfoList //
                .stream() //
                .filter(new NewsSourceItemFilter())
                .flatMap(new SourceItemStreamFunction())
                .collect(Collectors.collectingAndThen(Collectors.toCollection(
                                new CaseInsensitiveSetSupplier()),
                        new TreeSetToListFunction()));

        // Indexes 0 and 1 always belong to the fixed tabs, which the selectedIndex branches below
        // rely on.
        targetList.add(0, "Following");
        targetList.add(1, "Recommend");
        sourceTabAdapter.categories = targetList;
        sourceTabAdapter.notifyDataSetChanged();
        ArrayList<NewsSourceItemInfo> followList = NewsSourceFollowDataUtil.getInstance().getAll();
        // At most 20 sources; 35 loaded give 20, and 8 loaded give 8.
        List<NewsSourceItemInfo> recommendList = newsSourceItems //
                .stream() //
                .limit(20) //
                .collect(Collectors.toList());

        // On "Following" with nothing followed, the empty text is shown and selectNext moves the
        // selection on.
        if (sourceTabAdapter.selectedIndex == 0) {
            if (followList.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
                sourceTabAdapter.selectNext();
            } else {
                sourceListAdapter.updateSources(followList);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        } else if (sourceTabAdapter.selectedIndex == 1) {
            if (recommendList.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
            } else {
                sourceListAdapter.updateSources(recommendList);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        } else {
            // Regroups the items of this load first, so the tag filter sees them.
            newsSourceContents = groupByDomain(newsSourceItems);
            // Guards a selection past the rebuilt tab list; with selectedIndex 5 and only 4 tabs,
            // the list is empty.
            List<NewsSourceItemInfo> filteredContentInfos =
                    sourceTabAdapter.selectedIndex < sourceTabAdapter.categories.size()
                    ? filterContentsByKeyword(sourceTabAdapter.categories.get(sourceTabAdapter.selectedIndex))
                    : new ArrayList<>();
            if (filteredContentInfos.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
            } else {
                sourceListAdapter.updateSources(filteredContentInfos);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        }

        // Regrouped after every branch, so later tab clicks through showCategorySources filter
        // this load.
        newsSourceContents = groupByDomain(newsSourceItems);
        logger2.debug("newsSourceContentInfos = " + newsSourceContents);

    }

    @Override
    public final void onSourcesRefreshed(List<NewsSourceItemInfo> newsSourceItemInfoList) {
        if (sourceTabAdapter == null || sourceListAdapter == null) {
            return;
        }

        Logger2 logger = LOG;
        logger.debug("updateLocalNewsSourceDataList = ");
        this.newsSourceItems = newsSourceItemInfoList;
        List<String> tags = (List<String>) newsSourceItemInfoList.stream()
                .filter(new NonNullSourceInfoFilter()) //
                .flatMap(new NewsSourceStreamFunction()) //
                .collect(Collectors.collectingAndThen(Collectors.toCollection(new CaseInsensitiveTreeSetSupplier()), new TreeSetToListFunction()));
        tags.add(0, "Following");
        tags.add(1, "Recommend");
        sourceTabAdapter.categories = tags;
        sourceTabAdapter.notifyDataSetChanged();

        ArrayList<NewsSourceItemInfo> followList = NewsSourceFollowDataUtil.getInstance().getAll();
        List<NewsSourceItemInfo> recommendList = newsSourceItems //
                .stream() //
                .limit(20) //
                .collect(Collectors.toList());

        if (sourceTabAdapter.selectedIndex == 0) {
            if (followList.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
                sourceTabAdapter.selectNext();
            } else {
                sourceListAdapter.updateSources(followList);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        } else if (sourceTabAdapter.selectedIndex == 1) {
            if (recommendList.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
            } else {
                sourceListAdapter.updateSources(recommendList);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        } else {
            newsSourceContents = groupByDomain(newsSourceItems);
            List<NewsSourceItemInfo> filteredContentInfos =
                    sourceTabAdapter.selectedIndex < sourceTabAdapter.categories.size()
                    ? filterContentsByKeyword(sourceTabAdapter.categories.get(sourceTabAdapter.selectedIndex))
                    : new ArrayList<>();

            if (filteredContentInfos.isEmpty()) {
                getBinding().tvEmptyList.setVisibility(View.VISIBLE);
                getBinding().rvNewsSourceContent.setVisibility(View.GONE);
            } else {
                sourceListAdapter.updateSources(filteredContentInfos);
                getBinding().tvEmptyList.setVisibility(View.GONE);
                getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
            }
        }

        newsSourceContents = groupByDomain(newsSourceItems);
        logger.debug("newsSourceContentInfos = " + newsSourceContents);
    }

    /**
     * Shows the sources of the selected tab, as onSourcesRefreshed does: "Following" the followed
     * sources, "Recommend" the first 20 loaded ones, any other tab the sources carrying that tag.
     */
    public final void showCategorySources(@NonNull String category) {
        if (sourceListAdapter == null || sourceTabAdapter == null) {
            return;
        }
        List<NewsSourceItemInfo> sources;
        // The list is chosen by selectedIndex; category is used only for tag tabs.
        if (sourceTabAdapter.selectedIndex == 0) {
            sources = NewsSourceFollowDataUtil.getInstance().getAll();
        } else if (sourceTabAdapter.selectedIndex == 1) {
            // The "Recommend" tab falls back to an empty list when nothing has been loaded.
            sources = newsSourceItems == null ? new ArrayList<>()
                    : newsSourceItems.stream().limit(20).collect(Collectors.toList());
        } else {
            sources = filterContentsByKeyword(category);
        }
        if (sources.isEmpty()) {
            getBinding().tvEmptyList.setVisibility(View.VISIBLE);
            getBinding().rvNewsSourceContent.setVisibility(View.GONE);
        } else {
            sourceListAdapter.updateSources(sources);
            getBinding().tvEmptyList.setVisibility(View.GONE);
            getBinding().rvNewsSourceContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one group for each entry of getCategory(), so an item tagged [A, B] appears in both
     * the A and the B group. Items with no category list are skipped, and null input gives an
     * empty list. The groups come from a HashMap, so their order is not fixed.
     */
    public static List<NewsSourceContentInfo> groupByDomain(List<NewsSourceItemInfo> newsSourceItemInfoList) {
        if (newsSourceItemInfoList == null) {
            return new ArrayList<>();
        }
        Map<String, List> map = new HashMap<>();
        for (NewsSourceItemInfo bean : newsSourceItemInfoList) {

            if (bean.getCategory() == null) {
                continue;
            }

            for (String tag : bean.getCategory()) {
                List beanListMap = map.computeIfAbsent(tag, key -> new ArrayList<>());
                beanListMap.add(bean);
            }
        }
        return map.entrySet() //
                .stream() //
                .map(new EntryToContentInfoMapper()).collect(Collectors.toList());
    }

    /**
     * Keeps the groups that SourceNamePredicate matches for keyword and whose contents are not
     * null, then flattens their sources into one list; before the first grouping it returns an
     * empty list.
     */
    public final @NonNull List<NewsSourceItemInfo> filterContentsByKeyword(@NonNull String keyword) {
        if (newsSourceContents == null) {
            return new ArrayList<>();
        }
        List<NewsSourceItemInfo> list = (List<NewsSourceItemInfo>) newsSourceContents //
                .stream() //
                .filter(new SourceNamePredicate(keyword)) //
                .filter(new ContentNotNullPredicate()) //
                .flatMap(new ContentStreamFunction()) //
                .collect(Collectors.toList());
        return list;
    }

    @Override
    public final void finish() {
        // Called by both back paths; stores the number of followed sources under
        // "news_followed_domain_count" before closing.
        int fllowCount = NewsSourceFollowDataUtil.getInstance().getAll().size();
        int totalFollowCount = Math.max(fllowCount, 0);
        FuidProvider.PREFS.putInt(NewsSourceActivity.this, totalFollowCount, "news_followed_domain_count");
        super.finish();
    }
}
