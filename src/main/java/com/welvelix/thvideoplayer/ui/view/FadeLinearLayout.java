/*
 * Fades the left and right edges of its children while it scrolls inside a HorizontalScrollView.
 * Once attached, it finds the nearest HorizontalScrollView ancestor. Each dispatchDraw while
 * fading is on draws the children into an offscreen layer. It then draws gradient strips over the
 * parts that overlap the visible edges, using DST_IN, so the alpha of the strip scales the pixels
 * already there. The fade width comes from the start padding, and leftInset and rightInset move
 * each fade band inward.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 放在 HorizontalScrollView 中的 LinearLayout
 * <p>
 * 用 Canvas 在系统绘制子 View 时为其添加 左右 渐变蒙版
 */
public class FadeLinearLayout extends LinearLayout {
    /**
     * Set in onAttachedToWindow. While it is null, no fade is drawn.
     */
    public HorizontalScrollView scrollView;
    public boolean showFade = false;
    public int leftInset = 0;
    public int rightInset = 0;
    public final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public FadeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false); // 确保执行绘制
        // Software drawing is set for the whole view; dispatchDraw relies on it for the saveLayer
        // and xfermode drawing below.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用软件绘制图层
    }


    /**
     * Example: with a start padding of 30 px, each fade band is 30 px wide.
     */
    private float getFadeWidthPx() {
        // 左右蒙版宽度
        return getPaddingStart();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (scrollView == null || getWidth() == 0 || getChildCount() == 0) {
            super.dispatchDraw(canvas);
            return;
        }

        if (!showFade) {
            super.dispatchDraw(canvas);
            return;
        }

        // This layout is the scroll view's content, so the visible window in its own coordinates
        // runs from scrollX to scrollX plus the scroll view width.
        int scrollX = scrollView.getScrollX();

        // HorizontalScrollView 可见区域
        float viewWidth = scrollView.getWidth();

        float fadeWidth = getFadeWidthPx();

        // 左侧蒙版
        float leftFadeEnd = scrollX + fadeWidth + leftInset;

        // 右侧蒙版
        float rightFadeStart = scrollX + viewWidth - fadeWidth - rightInset;

        // 在离屏图层上先画子 View，
        // 再用 PorterDuff.Mode.DST_IN 把左右渐变当做 alpha 蒙版应用上去，实现渐隐效果。
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // 绘制所有子view
        super.dispatchDraw(canvas);

        // 遍历所有子 View，看它们是否与左右蒙版区域重叠
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE)
                continue;

            float childLeft = child.getLeft();
            float childRight = child.getLeft() + child.getWidth();
            float childTop = child.getTop();
            float childBottom = child.getTop() + child.getHeight();

            //  使用带偏移的左右边界计算可见区域
            float adjustedLeft = scrollX + leftInset;
            float adjustedRight = scrollX + viewWidth - rightInset;


            // 子 View 与左侧蒙版区域有重合
            if (childRight > adjustedLeft && childLeft < leftFadeEnd) {
                float drawLeft = Math.max(childLeft, adjustedLeft);
                float drawRight = Math.min(childRight, leftFadeEnd);
                // 确保重叠区域宽度大于 0
                if (drawRight > drawLeft) {
                    int[] colors = new int[]{0x00000000, 0xFFFFFFFF};
                    // The gradient runs from transparent at the visible edge to opaque at the band
                    // end; CLAMP keeps it at those end colors outside that span.
                    LinearGradient gradient = new LinearGradient(adjustedLeft, 0, leftFadeEnd, 0, colors, null, Shader.TileMode.CLAMP);
                    fadePaint.setShader(gradient);
                    // DST_IN 模式下，仅保留「目标」位图的内容，并用「源」位图的 alpha 值对目标进行加权。
                    fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    canvas.drawRect(drawLeft, childTop, drawRight, childBottom, fadePaint);
                }
            }

            if (childRight > rightFadeStart && childLeft < adjustedRight) {
                float drawLeft = Math.max(childLeft, rightFadeStart);
                float drawRight = Math.min(childRight, adjustedRight);
                // 确保重叠区域宽度大于 0
                if (drawRight > drawLeft) {
                    int[] colors = new int[]{0xFFFFFFFF, 0x00000000};
                    // The right band is the mirror image: opaque at its start and transparent at
                    // the visible right edge.
                    LinearGradient gradient = new LinearGradient(rightFadeStart, 0, adjustedRight, 0, colors, null, Shader.TileMode.CLAMP);
                    fadePaint.setShader(gradient);
                    fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawRect(drawLeft, childTop, drawRight, childBottom, fadePaint);

                }
            }
        }

        // Clears the blend mode after the loop; the shader from the last band stays on the paint.
        fadePaint.setXfermode(null);

        // 恢复画布到 离屏绘制之前的图层状态
        canvas.restoreToCount(layerId);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up on attach, when the parent chain exists. If no ancestor is a
        // HorizontalScrollView, the field stays null and no fade is drawn.
        scrollView = findParentScrollView();
    }

    /**
     * Walks up the parents and returns the nearest HorizontalScrollView. It stops with null at a
     * parent that is not a View, such as the window root.
     */
    private HorizontalScrollView findParentScrollView() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof HorizontalScrollView) {
                return (HorizontalScrollView) parent;
            }
            if (parent instanceof View) {
                parent = ((View) parent).getParent();
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Invalidates only when the value changes, so repeated calls with the same flag cause no
     * redraw.
     */
    public void setShouldShowFade(boolean shouldShowFade) {
        if (showFade != shouldShowFade) {
            showFade = shouldShowFade;
            invalidate();
        }
    }


}
