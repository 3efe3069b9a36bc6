/*
 * Keeps a TopicTabAdapter's selected tab in step with a ViewPager2: it updates the selection,
 * redraws the old and new tab rows, and scrolls the tab list to the selected page.
 */
package com.welvelix.thcommon_newsui.ui.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.explore.ui.TopicTabAdapter

/**
 * Page Change Listener.
 */
class PageChangeListener(

    private val adapter: TopicTabAdapter,
    private val recyclerView: RecyclerView

) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val currentIndex = adapter.selectedIndex
        // Moving from page 0 to page 1 rebinds rows 0 and 1 only; reselecting the same page skips
        // the rebinds but still scrolls.
        if (position != currentIndex) {
            adapter.selectedIndex = position
            adapter.notifyItemChanged(currentIndex)
            adapter.notifyItemChanged(position)
        }
        recyclerView.smoothScrollToPosition(position)
    }
}
