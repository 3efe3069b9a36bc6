/*
 * Shows a floating, non-dimming panel whose minus and plus buttons shift a subtitle timing offset
 * in seconds, clamped to the range -10 to +10. Each change goes straight to the
 * SubtitleController's applySyncOffset so the renderer reacts at once, while saving through
 * saveSyncOffset is debounced on one main-thread Handler and flushed on dismiss. That same Handler
 * also runs the long-press repeat and an eight-second inactivity timer that closes the panel. On
 * dismiss a tracking event records whether the offset moved later, earlier or not at all, and then
 * the caller's callback is notified. When the orientation changes while the fragment is attached,
 * the layout is rebuilt from an orientation-specific configuration context.
 */
package com.welvelix.thvideoplayer.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;

import java.util.Locale;

/**
 * Subtitle Sync Dialog
 * Allows users to adjust subtitle synchronization offset with +/- buttons
 * Range: -10.0s to +10.0s, Step size: 0.1s
 */
public class SubtitleSyncDialog extends DialogFragment {

    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleSyncDialog");

    public static final String TAG = "SubtitleSyncDialog";

    /**
     * Lower and upper clamp used by adjustOffset; a step that would cross them stops exactly on
     * the bound.
     */
    private static final float MIN_OFFSET = -10.0f;
    private static final float MAX_OFFSET = 10.0f;
    /**
     * Click and long-press steps are both 0.1, so a single tap and each repeat tick move the
     * offset by the same amount.
     */
    private static final float CLICK_STEP_SIZE = 0.1f;        // 单击步长
    private static final float LONG_PRESS_STEP_SIZE = 0.1f;   // 长按步长
    /**
     * With a 0.1 step every 100 ms, holding a button moves the offset about 1.0 second per second
     * held, after an immediate first step on the long click.
     */
    private static final long LONG_PRESS_INTERVAL_MS = 100;   // 长按重复间隔
    // 防抖延迟时间，用于合并快速连续的数据库写入
    private static final long DEBOUNCE_DELAY_MS = 300;
    // 自动取消延迟时间，8秒无操作后自动关闭对话框
    private static final long AUTO_DISMISS_DELAY_MS = 8000;

    /**
     * Written by newInstance, adjustOffset and the refreshSyncOffset callback, and carried across
     * onConfigurationChanged.
     */
    private float mCurrentOffset = 0.0f;  // Current sync offset in seconds
    /**
     * Compared with the final offset in onDismiss to choose the tracking result.
     */
    private float mInitialOffset = 0.0f;  // 初始偏移量，用于判断关闭时是否有改动
    private TextView mTvSyncValue;
    /**
     * Notified in onDismiss, and also used by refreshSyncOffset as a fallback source of a
     * controller when mSubtitleController is null.
     */
    private SyncChangeCallback mCallback;
    /**
     * May be null; every use checks it first and logs a warning instead of applying or saving.
     */
    private SubtitleController mSubtitleController; // 内部持有 SubtitleController 引用
    // 主线程 Handler，处理长按重复、防抖保存和自动取消
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily once and reused, so removeCallbacks in stopLongPressRepeat can find the same
     * instance that was posted.
     */
    private Runnable mLongPressRepeatRunnable;
    private Runnable mAutoDismissRunnable; // 自动取消任务
    /**
     * While true, plain clicks on the step buttons are ignored; it is cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean mIsLongPressing = false;
    private int mLongPressDirection = 0; // 用于跟踪长按的方向：-1为减少，1为增加
    // 防抖相关变量
    private Runnable mDebounceSaveRunnable;
    /**
     * NaN is the sentinel for nothing pending, so both the debounce task and onDismiss check it
     * with Float.isNaN rather than with equality.
     */
    private float mPendingSaveOffset = Float.NaN; // 待保存的偏移量，Float.NaN表示无待保存值

    /**
     * Callback interface for sync offset changes
     */
    public interface SyncChangeCallback {
        // 仅在关闭对话框时调用
        default void onSyncDialogDismissed() {
            // 空操作：可选实现
        }
    }
    
    /**
     * 扩展接口：用于传递 SubtitleController 引用
     */
    public interface SyncChangeCallbackWithController extends SyncChangeCallback {
        /**
         * Consulted by refreshSyncOffset only when no controller was set directly.
         */
        SubtitleController getSubtitleController();
    }

    /**
     * 创建新实例
     */
    public static SubtitleSyncDialog newInstance(float initialOffsetSeconds) {
        // Current and initial offsets start equal, so closing without a change reports "null" in
        // the tracking event.
        SubtitleSyncDialog dialog = new SubtitleSyncDialog();
        dialog.mCurrentOffset = initialOffsetSeconds;
        dialog.mInitialOffset = initialOffsetSeconds;

        return dialog;
    }
    
    /**
     * 设置 SubtitleController 引用
     */
    public void setSubtitleController(@Nullable SubtitleController subtitleController) {
        mSubtitleController = subtitleController;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a translucent theme leaves only the inflated layout visible over the
        // player.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window is stretched to full screen with a transparent background; the inner wrapper
        // view, positioned in updateDialogContentPosition, decides where the panel actually
        // appears.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置 Dialog 全屏，这样内容可以是全屏的，但通过包装布局来控制内容显示位置
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // 设置 dimAmount 为 0，表示完全没有背景变暗
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Zero dim keeps the video underneath fully visible while the panel is open.
            layoutParams.dimAmount = 0.0f;
            // FLAG_NOT_TOUCH_MODAL 让窗口外的触摸传给下层窗口，FLAG_WATCH_OUTSIDE_TOUCH 用于检测点击外部
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // With FLAG_NOT_TOUCH_MODAL set, touches outside the panel pass to the window below
            // instead of being swallowed by this full-screen window.
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // 使用 ContextThemeWrapper 并应用当前屏幕方向的配置，确保 layout 资源限定符被正确应用
        Context themedContext = requireContext();
        // A copy of the current configuration is given the orientation reported by AndroidUtils,
        // so inflation picks the matching layout variant even if the resources still carry the old
        // orientation.
        Configuration config = new Configuration(themedContext.getResources().getConfiguration());
        int orientation = AndroidUtils.getScreenOrientation(themedContext);
        config.orientation = orientation;
        
        Context configContext = themedContext.createConfigurationContext(config);
        android.view.ContextThemeWrapper contextWrapper = 
                new android.view.ContextThemeWrapper(configContext, themedContext.getTheme());
        LayoutInflater layoutInflater = LayoutInflater.from(contextWrapper);
        View view = layoutInflater.inflate(R.layout.th_view_subtitle_sync_popup, container, false);
        
        // The single-argument initView also refreshes the offset from the controller.
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 在 Dialog 显示之前，确保内容位置正确
        updateDialogContentPosition();
    }
    
    /**
     * 更新 Dialog 内容的位置和 margin
     * 横屏时靠右并垂直居中，竖屏时居中
     */
    private void updateDialogContentPosition() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        
        // The root must be a ViewGroup and its first child must sit in a FrameLayout; otherwise
        // these casts throw ClassCastException.
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        if (rootViewGroup.getChildCount() == 0) {
            return;
        }
        
        // 获取包装布局（第一个子视图）
        View wrapperView = rootViewGroup.getChildAt(0);
        if (wrapperView == null) {
            return;
        }
        
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wrapperView.getLayoutParams();
        if (params == null) {
            return;
        }
        
        int orientation = AndroidUtils.getScreenOrientation(requireContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时：靠右并垂直居中，右侧留 12dp 的 margin
            params.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
            // 12 dp converted to pixels; for example density 2.75 gives (int) 33.0 = 33 px.
            params.rightMargin = (int) (getResources().getDisplayMetrics().density * 12.0f);
            params.leftMargin = 0;
        } else {
            // 竖屏时：使用 gravity="center" 直接居中，清除左右 margin
            params.gravity = android.view.Gravity.CENTER;
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        // Vertical margins are cleared in both orientations so only gravity controls vertical
        // placement.
        params.topMargin = 0;
        params.bottomMargin = 0;
        wrapperView.setLayoutParams(params);
        
        // 生成 gravity 值用于日志
        String gravityStr = orientation == Configuration.ORIENTATION_LANDSCAPE ? "END|CENTER_VERTICAL" : "CENTER";
        gDebug.d("Updated dialog content position in updateDialogContentPosition: " + gravityStr);
    }

    /**
     * 初始化视图
     * @param view 根视图
     * @param fromConfigurationChange 是否来自配置变化，如果是则跳过refreshSyncOffset
     */
    private void initView(@NonNull View view, boolean fromConfigurationChange) {
        // The layout, in every orientation variant, must contain these four ids, or the later
        // setText and listener calls fail on null.
        ImageButton btnDecrease = view.findViewById(R.id.btn_decrease);
        ImageButton btnIncrease = view.findViewById(R.id.btn_increase);
        ImageView btnClose = view.findViewById(R.id.btn_close);
        mTvSyncValue = view.findViewById(R.id.tv_sync_value);

        // 初始化后主动从 SubtitleController 刷新一次偏移量，避免不同步
        // 如果来自配置变化，跳过refreshSyncOffset，因为mCurrentOffset已经在onConfigurationChanged中恢复过了
        if (!fromConfigurationChange) {
            // The refresh may complete through a callback, so the display set just below can be
            // corrected afterwards.
            refreshSyncOffset();
        }

        updateSyncValueDisplay();

        // Setup decrease button：支持单击和长按
        setupButtonWithLongPress(btnDecrease, -1);

        // Setup increase button：支持单击和长按
        setupButtonWithLongPress(btnIncrease, 1);

        // Setup close button
        btnClose.setOnClickListener(v -> {
            // The timer reset here is superseded by dismiss, whose teardown in onDestroyView
            // removes the timer task.
            resetAutoDismissTimer();
            dismiss();
        });

        // 启动自动取消任务
        startAutoDismissTimer();
    }
    
    /**
     * 初始化视图（默认不是来自配置变化）
     */
    private void initView(@NonNull View view) {
        initView(view, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the host keeps running through the change; the fragment then keeps its
        // fields and only the views are rebuilt here.
        gDebug.d("onConfigurationChanged called, orientation=" + newConfig.orientation + ", isAdded=" + isAdded());
        // 当屏幕方向改变时，重新 inflate 布局以应用正确的资源限定符
        if (!isAdded() || getContext() == null) {
            gDebug.w("Fragment not added or context is null, skip re-inflate");
            return;
        }
        
        // 保存当前偏移值
        float savedOffset = mCurrentOffset;
        // 保存回调引用
        SyncChangeCallback savedCallback = mCallback;
        // 保存 SubtitleController 引用
        SubtitleController savedSubtitleController = mSubtitleController;
        
        // 停止所有正在进行的操作
        stopLongPressRepeat();
        // Stopping the repeat first prevents a posted tick from adjusting the offset while the old
        // views are being torn down.
        resetAutoDismissTimer();
        
        // 获取根容器
        android.app.Dialog dialog = getDialog();
        if (dialog == null) {
            gDebug.w("Dialog or window is null, cannot re-inflate layout");
            return; // Dialog 为 null，无法重新 inflate
        }
        android.view.Window window = dialog.getWindow();
        if (window == null) {
            gDebug.w("Window is null, cannot re-inflate layout");
            return;
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        ViewGroup rootContainer = (ViewGroup) decorView.findViewById(android.R.id.content);
        if (rootContainer == null) {
            gDebug.w("Content view is null, cannot re-inflate layout");
            return;
        }
        
        // 移除旧的视图
        rootContainer.removeAllViews();
        
        // 使用新配置重新 inflate 布局
        // 关键：使用 configuration context 确保能找到 -land 目录下的布局文件
        Context themedContext = requireContext();
        Configuration config = new Configuration(themedContext.getResources().getConfiguration());
        int orientation = AndroidUtils.getScreenOrientation(themedContext);
        config.orientation = orientation;
        
        Context configContext = themedContext.createConfigurationContext(config);
        android.view.ContextThemeWrapper contextWrapper = 
                new android.view.ContextThemeWrapper(configContext, themedContext.getTheme());
        LayoutInflater layoutInflater = LayoutInflater.from(contextWrapper);
        // 传入 rootContainer，使用 attachToRoot=false，这样可以正确生成 LayoutParams
        View newRootView = layoutInflater.inflate(R.layout.th_view_subtitle_sync_popup, rootContainer, false);
        
        // 恢复偏移值
        mCurrentOffset = savedOffset;
        // 恢复回调
        mCallback = savedCallback;
        // 恢复 SubtitleController
        mSubtitleController = savedSubtitleController;
        // 重置长按状态
        mIsLongPressing = false;
        
        // 重新初始化视图，标记为来自配置变化，避免重复调用refreshSyncOffset
        initView(newRootView, true);
        
        // 重新 inflate 后，将保存的偏移值重新应用到渲染器
        if (mSubtitleController != null && !Float.isNaN(savedOffset)) {
            // Pushes the preserved offset to the renderer again so the display and playback agree
            // after rotation.
            mSubtitleController.applySyncOffset(savedOffset);
            gDebug.d("Applied saved sync offset to renderer on orientation change: " + savedOffset);
        }
        
        // 将新的根视图添加到容器中
        rootContainer.addView(newRootView);
        
        // 重新 inflate 后，立即更新布局位置和 margin
        if (newRootView instanceof ViewGroup) {
            // This repeats updateDialogContentPosition on the new view because getView still
            // refers to the root from onCreateView, which was just removed.
            ViewGroup newRootViewGroup = (ViewGroup) newRootView;
            if (newRootViewGroup.getChildCount() > 0) {
                View childView = newRootViewGroup.getChildAt(0);
                if (childView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childView.getLayoutParams();
                    if (params != null) {
                        int orientation2 = AndroidUtils.getScreenOrientation(requireContext());
                        if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
                            // 横屏时：靠右并垂直居中，右侧留 12dp 的 margin
                            params.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
                            params.rightMargin = (int) (getResources().getDisplayMetrics().density * 12.0f);
                            params.leftMargin = 0;
                        } else {
                            // 竖屏时：使用 gravity="center" 直接居中，清除左右 margin
                            params.gravity = android.view.Gravity.CENTER;
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                        }
                        params.topMargin = 0;
                        params.bottomMargin = 0;
                        childView.setLayoutParams(params);
                        String gravityStr = orientation2 == Configuration.ORIENTATION_LANDSCAPE ? "END|CENTER_VERTICAL" : "CENTER";
                        gDebug.d("Set layout_gravity and margin in onConfigurationChanged: " + gravityStr);
                    }
                }
            }
        }
        
        gDebug.d("Re-inflated dialog layout on orientation change, offset=" + savedOffset);
    }

    /**
     * Setup button with long press support
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupButtonWithLongPress(ImageButton button, int direction) {
        // 单击事件
        button.setOnClickListener(v -> {
            // Gated by mIsLongPressing, so a click delivered during a long press does not add an
            // extra step.
            if (!mIsLongPressing) {
                adjustOffset(direction * CLICK_STEP_SIZE);
            }
        });

        // 长按事件 - 开始连续更新
        button.setOnLongClickListener(v -> {
            mIsLongPressing = true;
            mLongPressDirection = direction; // 记录长按方向
            startLongPressRepeat();
            // Returning true consumes the long click, so the platform treats the press as handled
            // and normal click handling does not fire for it.
            return true;
        });

        // 触摸事件 - 检测松手（ACTION_UP/ACTION_CANCEL）
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP || 
                event.getAction() == MotionEvent.ACTION_CANCEL) {
                // 用户松手，立即停止连续更新
                stopLongPressRepeat();
                mIsLongPressing = false;
                mLongPressDirection = 0;
                // 重置自动取消计时器
                resetAutoDismissTimer();
            }
            // Returning false lets the button's own handling continue, which is what detects
            // clicks and long clicks.
            return false; // 不消费事件，让其他监听器也能处理
        });
    }

    /**
     * 开始长按连续更新
     */
    private void startLongPressRepeat() {
        // A tick that runs after release finds direction 0 and stops, because stopLongPressRepeat
        // clears it.
        if (mLongPressDirection == 0 || !mIsLongPressing) {
            return;
        }
        
        // 执行一次调整
        adjustOffset(mLongPressDirection * LONG_PRESS_STEP_SIZE);
        
        // 延迟后继续执行
        if (mLongPressRepeatRunnable == null) {
            mLongPressRepeatRunnable = this::startLongPressRepeat;
        }
        // The tick reschedules itself; each tick restarts the debounce and dismiss timers, so
        // holding for one second gives ten applySyncOffset calls but a single save 300 ms after
        // the last tick.
        mHandler.postDelayed(mLongPressRepeatRunnable, LONG_PRESS_INTERVAL_MS);
    }

    /**
     * 停止长按连续更新
     */
    private void stopLongPressRepeat() {
        if (mLongPressRepeatRunnable != null) {
            mHandler.removeCallbacks(mLongPressRepeatRunnable);
        }
        mLongPressDirection = 0;
    }

    /**
     * Adjust sync offset by delta
     */
    private void adjustOffset(float delta) {
        float newOffset = mCurrentOffset + delta;
        
        // Clamp to valid range
        newOffset = Math.max(MIN_OFFSET, Math.min(MAX_OFFSET, newOffset));
        
        if (newOffset != mCurrentOffset) {
            mCurrentOffset = newOffset;
            updateSyncValueDisplay();
            
            // 重置自动取消计时器：用户操作后重新开始计时
            resetAutoDismissTimer();
            
            // Directly call SubtitleController to update sync offset with immediate effect
            if (mSubtitleController != null) {
                // Applied immediately so playback reflects the change before the debounced save
                // runs.
                mSubtitleController.applySyncOffset(mCurrentOffset);
            } else {
                gDebug.w("Cannot apply sync offset: SubtitleController is null");
            }
            
            // 使用防抖机制，将数据库写入延迟到300ms后执行，合并快速连续的写入
            debounceSaveToDatabase(mCurrentOffset);
        }
    }

    /**
     * 防抖保存到数据库
     * 将数据库写入操作延迟执行，如果短时间内多次调用，只保留最后一次的值
     */
    private void debounceSaveToDatabase(float offset) {
        // 取消之前的待保存任务
        if (mDebounceSaveRunnable != null) {
            // Cancelling the earlier task means only the latest of quickly repeated changes is
            // saved.
            mHandler.removeCallbacks(mDebounceSaveRunnable);
        }
        
        // 保存待保存的值
        mPendingSaveOffset = offset;
        
        // 创建新的防抖任务
        mDebounceSaveRunnable = () -> {
            if (!Float.isNaN(mPendingSaveOffset)) {
                float valueToSave = mPendingSaveOffset;
                // Cleared before saving so onDismiss does not save the same value a second time.
                mPendingSaveOffset = Float.NaN;
                
                // 执行保存
                if (mSubtitleController != null) {
                    // Saved with a null listener, so no completion is observed here.
                    mSubtitleController.saveSyncOffset(valueToSave, null);
                    gDebug.d("Debounced save sync offset: " + valueToSave);
                } else {
                    gDebug.w("Cannot save sync offset: SubtitleController is null");
                }
            }
        };
        
        // 延迟执行
        mHandler.postDelayed(mDebounceSaveRunnable, DEBOUNCE_DELAY_MS);
    }

    /**
     * 启动自动取消定时器
     * 8秒无操作后自动关闭对话框
     */
    private void startAutoDismissTimer() {
        // Starting and restarting are the same operation: cancel any earlier task and post a fresh
        // one.
        resetAutoDismissTimer();
    }

    /**
     * 重置自动取消定时器
     * 用户操作（调整偏移值、点击按钮等）后重新计时
     */
    private void resetAutoDismissTimer() {
        // 取消之前的自动取消任务
        if (mAutoDismissRunnable != null) {
            mHandler.removeCallbacks(mAutoDismissRunnable);
        }
        
        // 创建新的自动取消任务
        mAutoDismissRunnable = () -> {
            gDebug.i("Auto dismissing sync dialog after 8 seconds of inactivity");
            // 检查Fragment是否还附加到Activity
            if (isAdded() && isResumed()) {
                // Plain dismiss is used only when resumed; after the state has been saved,
                // dismissAllowingStateLoss avoids the IllegalStateException a normal fragment
                // transaction would throw.
                dismiss();
            } else if (isAdded()) {
                // 如果已添加但未resumed，使用dismissAllowingStateLoss
                dismissAllowingStateLoss();
            } else {
                gDebug.w("Cannot dismiss dialog: Fragment not added");
            }
        };
        
        // 延迟执行自动取消
        mHandler.postDelayed(mAutoDismissRunnable, AUTO_DISMISS_DELAY_MS);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // 面板显示时获取当前偏移值并更新显示
        // 确保面板显示的是最新的偏移值，避免与实际渲染偏移不同步
        refreshSyncOffset();
        
        // 重新获得焦点时重置自动取消计时器
        resetAutoDismissTimer();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 取消自动取消任务，避免在后台时触发
        if (mAutoDismissRunnable != null) {
            // Only the auto-dismiss task is cancelled; a pending debounced save still runs while
            // paused.
            mHandler.removeCallbacks(mAutoDismissRunnable);
        }
    }
    
    /**
     * 从 SubtitleController 刷新当前偏移量并更新显示
     * 用于确保面板显示的是最新的偏移值
     */
    private void refreshSyncOffset() {
        // The directly set controller takes priority; the callback is asked only when it is null,
        // and if neither yields a controller the shown value is left as is.
        if (mSubtitleController != null) {
            mSubtitleController.getCurrentSyncOffset(currentOffset -> {
                // 只有在偏移值确实发生变化时才更新显示
                if (Math.abs(currentOffset - mCurrentOffset) > 0.01f) {
                    mCurrentOffset = currentOffset;
                    updateSyncValueDisplay();
                }
            });
        } else if (mCallback != null && mCallback instanceof SyncChangeCallbackWithController) {
            // 如果 SubtitleController 不可用，尝试从回调中获取
            SubtitleController controller = ((SyncChangeCallbackWithController) mCallback).getSubtitleController();
            if (controller != null) {
                controller.getCurrentSyncOffset(currentOffset -> {
                    // 只有在偏移值确实发生变化时才更新显示
                    if (Math.abs(currentOffset - mCurrentOffset) > 0.01f) {
                        mCurrentOffset = currentOffset;
                        updateSyncValueDisplay();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理所有定时任务，避免内存泄漏
        stopLongPressRepeat();
        // Set to null so a later long press creates a new runnable.
        mLongPressRepeatRunnable = null;
        
        // 清理自动取消任务
        if (mAutoDismissRunnable != null) {
            mHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissRunnable = null;
        }
        
        // 清理防抖任务
        if (mDebounceSaveRunnable != null) {
            // Removing the task does not clear mPendingSaveOffset, so onDismiss can still save a
            // value that the debounce never wrote.
            mHandler.removeCallbacks(mDebounceSaveRunnable);
            mDebounceSaveRunnable = null;
        }
        
        // 重置长按状态
        mIsLongPressing = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // 关闭时取消待保存的防抖任务，直接执行最终保存
        float finalOffset = mCurrentOffset;
        
        // 如果有待保存的防抖值，优先使用它，并取消防抖任务
        if (!Float.isNaN(mPendingSaveOffset)) {
            if (mDebounceSaveRunnable != null) {
                mHandler.removeCallbacks(mDebounceSaveRunnable);
            }
            finalOffset = mPendingSaveOffset;
            // 执行保存
            if (mSubtitleController != null) {
                mSubtitleController.saveSyncOffset(finalOffset, null);
                gDebug.d("Save pending sync offset on dismiss: " + finalOffset);
            } else {
                gDebug.w("Cannot save pending sync offset on dismiss: SubtitleController is null");
            }
            mPendingSaveOffset = Float.NaN;
        }
        
        // 记录同步完成事件（只记录是否有向前或向后的时间差）
        // 判断：如果最终偏移值与初始值有明显差异，记录为 delay（延迟）或 advance（提前）
        if (Math.abs(finalOffset - mInitialOffset) > 0.05f) {
            // 如果偏移值增加，记录为 delay；如果偏移值减少，记录为 advance
            String result = finalOffset > mInitialOffset ? "delay" : "advance";
            EasyTracker.getInstance().sendEvent("subtitle_sync_complete",
                    new EasyTracker.EventParamBuilder()
                            .add("result", result)
                            .build());
        } else {
            // 没有改动，记录为 "null"
            EasyTracker.getInstance().sendEvent("subtitle_sync_complete",
                    new EasyTracker.EventParamBuilder()
                            .add("result", "null")
                            .build());
        }
        
        if (mCallback != null) {
            // Called after saving and tracking, so the receiver sees the offset already persisted.
            mCallback.onSyncDialogDismissed();
        }
    }

    /**
     * Update sync value display
     * Format: positive values show as +X.X, negative as -X.X, 0 as 0.0
     */
    private void updateSyncValueDisplay() {
        String displayValue;
        // Values within half a step of zero show as "0.0", which also avoids "-0.0". For example
        // 0.3000001 shows "+0.3" and -2.0 shows "-2.0"; the rounding follows the default locale's
        // number format.
        if (Math.abs(mCurrentOffset) < 0.05f) {
            displayValue = "0.0";
        } else if (mCurrentOffset >= 0) {
            displayValue = "+" + String.format(Locale.getDefault(), "%.1f", mCurrentOffset);
        } else {
            displayValue = String.format(Locale.getDefault(), "%.1f", mCurrentOffset);
        }
        // mTvSyncValue is assigned in initView, so this must not run before the view exists.
        mTvSyncValue.setText(displayValue);
    }

    /**
     * 设置偏移量变化回调
     */
    public void setCallback(SyncChangeCallback callback) {
        // Kept across orientation rebuilds; it may be a SyncChangeCallbackWithController to supply
        // a controller for refreshes.
        this.mCallback = callback;
    }
}
