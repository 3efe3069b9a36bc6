/*
 * Lets the user choose a subtitle text size and color in an overlay added to the Activity's
 * content view; it is shown, dismissed and laid out per orientation the same way as the search
 * result sheet. setInitialStyle copies the size and color from a SubtitleStyle into the mutable
 * textSize and selectedColor fields, sets up the size SeekBar, and rebuilds one swatch view per
 * palette color, each tagged with its color and given a ColorItemClickListener. The static
 * triggerPulseAnim and updateColorItemBackground receive the sheet or swatch as a parameter, and
 * pulseAnimator holds the one boundary pulse that may run at a time.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingClickListener;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;


import app.tasks.SubtitleController;

import app.util2.DensityUtils;

import floatingwindow.ColorItemClickListener;
import floatingwindow.SheetHeightClamper;

import subtitle.SubtitleSheetViewManager;

import app.cast.MediaItemFactory;

/**
 * 字幕样式设置底部弹框 - 支持竖屏底部弹窗和横屏侧滑菜单
 */
public final class SubtitleStyleSheetView extends FrameLayout implements SubtitleSheetViewManager.SubtitleSheet,
        com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.SheetView {
    
    public static final Logger2 LOG = new Logger2("SubtitleStyleSheetView");
    
    /**
     * 底部弹窗回调接口
     */
    public interface StyleSheetCallback {}
    /**
     * rootView is animated by show() and dismiss() with no null check, so it must be assigned
     * first; sheetView is restyled per orientation and skipped while null.
     */
    public View rootView;
    public View sheetView;
    public View shadowView;
    public SeekBar sizeSeekBar;
    public TextView sizeLabel;
    public LinearLayout colorContainer;
    public SubtitleColorScrollView colorScrollView;
    public TextView resetButton;
    /**
     * Holds the last style passed to setInitialStyle, even when null; the user's edits go into
     * textSize and selectedColor, and this object is not changed here.
     */
    public SubtitleStyle style;
    public SubtitleController subtitleController;
    /** The controller of the ThVideoViewFragment player (FullScreenVideoWidgets' settings sheet). */
    public com.welvelix.thvideoplayer.business.subtitle.SubtitleController playerSubtitleController;
    public Context hostContext;
    public String styleTag;
    
    // 可变的字幕样式参数
    public float textSize;
    /**
     * textSize and selectedColor stay 0 until a style is given; the seek bar then updates
     * textSize, and rebuilding the swatches updates selectedColor.
     */
    public int selectedColor;
    /**
     * Kept so that a new boundary pulse can cancel the one still running.
     */
    public ObjectAnimator pulseAnimator;
    public SubtitleSheetViewManager.DismissListener dismissListener;
    
    public SubtitleStyleSheetView(Context context) {
        super(context);
    }

    public void setStyleSheetCallback(StyleSheetCallback callback) {
    }

    /** The style chosen here is applied to subtitlePath through this controller. */
    public void setSubtitleController(com.welvelix.thvideoplayer.business.subtitle.SubtitleController controller,
                                      String subtitlePath) {
        this.playerSubtitleController = controller;
        this.styleTag = subtitlePath;
    }
    
    /**
     * 隐藏弹窗，不清理 setInitialStyle 的数据
     */
    @Override
    public final void suspend() {
        // Only visibility changes; swatches, listeners and the chosen size and color are kept for
        // resume().
        setVisibility(GONE);
    }
    /**
     * 恢复弹窗可见
     */
    @Override
    public final void resume() {
        setVisibility(VISIBLE);
    }
    
    // 精选颜色列表
    public static final int[] COLOR_PALETTE = {
        0xFFFFFFFF, // 白色
        0xFF000000, // 黑色
        0xFFFFEC20, // 黄色
        0xFF3CD944, // 绿色
        0xFF41E7D4, // 青色
        0xFF2F89F8, // 蓝色
        0xFFBC48F7, // 紫色
        0xFFF93859, // 红色
        0xFFFF6741  // 橙色
    };
    
    /**
     * 设置初始字幕样式
     */
    public void setInitialStyle(@Nullable com.welvelix.thvideoplayer.model.SubtitleStyle initialStyle) {
        // A null style keeps textSize and selectedColor from the previous call (0 on the first
        // call), and the first palette color is then marked selected.
        this.style = initialStyle;
        if (initialStyle != null) {
            this.textSize = initialStyle.textSize;
            this.selectedColor = initialStyle.textColor;
        }
        
        // 初始化字号滑块（12-32连续，SeekBar 使用 0-20 对应）
        if (sizeSeekBar != null) {
            // Progress p stands for size 12 + p, so 0..20 covers 12..32. Example: textSize 18.5
            // gives progress 6 after the int cast, and dragging back to 6 stores 18. A size
            // outside 12..32 gives a progress that the SeekBar clamps to 0 or 20.
            sizeSeekBar.setMax(20);
            int progress = (int) (textSize - 12);
            sizeSeekBar.setProgress(progress);
            // Every call installs a new listener in place of the old one. Only user drags change
            // textSize, so the setProgress above never overwrites the initial size.
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        float size = 12 + progress;
                        textSize = size;
                        if (sizeLabel != null) {
                            sizeLabel.setText(String.valueOf((int)size));
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
        
        // 初始化字号显示
        if (sizeLabel != null) {
            sizeLabel.setText(String.valueOf((int)textSize));
        }
        
        // 初始化颜色选择
        if (colorContainer != null) {
            // Swatches are rebuilt from scratch on each call, so repeated calls do not duplicate
            // them.
            colorContainer.removeAllViews();
            // 判断是否存在精选色内选中
            boolean foundInPalette = false;
            // Example: a saved color such as 0xFF123456 matches no palette entry, so the loop
            // below marks index 0 as selected and selectedColor becomes 0xFFFFFFFF.
            if (initialStyle != null) {
                int savedColor = initialStyle.textColor;
                for (int presetColor : COLOR_PALETTE) {
                    if (presetColor == savedColor) {
                        foundInPalette = true;
                        break;
                    }
                }
            }
            
            // Exactly one swatch ends up selected: the palette entries are all distinct, and index
            // 0 is picked when the saved color is absent or there is no style.
            for (int i = 0; i < COLOR_PALETTE.length; i++) {
                int color = COLOR_PALETTE[i];
                boolean isSelected;
                if (initialStyle != null) {
                    if (!foundInPalette && i == 0) {
                        isSelected = true;
                    } else {
                        isSelected = color == initialStyle.textColor;
                    }
                } else {
                    isSelected = (i == 0);
                }
                View colorItem = new View(getContext());
                // Sizes are converted from dp with the display density; at density 3, a swatch is
                // 102px square with a 36px right margin.
                int size = (int)(34 * getResources().getDisplayMetrics().density); // 字幕颜色块尺寸 34dp
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                int margin = (int)(12 * getResources().getDisplayMetrics().density); // 字幕颜色块间隔 12dp
                params.setMargins(0, 0, margin, 0);
                colorItem.setLayoutParams(params);
                // The tag stores the color as an Integer, and updateColorItemBackground reads it
                // back with an int cast, so it must stay an Integer.
                colorItem.setTag(color);
                // 设置背景
                if (isSelected) {
                    colorItem.setBackgroundResource(R.drawable.bg_subtitle_color_item_selected);
                } else {
                    colorItem.setBackgroundResource(R.drawable.bg_subtitle_color_item_normal);
                }
                // 将颜色应用到 drawable 的 inner circle（第2层，index=1）
                Drawable drawable = colorItem.getBackground();
                // The swatch is filled with its color only when the background is a LayerDrawable
                // whose second layer is a GradientDrawable; otherwise it keeps the resource's own
                // fill.
                if (drawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) drawable;
                    Drawable innerCircle = layerDrawable.getDrawable(1);
                    if (innerCircle instanceof GradientDrawable) {
                        ((GradientDrawable) innerCircle).setColor(color);
                    }
                }
                if (isSelected) {
                    // This overwrites selectedColor, so a saved color outside the palette is
                    // replaced by the first palette color.
                    selectedColor = color;
                }
                colorItem.setOnClickListener(new ColorItemClickListener(this, color));
                colorContainer.addView(colorItem);
            }
        }
        
        // 设置滚动边界监听器，用于触发边界反馈动画
        if (colorScrollView != null) {
            // A new listener bound to this sheet replaces the previous one on every call.
            colorScrollView.setOnScrollBoundaryListener(new StyleSheetScrollBoundaryListener(this));
        }
        
        // 恢复默认按钮
        if (resetButton != null) {
            resetButton.setOnClickListener(new NewsFollowingClickListener(this, 2));
        }
    }
    
    
    /**
     * 触发边界反馈动画
     * @param isLeft true-到达左边界，false-到达右边界
     */
    public static void triggerPulseAnim(SubtitleStyleSheetView sheet, SubtitleColorScrollView scrollView, boolean isLeft) {
        // 取消之前的动画
        if (sheet.pulseAnimator != null && sheet.pulseAnimator.isRunning()) {
            // Cancelling leaves scaleX wherever it stopped; the new animator starts from 1.0
            // explicitly, so consecutive pulses do not compound.
            sheet.pulseAnimator.cancel();
        }
        
        // 设置 pivot 点
        float pivotX = isLeft ? 0f : scrollView.getWidth();
        float pivotY = scrollView.getHeight() / 2f;
        scrollView.setPivotX(pivotX);
        scrollView.setPivotY(pivotY);
        
        // 创建缩放动画（1.0 -> 1.08 -> 1.0）
        sheet.pulseAnimator = ObjectAnimator.ofFloat(scrollView, "scaleX", 1.0f, 1.08f, 1.0f);
        sheet.pulseAnimator.setDuration(400);
        sheet.pulseAnimator.setInterpolator(new DecelerateInterpolator());
        sheet.pulseAnimator.start();
    }
    
    /**
     * 更新颜色项背景
     */
    public static void updateColorItemBackground(View colorItem, boolean isSelected) {
        // The new background replaces the drawable that carried the color, so the color is read
        // back from the tag and applied again; a tag that is not an Integer makes this cast throw.
        int color = (int) colorItem.getTag();
        // 根据选中状态设置背景 drawable，但保持外层颜色不变
        if (isSelected) {
            colorItem.setBackgroundResource(R.drawable.bg_subtitle_color_item_selected);
        } else {
            colorItem.setBackgroundResource(R.drawable.bg_subtitle_color_item_normal);
        }
        // 将颜色应用到 drawable 的 inner circle（第2层，index=1）
        Drawable drawable = colorItem.getBackground();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            Drawable innerCircle = layerDrawable.getDrawable(1);
            if (innerCircle instanceof GradientDrawable) {
                ((GradientDrawable) innerCircle).setColor(color);
            }
        }
    }

    @Override
    public final void show() {
        // getContext() must be an Activity. Removing first makes show() repeatable, because
        // addView would throw for a view that still has a parent.
        ViewGroup content = ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
        content.removeView(this);
        updateLayoutForOrientation();
        content.addView(this);

        Logger2 log = MediaItemFactory.LOGGER;
        Animation slideIn;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            slideIn = AnimationUtils.loadAnimation(hostContext, com.ironsource.adqualitysdk.sdk.R.anim.slide_up);
        } else {
            // 横屏：从右向左入场
            slideIn = AnimationUtils.loadAnimation(hostContext, R.anim.slide_left);
        }
        // clearAnimation fires the end listener of a running animation, so a pending slide-out
        // from dismiss() would remove the view just re-added; its listener is detached first.
        Animation running = rootView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        rootView.clearAnimation();
        if (slideIn != null) {
            rootView.startAnimation(slideIn);
        }
    }

    @Override
    public final void dismiss() {
        Context context = getContext();
        // With no context nothing happens, and the dismiss listener is not called.
        if (context != null) {
            Logger2 log = MediaItemFactory.LOGGER;
            // 根据屏幕方向选择退场动画
            Animation slideOut;
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏：向下退场
                slideOut = AnimationUtils.loadAnimation(hostContext, R.anim.slide_down);
            } else {
                // 横屏：向右退场
                slideOut = AnimationUtils.loadAnimation(hostContext, R.anim.slide_right);
            }
            // A running slide-in is ended first; show() sets no listener on it, so ending it
            // triggers nothing.
            rootView.clearAnimation();
            if (slideOut != null) {
                rootView.startAnimation(slideOut);
                // Attached after startAnimation, and the end is still caught because the animation
                // only begins on the next draw.
                slideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        // 动画结束后，移除视图并触发回调
                        ViewGroup parent = (ViewGroup) getParent();
                        // If already detached, only the callback runs. If attached with an
                        // Activity context, the view is removed and then the callback runs. If
                        // attached with another context, or the window or content view is missing,
                        // nothing happens and no callback fires.
                        if (parent == null) {
                            // 已经脱离视图树，直接触发回调
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        } else if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            Window window = activity.getWindow();
                            if (window == null) {
                                // Window为空，不做处理
                                return;
                            }
                            ViewGroup decorView = window.findViewById(android.R.id.content);
                            if (decorView == null) {
                                // decorView为空，不做处理
                                return;
                            }
                            if (getParent() != null) {
                                decorView.removeView(SubtitleStyleSheetView.this);
                            }
                            // 触发dismiss回调
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                // 没有退场动画，直接移除并触发回调
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    Context viewContext = getContext();
                    if (viewContext instanceof Activity) {
                        Activity activity = (Activity) viewContext;
                        Window window = activity.getWindow();
                        if (window != null) {
                            ViewGroup decorView = window.findViewById(android.R.id.content);
                            if (decorView != null && getParent() != null) {
                                decorView.removeView(this);
                            }
                        }
                    }
                }
                // 触发dismiss回调
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }
    /**
     * 更新布局以适应当前方向
     */
    public final void updateLayoutForOrientation() {
        // The ALIGN_PARENT rules set below only work when sheetView's parent is a RelativeLayout.
        if (sheetView == null || getContext() == null) {
            return;
        }
        Configuration config = getContext().getResources().getConfiguration();
        int orientation = config.orientation;
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏：底部弹窗
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sheetView.setLayoutParams(layoutParams);
            
            // 设置背景
            sheetView.setBackgroundResource(R.drawable.bg_subtitle_bottom_sheet);
            
            // 显示遮罩
            if (shadowView != null) {
                shadowView.setVisibility(VISIBLE);
                shadowView.post(() -> {
                    if (shadowView != null) {
                        shadowView.setVisibility(VISIBLE);
                    }
                });
            }
            
            // 恢复底部padding
            sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(), DensityUtils.dpToPx(56)); // 56dp
            
            // 监听布局变化，动态调整高度（根据内容大小，限制在合理范围内）
            sheetView.getViewTreeObserver().addOnGlobalLayoutListener(new SheetHeightClamper(this));
        } else {
            // 横屏：固定宽度400dp，从右侧进入，占满屏幕高度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(400),
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // In landscape the height is MATCH_PARENT, which replaces any height that
            // SheetHeightClamper set in portrait.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            sheetView.setLayoutParams(layoutParams);
            
            // 横屏：半透明黑色背景
            sheetView.setBackgroundColor(Color.parseColor("#CC000000")); // CC = 80%
            
            // 隐藏遮罩（横屏模式下不需要遮罩）
            if (shadowView != null) {
                shadowView.setVisibility(GONE);
            }
            
            // 恢复底部padding
            sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(),
                    sheetView.getPaddingRight(), DensityUtils.dpToPx(24)); // 24dp
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches this overlay keeps it from reaching the views beneath
        // it in the content view.
        return true;
    }

    @Override
    public void setOnDismissListener(SubtitleSheetViewManager.DismissListener listener) {
        this.dismissListener = listener;
    }
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
    }

    /** Hidden while another sheet of the player's sheet stack is on top (SheetView). */
    @Override
    public void hide() {
        suspend();
    }

    /** Shown again when the sheet above it is dismissed (SheetView). */
    @Override
    public void unhide() {
        resume();
    }

    @Override
    public void setOnDismissListener(com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager.OnDismissListener listener) {
        // The cast makes the method reference target the DismissListener overload, so an adapter
        // is stored and the call is not ambiguous.
        setOnDismissListener((SubtitleSheetViewManager.DismissListener) listener::onDismiss);
    }
}
