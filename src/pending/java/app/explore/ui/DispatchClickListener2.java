package app.explore.ui;

import android.content.Intent;
import android.view.View;

import com.ironsource.adqualitysdk.sdk.R;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistHelpActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerRefreshCallback;

public final class DispatchClickListener2 implements View.OnClickListener {
    public final int clickType;
    public final Object clickTarget;

    public DispatchClickListener2(Object target, int type) {
        clickType = type;
        clickTarget = target;
    }

    /**
     * Each case casts clickTarget to a different type, so the type passed to the constructor must
     * match the target.
     */
    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0:
                NewsTabUndisplayAdapter.UndisplayViewHolder holder =
                        ((NewsTabUndisplayAdapter.UndisplayViewHolder) clickTarget);
                NewsTabUndisplayAdapter adapter = holder.adapter;
                if (adapter.tabs == null) {
                    return;
                }

                // The position can be stale or NO_POSITION (-1) after the list changes, so
                // anything out of range is ignored.
                int position = holder.getBindingAdapterPosition();
                if (position < 0 || position >= adapter.tabs.size()) {
                    return;
                }

                NewsCategoryInfo newsCategoryInfo = (NewsCategoryInfo) adapter.tabs.get(position);
                // Without a tab listener the click does nothing. The listener's target is assumed
                // to be a NewsTabManagerActivity.
                if (adapter.tabListener != null) {
                    NewsTabManagerActivity tabActivity = (NewsTabManagerActivity) adapter.tabListener.target;
                    NewsCategoryDataManager dataManager = NewsCategoryDataManager.getInstance();
                    NewsTabManagerRefreshCallback callback = new NewsTabManagerRefreshCallback(tabActivity);
                    NewsCategoryDataManager.LOG.debug("addItem(info, callback) called, info=" + newsCategoryInfo);
                    if (newsCategoryInfo == null) {
                        NewsCategoryDataManager.LOG.debug("addItem() error: info is null");
                        // The exception is only created and never thrown, so a null category only
                        // produces the log line.
                        new IllegalArgumentException("\u65e0\u6548\u7684 category");
                    } else {
                        dataManager.updateDisplayStatus(newsCategoryInfo.getCategory(), true, callback);
                    }
                    return;
                }
                return;
            case 1:
                gk.y_2 playerControlView = (gk.y_2) clickTarget;
                playerControlView.g();
                if (v.getId() == R.id.exo_overflow_show) {
                    playerControlView.q.start();
                    return;
                } else if (v.getId() == R.id.exo_overflow_hide) {
                    playerControlView.r.start();
                    return;
                }
                return;
            case 2:
                OnlineIptvPlaylistActivity activity = (OnlineIptvPlaylistActivity) clickTarget;
                activity.startActivity(new Intent(activity, OnlineIptvPlaylistHelpActivity.class));
                return;
            default:
                androidx.media3.ui.c_2 playerView = ((androidx.media3.ui.c_2.b_2) clickTarget).this$0$;
                z5.b0_2 player = playerView.r0;
                // Command 29 is checked before parameters are changed. If the player is absent or
                // reports no support, nothing happens.
                if (player != null && player.e(29)) {
                    z5.f0_2 parameters = playerView.r0.f();
                    playerView.r0.v(parameters.a().b(1).j(1, false).a());
                    playerView.n.j[1] = playerView.getResources().getString(R.string.exo_track_selection_auto);
                    playerView.s.dismiss();
                    return;
                }
                return;
        }
    }
}
