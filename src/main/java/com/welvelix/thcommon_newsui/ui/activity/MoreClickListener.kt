package com.welvelix.thcommon_newsui.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.explore.ui.NewsMoreOperateAdapter
import com.welvelix.common.util.DensityUtils
import display.DisplayUtils
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * The more button of the news summary screen (kind 0): opens the operations list of the news
 * (unfollow, not interested, translation, font size, report) under it, as the following screen
 * does for a source. IndicesActionHandler runs the picked operation and closes the list.
 */
class MoreClickListener(private val activity: NewsSummaryActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(anchor: View) {
        // Only one list is open at a time; the field is replaced below.
        activity.popupWindow?.dismiss()
        val popupView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_window_indices, null)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.rv_indices) ?: return
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = NewsMoreOperateAdapter(activity.newsInfo, activity.translationShown, IndicesActionHandler(activity))
        val popup = PopupWindow(popupView, -2, -2, true)
        activity.popupWindow = popup
        // Screen width minus a 200 dp popup and 18 dp margins on both sides, 15 px below the button.
        popup.showAsDropDown(anchor, DisplayUtils.getScreenWidth() - DensityUtils.dpToPx(200.0f) - DensityUtils.dpToPx(18.0f) * 2, 15)
    }
}
