/*
 * A speed-picker popup that fills a grid with one button per entry of a speed list and adds itself
 * to the activity's content view with a slide-up animation. Tapping a button reports its position
 * and dismisses the popup, and so does tapping the surrounding mask. Dismissing plays a slide-down
 * animation and then removes the view and notifies the callback. The list, selected index and
 * showing flag are kept between calls so that `onOrientationChanged` can rebuild the grid with the
 * right column count. The view's context must be an `Activity`, because every attach and detach
 * casts it to reach the window's content container.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.model.PlaySpeed;

import java.util.List;

public class PlaySpeedPopupView extends FrameLayout {

    private Context mContext;
    private static final ThLog gDebug = ThLog.createCommonLogger(PlaySpeedPopupView.class.getSimpleName());
    private PlaySpeedClickCallback mCallback;
    private GridLayout mGridLayout;
    /**
     * Kept from the last `loadData` call so that `onOrientationChanged` can rebuild the same grid
     * without the caller passing the data again.
     */
    private List<PlaySpeed> mPlaySpeedList = null;
    private int mCurrentIndex = 0;
    /**
     * Set to true only after `loadData` has re-added the view, and cleared at the start of
     * `dismiss`, so a rotation during the exit animation does not rebuild the popup.
     */
    private boolean mIsShowing = false;

    public PlaySpeedPopupView(Context context) {
        super(context);
        init(context);
    }

    public PlaySpeedPopupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaySpeedPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with `this` as the root attaches the layout's views directly as children of
        // this `FrameLayout`.
        View root = LayoutInflater.from(context).inflate(R.layout.th_view_play_speed_popup, this);
        View mask = root.findViewById(R.id.play_speed_mask);
        mGridLayout = root.findViewById(R.id.play_speed_container);
        mask.setOnClickListener(v -> dismiss());
        mContext = context;
    }

    public void dismiss() {
        mIsShowing = false;
        // When the animation loads, the view is removed and the callback fired only in
        // `onAnimationEnd`. Otherwise the `else` branch does both at once.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        mGridLayout.clearAnimation();
        if (animation != null) {
            mGridLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                    container.removeView(PlaySpeedPopupView.this);
                    if (mCallback != null) {
                        mCallback.onPlaySpeedViewDismissed();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
            container.removeView(PlaySpeedPopupView.this);
            if (mCallback != null) {
                mCallback.onPlaySpeedViewDismissed();
            }
        }
    }

    /**
     * With a null list, `loadData` logs and returns before anything is attached, so the popup does
     * not appear.
     */
    public void show(List<PlaySpeed> playSpeedList, int currentSelectIndex) {
        loadData(playSpeedList, currentSelectIndex);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        mGridLayout.clearAnimation();
        if (animation != null) {
            mGridLayout.startAnimation(animation);
        }
    }

    private void loadData(List<PlaySpeed> playSpeedList, int currentSelectIndex) {
        if (playSpeedList == null) {
            gDebug.e("playSpeedList is null");
            return;
        }
        // 首先把父窗口中的自己移除，防止多次addView导致失败
        ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        // `ViewGroup.addView` throws `IllegalStateException` for a child that already has a
        // parent, so this removal must stay before the `addView` at the end of the method.
        container.removeView(this);
        mPlaySpeedList = playSpeedList;
        mCurrentIndex = currentSelectIndex;
        // One column in portrait and five otherwise. For example, with 7 speeds, landscape gives
        // ceil(7/5) = 2 rows, while portrait gives 7 rows of one button.
        int columnCount = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 5;
        int itemCount = playSpeedList.size();
        mGridLayout.removeAllViews();
        mGridLayout.setOrientation(GridLayout.HORIZONTAL);
        mGridLayout.setColumnCount(columnCount);
        // The `1.0` factor forces floating-point division so that `ceil` can round a partial last
        // row up. Integer division would drop it.
        mGridLayout.setRowCount((int) Math.ceil(1.0 * itemCount / columnCount));
        Button itemButton;
        for (int i = 0; i < itemCount; i++) {
            // Inflating with `attachToRoot` false lets the item take layout params generated by
            // the `GridLayout`. The explicit `addView` then places it in the next cell, in
            // horizontal order.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.th_play_speed_item, mGridLayout, false);
            mGridLayout.addView(item);
            itemButton = item.findViewById(R.id.play_speed_button);
            itemButton.setText(playSpeedList.get(i).getText());
            // Only the entry whose index matches gets the border and the visible check mark. An
            // out-of-range index highlights nothing.
            if (i == currentSelectIndex) {
                itemButton.setBackgroundResource(R.drawable.shape_bg_with_white_border);
                View checkMark = item.findViewById(R.id.play_speed_check);
                checkMark.setVisibility(View.VISIBLE);
            }
            // A per-iteration final copy is needed because the lambda cannot capture the changing
            // loop variable `i`.
            final int finalI = i;
            itemButton.setOnClickListener(v -> {
                // The position is an index into the list passed to `show`. The callback runs
                // before `dismiss` starts the exit animation.
                mCallback.onPlaySpeedButtonClick(finalI);
                dismiss();
            });
        }
        // Added last, so the popup sits above the activity's existing content views.
        container.addView(this);
        mIsShowing = true;
    }

    public void onOrientationChanged() {
        if (mIsShowing) {
            // 由于loadData里面需要取横竖屏和resources,必须要放在这里，不然只要一开始启动时是竖屏后面就一直只有一列了
            loadData(mPlaySpeedList, mCurrentIndex);
        }
    }

    public interface PlaySpeedClickCallback {
        void onPlaySpeedButtonClick(int position);

        void onPlaySpeedViewDismissed();
    }

    public void setPlaySpeedCallback(PlaySpeedClickCallback callback) {
        mCallback = callback;
    }
}
