/*
 * Shows news categories as a horizontal tab strip above a ViewPager2 of category pages, and fills
 * both from the category results passed in and from the stored display list that
 * NewsCategoryDataManager returns. onCreate counts today's visits in preferences, registers with
 * EventBus, builds both adapters with empty data and asks the presenter to sync. Results arrive
 * through the overridden onItemsLoaded, onItemsAdded and onRefreshed. onItemsAdded merges the
 * built-in and remote categories into the stored JSON list, saves it, then loads the display list
 * into both adapters, and onResume reloads that list too. A CounterBox event sets a flag that the
 * next onResume consumes, and back presses may show an exit interstitial before finishing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.widget.ViewPager2;

import app.explore.ui.CategoryTabAdapter;
import app.explore.ui.NewsCategoryPagerAdapter;
import app.ads8.AdManager;
import analytics.EventTracker;
import app.date.FuidProvider;
import app.ui.contract.SourceView;
import app.ui.contract.SyncCompleteView;
import app.misc.CounterBox;
import news.model.NewsCategoryListInfo;
import app.presenter.PresenterBinding;
import stats.NewsReadStats;
import app.prefs.SharedPreferencesHelper;
import app.logging.Logger2;
import com.welvelix.common.business.ThThemeManager;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.manager.NewsCategoryOrderFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation ties this view to NewsCategoryPresenter, whose onSyncComplete is called from
 * onCreate.
 */
@PresenterBinding(NewsCategoryPresenter.class)
public class NewsListActivity extends NewsBaseActivity<SyncCompleteView> implements SourceView {

    public static final Logger2 logger = new Logger2("NewsListActivity");

    /**
     * Merged list of the two built-in categories plus remote ones. onItemsLoaded and onItemsAdded
     * rebuild it from scratch and then sort it with NewsCategoryOrderFunction.
     */
    public final ArrayList allCategories = new ArrayList();
    /**
     * Last list returned by getDisplayCategories. In onResume and onItemsAdded both adapters
     * receive this same instance, so the clear and addAll calls on it change their data before the
     * notify call.
     */
    public final ArrayList displayCategories = new ArrayList();

    public TextView loadingView;
    public AppCompatTextView locationText;
    /**
     * Read from the launching intent. When it is null or empty, the location icon and text are
     * hidden.
     */
    public String fromLocation;

    @Nullable
    public CategoryTabAdapter categoryAdapter;
    @Nullable
    public NewsCategoryPagerAdapter pagerAdapter;

    /**
     * Set by the CounterBox subscriber and read once in onResume.
     */
    public boolean needsRefresh = false;

    /**
     * Created enabled, so it takes every back press while it is registered. It is registered at
     * the end of onCreate.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            EventTracker.getInstance().trackEvent("ACT_ExitNewsPage", null);
            Activity activity = NewsListActivity.this;
            // When an exit interstitial is ready, finishing is left to the ad callbacks. Otherwise
            // the activity finishes at once.
            if (AdManager.isInterstitialReady(activity, "I_NewsExit")) {
                AdManager.showInterstitial(NewsListActivity.this, "I_NewsExit", new AdManager.AdShowCallback() {
                    @Override
                    public final void onFinished(boolean result) {
                        Activity act = NewsListActivity.this;
                        // Skips finish when the activity is already finishing or destroyed, such
                        // as when onAdShowed has already called finish.
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            act.finish();
                        }
                    }

                    @Override
                    public final void onAdShowed() {
                        // Closes the activity as soon as the ad is showing, without waiting for
                        // onFinished.
                        NewsListActivity.this.finish();
                    }
                });
            } else {
                activity.finish();
            }
        }
    };

    // Built-in categories that always come before the loaded ones
    public final ArrayList createDefaultCategories() {
        // Builds new NewsCategoryInfo objects on every call, so sort values that onItemsAdded
        // writes onto these entries never carry over to a later call. For You gets sort 0 and
        // Following gets sort 1, and both are marked hot.
        ArrayList arrayList = new ArrayList();
        NewsCategoryInfo newsCategoryInfo = new NewsCategoryInfo();
        newsCategoryInfo.setDisplayName(getString(oneplayer.local.web.video.player.downloader.vault.R.string.text_for_you_category));
        newsCategoryInfo.setCategory("keyNewsCategoryForYou");
        newsCategoryInfo.sort = 0;
        newsCategoryInfo.isHot = true;
        arrayList.add(newsCategoryInfo);
        NewsCategoryInfo newsCategoryInfo2 = new NewsCategoryInfo();
        newsCategoryInfo2.setDisplayName(getString(oneplayer.local.web.video.player.downloader.vault.R.string.news_item_tab_following));
        newsCategoryInfo2.setCategory("keyNewsCategoryFollowing");
        newsCategoryInfo2.sort = 1;
        newsCategoryInfo2.isHot = true;
        arrayList.add(newsCategoryInfo2);
        return arrayList;
    }

    @Override
    public final void onItemsLoaded(NewsCategoryListInfo result) {
        List<NewsCategoryInfo> updatedCategories;
        logger.debug("updateLocalCategoryList = " + result);
        // Cleared first so that repeated deliveries do not pile up duplicate entries.
        allCategories.clear();
        allCategories.addAll(createDefaultCategories());
        if (result != null) {
            updatedCategories = result.getCategories();
        } else {
            updatedCategories = null;
        }
        if (updatedCategories != null && !updatedCategories.isEmpty()) {
            logger.debug("updateLocalCategoryList size = " + updatedCategories.size());
            allCategories.addAll(updatedCategories);
        }
        if (allCategories != null && !allCategories.isEmpty()) {
            // Applies the order key from NewsCategoryOrderFunction to the built-in and remote
            // entries alike.
            allCategories.sort(Comparator.comparingInt(new NewsCategoryOrderFunction()));
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (pagerAdapter != null) {
            // The adapter gets a copy of allCategories, so later clear and addAll calls do not
            // change its data in place.
            pagerAdapter.categories = new ArrayList(allCategories);
            pagerAdapter.notifyDataSetChanged();
        }
        if (categoryAdapter != null) {
            // A copy, like the pager's, so later changes to allCategories do not reach the tabs
            // without a notify.
            ArrayList categories = new ArrayList(allCategories);
            if (categories == null) {
                categories = new ArrayList();
            }
            categoryAdapter.categories = categories;
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onRefreshed() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge is enabled before the layout is set. NewsInsetsListener then applies the
        // window insets to the main view.
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0));
        setContentView(oneplayer.local.web.video.player.downloader.vault.R.layout.news_activity_news_list);
        SimpleDateFormat sdf = NewsReadStats.DATE_FORMAT;
        long currentTime = System.currentTimeMillis();
        SharedPreferencesHelper prefs = FuidProvider.PREFS;
        // Defaults to 0 when no visit has been recorded yet.
        long lastRecordTime = prefs.getLong(this, "today_record_time", 0L);

        // Count how many times the news page was entered today
        boolean sameDay = NewsReadStats.isSameDay(currentTime, lastRecordTime);
        if (!sameDay) {
            NewsReadStats.resetTodayRecord(this, currentTime);
        }
        // getInt takes 0 as its default. On a new day the count restarts at 1. On the third entry
        // in the same day, the stored value 2 becomes 3.
        int count = sameDay ? prefs.getInt(this, 0, "today_news_enter_count") + 1 : 1;
        prefs.putInt(this, count, "today_news_enter_count");
        // The time is stored after the count, so the next entry compares against this visit.
        prefs.putLong(this, "today_record_time", currentTime);
        // The guard matters because EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getIntent() != null) {
            fromLocation = getIntent().getStringExtra("intent_key_from_location");
        }

        ThThemeManager theme = ThThemeManager.getInstance();
        getWindow().setNavigationBarColor(getColor(oneplayer.local.web.video.player.downloader.vault.R.color.news_primary_bg_color_for_table));
        ThThemeManager theme2 = ThThemeManager.getInstance();
        getWindow().setStatusBarColor(getColor(oneplayer.local.web.video.player.downloader.vault.R.color.news_primary_bg_color_for_table));

        View mainView = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.main);
        NewsInsetsListener insetsListener = new NewsInsetsListener();
        ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsListener);

        // The sync starts before any view or adapter field is set. A result delivered before
        // onCreate returns would find loadingView and both adapters null, and onItemsAdded would
        // then only call onRefreshed.
        this.getPresenter().onSyncComplete();

        loadingView = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.normal_news_loading_tv);
        findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_location_back).setOnClickListener(new BackClickListener(this, 0));
        findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rl_location_container).setOnClickListener(new NoOpClickListener());

        locationText = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_current_location);
        View locationIcon = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_location);
        AppCompatImageView locationDrawable = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_location_icon);
        AppCompatImageView moreLocation = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_more_location);

        moreLocation.setImageResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_more_locations);
        locationDrawable.setImageResource(oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_news_top_location);

        if (!TextUtils.isEmpty(fromLocation)) {
            locationText.setText(fromLocation);
        } else {
            locationIcon.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_category_tab);
        categoryAdapter = new CategoryTabAdapter(this);
        categoryAdapter.listener = new NewsListHolder(this);

        if (recyclerView != null) {
            // Turning off change animations stops tabs from cross-fading each time
            // notifyDataSetChanged rebinds them.
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(categoryAdapter);
            // The adapter gets the RecyclerView only when the view was found.
            categoryAdapter.recyclerView = recyclerView;
        }

        ViewPager2 viewPager2 = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.viewpager2);
        Object LOG = NewsCategoryPagerAdapter.LOG;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Lifecycle lifecycle = getLifecycle();
        // The pager starts with an empty list. onItemsLoaded, onResume or onItemsAdded replaces it
        // later.
        ArrayList<NewsCategoryInfo> tempCategories = new ArrayList<>();

        pagerAdapter = new NewsCategoryPagerAdapter(fragmentManager, lifecycle);
        pagerAdapter.categories = tempCategories;
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.registerOnPageChangeCallback(new NewsListPageChangeListener(this));

        findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_tab_manager).setOnClickListener(new ClickActionListener(this, 0));

        if (categoryAdapter != null) {
            // The tab and the page both start at index 0, the first category after sorting.
            categoryAdapter.selectTab(0);
        }
        viewPager2.setCurrentItem(0);
        // With the activity as lifecycle owner, the callback is removed automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public final void onDestroy() {
        // Matches the registration in onCreate, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag set by the CounterBox subscriber is consumed once here, and a new CounterBox is
        // posted. This activity is registered, so it receives that event too; the flag is cleared
        // after posting so that event does not trigger another post on the next resume.
        if (needsRefresh) {
            // Posted before the display list is reloaded below.
            EventBus.getDefault().post(new CounterBox());
            needsRefresh = false;
        }
        // Runs on every resume. It compares the new list with List.equals, which checks element by
        // element, and leaves both adapters untouched when nothing changed, so tabs and pages are
        // not rebound each time.
        NewsCategoryDataManager.getInstance().getDisplayCategories(new NewsCategoryDataManager.ListCallback<List<NewsCategoryInfo>>() {
            @Override
            public final void onLoaded(ArrayList newCategories) {
                if (!displayCategories.equals(newCategories)) {
                    displayCategories.clear();
                    displayCategories.addAll(newCategories);
                    if (categoryAdapter != null) {
                        CategoryTabAdapter adapter = categoryAdapter;
                        ArrayList categories = displayCategories;
                        if (categories == null) {
                            categories = new ArrayList();
                        }
                        adapter.categories = categories;
                        categoryAdapter.notifyDataSetChanged();
                    }
                    if (pagerAdapter != null) {
                        // Unlike onItemsLoaded, the pager gets displayCategories itself rather
                        // than a copy.
                        pagerAdapter.categories = displayCategories;
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public final void onError(Exception e) {
                logger.error("load display categories failed", e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewsLikeState(CounterBox event) {
        logger.debug("updateNewsLikeState = " + event.count);
        needsRefresh = true;
    }

    @Override
    public final void onItemsAdded(NewsCategoryListInfo result) {
        List<NewsCategoryInfo> remoteCategories;
        allCategories.clear();
        allCategories.addAll(createDefaultCategories());

        remoteCategories = result.getCategories();
        if (remoteCategories != null && !remoteCategories.isEmpty()) {
            allCategories.addAll(remoteCategories);
        }
        if (allCategories != null && !allCategories.isEmpty()) {
            allCategories.sort(Comparator.comparingInt(new NewsCategoryOrderFunction()));
        }
        // Before onCreate has created the pager adapter, nothing is stored. Only the loading text
        // is hidden.
        if (allCategories.isEmpty() || pagerAdapter == null) {
            onRefreshed();
            return;
        }
        NewsCategoryDataManager dataManager = NewsCategoryDataManager.getInstance();
        // After a successful save, onSuccess reloads the display list, hides the loading text and
        // hands the list to both adapters. Both error paths only log.
        NewsCategoryDataManager.Callback callback = new NewsCategoryDataManager.Callback() {
            @Override
            public final void onError(Exception e) {
                logger.error("addList onError: " + e.getMessage(), null);
            }

            @Override
            public final void onSuccess() {
                Logger2 log = logger;
                log.debug("updateCategoryList mAllNewsCategoryList = " + NewsListActivity.this.allCategories);
                NewsCategoryDataManager.getInstance().getDisplayCategories(new NewsCategoryDataManager.ListCallback<List<NewsCategoryInfo>>() {
                    @Override
                    public final void onLoaded(ArrayList result) {
                        logger.debug("updateCategoryList displayCategories = " + result);
                        NewsListActivity.this.displayCategories.clear();
                        NewsListActivity.this.displayCategories.addAll(result);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.categories = displayCategories;
                            pagerAdapter.notifyDataSetChanged();
                        }
                        if (categoryAdapter != null) {
                            CategoryTabAdapter adapter = categoryAdapter;
                            ArrayList categories = displayCategories;
                            if (categories == null) {
                                categories = new ArrayList();
                            }
                            adapter.categories = categories;
                            categoryAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public final void onError(Exception e) {
                        logger.error("getDisplayCategories onError: " + e.getMessage(), null);
                    }
                });
            }
        };
        Logger2 log = NewsCategoryDataManager.LOG;
        StringBuilder sb = new StringBuilder("addList() called, size=");
        int categoryCount = allCategories == null ? 0 : allCategories.size();
        sb.append(categoryCount);
        log.debug(sb.toString());
        if (allCategories == null || allCategories.isEmpty()) {
            log.debug("addList() error: empty list");
            callback.onError(new IllegalArgumentException("\u65e0\u6548\u7684\u5217\u8868"));
            return;
        }

        // The stored JSON is expected to hold data.category_list, an array of objects with a
        // category key. If either level is missing, a JSONException is thrown and handled below.
        JSONObject data = dataManager.loadData();
        try {
            JSONArray list = data.getJSONObject("data").getJSONArray("category_list");
            log.debug("list = " + list);

            // Keys already stored. Each key appended in the loop is added as well, so a category
            // that appears twice in allCategories is appended only once.
            ArrayList existingCategories2 = new ArrayList();
            for (int i = 0; i < list.length(); i++) {
                existingCategories2.add(list.getJSONObject(i).optString("category"));
            }
            log.debug("existingCategories = " + existingCategories2);

            // Known categories get their stored order updated, new ones are appended as displayed
            for (int i = 0; i < allCategories.size(); i++) {
                NewsCategoryInfo info = (NewsCategoryInfo) allCategories.get(i);
                if (info != null && info.getCategory() != null) {
                    // A negative order means the data manager has no order for this key, and the
                    // code then leaves stored entries as they are.
                    int apiOrder = NewsCategoryDataManager.getCategoryOrder(info.getCategory());
                    if (existingCategories2.contains(info.getCategory())) {
                        if (apiOrder >= 0) {
                            NewsCategoryDataManager.updateCategoryJson(list, info, apiOrder);
                        }
                    } else {
                        if (apiOrder >= 0) {
                            info.sort = apiOrder;
                        } else if (info.sort <= 0) {
                            info.sort = list.length();
                        }
                        JSONObject categoryJson = NewsCategoryDataManager.buildCategoryJson(info);
                        // Categories appended here are stored as displayed.
                        categoryJson.put("is_display", true);
                        list.put(categoryJson);
                        existingCategories2.add(info.getCategory());
                        log.debug("addList() added new category=" + info.getCategory());
                    }
                }
            }
            // The save time is stamped before saveData, which reports back through the callback.
            data.put("update_time", System.currentTimeMillis());
            dataManager.saveData(data, callback);
        } catch (JSONException e) {
            log.error("addList() error", e);
            // JSON errors go to the same callback, which only logs. The display list is not
            // reloaded, and the loading text stays as it was.
            callback.onError(e);
        }
    }
}
