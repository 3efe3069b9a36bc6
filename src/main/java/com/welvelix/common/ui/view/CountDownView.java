/*
 * A countdown widget that stacks a centered number over a ProgressRingView filling the frame; each
 * setter forwards either to the ring or to the text.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.ProgressRingView;
import app.ui3.ThemeAttrs;

public class CountDownView extends FrameLayout {
    public final ProgressRingView ring;
    public final TextView countDownText;

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // 初始化圆环和文本
        ring = new ProgressRingView(context);
        countDownText = new TextView(context);
        // Without attributes, the number uses the ring's color at 16 sp with normal style.
        countDownText.setTextColor(ring.getRingColor());
        countDownText.setTextSize(16f);
        countDownText.setIncludeFontPadding(false);
        countDownText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        if (attrs != null) {
            try (TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsD)) {
                // Styleable indices are 1 ring color, 0 ring background, 2 stroke width, 3 text
                // color, 4 text size and 5 typeface style; each falls back to the ring's current
                // value or a fixed default.
                ring.setRingColor(typedArray.getColor(1, ring.getRingColor()));
                ring.setRingBgColor(typedArray.getColor(0, ring.getRingBgColor()));
                ring.setStrokeWidth((int) typedArray.getDimension(2, ring.getStrokeWidth()));
                // The text color defaults to the ring color just read, so a themed ring also tints
                // the number.
                countDownText.setTextColor(typedArray.getColor(3, ring.getRingColor()));
                // Text size is read in pixels, and its default is 14 sp converted to pixels, which
                // is smaller than the 16 sp used when there are no attributes.
                countDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(4,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.getResources().getDisplayMetrics())));
                countDownText.setTypeface(Typeface.create(Typeface.DEFAULT, typedArray.getInt(5, Typeface.NORMAL)));
            }
        }
        
        // 将圆环添加到布局
        addView(ring, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        
        // 将文本添加到中心
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // Added after the ring, so the number draws on top of it.
        addView(countDownText, textParams);
    }

    public void setCountDownNumber(int number) {
        countDownText.setText(String.valueOf(number));
    }

    public void setProgress(int progress) {
        // Any progress value goes straight to ProgressRingView, with no scaling here.
        ring.setProgress(progress);
    }

    public void setRingColor(int color) {
        ring.setRingColor(color);
    }

    public void setStrokeWidth(int width) {
        ring.setStrokeWidth(width);
    }

    public void setTextColor(int color) {
        countDownText.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        countDownText.setTypeface(typeface);
    }
}
