/*
 * Builds a two-tab topic screen: a ViewPager2 shows the pages, and a two-column RecyclerView shows
 * the tab labels. PageChangeListener keeps the tab highlight following the pager. onCreate wires
 * the views once. onResume reloads the topic list every time the screen comes to the foreground,
 * marks which topics are stored as selected in preferences, and hands the list to the
 * ItemListViewModel.
 */
package com.welvelix.thcommon_newsui.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.date.FuidProvider
import app.explore.ui.NewsFollowPagerAdapter
import app.explore.ui.TopicTabAdapter
import app.viewmodel.ItemListViewModel
import news.model.TopicItem
import com.welvelix.common.activity.ThinkActivity
import com.welvelix.thcommon_newsui.manager.TopicListRepository
import oneplayer.local.web.video.player.downloader.vault.R
import java.util.Arrays

/**
 * Manage topics UI.
 */
open class ExploreTopicsActivity : ThinkActivity() {
    lateinit var viewModel: ItemListViewModel

    public final override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is set up before the content view is inflated; passing 0 for both scrim
        // colours leaves the system bars with transparent scrims.
        enableEdgeToEdge(SystemBarStyle.auto(0, 0))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_topics)
        // A ViewModelProvider keyed to this activity returns the same instance across
        // configuration changes, so the items set in onResume survive rotation until the next
        // onResume.
        viewModel = ViewModelProvider(this).get(ItemListViewModel::class.java)

        val pager = findViewById<ViewPager2>(R.id.viewPager)!!
        val topicFeedHandler = NewsFollowPagerAdapter(this)
        pager.setAdapter(topicFeedHandler)

        findViewById<View>(R.id.iv_news_source_back)!!.setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.rvTabs)!!
        // The span count of 2 matches the two tab labels added below, so both tabs sit side by
        // side in one row.
        recyclerView.setLayoutManager(GridLayoutManager(this@ExploreTopicsActivity, 2))
        val adapter = TopicTabAdapter()
        recyclerView.setAdapter(adapter)
        val tabTexts = Arrays.asList(
            getString(R.string.text_topics), getString(R.string.text_following)
        )
        val items = adapter.items
        items.clear()
        items.addAll(tabTexts)
        adapter.notifyDataSetChanged()
        adapter.activity = TopicTabHost(pager)
        // On every page change, this callback moves the tab strip's selected row and scroll
        // position to follow the pager.
        pager.registerOnPageChangeCallback(PageChangeListener(adapter, recyclerView))

        val layout = findViewById<LinearLayout>(R.id.main)!!
        ViewCompat.setOnApplyWindowInsetsListener(layout, ExploreInsetsListener())
    }

    public final override fun onResume() {
        super.onResume()

        val topicInfoList = TopicListRepository.getInstance().topics
        val topicItemList = ArrayList(TopicListRepository.copyTopics(topicInfoList) as List<TopicItem>)

        // The stored value is a comma-separated list of topic ids, and empty pieces are skipped,
        // so "a,,b" gives {a, b}. An empty value leaves the set empty, so every topic ends with
        // followState 0.
        val strTopicList = FuidProvider.PREFS.getString(
            this@ExploreTopicsActivity,
            "key_select_topics_list",
            ""
        )
        val topicIdSet = HashSet<String?>()
        if (!TextUtils.isEmpty(strTopicList)) {
            for (topicId in strTopicList!!.split(",")) {
                if (!TextUtils.isEmpty(topicId)) {
                    topicIdSet.add(topicId)
                }
            }
        }
        for (topic in topicItemList) {
            // followState marks selection: 1 if the id is stored, otherwise 0.
            topic.followState = if (topicIdSet.contains(topic.id)) 1 else 0
        }

        // This runs on every resume, so selection changes stored while the screen was in the
        // background show up when the user comes back.
        viewModel.items.value = topicItemList
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}
