/*
 * Configures the following tab of the video news pager with a fixed tab name and empty text, asks
 * for more items as soon as a listener is attached, and does no per-region page binding.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 正在关注新闻 Tab 的 Fragment。
 */
public class FollowingNewsFragment extends VideoNewsFragment {

    @Override
    public final void attachListener(@NonNull VideoNewsListener listener) {
        // Attaching asks the listener for more items right away, so the tab starts loading without
        // waiting for a scroll.
        listener.onLoadMore();
    }

    @Override
    public final void bindPage(@NonNull VideoNewsListener listener, int region) {

    }

    @Override
    public final int getEmptyText() {
        return R.string.video_news_following_empty;
    }

    @NonNull
    @Override
    public final String getTabName() {
        return "following";
    }
}
