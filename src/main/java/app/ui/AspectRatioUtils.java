/*
 * Turns a pair of measure specs into EXACTLY specs whose sizes follow a width:height ratio,
 * keeping the width when it fits and the height otherwise.
 */
package app.ui;

import android.view.View;

public final class AspectRatioUtils {

    public static int[] adjustSizeToRatio(int widthMeasureSpec, int heightMeasureSpec, int widthRatio, int heightRatio) {

        // Non-positive ratios, like two zero sizes below, return the specs unchanged.
        if (widthRatio <= 0 || heightRatio <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (widthSize <= 0 && heightSize <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }

        // Example, ratio 16:9: width 1080 and height 1920 give 9*1080/16 = 607, so 1080x607;
        // height 500 gives 16*500/9 = 888, so 888x500. Division truncates.
        int scaleHeight = heightRatio * widthSize / widthRatio;
        int scaleWidth;
        if (widthSize > 0 && (heightSize <= 0 || scaleHeight <= heightSize)) {
            // 子视图的宽度大于 0，并且（子视图的高度没有约束或者按比例计算的高度不超过高度约束），则保持宽度，按比例计算高度
            scaleWidth = widthSize;
        } else {
            // 否则保持高度，按比例计算宽度
            scaleWidth = widthRatio * heightSize / heightRatio;
            scaleHeight = heightSize;
        }

        return new int[]{
                View.MeasureSpec.makeMeasureSpec(scaleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(scaleHeight, View.MeasureSpec.EXACTLY)
        };
    }
}
