package com.welvelix.thcommon_newsui.ui.activity

import android.view.View
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager
import oneplayer.local.web.video.player.downloader.vault.R
import tts.ToastHelper

/**
 * The favorite button of the news summary screen: saves the news to, or removes it from, the
 * favorites. Once the write is done the button shows the new state; a save also shows a toast and
 * marks the screen for the favorite points event.
 */
class FavoriteClickListener(
    private val activity: NewsSummaryActivity,
    private val manager: FavoriteNewsDataManager
) : View.OnClickListener {

    override fun onClick(v: View) {
        val info = activity.newsInfo ?: return
        if (manager.isFavorite(info.getId())) {
            manager.removeFavorite(info.getId(), ResultCallback(false))
        } else {
            manager.addFavorite(info, ResultCallback(true))
        }
    }

    /**
     * The manager reports on its writer thread, so the views change on the main thread.
     */
    private inner class ResultCallback(private val saved: Boolean) : FavoriteNewsDataManager.FavoriteCallback {
        override fun onSuccess() {
            activity.runOnUiThread {
                if (!activity.isViewAlive()) return@runOnUiThread
                activity.requireBinding().ivFavorite.isSelected = saved
                if (saved) {
                    activity.favoriteSaved = true
                    ToastHelper.showToast(activity, 0, activity.getString(R.string.text_news_saved))
                }
            }
        }

        override fun onError(e: Exception) {
            NewsSummaryActivity.logger.error("change favorite state failed", e)
        }
    }
}
