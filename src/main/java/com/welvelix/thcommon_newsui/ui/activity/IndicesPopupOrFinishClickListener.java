/*
 * Click listener whose code picks the action: code 0 opens a dropdown of operations for the
 * followed news source, built from a RecyclerView and a NewsMoreOperateAdapter and anchored to the
 * more button; any other code closes the play history screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.explore.ui.NewsMoreOperateAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.common.util.DensityUtils;
import display.DisplayUtils;

public final class IndicesPopupOrFinishClickListener implements View.OnClickListener {
    public final int action;
    public final ThemedBaseActivity activity;

    public IndicesPopupOrFinishClickListener(ThemedBaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action2 = this.action;
        ThemedBaseActivity themedBaseActivity = this.activity;
        switch (action2) {
            case 0:
                NewsFollowingActivity newsFollowingActivity = (NewsFollowingActivity) themedBaseActivity;
                // Without source info there is nothing to list, so the click is ignored.
                if (newsFollowingActivity.sourceInfo != null) {
                    View inflate = LayoutInflater.from(newsFollowingActivity).inflate(R.layout.layout_popup_window_indices, null);
                    RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_indices);
                    recyclerView.setLayoutManager(new LinearLayoutManager(newsFollowingActivity));
                    recyclerView.setAdapter(new NewsMoreOperateAdapter(newsFollowingActivity.sourceInfo, new FollowingOperateListener(newsFollowingActivity)));
                    // -2 is WRAP_CONTENT for width and height; the popup replaces any earlier one
                    // stored in indicesPopup.
                    newsFollowingActivity.indicesPopup = new PopupWindow(inflate, -2, -2, true);
                    // The x offset is screen width minus 200 dp minus two 18 dp margins; at 1080
                    // px wide and density 3 that is 1080 - 600 - 108 = 372 px, with a y offset of
                    // 15 px.
                    newsFollowingActivity.indicesPopup.showAsDropDown(newsFollowingActivity.getBinding().ivFollowingNewsMore, DisplayUtils.getScreenWidth() - DensityUtils.dpToPx(200.0f) - (DensityUtils.dpToPx(18.0f) * 2), 15);
                    return;
                }
                return;
            default:
                ((PlayHistoryActivity) themedBaseActivity).finish();
                return;
        }
    }
}
