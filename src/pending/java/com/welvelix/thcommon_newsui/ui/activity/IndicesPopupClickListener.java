/*
 * Opens a popup listing the news summary's indices below its more button, after sending an
 * analytics event for the click. The popup's adapter gets the activity's index list, its current
 * index and a callback into the activity. The popup itself is stored on the activity.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import analytics.EventTracker;
import app.explore.ui.NewsMoreOperateAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import com.welvelix.common.util.DensityUtils;
import display.DisplayUtils;

public final class IndicesPopupClickListener implements View.OnClickListener {
    public final NewsSummaryActivity activity;

    public IndicesPopupClickListener(NewsSummaryActivity summaryActivity) {
        this.activity = summaryActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger = NewsSummaryActivity.logger;
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("function", "more");
        eventTracker.trackEvent("CLK_NewsDeatilFunction", params);
        final NewsSummaryActivity summaryActivity = this.activity;

        View contentView = LayoutInflater.from(summaryActivity).inflate(R.layout.layout_popup_window_indices, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_indices);
        recyclerView.setLayoutManager(new LinearLayoutManager(summaryActivity));

        NewsMoreOperateAdapter newsMoreOperateAdapter = new NewsMoreOperateAdapter(summaryActivity.indexList, summaryActivity.currentIndex, new NewsIndicesCallback(summaryActivity));
        recyclerView.setAdapter(newsMoreOperateAdapter);

        // -2 is WRAP_CONTENT for both width and height, and focusable true makes the popup take
        // input focus.
        summaryActivity.indicesPopup = new PopupWindow(contentView, -2, -2, true);
        // Align the popup to the right edge, leaving an 18dp margin on both sides
        int xOffset = DisplayUtils.getScreenWidth() - DensityUtils.dpToPx(200.0f) - DensityUtils.dpToPx(18.0f) * 2;

        // The x offset assumes a 200dp popup width. On a 1080px screen at 3x density it is 1080 -
        // 600 - 2*54 = 372px, and the y offset is a fixed 15px.
        summaryActivity.indicesPopup.showAsDropDown(summaryActivity.getBinding().moreButton, xOffset, 15);
    }
}
