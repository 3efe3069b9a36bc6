/*
 * Draws a rounded bubble holding one centered line of text, with a triangular arrow on its top or
 * bottom edge and a shadow. Resource defaults are set first, optionally overridden by styled
 * attributes, and only then copied into the two paints. onMeasure sizes the view from the text
 * bounds plus paddings, arrow height and shadow margins; onDraw rebuilds a single path of rounded
 * rect plus arrow on each draw. The arrow's x comes from arrowCenterX when set, otherwise from
 * arrowOffsetRatio across the usable width.
 */
package com.welvelix.thcommon_newsui.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.state2.ResourceIds;

public class NewsHintBubbleView extends View {

    public final Paint                                bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint                                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Path                                 arrowPath = new Path();
    public final RectF                                bubbleRect = new RectF();
    public final Rect                                 textBounds = new Rect();

    public String                                     text;
    public int                                        bubbleColor;
    public int                                        textColor;
    public int                                        shadowColor;

    public float                                      textSize;
    public float                                      cornerRadius;
    public float                                      arrowWidth;
    public float                                      arrowHeight;
    public float                                      shadowRadius;
    public float                                      horizontalPadding;
    public float                                      verticalPadding;
    /**
     * Fraction of the usable width where the arrow is centered, kept in [0, 1]; used only while
     * arrowCenterX is null.
     */
    public float                                      arrowOffsetRatio = 0.5f;
    /**
     * Absolute x in view pixels for the arrow center; when non-null it overrides the ratio, and
     * setArrowOffsetRatio clears it.
     */
    @Nullable
    public Float arrowCenterX;
    /**
     * 1 puts the arrow above the bubble pointing up; onDraw treats any other value as an arrow
     * below pointing down.
     */
    public int                                        arrowDirection = 0;

    public NewsHintBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // 默认值
        text = context.getString(R.string.news_explore_more_topics_tip);
        bubbleColor = context.getColor(R.color.news_hint_bubble_bg);
        textColor = context.getColor(R.color.news_hint_bubble_text);
        shadowColor = context.getColor(R.color.news_hint_bubble_shadow);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        cornerRadius = dpToPx(12);
        arrowWidth = dpToPx(10);
        arrowHeight = dpToPx(6);
        shadowRadius = dpToPx(3);
        horizontalPadding = dpToPx(12);
        verticalPadding = dpToPx(8);

        // 从XML属性中覆盖默认值
        if (attrs != null) {
            // Each value is read by index and falls back to the default just computed; the array
            // is recycled in finally even if a read throws.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.themeIds, 0, 0);
            try {
                bubbleColor = typedArray.getColor(4, bubbleColor);
                textColor = typedArray.getColor(10, textColor);
                shadowColor = typedArray.getColor(8, shadowColor);
                textSize = typedArray.getDimension(11, textSize);
                cornerRadius = typedArray.getDimension(7, cornerRadius);
                arrowWidth = typedArray.getDimension(3, arrowWidth);
                arrowHeight = typedArray.getDimension(1, arrowHeight);
                shadowRadius = typedArray.getDimension(9, shadowRadius);
                horizontalPadding = typedArray.getDimension(5, horizontalPadding);
                verticalPadding = typedArray.getDimension(6, verticalPadding);

                // Out-of-range ratios are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
                float ratio = typedArray.getFloat(2, arrowOffsetRatio);
                if (ratio < 0) {
                    ratio = 0;
                }
                if (ratio > 1) {
                    ratio = 1;
                }
                arrowOffsetRatio = ratio;
                arrowDirection = typedArray.getInt(0, 0);
            } finally {
                typedArray.recycle();
            }
        }

        // 在属性设置完成后，配置Paint等对象
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(bubbleColor);
        // The shadow is offset 1dp toward the arrow side: down for a bottom arrow, up for a top
        // one.
        float shadowOffsetY = arrowDirection == 0 ? dpToPx(1) : -dpToPx(1);
        bubblePaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);

        // Paint shadow layers on shapes need software rendering on older Android versions, so the
        // view draws in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getArrowDirection() {
        return arrowDirection;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        // Empty text draws nothing, not even the bubble.
        if (TextUtils.isEmpty(text)) return;

        // The usable box is the padded area inset by shadowRadius on every side so the blur stays
        // inside the view bounds.
        final float left = getPaddingLeft() + shadowRadius;
        final float top = getPaddingTop() + shadowRadius;
        final float right = getWidth() - getPaddingRight() - shadowRadius;
        final float bottom = getHeight() - getPaddingBottom() - shadowRadius;

        // A zero or negative arrowHeight also skips drawing.
        if (right <= left || bottom <= top || arrowHeight <= 0) return; // 布局太小，不绘制

        final float arrowCenterXPosition;

        if (arrowCenterX != null) {
            arrowCenterXPosition = arrowCenterX;
        } else {
            // 根据比例计算箭头应该在的位置
            final float availableWidth = right - left;
            // e.g. left 3, right 203 and ratio 0.25 give an arrow center at 53.
            arrowCenterXPosition = left + (availableWidth * arrowOffsetRatio);
        }

        final float halfArrowWidth = arrowWidth / 2f;

        // 绘制气泡主体和箭头
        if (arrowDirection == 1) {
            // 箭头朝上，气泡主体在下方 (箭头朝上)
            final float bubbleTop = top + arrowHeight;
            bubbleRect.set(left, bubbleTop, right, bottom);
            final float maxRadiusX = bubbleRect.width() / 2f;
            final float maxRadiusY = bubbleRect.height() / 2f;
            // The radius is capped at half the bubble's smaller side, e.g. 12 on a bubble 20 high
            // becomes 10, so corners never overlap.
            final float effectiveCornerRadius = Math.min(cornerRadius, Math.min(maxRadiusX, maxRadiusY));

            // 将箭头中心限制在有效区域内，防止因圆角等问题导致偏移
            // 箭头中心点必须在 [左边界 + 圆角 + 箭头半宽, 右边界 - 圆角 - 箭头半宽]
            final float minArrowCenterX = left + effectiveCornerRadius + halfArrowWidth;
            final float maxArrowCenterX = right - effectiveCornerRadius - halfArrowWidth;

            final float clampedArrowCenterX;
            // Keeps the arrow base on the straight part of the edge, e.g. left 3, right 203,
            // radius 12, half width 5 give range [20, 186], so a center of 10 moves to 20.
            if (arrowCenterXPosition < minArrowCenterX) {
                clampedArrowCenterX = minArrowCenterX;
            } else clampedArrowCenterX = Math.min(arrowCenterXPosition, maxArrowCenterX);

            final float finalArrowLeft = clampedArrowCenterX - halfArrowWidth;
            final float finalArrowRight = clampedArrowCenterX + halfArrowWidth;

            // The triangle is added as a second contour of the same path, so one drawPath fills
            // bubble and arrow together with a single shadow.
            arrowPath.reset();
            // 添加气泡主体
            arrowPath.addRoundRect(bubbleRect, effectiveCornerRadius, effectiveCornerRadius, Path.Direction.CW);
            // 添加箭头，三角形顶点朝上
            arrowPath.moveTo(finalArrowLeft, bubbleTop); // 箭头左点 (三角底边)
            arrowPath.lineTo(clampedArrowCenterX, top); // 箭头顶点 (指向上方)
            arrowPath.lineTo(finalArrowRight, bubbleTop); // 箭头右点 (三角底边)
            arrowPath.close();
        } else {
            // 箭头朝下，气泡主体在上方 (箭头朝下)
            final float bubbleBottom = bottom - arrowHeight;
            // Mirror of the upward case: the bubble fills the top and the arrow tip touches
            // bottom.
            bubbleRect.set(left, top, right, bubbleBottom);

            final float maxRadiusX = bubbleRect.width() / 2f;
            final float maxRadiusY = bubbleRect.height() / 2f;
            final float effectiveCornerRadius = Math.min(cornerRadius, Math.min(maxRadiusX, maxRadiusY));

            // 将箭头中心限制在有效绘制区域内
            final float minArrowCenterX = left + effectiveCornerRadius + halfArrowWidth;
            final float maxArrowCenterX = right - effectiveCornerRadius - halfArrowWidth;

            final float clampedArrowCenterX;
            if (arrowCenterXPosition < minArrowCenterX) {
                clampedArrowCenterX = minArrowCenterX;
            } else clampedArrowCenterX = Math.min(arrowCenterXPosition, maxArrowCenterX);

            final float finalArrowLeft = clampedArrowCenterX - halfArrowWidth;
            final float finalArrowRight = clampedArrowCenterX + halfArrowWidth;

            arrowPath.reset();
            // 添加气泡主体
            arrowPath.addRoundRect(bubbleRect, effectiveCornerRadius, effectiveCornerRadius, Path.Direction.CW);
            // 添加箭头，三角形顶点朝下
            arrowPath.moveTo(finalArrowLeft, bubbleBottom); // 左点
            arrowPath.lineTo(clampedArrowCenterX, bottom);   // 底点
            arrowPath.lineTo(finalArrowRight, bubbleBottom); // 右点
            arrowPath.close();
        }

        // 绘制气泡和阴影
        canvas.drawPath(arrowPath, bubblePaint);

        // 绘制文字
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        final float xpos = bubbleRect.centerX();
        // Shifts the baseline so the midpoint of ascent and descent lands on the bubble center;
        // ascent is negative, so the baseline moves down.
        final float ypos = bubbleRect.centerY() - (fm.ascent + fm.descent) / 2f;

        canvas.drawText(text, xpos, ypos, textPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // e.g. text bounds 100 by 14, no view padding, padding 12 and 8, arrow 6, shadow 3 give
        // 100+24+6 = 130 wide and 14+16+6+6 = 42 high, before resolveSize applies the parent's
        // limits.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float contentWidth = textBounds.width() + getPaddingLeft() + getPaddingRight() + horizontalPadding * 2;
        int neededWidth = Math.round(contentWidth + shadowRadius * 2);

        float contentHeight = textBounds.height() + getPaddingTop() + getPaddingBottom() + verticalPadding * 2 + arrowHeight;
        int neededHeight = Math.round(contentHeight + shadowRadius * 2);

        int width = resolveSize(neededWidth, widthMeasureSpec);
        int height = resolveSize(neededHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    // --- 公共方法供代码调用 ---
    public void setArrowCenterX(float x) {
        // Only invalidates, as the measured size does not depend on the arrow position.
        this.arrowCenterX = x;
        invalidate(); // 界面变了，需要重绘
    }

    public void setArrowDirection(int direction) {
        // Any value other than 1 becomes 0; the shadow offset is recomputed to keep following the
        // arrow side.
        final int newDirection = direction == 1 ? 1 : 0;
        if (arrowDirection != newDirection) {
            arrowDirection = newDirection;
            float shadowOffsetY = newDirection == 0 ? dpToPx(1) : -dpToPx(1);
            bubblePaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
            requestLayout(); // 方向改变，重新布局
            invalidate();
        }
    }

    public void setArrowOffsetRatio(float ratio) {
        if (ratio < 0) ratio = 0f;
        if (ratio > 1) ratio = 1f;

        // An unchanged ratio returns early and keeps any pinned arrowCenterX.
        if (arrowOffsetRatio != ratio) {
            arrowOffsetRatio = ratio;
            arrowCenterX = null; // 需要重置硬编码的中心并由onDraw自动计算
            invalidate();
        }
    }

    public void setText(@Nullable CharSequence text) {
        // Null becomes the empty string, so onMeasure's text.length() and onDraw's empty check
        // stay valid; new text re-measures because the width depends on it.
        final String safeText = text == null ? "" : text.toString();
        if (!TextUtils.equals(this.text, safeText)) {
            this.text = safeText;
            requestLayout();
            invalidate();
        }
    }
}
