package com.welvelix.thcommon_newsui.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.welvelix.common.util.DensityUtils
import oneplayer.local.web.video.player.downloader.vault.R

/**
 * The language button of the news summary screen: opens the list of translation languages under
 * it, scrolled to the chosen one. Picking a language translates the summary
 * (SelectNewsCategoryClickListener).
 */
class LanguagePopupClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(anchor: View) {
        val languages = activity.languages
        if (languages.isEmpty()) {
            ToastUtils.showShort("No language data")
            return
        }
        // Only one list is open at a time; the field is replaced below.
        activity.popupWindow?.dismiss()
        val popupView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_window_translate_languages, null)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.rv_indices) ?: return
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = TranslateLanguageAdapter(activity, NewsSummaryActivity.getLocaleLanguageCode())
        val selectedCode = activity.currentLanguage?.getCode()
        val selected = languages.indexOfFirst { NewsSummaryActivity.isLanguageCodeMatch(selectedCode, it) }
        // Posted so the scroll runs after the list has laid out its items.
        if (selected >= 0) recyclerView.post(ScrollToPositionRunnable(layoutManager, selected))
        val width = DensityUtils.dpToPx(250f)
        val popup = PopupWindow(popupView, width, DensityUtils.dpToPx(500f), true)
        activity.popupWindow = popup
        // A negative x offset right-aligns the popup with the button.
        popup.showAsDropDown(anchor, anchor.width - width, DensityUtils.dpToPx(25f))
    }
}
