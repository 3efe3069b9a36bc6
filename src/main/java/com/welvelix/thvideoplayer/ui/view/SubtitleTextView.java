/*
 * Shows one subtitle cue as one or two stacked text lines and keeps the block's vertical spot as a
 * topMargin inside a RelativeLayout parent. Text enters through setSubtitleText, then
 * tryApplyLayout, then either setPositionToBottom or onTextHeightChanged, which keeps the block
 * above the container bottom. The fields currentTopMargin (what is laid out), savedTopMargin (the
 * chosen spot, -1 when none) and the per-orientation copies are shared by every positioning
 * method. adjustPositionForUi moves the block clear of visible bars without saving it, and
 * setUIVisible(false) restores the saved spot. A drag runs onDragStart, prepareDrag (hiding
 * controls first when shown), onDragStarted and onDragEnd. Work that needs a laid-out parent is
 * retried with post() when the parent is missing or has zero height.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.UIHideRequestHandler;
import app.util2.DensityUtils;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import floatingwindow.SubtitleDragListener;

import oneplayer.local.web.video.player.downloader.vault.R;


import app.logging.Logger2;



import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

/**
 * 字幕显示文本视图，支持上下堆叠的两个TextView，用于显示字幕文本。
 * 支持拖动定位、双语字幕显示、样式自定义等功能。
 */
public class SubtitleTextView extends LinearLayout {
    /**
     * 日志记录器。
     */
    public static final Logger2 LOG = new Logger2("SubtitleTextView");
    /**
     * 第一行字幕文本视图。
     */
    public final AppCompatTextView firstLineView;
    /**
     * 第二行字幕文本视图（用于双语字幕的第二行）。
     */
    public final AppCompatTextView secondLineView;
    /**
     * 字幕样式配置。
     */
    public SubtitleStyle style = new SubtitleStyle();
    
    /**
     * 基准文本大小。
     */
    public float baseTextSize;
    /**
     * 是否正在拖动字幕位置。
     */
    public boolean dragging = false;
    /**
     * 拖动开始时的顶部边距位置。
     */
    public int dragStartPosition = 0;

    /**
     * 初始化到底部位置时的距顶部的间距。
     */
    public int initialTopMargin = 0;
    /**
     * 当前计算得出的距顶部的间距，用于UI布局动画等。
     */
    public int currentTopMargin = 0;
    /**
     * 缓存保存的间距，避免被UI布局改变影响。
     */
    public int savedTopMargin = -1;
    /**
     * 竖屏时保存的间距位置。
     */
    public int savedPortraitTopMargin = -1;
    /**
     * 横屏时保存的间距位置。
     */
    public int savedLandscapeTopMargin = -1;

    /**
     * ABLoopView的高度，用于计算字幕避让位置。
     */
    public int ablLoopViewHeight = 0;

    /**
     * 字幕更新暂停监听器。
     */
    public OnSubtitleUpdatePauseListener pauseListener;
    /**
     * UI控件是否可见。
     */
    public boolean uiVisible = false;
    /**
     * 底部控制栏视图。
     */
    public VideoBottomBarView bottomBarView;
    /**
     * 顶部标题栏。
     */
    public TitleBar titleBar;
    /**
     * 操作栏视图。
     */
    public VideoActionBarView actionBarView;
    /**
     * TitleBar高度，用于防止字幕被TitleBar遮挡。
     */
    public int titleBarHeight = 0;
    /**
     * UI隐藏请求监听器。
     */
    public OnUIHideRequestListener hideRequestListener;
    /**
     * 位置调整动画，用于平滑移动字幕位置。
     */
    public ValueAnimator positionAnimator;
    /**
     * 上一次保存的文本高度，用于检测显示高度变化。
     */
    public int textHeight = 0;
    /**
     * 是否有待处理的布局请求。
     */
    public boolean pendingLayout = false;

    /**
     * 是否因为自动调整不被底部UI或顶部TitleBar遮挡而改变了位置（未保存）。
     */
    public boolean autoAdjusted = false;
    /**
     * 待执行的Runnable，用于UI隐藏完成后继续拖动操作。
     */
    public Runnable pendingRunnable;

    /**
     * 构造函数，初始化字幕文本视图。
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public SubtitleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Vertical orientation puts the first line above the second, so the block's height grows
        // with the number of shown lines.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER); // 默认居中对齐
        setBackgroundColor(Color.TRANSPARENT);
        // Clickable and focusable make this view a target for touch events, which the drag
        // listener set at the end of the constructor receives.
        setClickable(true);
        setFocusable(true);

        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.th_view_subtitle_text, this, true);
        // Either lookup yields null if the inflated layout lacks that id, which is why the default
        // styling below is guarded.
        firstLineView = view.findViewById(R.id.tv_subtitle_first_line);
        secondLineView = view.findViewById(R.id.tv_subtitle_second_line);

        // 应用默认样式（居中）
        if (firstLineView != null) {
            firstLineView.setGravity(Gravity.CENTER);
            firstLineView.setTextColor(Color.WHITE);
            firstLineView.setTextSize(16f);
            firstLineView.setShadowLayer(4, 0, 2, Color.BLACK);
        }
        if (secondLineView != null) {
            secondLineView.setGravity(Gravity.CENTER);
            secondLineView.setTextColor(Color.WHITE);
            // The 12sp default matches what setStyle derives for the standard 16sp first line (16
            // minus 4).
            secondLineView.setTextSize(12f); // 默认稍小一些
            secondLineView.setShadowLayer(4, 0, 2, Color.BLACK);
            // The second line stays hidden until setSubtitleText finds a cue whose two lines are
            // in different scripts.
            secondLineView.setVisibility(GONE); // 默认隐藏第二行
        }

        // Touch handling is handed to SubtitleDragListener with this view; onDragStart and
        // onDragEnd are static entry points that take the view as an argument.
        setOnTouchListener(new SubtitleDragListener(this));
    }

    /**
     * 开始拖动字幕位置时的初始化逻辑。
     *
     * @param subtitleView SubtitleTextView实例
     */
    public static void onDragStart(SubtitleTextView subtitleView) {
        // The flag is set at once so that setUIVisible, setABLoopViewHeight and
        // onOrientationChanged stop moving the view, even while prepareDrag is still waiting on a
        // post.
        subtitleView.dragging = true;

        // 获取当前位置
        subtitleView.getEffectiveTopMargin();

        // 如果 mSavedTopMargin 未初始化，根据当前 margin 初始化
        if (subtitleView.savedTopMargin < 0) {
            // Reached only when no position is saved; the getEffectiveTopMargin call above is made
            // for its side effect of syncing currentTopMargin. With an auto-adjusted position the
            // drag must start from the bottom base, not the bar-avoiding offset, so the base is
            // laid out first and prepareDrag is posted to run after that layout pass.
            if (subtitleView.autoAdjusted) {
                // 如果当前处于自动调整状态，应该拖动原始底部位置，而不是当前调整后的位置
                LOG.log("Start drag while in auto-adjusted position, init to bottom first");

                // 先初始化底部的位置
                subtitleView.initPositionAtBottomIfNeeded();

                // 然后延迟开始拖动
                subtitleView.post(subtitleView::prepareDrag);
                // Returning here keeps prepareDrag from running twice, once now and once from the
                // post.
                return;
            } else {
                // A non-negative current margin is adopted as the saved base so the drag has a
                // position to return to; a negative one falls back to bottom initialisation.
                if (subtitleView.currentTopMargin >= 0) {
                    // 使用 mCurrentTopMargin 作为保存的位置
                    subtitleView.savedTopMargin = subtitleView.currentTopMargin;
                } else {
                    // mCurrentTopMargin 也未初始化，先初始化到底部
                    subtitleView.initPositionAtBottomIfNeeded();
                    // 延迟执行，确保布局完成
                    subtitleView.post(subtitleView::prepareDrag);
                    return;
                }
            }
        }

        // Direct path: a saved position already existed or was just adopted from currentTopMargin.
        subtitleView.prepareDrag();
    }

    /**
     * 结束拖动字幕位置时的处理逻辑。
     *
     * @param playerSubtitleView SubtitleTextView实例
     */
    public static void onDragEnd(SubtitleTextView playerSubtitleView) {
        // The guard makes a second call, or a call with no drag started, do nothing.
        if (playerSubtitleView.dragging) {
            playerSubtitleView.dragging = false;
            // 拖动结束后，恢复透明背景
            playerSubtitleView.setBackgroundColor(Color.TRANSPARENT);

            // 计算拖动距离
            int dragDistance = Math.abs(playerSubtitleView.currentTopMargin - playerSubtitleView.dragStartPosition);
            
            // 将 dp 转换为像素进行比较
            float minDragDistancePx = DensityUtils.dpToPx(20f);

            // 如果拖动距离小于最小距离，不进行拖动，恢复原位置
            if (dragDistance < minDragDistancePx) {
                // Worked case: if dpToPx(20) gives 60px, a drag from 900 to 940 covers 40px, so
                // the view animates back to 900 and nothing is saved.
                LOG.log("Drag distance (" + dragDistance + "px) is less than minimum (" + minDragDistancePx + "px), snapping back to original position");
                playerSubtitleView.animateToTopMargin(playerSubtitleView.dragStartPosition);
                // The saved positions are left untouched, so a short drag changes nothing that
                // later restores read.
                playerSubtitleView.autoAdjusted = false;
                if (playerSubtitleView.pauseListener != null) {
                    // Releases the pause on subtitle updates that onDragStarted requested.
                    playerSubtitleView.pauseListener.setDragging(false);
                }
                return;
            }

            // 获取字幕容器实际高度并检查是否超出屏幕底部
            int viewHeight = playerSubtitleView.getHeight();
            // Before the first layout the height is 0; measure(0, 0) passes UNSPECIFIED specs, so
            // the view reports its wrap-content height.
            if (viewHeight == 0) {
                playerSubtitleView.measure(0, 0);
                viewHeight = playerSubtitleView.getMeasuredHeight();
            }

            // 检查是否超出屏幕底部（使用容器高度作为最低边界）
            ViewGroup subtitleContainer = (ViewGroup) playerSubtitleView.getParent();
            // Clamping is skipped when the view is detached or has no measurable height; the drop
            // position is then saved as it is.
            if (subtitleContainer != null && viewHeight > 0) {
                int containerHeight = subtitleContainer.getHeight();
                // 将 2dp 转换为像素作为底部阈值
                int bottomThreshold = DensityUtils.dpToPx(2f);
                // Worked case: container 1000px and a 6px threshold give maxTop 994; a 120px view
                // at margin 900 ends at 1020, overflows by 26 and moves to 874.
                int maxTop = containerHeight - bottomThreshold;

                // 检查字幕底部是否超出屏幕底部
                int viewBottom = playerSubtitleView.currentTopMargin + viewHeight;

                if (viewBottom > maxTop) {
                    // 超出底部，调整位置
                    int overflow = viewBottom - maxTop;
                    // Math.max keeps the margin at zero or more when the view is taller than the
                    // container.
                    int newTopMargin = Math.max(0, playerSubtitleView.currentTopMargin - overflow);

                    if (newTopMargin != playerSubtitleView.currentTopMargin) {
                        // Both the layout params and currentTopMargin are written together so
                        // getEffectiveTopMargin sees them agree.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) playerSubtitleView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.topMargin = newTopMargin;
                            playerSubtitleView.currentTopMargin = newTopMargin;
                            playerSubtitleView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }

            // 清除自动调整标志，表示用户主动拖动的位置应该被保存
            if (playerSubtitleView.autoAdjusted) {
                // A user drag replaces any bar-avoiding offset, so the drop position counts as
                // chosen rather than automatic.
                playerSubtitleView.autoAdjusted = false;
                LOG.log("Stop dragging: cleared auto-adjusted flag, will save user dragged position");
            }

            // 保存到对应的方向位置，并写入 mSavedTopMargin
            boolean isPortrait = playerSubtitleView.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT;
            // Both branches also write savedTopMargin; the per-orientation copy is what
            // onOrientationChanged and setUIVisible(false) read back for that orientation.
            if (isPortrait) {
                // 保存到 mSavedPortraitTopMargin，并写入 mSavedTopMargin
                playerSubtitleView.savedPortraitTopMargin = playerSubtitleView.currentTopMargin;
                playerSubtitleView.savedTopMargin = playerSubtitleView.currentTopMargin;
            } else {
                // 保存到 mSavedLandscapeTopMargin，并写入 mSavedTopMargin
                playerSubtitleView.savedLandscapeTopMargin = playerSubtitleView.currentTopMargin;
                playerSubtitleView.savedTopMargin = playerSubtitleView.currentTopMargin;
            }

            if (playerSubtitleView.pauseListener != null) {
                // Subtitle updates resume only after the new position is stored.
                playerSubtitleView.pauseListener.setDragging(false);
            }
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("Stop dragging subtitle, saved position: ").append(playerSubtitleView.savedTopMargin);
            logMessage.append(" (dragDistance=").append(dragDistance).append("px), isPortrait=").append(isPortrait);
            LOG.log(logMessage.toString());
        }
    }

    /**
     * 获取有效的 topMargin 值（统一逻辑）
     * 统一使用 mCurrentTopMargin 读取逻辑，需要时从布局参数回退读取
     *
     * @return 有效的 topMargin 值
     */
    private int getEffectiveTopMargin() {
        // The margin is resolved in order: the cached value if it is within 5px of the layout
        // params, else a non-zero params margin, else the view's measured offset inside the parent
        // when no animation runs, else the cached value.
        ViewGroup containerView = (ViewGroup) getParent();
        ViewGroup.LayoutParams lp = getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = null;
        if (lp instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) lp;
        }
        // 如果 layoutParams 为空或容器为空，返回当前缓存值
        if (layoutParams == null || containerView == null) {
            // Without RelativeLayout params or a parent there is nothing to read, so the cache
            // stands.
            return currentTopMargin;
        }
        
        // 如果 currentTopMargin > 0 且与布局参数接近，直接使用 currentTopMargin
        if (currentTopMargin > 0) {
            // 检查布局参数是否与 currentTopMargin 匹配
            int layoutParamsTopMargin = layoutParams.topMargin;
            // 差异不超过5px时视为一致
            if (Math.abs(currentTopMargin - layoutParamsTopMargin) <= 5) {
                // Worked case: cache 900 with params 903 returns 900 unchanged; with params 910
                // the check fails and the cache becomes 910 below.
                return currentTopMargin;
            }
        }
        
        // 从布局参数读取当前值
        int currentMargin = layoutParams.topMargin;
        
        // 如果布局参数有有效值，更新 currentTopMargin 并返回
        if (currentMargin != 0) {
            // A zero params margin is taken as not set, so the window position is measured
            // instead.
            currentTopMargin = currentMargin;
            return currentTopMargin;
        }
        
        // 需要从实际位置计算当前 margin
        // 检查是否正在动画中
        boolean isAnimating = positionAnimator != null && positionAnimator.isRunning();
        // During an animation the window position is a frame in between, so it is not cached.
        if (!isAnimating) {
            int[] selfLocation = new int[2];
            getLocationInWindow(selfLocation);
            int[] containerLocation = new int[2];
            containerView.getLocationInWindow(containerLocation);
            // Worked case: view top at window y 1500 and parent at 600 give 900; a negative
            // result, with the view above its parent, is not cached.
            int calculatedMargin = selfLocation[1] - containerLocation[1];
            if (calculatedMargin >= 0) {
                currentTopMargin = calculatedMargin;
                return currentTopMargin;
            }
        }
        
        // 无法计算，返回当前缓存值
        return currentTopMargin;
    }

    /**
     * 检测文本的主要语言
     * 优先检测中文、日文、韩文，然后是其他语言，最后是拉丁字母
     *
     * @param text 文本内容
     * @return 语言标识（如 "chinese"、"latin"，无法识别时为 "unknown"）
     */
    public static String detectLanguage(@NonNull String text) {
        // 检测中文字符（汉字范围：\u4E00-\u9FFF）
        boolean hasChinese = text.matches(".*[\\u4E00-\\u9FFF].*");
        // 检测日文字符（日文范围：\u3040-\u30FF\u31F0-\u31FF）
        boolean hasJapanese = text.matches(".*[\\u3040-\\u30FF\\u31F0-\\u31FF].*");
        // 检测韩文字符（韩文范围：\uAC00-\uD7AF）
        boolean hasKorean = text.matches(".*[\\uAC00-\\uD7AF].*");
        // 检测英文字符（英文范围：a-zA-Z）
        boolean hasEnglish = text.matches(".*[a-zA-Z].*");
        // 检测阿拉伯文字符（阿拉伯文范围：\u0600-\u06FF）
        boolean hasArabic = text.matches(".*[\\u0600-\\u06FF].*");
        // 检测印地语字符（印地语范围：\u0900-\u097F）
        boolean hasHindi = text.matches(".*[\\u0900-\\u097F].*");
        // 检测泰文字符（泰文范围：\u0E00-\u0E7F）
        boolean hasThai = text.matches(".*[\\u0E00-\\u0E7F].*");
        // 检测越南文字符（越南文特殊字符，包含带变音符号的拉丁字母）
        boolean hasVietnamese = text.matches(".*[\\u1E00-\\u1EFF].*");

        // 优先检测中文、日文、韩文
        if (hasChinese) {
            // The first matching script wins, so the order of these checks decides mixed text: a
            // line with both Han and kana returns chinese, and a line with both Han and Latin
            // letters also returns chinese. All eight regex scans run on every call regardless of
            // which one wins.
            return "chinese";
        } else if (hasJapanese) {
            return "japanese";
        } else if (hasKorean) {
            return "korean";
        } else if (hasArabic) {
            return "arabic";
        } else if (hasHindi) {
            return "hindi";
        } else if (hasThai) {
            return "thai";
        } else if (hasVietnamese) {
            return "vietnamese";
        } else if (hasEnglish) {
            // Plain ASCII letters are tested last, so a line holding any letter from the range
            // above returns vietnamese instead.
            return "latin"; // 拉丁语系（英文、法文、德文、西班牙文等）
        } else {
            // Digits, punctuation or unlisted scripts give unknown; two such lines compare equal,
            // so setSubtitleText does not treat them as bilingual.
            return "unknown";
        }
    }

    /**
     * 方向改变时的处理逻辑。
     */
    public final void onOrientationChanged() {
        // Retried on the next message until the view is attached.
        ViewGroup containerView = (ViewGroup) getParent();
        if (containerView == null) {
            // 容器不存在，延迟处理
            post(this::onOrientationChanged);
            return;
        }

        // 保存横竖屏对应的 margin (保存到对应的变量中，而不是 mSavedTopMargin)
        // The configuration already holds the new orientation, so the previous one is its opposite.
        boolean isPortrait = getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT;
        // The branch copies savedTopMargin into the slot of the orientation being left, only when
        // that slot is empty and the value differs from initialTopMargin by more than 10px. Worked
        // case: initial 1800 and saved 1805 count as the bottom default and are skipped; saved
        // 1200 is stored.
        if (isPortrait) {
            // 竖屏，保存mSavedTopMargin到mSavedPortraitTopMargin
            if (savedPortraitTopMargin < 0 && savedTopMargin >= 0) {
                // 只有当mSavedTopMargin与mInitialTopMargin有显著差异时，才保存到mSavedPortraitTopMargin
                if (Math.abs(savedTopMargin - initialTopMargin) > 10) {
                    savedPortraitTopMargin = savedTopMargin;
                    LOG.log("Orientation changing, saved portrait position from mSavedTopMargin: " + savedTopMargin);
                } else {
                    LOG.log("Orientation changing, skipped saving portrait position (not user dragged): " + savedTopMargin);
                }
            } else if (savedPortraitTopMargin >= 0) {
                // An existing slot keeps priority, since onDragEnd writes it directly when a drag
                // ends.
                LOG.log("Orientation changing, portrait position already saved: " + savedPortraitTopMargin);
            }
        } else {
            // 横屏，保存mSavedTopMargin到mSavedLandscapeTopMargin
            if (savedLandscapeTopMargin < 0 && savedTopMargin >= 0) {
                // 只有当mSavedTopMargin与mInitialTopMargin有显著差异时，才保存到mSavedLandscapeTopMargin
                if (Math.abs(savedTopMargin - initialTopMargin) > 10) {
                    savedLandscapeTopMargin = savedTopMargin;
                    LOG.log("Orientation changing, saved landscape position from mSavedTopMargin: " + savedTopMargin);
                } else {
                    LOG.log("Orientation changing, skipped saving landscape position (not user dragged): " + savedTopMargin);
                }
            } else if (savedLandscapeTopMargin >= 0) {
                LOG.log("Orientation changing, landscape position already saved: " + savedLandscapeTopMargin);
            }
        }
        
        // 延迟执行后续处理
        // (the posted job puts the subtitle where this orientation had it, clamped inside the
        // resized container; with nothing saved for it, back at the bottom)
        post(() -> {
            // Deferred to a later main-thread message so the container can take its new size;
            // while it still reports zero height, the bottom default is used instead.
            ViewGroup container = (ViewGroup) getParent();
            boolean portrait = getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT;
            int saved = portrait ? savedPortraitTopMargin : savedLandscapeTopMargin;
            if (container == null || container.getHeight() == 0 || saved < 0) {
                // savedTopMargin is cleared first, or initPositionAtBottomIfNeeded would return
                // early on the old orientation's value.
                savedTopMargin = -1;
                initPositionAtBottomIfNeeded();
            } else {
                // Worked case: saved 1500, container 1000 and view 100 give min(1500, 900) = 900.
                // Passing true makes 900 both initialTopMargin and savedTopMargin.
                setTopMarginPosition(Math.min(saved, Math.max(0, container.getHeight() - getHeight())), true);
            }
            if (uiVisible && !dragging) {
                // After restoring, the block is moved clear of bars that are still shown.
                adjustPositionForUi();
            }
        });
    }

    /**
     * 调整字幕位置以适应 UI 控件。
     */
    public final void adjustPositionForUi() {
        // 检查UI控件是否可见，如果不可见则不需要调整
        if (!uiVisible) {
            // With controls hidden the view keeps its place; setUIVisible(false) handles restoring
            // instead.
            return;
        }
        
        // Three steps run in order on a local copy of the margin: lift above the bottom bars, push
        // below the title bar, then clamp inside the container. A later step can undo an earlier
        // one, so the container clamp has the last word, and only the final value is animated to.
        ViewGroup containerView = (ViewGroup) getParent();
        if (containerView == null) {
            return;
        }
        
        // The cast assumes the parent is a RelativeLayout, as every method here does.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // 先获取当前实际位置（不修改）
        int currentTopMargin = getEffectiveTopMargin();

        // 获取字幕容器实际高度
        int containerHeight = getHeight();
        // Despite its name, containerHeight here is this subtitle view's own height, measured when
        // not yet laid out.
        if (containerHeight == 0) {
            measure(0, 0);
            containerHeight = getMeasuredHeight();
        }
        int currentTopMarginBottom = currentTopMargin + containerHeight;

        // 判断是否是vertical模式
        boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // 步骤1：检查是否被底部UI控件（bottomBar或actionBar）遮挡
        // 优先检查bottomBar，如果不可见则检查actionBar
        boolean adjusted = false;
        View targetView = null;
        String viewName = "";
        String viewNameEnd = "";

        // The bottom bar is tried first and the action bar is the fallback; the action bar is
        // checked again below, so when both show the higher of the two is used. The name strings
        // only feed the log.
        if (bottomBarView != null && bottomBarView.getVisibility() == View.VISIBLE) {
            targetView = bottomBarView;
            viewName = "BottomUI (BottomBar+ActionBar";
            viewNameEnd = ")";
        } else if (actionBarView != null && actionBarView.getVisibility() == View.VISIBLE) {
            targetView = actionBarView;
            viewName = "ActionBar";
        }

        if (targetView != null) {
            // 计算目标view的位置
            int viewTopInParent = getViewTopInParent(targetView);
            // 检查actionBar是否可见（如果可见，需要考虑两者）
            if (actionBarView != null && actionBarView.getVisibility() == View.VISIBLE) {
                // Worked case: bottom bar top 1700 and action bar top 1600 give 1600.
                int actionBarTop = getViewTopInParent(actionBarView);
                // 取bottomBar和actionBar中更高的那个（即top值更小的）
                if (actionBarTop < viewTopInParent) {
                    viewTopInParent = actionBarTop;
                }
            }

            // 如果是vertical模式，需要扣除ablLoopView的高度
            int adjustedViewTopInParent = viewTopInParent;
            String ablLoopSuffix = "";
            if (isVertical && ablLoopViewHeight > 0) {
                // Only in portrait is room also left for the ABLoopView above the bars, e.g. 1600
                // - 120 = 1480.
                adjustedViewTopInParent = viewTopInParent - ablLoopViewHeight;
                ablLoopSuffix = "+ABLoopView";
            }

            // 提前8dp判定遮挡
            if (currentTopMarginBottom > adjustedViewTopInParent - DensityUtils.dpToPx(8f)) {
                // 计算需要向上移动的距离（考虑8dp的提前量和ABLoopView高度）
                int moveUp = Math.min(currentTopMarginBottom - (adjustedViewTopInParent - DensityUtils.dpToPx(8f)),
                        containerView.getHeight() / 3);
                // 向上移动距离不超过容器高度的1/3，且距离顶部至少保留8dp
                currentTopMargin = Math.max(currentTopMargin - moveUp, DensityUtils.dpToPx(8f));
                // Worked case: with 8dp as 24px, margin 1400 and height 150 end at 1550 against a
                // limit of 1456, so moveUp is 94, well under a third of an 1800px container, and
                // the margin becomes 1306.
                StringBuilder logMessage = new StringBuilder();
                logMessage.append("Subtitle is covered by ").append(viewName).append(ablLoopSuffix).append(viewNameEnd)
                        .append(", moving up by ").append(moveUp).append(", newTopMargin: ").append(currentTopMargin);
                LOG.log(logMessage.toString());
                adjusted = true;
            }
        }

        // 步骤2：检查是否被顶部TitleBar遮挡
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            // 更新TitleBar高度
            int titleBarActualHeight = titleBar.getHeight();
            // The title bar may not be laid out yet, so it is measured as a fallback.
            if (titleBarActualHeight == 0) {
                titleBar.measure(0, 0);
                titleBarActualHeight = titleBar.getMeasuredHeight();
            }
            // A zero measurement keeps the last known titleBarHeight rather than erasing it.
            if (titleBarActualHeight > 0) {
                titleBarHeight = titleBarActualHeight;
            }

            // 计算TitleBar的顶部位置
            int titleBarTop = getViewTopInParent(titleBar);
            // titleBarTop is in the same parent-relative space as topMargin, so the two compare
            // directly.
            int titleBarBottom = titleBarTop + titleBarHeight;

            // 将 24dp 转换为像素作为提前量
            int extraHeightPx = DensityUtils.dpToPx(24f);
            // 如果字幕顶部在TitleBar底部附近或更高，则下移（提前24dp判定遮挡）
            if (currentTopMargin < titleBarBottom + extraHeightPx) {
                // 计算需要下移的距离，使字幕顶部至少在TitleBar底部下方24dp
                int targetTopMargin = titleBarBottom + extraHeightPx;
                // Worked case: title bar top 0 and height 168 plus a 72px lead give target 240; a
                // margin of 200 moves down by 40. Running after the bottom lift, this rule wins
                // when the two conflict.
                int moveDown = targetTopMargin - currentTopMargin;
                StringBuilder logMessage = new StringBuilder();
                logMessage.append("Subtitle is covered by TitleBar, moving down by ").append(moveDown);
                logMessage.append(", newTopMargin: ").append(targetTopMargin);
                logMessage.append(", titleBarTop: ").append(titleBarTop);
                logMessage.append(", titleBarBottom: ").append(titleBarBottom);
                logMessage.append(", titleBarHeight: ").append(titleBarHeight);
                logMessage.append(", adjustedCurrentTop: ").append(currentTopMargin);
                LOG.log(logMessage.toString());
                currentTopMargin += moveDown;
                adjusted = true;
            }
        }
        
        // 步骤3：检查字幕是否会超出屏幕下方（检查底部边界）
        // 重新计算字幕底部位置（考虑可能的位置变化）
        int finalTopMargin = currentTopMargin;
        // The bottom edge is recomputed from the margin as the two steps above left it.
        int viewBottom = finalTopMargin + containerHeight;
        
        // 获取容器高度作为最大边界
        int screenHeight = containerView.getHeight();
        // 将 2dp 转换为像素作为底部阈值
        int bottomThreshold = DensityUtils.dpToPx(2f);
        // Worked case: container 1800 with a 6px threshold gives maxBottom 1794.
        int maxBottom = screenHeight - bottomThreshold;
        
        // 检查字幕底部是否超出容器底部
        if (viewBottom > maxBottom) {
            // 字幕会超出屏幕下方，需要向上移动
            int overflow = viewBottom - maxBottom;
            int newTopMargin = finalTopMargin - overflow;
            
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("Subtitle bottom overflow screen, moving up by ").append(overflow);
            logMessage.append(", newTopMargin: ").append(newTopMargin);
            logMessage.append(", viewBottom: ").append(viewBottom);
            logMessage.append(", maxBottom: ").append(maxBottom);
            LOG.log(logMessage.toString());
            
            finalTopMargin = newTopMargin;
            adjusted = true;
        }
        
        // currentTopMargin takes the target at once, before the animation ends, so later reads see
        // the destination; the saved positions stay untouched and autoAdjusted marks the offset as
        // automatic for onDragStart and setUIVisible.
        if (adjusted) {
            // 有调整，使用动画移动到新位置
            animateToTopMargin(finalTopMargin);
            // 更新 mCurrentTopMargin 记录调整后的位置
            this.currentTopMargin = finalTopMargin;
            // 标记为自动调整（不保存到mSavedTopMargin）
            autoAdjusted = true;
            LOG.log("Adjusted position for UI: " + finalTopMargin + " (not saved)");
        } else {
            // 没有调整，保持原位置不变
            // 确保 mCurrentTopMargin 与实际位置一致
            this.currentTopMargin = finalTopMargin;
            // 清除自动调整标志
            autoAdjusted = false;
        }
    }


    /**
     * 平滑动画移动到指定的顶部边距位置。
     *
     * @param targetTopMargin 目标顶部边距（像素）
     */
    public final void animateToTopMargin(int targetTopMargin) {
        // The animation starts from the laid-out params margin, not from currentTopMargin, so an
        // interrupted move continues from where the view actually is.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        int startTopMargin = layoutParams.topMargin;
        // When already at the target no animator starts and currentTopMargin is left as it is.
        if (startTopMargin == targetTopMargin) {
            return;
        }

        // 取消之前的动画
        if (positionAnimator != null && positionAnimator.isRunning()) {
            // cancel runs the old listener synchronously, before the new animator is assigned, so
            // its clearing of positionAnimator cannot null the new one.
            positionAnimator.cancel();
        }

        // 创建动画
        positionAnimator = ValueAnimator.ofInt(startTopMargin, targetTopMargin);
        positionAnimator.setDuration(300);
        positionAnimator.setInterpolator(new LinearInterpolator());

        positionAnimator.addUpdateListener(animation -> {
            // Every frame mutates the same params object captured above and reapplies it to
            // request a new layout.
            layoutParams.topMargin = (Integer) animation.getAnimatedValue();
            setLayoutParams(layoutParams);
        });

        positionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The end writes the exact target and syncs currentTopMargin so
                // getEffectiveTopMargin's 5px check matches.
                layoutParams.topMargin = targetTopMargin;
                currentTopMargin = targetTopMargin;
                setLayoutParams(layoutParams);
                positionAnimator = null;
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                // Clearing the reference lets getEffectiveTopMargin use window positions again.
                positionAnimator = null;
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });

        positionAnimator.start();
    }

    /**
     * 直接设置顶部边距位置（用于恢复保存的位置）。
     *
     * @param topMargin 顶部边距（像素）
     * @param updateSaved 是否更新保存的位置（true 表示用户主动设置的位置）
     */
    public final void setTopMarginPosition(int topMargin, boolean updateSaved) {
        // A negative margin is ignored without any change.
        if (topMargin < 0) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.topMargin = topMargin;
        currentTopMargin = topMargin;
        setLayoutParams(layoutParams);
        
        // 只有在需要更新保存的位置时才更新
        // 不更新时，表示是因为UI控件显示/隐藏需要的向上推移或恢复，不应该更新保存的位置
        if (updateSaved) {
            // initialTopMargin moves with savedTopMargin, so the more-than-10px tests elsewhere
            // read this position as the unmoved baseline rather than a user drag.
            initialTopMargin = topMargin;
            savedTopMargin = topMargin;
            // 主动调整时，清除自动调整标志
            autoAdjusted = false;
        }
    }

    /**
     * 处理字幕显示高度变化。
     *
     * @param newHeight     字幕容器新高度
     * @param containerHeight 容器总高度
     */
    public final void onTextHeightChanged(int newHeight, int containerHeight) {
        // 如果 mSavedTopMargin 未初始化，说明是首次显示，需要初始化到底部位置
        if (savedTopMargin < 0) {
            // The first cue with no saved position places the block at the bottom and records its
            // height there.
            setPositionToBottom();
            return;
        }

        // 检查高度是否真的发生了变化
        boolean heightChanged = (textHeight != newHeight);
        if (!heightChanged) {
            // Repeated cues of the same height cost nothing here.
            return; // 高度未变化，无需处理
        }

        // 是否已经被用户初始化过了(自动设置的initialTopMargin不算用户初始化过)
        boolean userInitedPos = Math.abs(savedTopMargin - initialTopMargin) > 10;

        // 计算字幕底部位置
        int currentTopMargin = getEffectiveTopMargin();
        // userInitedPos is true when the saved spot differs from its own baseline by more than
        // 10px.
        int viewBottom = currentTopMargin + newHeight;
        // 将 2dp 转换为像素作为底部阈值
        int bottomThreshold = DensityUtils.dpToPx(2f);
        int maxBottom = containerHeight - bottomThreshold;

        // 检查是否超出屏幕底部
        if (viewBottom > maxBottom) {
            // 超出底部，需要向上移动
            int overflow = viewBottom - maxBottom;
            // Worked case: container 1800 gives maxBottom 1794; margin 1700 with a new height of
            // 150 ends at 1850, overflows by 56 and moves to 1644. A shrinking height never moves
            // the block down.
            int newTopMargin = Math.max(0, currentTopMargin - overflow);

            // 避免重复设置相同的值
            if (newTopMargin != currentTopMargin) {
                // 仅调整位置，不更新保存的位置
                setTopMarginPosition(newTopMargin, false);

                StringBuilder logMessage = new StringBuilder();
                logMessage.append("Adjusted position for height change: ").append(newTopMargin);
                logMessage.append(" (overflow=").append(overflow);
                logMessage.append(", textHeight=").append(newHeight);
                logMessage.append(", lastHeight=").append(textHeight);
                logMessage.append(", userDragged=").append(userInitedPos).append(")");
                LOG.log(logMessage.toString());

                // 如果此时UI控件显示状态，则调整UI的位置，用于响应字幕更新行数变动
                if (uiVisible && !userInitedPos) {
                    // Bar avoidance is redone only for the default bottom position, not for a spot
                    // the user set.
                    adjustPositionForUi();
                }
            }
        }
        // The height is recorded even when nothing moved, so the next call compares against it.
        textHeight = newHeight;
    }

    /**
     * 获取字幕样式。
     *
     * @return 字幕样式实例
     */
    @NonNull
    public SubtitleStyle getStyle() {
        return style;
    }

    /**
     * 准备开始拖动字幕位置。
     * 如果UI控件可见，先隐藏UI，然后在回调中继续拖动。
     */
    public final void prepareDrag() {
        // With controls shown, the rest of the drag is stored in pendingRunnable, which
        // setUIVisible(false) runs once the controls report hidden.
        if (uiVisible && hideRequestListener != null) {
            pendingRunnable = () -> {
                fixPositionBeforeDrag();
                onDragStarted();
            };
            // A generic listener is only asked to hide; for UIHideRequestHandler its controller is
            // driven directly.
            if (!(hideRequestListener instanceof UIHideRequestHandler)) {
                hideRequestListener.onUIHideRequested();
                return;
            }
            FullScreenVideoWidgetController widgetController =
                    ((UIHideRequestHandler) hideRequestListener).controller;
            // If the controller already reports its controls hidden, nothing is hidden here and
            // pendingRunnable waits for a later setUIVisible(false).
            if (widgetController.controlsVisible) {
                widgetController.hideControllers(true);
            }
        } else {
            // With no controls to hide, the drag starts at once.
            fixPositionBeforeDrag();
            onDragStarted();
        }
    }

    /**
     * 开始拖动后的处理逻辑。
     */
    public final void onDragStarted() {
        // 获取当前显示的位置
        int topMargin = getEffectiveTopMargin();
        // 如果getEffectiveTopMargin返回0，检查布局参数是否更准确
        if (topMargin == 0) {
            // A zero from getEffectiveTopMargin may mean not known, so a non-zero params margin is
            // preferred.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            if (lp != null && lp.topMargin != 0) {
                topMargin = lp.topMargin;
                // 同时更新mCurrentTopMargin以保持一致
                currentTopMargin = topMargin;
            }
        }
        
        // 保存拖动起始位置
        dragStartPosition = topMargin;
        
        // 确保位置已正式应用到布局参数
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // Writing the start position into the params makes the layout and dragStartPosition agree
        // before the view moves.
        if (lp != null && lp.topMargin != dragStartPosition) {
            lp.topMargin = dragStartPosition;
            setLayoutParams(lp);
        }
        
        LOG.log("Start dragging subtitle, start position: " + dragStartPosition + ", mSavedTopMargin: " + savedTopMargin);

        // 拖动开始时，设置拖动状态的背景
        setBackgroundColor(getContext().getColor(R.color.bg_subtitle_layout));

        // Subtitle updates pause for the length of the drag; onDragEnd releases the pause.
        if (pauseListener != null) {
            pauseListener.setDragging(true);
        }
    }

    /**
     * 拖动前修复当前实际位置，并同步到 mCurrentTopMargin
     */
    public final void fixPositionBeforeDrag() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) getLayoutParams();
        // Without layout params there is no margin to fix.
        if (layoutParams == null) {
            return;
        }

        int currentActualTopMargin = getEffectiveTopMargin();
        if (currentActualTopMargin >= 0) {
            // The params are written only when they differ, avoiding a needless layout pass.
            if (layoutParams.topMargin != currentActualTopMargin) {
                layoutParams.topMargin = currentActualTopMargin;
                currentTopMargin = currentActualTopMargin;
                setLayoutParams(layoutParams);
                LOG.log("Fixed position before dragging: " + currentActualTopMargin);
            }
        }
    }

    /**
     * 计算视图顶部在字幕父容器中的位置。
     *
     * @param view 目标视图
     * @return 顶部位置（像素，相对于父容器），视图为空时返回0，父容器不存在时返回窗口坐标
     */
    public final int getViewTopInParent(View view) {
        if (view == null) {
            return 0;
        }

        // 使用 getLocationInWindow 获取实际位置
        int[] location = new int[2];
        // Window coordinates are used so views in other parents can be compared with this view's
        // parent.
        view.getLocationInWindow(location);

        View parent = (ViewGroup) getParent();
        if (parent != null) {
            int[] parentLocation = new int[2];
            parent.getLocationInWindow(parentLocation);
            // Worked case: a view at window y 1700 with the parent at 300 gives 1400.
            return location[1] - parentLocation[1];
        } else {
            // 容器不存在，使用窗口坐标
            return location[1];
        }
    }

    /**
     * 如果未保存位置，则初始化到底部位置。
     */
    public final void initPositionAtBottomIfNeeded() {
        // 如果已经保存了位置，直接返回
        if (savedTopMargin >= 0) {
            // A saved position, even one of 0, wins over the bottom default.
            return;
        }

        // 获取容器高度
        ViewGroup subtitleContainer = (ViewGroup) getParent();
        // The post repeats until the view is attached.
        if (subtitleContainer == null) {
            // 容器不存在，延迟执行
            post(this::initPositionAtBottomIfNeeded);
            return;
        }

        int containerHeight = subtitleContainer.getHeight();
        // The post repeats each message until the container has been laid out.
        if (containerHeight == 0) {
            // 容器高度为0，延迟执行
            post(this::initPositionAtBottomIfNeeded);
            return;
        }

        // 再次确保没有保存位置才执行
        if (savedTopMargin < 0) {
            // 初始化到底部位置
            setPositionToBottom();
            // 如果控件已经显示，立即调整位置避免遮挡
            if (uiVisible) {
                // Avoidance runs right away so a first placement at the bottom does not sit under
                // visible bars.
                adjustPositionForUi();
            }
        }
    }

    /**
     * Forgets the saved position so the next initPositionAtBottomIfNeeded places the subtitle at
     * the bottom again (a new video reuses this view).
     */
    public final void resetPosition() {
        // Only savedTopMargin is cleared; the per-orientation slots keep their values.
        savedTopMargin = -1;
    }

    /**
     * 将字幕位置设置到底部位置。
     */
    public final void setPositionToBottom() {
        // 计算底部位置
        int topMargin = -1;
        // Worked case: container 1800 and view 150 give 1650; a view taller than the container is
        // held at 0.
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            // 获取容器和视图高度
            int containerHeight = viewGroup.getHeight();
            if (containerHeight != 0) {
                int textHeight = getHeight();
                if (textHeight == 0) {
                    // 如果高度为 0，尝试测量
                    measure(0, 0);
                    textHeight = getMeasuredHeight();
                }
                if (textHeight == 0) {
                    // A 16dp fallback height keeps the first placement from sitting flush at the
                    // container bottom with a zero-height view.
                    textHeight = DensityUtils.dpToPx(16f);
                    LOG.log("Text height is 0, using default min height 16.0dp for position calculation");
                }

                // 直接设置到底部（底部对齐）
                topMargin = containerHeight - textHeight;
                topMargin = Math.max(0, topMargin);
            }
        }
        // With no parent or a zero-height container nothing is placed and no retry is scheduled
        // here.
        if (topMargin >= 0) {
            // 设置位置并更新保存的值（mInitialTopMargin 和 mSavedTopMargin）
            setTopMarginPosition(topMargin, true);
            // 记录当前高度用于后续高度变化检测
            int height = getHeight();
            if (height == 0) {
                // 如果高度为 0，先测量
                measure(0, 0);
                height = getMeasuredHeight();
            }
            // The recorded height is the baseline that onTextHeightChanged compares new heights
            // against.
            textHeight = height;
            LOG.log("Set position to bottom: " + topMargin + " (updateSaved=true)");
        }
    }

    /**
     * 尝试应用布局，如果条件满足则设置位置。
     *
     * @return true表示应用成功或已设置位置，false表示布局未完成需要重试
     */
    public final boolean tryApplyLayout() {
        ViewGroup containerView = (ViewGroup) getParent();
        if (containerView == null) {
            // false tells setSubtitleText to retry once on a later message.
            return false;
        }

        // 获取容器高度
        int containerHeight = containerView.getHeight();
        if (containerHeight == 0) {
            // 容器高度为0，说明布局未完成
            return false;
        }

        // 检查 mSavedTopMargin 是否已初始化
        if (savedTopMargin < 0) {
            // 未初始化，执行初始化
            setPositionToBottom();
            // The first placement measures on its own, so no further work is needed.
            return true;
        }

        // 请求重新布局
        requestLayout();

        // 测量视图获取文本高度
        int width = containerView.getWidth();
        if (width > 0) {
            // Measuring at the container's exact width makes wrapped lines count in the height,
            // which UNSPECIFIED width would not do.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 容器宽度无效，使用默认测量
            measure(0, 0);
        }
        int measuredTextHeight = getMeasuredHeight();
        if (measuredTextHeight != 0) {
            // 测量成功，应用字幕位置
            onTextHeightChanged(measuredTextHeight, containerHeight);
            return true;
        }

        // 测量失败，布局未完成
        return false;
    }

    /**
     * 设置字幕文本，自动检测是否为双语字幕
     * 双语字幕检测逻辑：
     * 1. 检测是否包含换行符（\n 或 \r\n）
     * 2. 如果包含换行符，检测前后两段文本的语言
     * 3. 如果两段文本语言不同（例如一段是中文，另一段是英文），则判定为双语字幕
     * 4. 如果两段文本语言相同，则判定为单语字幕
     *
     * @param text 字幕文本内容，支持换行符分割双语字幕（如：中文\n英文）
     */
    public final void setSubtitleText(@Nullable String text) {
        // Empty text hides the whole view; resetting textHeight makes the next cue count as a
        // height change.
        if (text == null || text.isEmpty()) {
            firstLineView.setText("");
            secondLineView.setText("");
            secondLineView.setVisibility(GONE);
            setVisibility(GONE);
            // 重置文本高度记录
            textHeight = 0;
            return;
        }

        // 检测字幕是否包含双语（通过换行符分割）
        boolean isBilingual = false;

        // 先统一换行符，支持 \r\n、\r、\n
        String normalizedText = text.replace("\r\n", "\n").replace("\r", "\n");

        // 检测是否包含换行符分割的双语字幕
        if (normalizedText.contains("\n")) {
            // 分割文本
            String[] lines = normalizedText.split("\n", 2);
            // The limit of 2 keeps any further lines in the second part: "A\nB\nC" gives "A" and
            // "B\nC".
            if (lines.length >= 2) {
                String first = lines[0].trim();
                String second = lines[1].trim();

                // 检测两段文本的语言
                if (!first.isEmpty() && !second.isEmpty()) {
                    // Worked case: "你好\nHello" gives chinese and latin, so it is bilingual;
                    // "Hello\nWorld" gives latin twice and stays one block.
                    String firstLang = detectLanguage(first);
                    String secondLang = detectLanguage(second);

                    // 如果两段文本语言不同，判定为双语字幕
                    // 否则判定为单语字幕
                    isBilingual = !firstLang.equals(secondLang);
                }
            }
        }

        // The split repeats the detection split, so the two parts are the same as those compared
        // above.
        if (isBilingual) {
            // 双语字幕，使用两个TextView分别显示
            String[] lines = normalizedText.split("\n", 2);
            if (lines.length >= 2) {
                String firstLineText = lines[0].trim();
                firstLineView.setText(firstLineText);
                String secondLineText = lines[1].trim();
                secondLineView.setText(secondLineText);
                secondLineView.setVisibility(VISIBLE);
                LOG.log("Bilingual subtitle detected, using two TextViews");
            } else {
                // 如果分割失败，使用第一个TextView显示全部，隐藏第二个
                firstLineView.setText(normalizedText);
                secondLineView.setVisibility(GONE);
            }
        } else {
            // 单语字幕，隐藏第二个TextView，使用第一个显示全部
            firstLineView.setText(normalizedText);
            // Single-language text, line breaks included, goes to the first view, whose text wraps
            // and breaks as given.
            secondLineView.setVisibility(GONE);
        }

        // 如果进入后台播放，则不显示字幕
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        // The text is still stored while playing in the background, so it shows on the next cue
        // once the view is visible again.
        boolean inBackground = controller != null && controller.isBackground;
        if (inBackground) {
            setVisibility(GONE);
            return;
        }

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // 如果还没有布局，标记为待处理，确保字幕渲染后有正确的布局
        if (!pendingLayout) {
            // pendingLayout keeps overlapping cues from queuing more than one retry.
            pendingLayout = true;
            // 立即尝试一次，如果失败则延迟重试
            if (!tryApplyLayout()) {
                post(() -> {
                    // The delayed retry runs once; pendingLayout is cleared so a later call can try again.
                    pendingLayout = false;
                    tryApplyLayout();
                });
            } else {
                // The flag is cleared at once so the next cue can apply layout again.
                pendingLayout = false;
            }
        }
    }

    /**
     * 更新 ABLoopView 高度，用于避免字幕被遮挡
     * @param height ABLoopView 的高度（像素）
     */
    /** Sets the bars the subtitle keeps clear of. */
    public void setUIViews(VideoBottomBarView bottomBarView, TitleBar titleBar, VideoActionBarView actionBarView) {
        // These references are read by adjustPositionForUi; any may be null and is then skipped.
        this.bottomBarView = bottomBarView;
        this.titleBar = titleBar;
        this.actionBarView = actionBarView;
    }

    public void setABLoopViewHeight(int height) {
        // The previous height is kept only to detect a real change.
        int old = ablLoopViewHeight;
        ablLoopViewHeight = height;
        // 只有在高度确实发生变化时才触发 UI 调整
        if (old != height) {
            // 如果当前 UI 可见且不在拖动状态，重新调整位置
            if (uiVisible && !dragging) {
                // Posted so the new ABLoopView height is in place before avoidance runs.
                post(this::adjustPositionForUi);
            }
        }
    }

    /**
     * UI 隐藏请求监听器。
     */
    public interface OnUIHideRequestListener {
        /** The subtitle is about to be dragged: the owner hides its controls if they show. */
        void onUIHideRequested();
    }

    /**
     * 字幕更新暂停监听器。
     */
    public interface OnSubtitleUpdatePauseListener {
        /** Subtitle updates pause while the subtitle is being dragged and resume after. */
        void setDragging(boolean dragging);
    }

    /**
     * 设置字幕更新暂停监听器。
     *
     * @param pauseListener 字幕更新暂停监听器
     */
    public void setOnSubtitleUpdatePauseListener(OnSubtitleUpdatePauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * 设置 UI 隐藏请求监听器。
     *
     * @param listener UI 隐藏请求监听器
     */
    public void setOnUIHideRequestListener(OnUIHideRequestListener listener) {
        this.hideRequestListener = listener;
    }

    /**
     * 设置字幕样式，包括颜色、大小等。
     *
     * @param style 字幕样式实例
     */
    public void setStyle(@NonNull SubtitleStyle style) {
        this.style = style;
        // 应用第一行文本样式
        firstLineView.setTextColor(style.textColor);
        firstLineView.setTextSize(style.textSize);
        
        // 第二行使用 style.textSize - 4sp（最小8sp）
        secondLineView.setTextColor(style.textColor);
        // Worked case: 16sp gives a 12sp second line; 10sp gives 8sp because of the floor.
        float secondLineSize = Math.max(8f, style.textSize - 4f);
        secondLineView.setTextSize(secondLineSize);
        
        LOG.log("Subtitle style applied: firstLineSize=" + style.textSize + "sp, secondLineSize=" + secondLineSize + "sp");
    }

    /**
     * 设置 UI 控件的可见性状态。
     *
     * @param visible UI 控件是否可见
     */
    public void setUIVisible(boolean visible) {

        // Repeated calls with the same state do nothing, so only changes move the view.
        if (uiVisible == visible) {
            return;
        }

        uiVisible = visible;
        if (visible) {
            // 更新位置
            if (!dragging) {
                // Posted so the bars have taken their new visibility before their positions are
                // read.
                post(this::adjustPositionForUi);
            }
            return;
        }

        // UI 隐藏时，恢复到当前横竖屏保存的位置
        if (!dragging) {
            if (dragging) {
                // 拖动中的时候隐藏UI，不改变自身位置
                LOG.log("Restore position skipped: dragging");
            } else {
                // 清除自动调整标志，恢复到保存的位置不是自动调整
                autoAdjusted = false;

                // The labelled block lets the no-saved-position case skip the rest with break
                // restore.
                ViewGroup subtitleContainer = (ViewGroup) getParent();
                restore:
                if (subtitleContainer != null) {
                    // 获取当前方向保存的 margin
                    boolean isPortrait = getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT;
                    int savedMargin;
                    if (isPortrait) {
                        // The current orientation's slot is tried first, then savedTopMargin.
                        savedMargin = savedPortraitTopMargin;
                    } else {
                        savedMargin = savedLandscapeTopMargin;
                    }

                    // 检查是否需要重新初始化：
                    // 1. 如果根据当前方向没有保存的margin，使用mSavedTopMargin
                    // 2. 如果保存的margin看起来像是顶部位置（小于容器高度的一半），重新初始化到底部
                    // 3. 如果mSavedTopMargin也为-1，说明从未保存过，需要初始化到底部
                    if (savedMargin < 0) {
                        // Falling back to savedTopMargin covers a spot chosen before any
                        // orientation slot was filled.
                        savedMargin = savedTopMargin;
                        if (savedMargin < 0) {
                            // 如果没有任何保存的位置，才重新检测
                            LOG.log("Restore position: no saved position, initializing to bottom (isPortrait=" + isPortrait + ")");
                            initPositionAtBottomIfNeeded();
                            break restore;
                        }
                        LOG.log("Restore position: no orientation-specific position, using mSavedTopMargin: " + savedMargin + " (isPortrait=" + isPortrait + ")");
                    }

                    int textHeight = getHeight();
                    if (textHeight == 0) {
                        // 如果当前高度为0，先测量文本
                        measure(0, 0);
                        textHeight = getMeasuredHeight();
                    }
                    int containerHeight = subtitleContainer.getHeight();
                    // 计算可用的最大高度范围
                    int maxAvailableHeight = Math.max(0, containerHeight - textHeight - DensityUtils.dpToPx(2f));
                    // 判断是否需要重新初始化（savedMargin太小，看起来像是顶部位置）
                    if (savedMargin < containerHeight / 2) {
                        // Worked case: in an 1800px container any saved spot under 900 counts as a
                        // top position, so the block goes back to the bottom default.
                        LOG.log("Restore position: saved position looks like top position (" + savedMargin + " < " + (containerHeight / 2) + "), resetting to bottom (isPortrait=" + isPortrait + ")");
                        resetPosition();
                        initPositionAtBottomIfNeeded();
                    } else {
                        // 限制保存的位置在可用范围内，避免超出底部
                        int finalMargin = Math.min(savedMargin, maxAvailableHeight);

                        // 获取当前实际位置
                        int currentActualTopMargin = getEffectiveTopMargin();
                        // 如果当前位置与目标位置不同，使用动画移动
                        if (currentActualTopMargin != finalMargin) {
                            // Worked case: container 1800, height 150 and a 6px margin cap the
                            // spot at 1644, so a saved 1700 animates to 1644.
                            animateToTopMargin(finalMargin);
                            // 如果实际使用的位置小于保存的位置，记录日志说明已进行限制
                            if (finalMargin < savedMargin) {
                                StringBuilder logMessage = new StringBuilder();
                                logMessage.append("Restore position adjusted to prevent overflow: saved=").append(savedMargin);
                                logMessage.append(", actual=").append(finalMargin);
                                logMessage.append(", subtitleHeight=").append(textHeight);
                                logMessage.append(", isPortrait=").append(isPortrait);
                                LOG.log(logMessage.toString());
                            }
                        }
                    }
                }
            }
        }

        // 如果有延迟执行的回调，执行
        if (pendingRunnable != null) {
            // The field is cleared before running so a re-entrant setUIVisible cannot run the same
            // drag start twice.
            Runnable runnable = pendingRunnable;
            pendingRunnable = null;
            runnable.run();
        }
    }
}
