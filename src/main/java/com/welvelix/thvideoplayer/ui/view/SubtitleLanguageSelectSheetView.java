/*
 * Shows a language picker as an overlay on the hosting activity and returns the user's choice of
 * subtitle search language. Construction inflates the layout, fills the adapter and preselects a
 * language: the saved search language first, then the player's current language, then "en". show()
 * attaches the view to the activity's content frame and lays the panel out as a bottom sheet in
 * portrait or a fixed-width side panel in landscape. dismiss() reverses this, animated unless
 * ThVideoPlayerUtils.sDisableSheetAnimation is set. Confirming saves the code through
 * ThVideoPlayerConfigHost, reports it to the callback, then dismisses.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import com.welvelix.thvideoplayer.ui.adapter.SubtitleLanguageAdapter;
import com.welvelix.thvideoplayer.utils.SubtitleLanguageUtils;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

public class SubtitleLanguageSelectSheetView extends FrameLayout implements SubtitleSheetViewManager.SheetView {
    /**
     * Written to only when onOrientationChanged runs before the adapter exists.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleLanguageSelectSheetView");
    
    /**
     * Assigned at the end of initView, after the setup helpers, so those helpers use their own
     * context parameter; afterwards it is used only to load animations.
     */
    private Context mContext;
    /**
     * inflate with this as root and attachToRoot true returns this view itself, so animations
     * started on this field move the whole overlay, mask included.
     */
    private View mSheetView;
    /**
     * The panel whose layout params, background and bottom padding are swapped on each orientation
     * change; it is given RelativeLayout.LayoutParams.
     */
    private View mContentView;
    private View mDragHandle;
    private RecyclerView mRvLanguageList;
    private Button mBtnConfirm;
    
    private SubtitleLanguageAdapter mAdapter;
    private String mSelectedLanguage; // null until setupRecyclerView picks the saved/current language (English if none)
    private LanguageSelectSheetCallback mCallback;
    private SubtitleSheetViewManager.OnDismissListener mOnDismissListener;

    /**
     * onLanguageSelected fires only on confirm with a non-empty code, before the sheet closes;
     * onLanguageSelectSheetDismissed fires on every dismiss, including the one that follows a
     * confirm.
     */
    public interface LanguageSelectSheetCallback {
        void onLanguageSelected(String languageCode, String languageName);
        void onLanguageSelectSheetDismissed();
    }

    public SubtitleLanguageSelectSheetView(Context context) {
        super(context);
        initView(context);
    }

    public SubtitleLanguageSelectSheetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubtitleLanguageSelectSheetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views must be looked up before setupRecyclerView and setupClickListeners run, because both
     * dereference the list and button fields.
     */
    private void initView(Context context) {
        mSheetView = LayoutInflater.from(context).inflate(R.layout.th_view_subtitle_language_select_sheet, this);
        
        // 获取根布局（竖屏底部弹窗）
        mContentView = mSheetView.findViewById(R.id.ll_subtitle_content);
        
        // Tapping the area outside the panel closes the sheet, the same as the back button.
        mSheetView.findViewById(R.id.subtitle_mask).setOnClickListener(v -> dismiss());

        // 初始化拖拽indicator
        mDragHandle = mSheetView.findViewById(R.id.drag_handle);

        // 初始化标题栏
        BottomSheetTitleBar titleBar = mSheetView.findViewById(R.id.title_bar);
        // Without a title bar in the layout there is no title and no back button; the mask and the
        // confirm button still close the sheet.
        if (titleBar != null) {
            titleBar.setTitle(R.string.switch_language);
            titleBar.setOnBackClickListener(this::dismiss);
        }

        mRvLanguageList = mSheetView.findViewById(R.id.rv_language_list);
        mBtnConfirm = mSheetView.findViewById(R.id.btn_confirm);

        setupRecyclerView(context);
        setupClickListeners(context);

        mContext = context;
    }

    /**
     * The list itself is built around the player's current language, but the preselected row
     * prefers the saved search language, so the two can differ.
     */
    private void setupRecyclerView(Context context) {
        mRvLanguageList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SubtitleLanguageAdapter();
        mRvLanguageList.setAdapter(mAdapter);
        
        // 获取当前播放语言
        String currentVideoLanguage = null;
        if (ThVideoPlayer.getInitParam().commonVideoPlayerParams != null) {
            currentVideoLanguage = ThVideoPlayer.getInitParam().commonVideoPlayerParams.getCurrentLanguageCode();
        }
        
        // 初始化语言列表
        mAdapter.initLanguageList(context, currentVideoLanguage);

        // Example: saved search "fr" and current video "de" preselect "fr"; no saved value keeps
        // "de"; neither gives "en".
        String searchSubtitleLanguage = ThVideoPlayerConfigHost.getSubtitleSearchLanguage(context);
        if (!TextUtils.isEmpty(searchSubtitleLanguage)) {
            currentVideoLanguage = searchSubtitleLanguage;
        }
        if (TextUtils.isEmpty(currentVideoLanguage)) {
            currentVideoLanguage = "en";
        }
        // mSelectedLanguage is still null during construction, so this always takes the resolved
        // code at that point.
        if (TextUtils.isEmpty(mSelectedLanguage)) {
            mSelectedLanguage = currentVideoLanguage;
        }
        
        mAdapter.setSelectedLanguage(mSelectedLanguage);
        
        // 设置语言选择监听器
        mAdapter.setOnLanguageSelectedListener(languageCode -> mSelectedLanguage = languageCode);
    }

    private void setupClickListeners(Context context) {
        // Does nothing while the adapter has no selection, so the sheet stays open. Otherwise the
        // code is saved before the callback runs, and dismiss comes last.
        mBtnConfirm.setOnClickListener(v -> {
            String selectedLanguageCode = mAdapter.getSelectedLanguageCode();
            if (!TextUtils.isEmpty(selectedLanguageCode)) {
                ThVideoPlayerConfigHost.setSubtitleSearchLanguage(context, selectedLanguageCode);
                String selectedLanguageName = SubtitleLanguageUtils.getLanguageDisplayName(selectedLanguageCode);
                
                if (mCallback != null) {
                    mCallback.onLanguageSelected(selectedLanguageCode, selectedLanguageName);
                }
                dismiss();
            }
        });
    }

    /**
     * 设置回调接口
     */
    public void setLanguageSelectSheetCallback(LanguageSelectSheetCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置选中的语言
     */
    public void setSelectedLanguage(String languageCode) {
        // The adapter exists once construction finishes, so after that the highlighted row changes
        // at once.
        mSelectedLanguage = languageCode;
        if (mAdapter != null) {
            mAdapter.setSelectedLanguage(languageCode);
        }
    }

    @Override
    public void show() {
        // Requires an Activity context. Removing first lets show be called again while attached;
        // addView throws if the view already has a parent.
        ViewGroup frameLayout = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        frameLayout.removeView(this);

        // Layout params are set before attaching, so the first layout already uses the right
        // orientation.
        adjustLayoutForOrientation();

        setVisibility(View.VISIBLE);
        frameLayout.addView(this);

        // Posted so it runs after layout, when the panel has a real height;
        // adjustLayoutForOrientation also queues a one-shot clamp.
        post(() -> {
            if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyHeightLimit();
            }
        });

        if (!ThVideoPlayerUtils.sDisableSheetAnimation) {
            Animation animation;
            // Portrait slides up from the bottom and landscape slides in from the side; dismiss
            // plays the matching reverse.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
            }
            // A pending exit listener would remove the re-added sheet when the animation is cleared.
            if (mSheetView.getAnimation() != null) {
                mSheetView.getAnimation().setAnimationListener(null);
            }
            mSheetView.clearAnimation();
            if (animation != null) {
                mSheetView.startAnimation(animation);
            }
        }
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        if (context == null) return;

        // Without animation the view is only hidden, not removed; a later show removes and re-adds
        // it.
        if (ThVideoPlayerUtils.sDisableSheetAnimation) {
            setVisibility(View.GONE);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
            if (mCallback != null) {
                mCallback.onLanguageSelectSheetDismissed();
            }
        } else {
            Animation animation;
            // Same orientation test as show, so the exit runs opposite to the entry.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right);
            }
            mSheetView.clearAnimation();
            if (animation != null) {
                mSheetView.startAnimation(animation);
                // The end listener detaches the view; show clears this listener before restarting
                // an animation so a re-shown sheet is not removed.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (getContext() == null) return;
                        ViewGroup parentView = (ViewGroup) getParent();
                        // Already detached: only the dismiss listener is notified.
                        if (parentView == null) {
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onDismiss();
                            }
                        } else if (getContext() instanceof Activity) {
                            Window window = ((Activity) getContext()).getWindow();
                            if (window == null) return;
                            ViewGroup decorView = (ViewGroup) window.findViewById(android.R.id.content);
                            if (decorView == null) return;
                            if (getParent() != null) {
                                decorView.removeView(SubtitleLanguageSelectSheetView.this);
                            }
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onDismiss();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // Same removal as the animation-end path, done at once because there is no
                // animation to wait for.
                ViewGroup parentView = (ViewGroup) getParent();
                if (parentView != null && getContext() instanceof Activity) {
                    Window window = ((Activity) getContext()).getWindow();
                    if (window != null) {
                        ViewGroup decorView = (ViewGroup) window.findViewById(android.R.id.content);
                        if (decorView != null && getParent() != null) {
                            decorView.removeView(SubtitleLanguageSelectSheetView.this);
                        }
                    }
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
            // Runs right after the exit animation starts, so the callback hears of the dismissal
            // before the view is detached and before onDismiss.
            if (mCallback != null) {
                mCallback.onLanguageSelectSheetDismissed();
            }
        }
    }

    /**
     * Re-lays out the panel for the new orientation; it only needs the views found in initView,
     * and the adapter check guards calls made before construction finished.
     */
    public void onOrientationChanged() {
        if (mAdapter == null) {
            gDebug.e("mAdapter is null, cannot adjust layout");
            return;
        }
        adjustLayoutForOrientation();
    }

    /**
     * Each call builds fresh layout params, which drops any fixed height set by applyHeightLimit,
     * so returning to portrait re-measures from wrap_content before clamping again.
     */
    private void adjustLayoutForOrientation() {
        if (mContentView == null || getContext() == null) {
            return;
        }

        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortrait) {
            // 竖屏模式：底部弹出框
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, wrap-content height and pinned to the bottom make the panel a bottom
            // sheet.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContentView.setLayoutParams(layoutParams);

            mContentView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);

            // 显示拖拽indicator
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.VISIBLE);
                mDragHandle.post(() -> {
                    if (mDragHandle != null) {
                        mDragHandle.setVisibility(View.VISIBLE);
                    }
                });
            }
            
            // Adjust bottom padding
            mContentView.setPadding(mContentView.getPaddingLeft(),
                    mContentView.getPaddingTop(),
                    mContentView.getPaddingRight(),
                    DensityUtils.dpToPx(56));

            // 应用高度限制
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before clamping: setLayoutParams in applyHeightLimit triggers
                    // another layout, which would fire the listener again.
                    mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyHeightLimit();
                }
            });
        } else {
            // 横屏模式：右侧弹窗
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400), // 固定宽度400dp
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 400dp wide, full height and aligned to the end edge, so in landscape the panel sits
            // at the right in left-to-right layouts.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mContentView.setLayoutParams(layoutParams);

            // Translucent black replaces the portrait sheet drawable.
            mContentView.setBackgroundColor(Color.parseColor("#CC000000"));

            // 隐藏拖拽indicator
            if (mDragHandle != null) {
                mDragHandle.setVisibility(View.GONE);
            }
            
            // Adjust bottom padding
            mContentView.setPadding(mContentView.getPaddingLeft(),
                    mContentView.getPaddingTop(),
                    mContentView.getPaddingRight(),
                    DensityUtils.dpToPx(24)); // Keep 24dp for landscape mode
        }
    }

    /**
     * Clamps the measured portrait height to between 240dp and 600dp. Example: 700dp becomes
     * 600dp, 150dp becomes 240dp, and 400dp is left at wrap_content. Height 0 means no layout has
     * happened yet, so nothing changes. Once a fixed height is set it stays until
     * adjustLayoutForOrientation replaces the params.
     */
    private void applyHeightLimit() {
        if (mContentView == null || getContext() == null) {
            return;
        }

        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (!isPortrait) {
            return; // 横屏模式不需要限制高度
        }

        int maxHeight = DensityUtils.dpToPx(600); // 最大高度600dp
        int minHeight = DensityUtils.dpToPx(240); // 最小高度240dp

        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        if (params != null) {
            int currentHeight = mContentView.getHeight();
            if (currentHeight > 0) {
                // 如果布局已经完成，检查并限制高度
                if (currentHeight > maxHeight) {
                    // 内容高度超过最大高度，限制为最大高度
                    params.height = maxHeight;
                    mContentView.setLayoutParams(params);
                } else if (currentHeight < minHeight) {
                    // 内容高度小于最小高度，限制为最小高度
                    params.height = minHeight;
                    mContentView.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // Forwards to View, so key events reach the listener only while this view has focus.
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void hide() {
        // hide and unhide only toggle visibility; the view stays attached and no listener or
        // callback runs.
        setVisibility(View.GONE);
    }

    @Override
    public void unhide() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for every touch that reaches this view, so nothing underneath gets it; child
     * views such as the mask and buttons still get their clicks first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有事件，防止穿透
        return true;
    }
}
