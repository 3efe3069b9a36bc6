package tts;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.BasePresenterFragment;
import app.news.NewsActionRunnable;

import java.util.Random;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Displays an "X news items refreshed" tip after a refresh and hides it again after a delay.
 */
public final class RefreshAdHelper {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final NewsActionRunnable hideTask = new NewsActionRunnable(this, 1);

    // UI references
    @Nullable public BasePresenterFragment fragment;
    @Nullable public TextView tipView;

    /**
     * Attach Fragment and tip TextView.
     */
    public final void bind(@NonNull BasePresenterFragment fragment, @Nullable TextView tipView) {
        // Starts the tip hidden and fully opaque, whatever state a previous binding left it in.
        this.fragment = fragment;
        this.tipView = tipView;
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
            tipView.setAlpha(1f);
        }
    }

    /** Cancel the pending hide and reset the tip. */
    public final void hide() {
        // Visibility is not changed here; only the pending task and any running animation are
        // stopped.
        handler.removeCallbacks(hideTask);
        if (tipView != null) {
            tipView.animate().cancel();
            tipView.setAlpha(1f);
        }
    }

    /** Show "X news items refreshed"; -1 shows a random count from 5 to 15. */
    public final void show(int refreshCount) {
        // Does nothing until bind() has set an added fragment and a non-null tip view.
        if(this.fragment == null ||
                !this.fragment.isAdded() ||
                this.tipView == null){
            return;
        }

        // Clears the previous delayed task so it can't cut the new tip short.
        hide();
        BasePresenterFragment fragment = this.fragment;
        TextView tipView = this.tipView;
        int showCount;
        if (refreshCount == -1) {
            Random random = new Random();
            // nextInt(11) gives 0..10, so the count is 5..15.
            showCount = random.nextInt(11) + 5;
        } else {
            // Negative counts other than -1 are shown as 0.
            showCount = Math.max(refreshCount,0);
        }
        String text = fragment.getString(R.string.text_refresh_complete_news_count_tip, showCount);
        tipView.setText(text);
        tipView.setAlpha(1f);
        tipView.setVisibility(View.VISIBLE);
        // The tip stays for 2 seconds before hideTask runs.
        handler.postDelayed(hideTask, 2_000);
    }
}
