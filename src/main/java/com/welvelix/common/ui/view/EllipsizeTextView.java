/*
 * Shortens overflowing multi-line text by replacing its middle with "..." and a line break when
 * ellipsize is MIDDLE. The kept head fits about half of the allowed lines and the kept tail fits
 * the rest. setText marks the text for truncation, and the next onDraw runs resetText once against
 * the current layout before drawing. resetText calls setText itself, which raises the flag again,
 * so it clears the flag at its very end; the rewritten text is therefore not truncated a second
 * time.
 */
package com.welvelix.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizeTextView extends AppCompatTextView {
    private static final String SYMBOL = "...\n";
    /**
     * Starts true so the first draw checks the text; every setText raises it and resetText clears
     * it.
     */
    private boolean mNeedTruncate = true;

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mNeedTruncate = true;
        super.setText(text, type);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mNeedTruncate) {
            resetText();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("SetTextI18n")
    private void resetText() {
        if (getEllipsize() == TextUtils.TruncateAt.MIDDLE && getMaxLines() > 1) {
            String text = getText().toString();
            int textLength = text.length();
            int visibleTextLength = getVisibleLength();
            // visibleTextLength is the character offset where line maxLines ends, so text longer
            // than that overflows; 0 means nothing was laid out.
            if ((visibleTextLength > 0) && (textLength > visibleTextLength)) {
                int firstHalfLength = getFirstHalfLength();
                int lastHalfLength = getLastHalfLength();

                if (lastHalfLength > 0) {
                    Paint paint = getPaint();
                    String lastHalfText = text.substring(textLength - lastHalfLength, textLength);
                    float widthOfSymbolAndLastHalf = paint.measureText(SYMBOL);
                    float maxWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

                    // Looks for the fewest head characters i to drop so that the width of SYMBOL
                    // plus the remaining head fits (maxLines + 1) / 2 lines of width, using
                    // integer division, so maxLines 3 or 4 gives 2 lines. If no i fits,
                    // charCountToCut stays firstHalfLength and the text is left unchanged.
                    int charCountToCut = firstHalfLength;
                    float firstWidth = 0;
                    String output = text.substring(0, firstHalfLength);
                    for (int i = 0; i < firstHalfLength; i++) {
                        firstWidth = paint.measureText(output, 0, firstHalfLength - i);
                        if ((widthOfSymbolAndLastHalf + firstWidth) <= ((getMaxLines() + 1) / 2 * maxWidth)) {
                            // 找到符合条件的cut点
                            charCountToCut = i;
                            break;
                        }
                    }
                    if (charCountToCut < firstHalfLength) {
                        setText(text.substring(0, firstHalfLength - charCountToCut) + SYMBOL + lastHalfText);
                    }
                }
            }
        }
        mNeedTruncate = false;
    }

    private int getVisibleLength() {
        return getLayout().getLineEnd(getMaxLines() - 1);
    }

    private int getFirstHalfLength() {
        // Offset where the first (maxLines + 1) / 2 lines end; for maxLines 4 that is the end of
        // line index 1.
        return getLayout().getLineEnd((getMaxLines() + 1) / 2 - 1);
    }

    private int getLastHalfLength() {
        if (getMaxLines() <= 1) {
            return 0;
        }
        String text = getText().toString();
        Paint paint = getPaint();
        float maxWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float width = 0;
        int lastHalfLength = 1;
        for (;lastHalfLength < text.length(); lastHalfLength++) {
            // Each pass measures the last lastHalfLength + 1 characters against maxLines / 2 lines
            // of width, using integer division, so that is 1 line for maxLines 3. The loop stops
            // at the first count that exceeds this, and the method returns lastHalfLength - 1.
            width = paint.measureText(text, text.length() - 1 - lastHalfLength, text.length());
            if (width > getMaxLines() / 2 * maxWidth) {
                // 找到符合条件的cut点
                break;
            }
        }
        return lastHalfLength - 1;
    }
}
