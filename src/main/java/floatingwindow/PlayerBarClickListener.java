/*
 * Sends a click on the player bar's next button to the action listener's onNext. The click is
 * dropped when the button is disabled or no listener is set.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoPlayerBarView;

/**
 * 播放器栏点击监听器 - 处理下一首按钮点击
 */
public final class PlayerBarClickListener implements View.OnClickListener {
    private final VideoPlayerBarView barView;

    public PlayerBarClickListener(VideoPlayerBarView barView) {
        this.barView = barView;
    }

    @Override
    public void onClick(View v) {
        VideoPlayerBarView barView = this.barView;
        if (barView.nextButton.isEnabled()) {
            VideoPlayerBarView.PlayerBarActionListener listener = barView.playerBarActionListener;
            if (listener != null) {
                listener.onNext();
            }
        }
    }
}
