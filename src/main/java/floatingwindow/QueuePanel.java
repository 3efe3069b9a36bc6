/*
 * Shows the audio playing queue as a popup over the activity: a list, a count label and a
 * repeat-mode button. setPlaylist builds a PlayingQueueAdapter tied back through a
 * PlaybackController, setCurrentIndex moves the highlight, and setPlayMode keeps the button icon
 * in step. hide() slides the panel out, detaches it from the content frame and clears the
 * activity's reference to it through the registered AudioPlayListener.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;
import app.download.list.ItemClickListener;
import app.iptv.ui.AudioPlayListener;
import app.subtitle.ui.PlayingQueueAdapter;
import app.ui2.PlayerClickListener;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import player.audio.PlayQueue;

public final class QueuePanel extends FrameLayout {
    public static final Logger2 LOG = new Logger2("AudioPlayingQueuePopupView");

    /**
     * Has no methods; hide() expects the listener it is given to be an AudioPlayListener.
     */
    public interface QueuePanelListener{}

    public final Context context;
    public final View rootView;//整个popup的根view
    public final View panelView;//底部面板view，点击外部可以dismiss,但点击自己不会dismiss
    public final TextView countText;
    public final RecyclerView recyclerView;
    public final ImageButton playModeButton;
    /**
     * The icon is not drawn from this default until setPlayMode or updatePlayModeIcon runs.
     */
    public PlayQueue.RepeatMode playMode = PlayQueue.RepeatMode.REPEAT_ALL;

    /**
     * Null until setPlaylist; before then setCurrentIndex logs and updateCountText returns early.
     */
    public PlayingQueueAdapter adapter;
    public QueuePanelListener callback;

    public QueuePanel(@NonNull Context context) {
        super(context);
        // 加载弹窗布局
        rootView = LayoutInflater.from(context).inflate(R.layout.th_view_audio_playing_queue_popup, this);

        // 初始化视图
        panelView = rootView.findViewById(R.id.audio_queue_panel);
        countText = rootView.findViewById(R.id.audio_queue_count);
        playModeButton = rootView.findViewById(R.id.audio_queue_play_mode);
        recyclerView = rootView.findViewById(R.id.audio_queue_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 点击外部关闭
        View maskView = rootView.findViewById(R.id.audio_queue_mask);
        maskView.setOnClickListener(new ItemClickListener(this, 1));

        // 播放模式切换
        playModeButton.setOnClickListener(new PlayerClickListener(this, 1));
        this.context=context;
    }

    public void setCallback(QueuePanelListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike a plain field write, this redraws the button icon at once.
     */
    public void setPlayMode(@NonNull PlayQueue.RepeatMode mode) {
        this.playMode = mode;
        updatePlayModeIcon();
    }

    /**
     * Both rows are bounds-checked against the queue: with 5 items, a previous index of 7 and a
     * new index of 2, only row 2 rebinds; an index of -1 just clears the old highlight.
     */
    public void setCurrentIndex(int index) {

        final PlayingQueueAdapter adapter;
        if (this.adapter == null) {
            LOG.error("mAdapter is null", null);
            return;
        } else {
            adapter=this.adapter;
        }
        // Read before the overwrite so the old row can be rebound.
        final int previousIndex = adapter.currentIndex;
        adapter.currentIndex = index;

        if (previousIndex >= 0 && previousIndex < adapter.queue.getCount()) {
            adapter.notifyItemChanged(previousIndex);
        }
        if (index >= 0 && index < adapter.queue.getCount()) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Replaces any earlier adapter; an index outside the queue, such as 0 for an empty queue, is
     * kept but not scrolled to. The count label is not updated here.
     */
    public final void setPlaylist(@NonNull UriVideoPlayAdapter queue, int currentIndex) {
        adapter = new PlayingQueueAdapter(context, queue, currentIndex);
        adapter.playbackController=new PlaybackController(this);
        recyclerView.setAdapter(adapter);
        // 滚动到当前播放项
        if (currentIndex >= 0 && currentIndex < adapter.queue.getCount()) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    /**
     * Removal waits for the slide-out to end, or happens at once when no animation loads; when a
     * listener is set, the activity's reference is cleared right away in both cases.
     */
    public final void hide() {

        if (getContext() == null) {
            return;
        }

        Animation hideAnimation;
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        } else {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right);
        }

        rootView.clearAnimation();
        if (hideAnimation != null) {
            rootView.startAnimation(hideAnimation);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getContext() == null) {
                        return;
                    }

                    ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                    rootView.removeView(QueuePanel.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (getContext() != null) {
            ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
            rootView.removeView(QueuePanel.this);
        }

        // 通知外部关闭
        if (callback != null) {
            // The cast requires an AudioPlayListener; setting the activity's queue view to null
            // drops its reference to this panel.
            QueuePanelListener listener = callback;
            ((AudioPlayListener) listener).activity.setPlayingQueueView(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches not taken by the mask, button or list stop here instead of reaching the player
        // below.
        return true;  // 拦截所有触摸事件
    }

    /**
     * REPEAT_ALL and any other mode not matched above get the repeat-all icon.
     */
    public final void updatePlayModeIcon() {
        if (playMode == PlayQueue.RepeatMode.REPEAT_ONE) {
            playModeButton.setImageResource(R.drawable.mu_icon_music_play_repeat_one);
        } else if (playMode == PlayQueue.RepeatMode.SHUFFLE) {
            playModeButton.setImageResource(R.drawable.mu_icon_music_play_shuffle);
        } else {
            playModeButton.setImageResource(R.drawable.mu_icon_music_play_repeat_all);
        }
    }

    /**
     * Formats the count into the string resource on each call; before setPlaylist there is no
     * adapter and nothing changes.
     */
    public final void updateCountText() {
        if (countText == null || adapter == null) {
            return;
        }
        countText.setText(context.getString(R.string.th_audio_playing_queue_count, adapter.queue.getCount()));
    }
}
