/*
 * Handles a click on a followed news source by opening the source's site, either in
 * ItemNewsActivity or in a configured WebViewBuilder. The source comes from the
 * NewsFollowingActivity at click time, and its domain is normalised into a URL. An empty URL stops
 * with a network-error toast. A boolean preference chooses the viewer and defaults to
 * ItemNewsActivity.
 */
package com.welvelix.thcommon_newsui.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.welvelix.common.ui.activity.ThemedBaseActivity
import app.date.FuidProvider
import oneplayer.local.web.video.player.downloader.vault.R
import webview.WebViewBuilder

/**
 * With mode 0 the activity must be a NewsFollowingActivity, otherwise the cast throws; other
 * modes do nothing.
 */
class NewsClickListener(
    private val activity: ThemedBaseActivity<*>,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // A missing source ends the click silently, with no toast.
                val source = (activity as NewsFollowingActivity).sourceInfo ?: return
                val url = NewsFollowingActivity.normalizeUrl(source.domain)
                // 如果url为空的话，提醒用户是网络问题
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show()
                    return
                }
                val PREFS = FuidProvider.PREFS
                // The preference defaults to true, so ItemNewsActivity is used unless the flag has
                // been stored as false.
                if (PREFS.getBoolean(activity, "news_load_use_ThWebView", true)) {
                    val intent = Intent(activity, ItemNewsActivity::class.java)
                    // The extra keys are kept exactly as spelled here, and the URL travels under
                    // keyPath.
                    intent.putExtra("ley_from", "main_page_item_news")
                    intent.putExtra("keyPath", url)
                    activity.startActivity(intent)
                } else {
                    val builder = WebViewBuilder(activity)
                    builder.toolbarColor = activity.getColor(R.color.finestWhite)
                    // sourceInfo is read again here; if it has become null since the check above,
                    // the title falls back to "News Source".
                    val current = (activity as NewsFollowingActivity).sourceInfo
                    builder.title = if (current == null) "News Source" else current.name
                    builder.titleColor = activity.getColor(R.color.finestBlack)
                    builder.showTitle = true
                    builder.iconColor = activity.getColor(R.color.finestBlack)
                    builder.showIconBack = true
                    builder.showIconForward = true
                    builder.showUrl = false
                    builder.showProgressBar = true
                    builder.progressBarColor = activity.getColor(R.color.news_primary_color)
                    builder.showMenu = true
                    builder.showMenuRefresh = true
                    builder.showMenuFind = true
                    builder.showMenuShare = true
                    builder.showMenuCopyLink = true
                    builder.showMenuOpenWith = false
                    builder.menuColor = -1
                    builder.showSwipeRefresh = true
                    builder.backPressToClose = true
                    // This second titleColor assignment replaces the earlier one, so the title is
                    // drawn in the news-title summary colour when show runs.
                    builder.titleColor = activity.getColor(R.color.text_color_summary_news_title)
                    builder.shareTitleRes = R.string.news_share_to
                    builder.show(url)
                }
            }
            else -> {
                // (Other modes were the ads debug screen's close lambda merged here; no app code
                // creates this listener with them.)
            }
        }
    }
}
