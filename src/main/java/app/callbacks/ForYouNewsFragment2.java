/*
 * Supplies the "for_you" tab of the video news pager. It forwards page changes to the given
 * listener, triggers an immediate refresh when a listener is attached, and names its empty-state
 * text.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import oneplayer.local.web.video.player.downloader.vault.R;

public class ForYouNewsFragment2 extends VideoNewsFragment {
    @Override
    public final void bindPage(@NonNull VideoNewsListener videoNewsListener, int position) {
        videoNewsListener.onPageChanged(position);
    }

    @Override
    public final void attachListener(@NonNull VideoNewsListener videoNewsListener) {
        videoNewsListener.onRefresh();
    }

    @Override
    public final int getEmptyText() {
        return R.string.video_news_empty;
    }


    @NonNull
    @Override
    public final String getTabName() {
        return "for_you";
    }
}
