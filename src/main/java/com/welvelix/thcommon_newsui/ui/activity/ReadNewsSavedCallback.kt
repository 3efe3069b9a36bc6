package com.welvelix.thcommon_newsui.ui.activity

/**
 * Runs on the read-news writer thread once the news summary screen's item is saved in the read
 * list; it only logs.
 */
class ReadNewsSavedCallback : Runnable {
    override fun run() {
        NewsSummaryActivity.logger.debug("read news record saved")
    }
}
