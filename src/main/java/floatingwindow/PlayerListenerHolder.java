/*
 * Shows a playlist popup over the activity's content frame, with a list, a current/total page
 * indicator and a repeat-mode button. show() detaches the popup if it is already attached, sizes
 * the panel for the orientation, builds a PlaylistAdapter whose callback is a PlayerHolder on this
 * popup, attaches, slides in and highlights the current row. setCurrentIndex and refresh need the
 * adapter made by show(). hide() slides out, removes the popup when the animation ends and tells
 * the ItemSelectListener at once.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;
import app.explore.ui.ActionClickListener4;
import app.explore.ui.NewsCardClickListener;
import app.subtitle.ui.PlaylistAdapter;
import app.util2.DensityUtils;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

public final class PlayerListenerHolder extends FrameLayout {
    public static final Logger2 LOG = new Logger2("PlaylistPopupView");
    public final Context context;
    public final View rootView;//整个popup的根view
    public final View panelView;//底部面板view，点击外部可以dismiss,但点击自己不会dismiss
    public final RecyclerView contentView;
    public final TextView currentPageText;
    public final TextView totalPageText;
    public final ImageButton playModeButton;
    /**
     * Starting mode only; show() replaces it with the mode it is given.
     */
    public VideoPlayRepeatMode repeatMode = VideoPlayRepeatMode.RepeatList;
    /**
     * Null until show(); each show() builds a new one over the given list.
     */
    public PlaylistAdapter adapter;
    /**
     * Last index passed to setCurrentIndex, which refresh() reapplies.
     */
    public int currentIndex;

    public PlayerListenerHolder(Context context) {
        super(context);
        // 加载弹窗布局
        rootView = LayoutInflater.from(context).inflate(R.layout.th_view_playlist_popup, this);

        panelView = rootView.findViewById(R.id.ll_playlist_view);

        contentView = rootView.findViewById(R.id.playlist_content);
        contentView.setLayoutManager(new LinearLayoutManager(context));

        View maskView = rootView.findViewById(R.id.playlist_mask);
        // 点击外部遮罩层关闭弹窗
        maskView.setOnClickListener(new NewsCardClickListener(this,2));

        currentPageText = rootView.findViewById(R.id.playlist_curr_page);
        totalPageText = rootView.findViewById(R.id.playlist_total_page);
        playModeButton = rootView.findViewById(R.id.playlist_mode);
        // 播放模式切换
        playModeButton.setOnClickListener(new ActionClickListener4(this,4));
        this.context=context;
    }

    /**
     * Needs the adapter; otherwise it logs and keeps the old index. Texts are one-based: position
     * 0 in a 12-item list shows 1 and 12.
     */
    public void setCurrentIndex(int position) {
        if (adapter == null) {
            LOG.error("mPlaylistAdapter is null", null);
            return;
        }
        currentIndex=position;
        String currentPageNum = String.valueOf(position + 1);
        currentPageText.setText(currentPageNum);
        // Read from the data source on each call, so the total follows the current list size.
        String totalPageNum = String.valueOf(adapter.dataSource.getCount());
        totalPageText.setText(totalPageNum);

        // 更新列表高亮
        int oldPosition = adapter.selectedIndex;
        adapter.selectedIndex = position;
        // The old row is rebound so its highlight clears, then the new row so it gains one; only
        // these two rows redraw.
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(position);
    }

    /** Rebinds the rows to the playlist as it is now and redraws the page texts; nothing before show(). */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        setCurrentIndex(currentIndex);
    }

    /**
     * hide() calls onDismiss on this listener without a null check, so it must be set before
     * hide().
     */
    public void setPlaylistCallback(ItemSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Stores the mode only; the button icon changes when show() or updatePlayModeIcon() runs.
     */
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode playMode) {
        this.repeatMode = playMode;
    }

    /**
     * Within this class only onDismiss is called, from hide().
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
        void onDismiss();
        void onCleared();
    }
    public ItemSelectListener callback;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Children such as the mask and buttons still get their clicks; anything they leave
        // reaches here and stops, so views under the popup never see it.
        return true;  // 拦截所有触摸事件
    }
    public final void show(VideoPlayAdapter videoList,int position,VideoPlayRepeatMode playMode) {
        //如果已经添加到View树中了则移除掉
        ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        // Removing first lets show() run while the popup is already attached without adding it
        // twice.
        rootView.removeView(this);

        updateLayout();

        // 设置列表数据
        adapter = new PlaylistAdapter(context, videoList, position);
        adapter.callback = new PlayerHolder(this);
        contentView.setAdapter(adapter);

        // 滚动到当前播放项
        contentView.scrollToPosition(position);

        // Added as the last child, so it draws above the rest of the content.
        rootView.addView(this);
        // 显示动画
        Animation showAnimation;
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            showAnimation = AnimationUtils.loadAnimation(context, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left);
        }
        this.rootView.clearAnimation();
        if (showAnimation != null) {
            this.rootView.startAnimation(showAnimation);
        }
        this.repeatMode = playMode;
        updatePlayModeIcon();

        // Runs last because it needs the adapter created above; it sets both page texts and the
        // highlight.
        setCurrentIndex(position);
    }

    /**
     * Reads the orientation at call time, so it only matches the screen it was last called for.
     * The params are RelativeLayout params and take effect only if the panel's parent is a
     * RelativeLayout.
     */
    public final void updateLayout() {
        if (panelView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        RelativeLayout.LayoutParams params;
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏 - 全宽度，高度 400dp
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(400.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            panelView.setBackgroundResource(R.drawable.bg_playlist);
        } else {
            // 横屏 - 宽度 400dp，高度全屏
            params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(400.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            int color = Color.parseColor("#E6000000");
            panelView.setBackgroundColor(color);
        }
        panelView.setLayoutParams(params);
    }

    /**
     * Animates the popup root out and removes the popup from the content frame when the animation
     * ends; the listener's onDismiss runs right away, before removal.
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
            // Setting the listener after startAnimation still catches the end, since the animation
            // starts on the next drawn frame.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getContext() == null) {
                        return;
                    }

                    // Looked up again because the popup's parent is the content frame, not the
                    // inflated root held in the field.
                    ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                    rootView.removeView(PlayerListenerHolder.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // 通知外部关闭
        callback.onDismiss();
    }

    /**
     * Any mode other than the three checked, such as shuffle, gets the shuffle icon.
     */
    public final void updatePlayModeIcon() {
        if (repeatMode == VideoPlayRepeatMode.RepeatList) {
            playModeButton.setImageResource(R.drawable.ic_vector_action_play_mode_loop_all);
        } else if (repeatMode == VideoPlayRepeatMode.RepeatSingle) {
            playModeButton.setImageResource(R.drawable.ic_vector_action_play_mode_repeat_one);
        } else if (repeatMode == VideoPlayRepeatMode.InOrder) {
            playModeButton.setImageResource(R.drawable.ic_vector_action_play_mode_in_order);
        } else {
            playModeButton.setImageResource(R.drawable.ic_vector_action_play_mode_shuffle);
        }
    }
}
