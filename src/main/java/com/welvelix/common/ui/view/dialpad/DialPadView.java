/*
 * Draws a phone keypad as a 4-row by 3-column grid of DialpadCellView children and reports the
 * code of each tapped cell to one listener. loadDialPadCells builds the twelve cells from the
 * parallel digit tables and two caller-chosen side cells, then reapplies the enabled state and
 * requests layout. onMeasure and onSizeChanged set the shared keyWidth and keyHeight, and onLayout
 * uses them to place each cell by its list index. onClick can add haptic feedback before calling
 * the listener, and cells whose code is -1 are left unclickable.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import android.widget.ImageView;

import app.ui.widget.CellTheme;
import app.ui.widget.DialpadCellView;

import java.util.ArrayList;
import java.util.Iterator;

public class DialPadView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {
    /**
     * DIGITS, KEY_LETTERS and DIGIT_VALUES are parallel tables indexed 0 to 9, where index 9 is
     * the 0 key; the null first entry of KEY_LETTERS gives the 1 key no subtitle.
     */
    public static final String[] DIGITS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
    public static final String[] KEY_LETTERS = {
            null, "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+"
    };

    public static final int[] DIGIT_VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };

    public static final class DialPadKey implements Comparable {
        public int code;
        public String letters;
        public String label;
        public int position;

        @Override
        public final int compareTo(@NonNull Object otherKey) {
            return -1;
        }
    }

    /**
     * Size of one grid cell in pixels; written by onMeasure and onSizeChanged, read by onLayout.
     */
    public int keyHeight;
    public int keyWidth;
    /**
     * The twelve cells in grid order, at index row * 3 + column, in the same order as the view's
     * children; empty until loadDialPadCells runs.
     */
    public final ArrayList keyViews;
    public OnDialPadListener listener;
    public boolean tactileFeedbackEnabled = false;

    public interface OnDialPadListener {
        void onCodeDialed(int code);
    }

    /**
     * What the two free cells beside the 0 key show: nothing (code -1, never clickable) or an
     * icon that sends its own code.
     */
    public static final class CellUI {
        public int iconResId;
        public boolean tinted;
        public int code = -1;

        public static CellUI newEmptyCellUI() {
            return new CellUI();
        }

        public static CellUI newImageCellUI(int iconResId, boolean tinted, int code) {
            CellUI cellUI = new CellUI();
            cellUI.iconResId = iconResId;
            cellUI.tinted = tinted;
            cellUI.code = code;
            return cellUI;
        }
    }

    public DialPadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.keyViews = new ArrayList(12);
    }

    @Override
    public void onClick(View view) {
        if (this.tactileFeedbackEnabled) {
            try {
                // Any exception from the haptic call is swallowed, so it cannot stop the listener
                // call below.
                performHapticFeedback(1, 3);
            } catch (Exception ignored) {
            }
        }
        OnDialPadListener onDialPadListener = this.listener;
        if (onDialPadListener != null) {
            // Only cells built by loadDialPadCells get this view as their click listener, and the
            // cast relies on that. A digit cell sends its digit, so the 0 key sends 0, and a side
            // cell sends its CellUI code.
            onDialPadListener.onCodeDialed(((DialpadCellView) view).getCode());
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!this.keyViews.isEmpty()) {
            // Keys are laid out as a grid of 4 rows by 3 columns
            for (int row = 0; row < 4; row++) {
                // Each cell fills one keyWidth by keyHeight box, offset by the padding. For
                // example, row 3, column 1 is index 10, the 0 key, placed one key width in from
                // the left padding.
                for (int column = 0; column < 3; column++) {
                    ((DialpadCellView) this.keyViews.get((row * 3) + column)).layout(
                            getPaddingLeft() + this.keyWidth * column,
                            getPaddingTop() + this.keyHeight * row,
                            getPaddingLeft() + (column + 1) * this.keyWidth,
                            getPaddingTop() + (row + 1) * this.keyHeight);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth;
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        int suggestedMinimumWidth = getSuggestedMinimumWidth();
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // An at-most spec (mode Integer.MIN_VALUE) takes the larger of its size and the suggested
        // minimum, an exact spec takes its size, and an unspecified spec (mode 0) uses the
        // suggested minimum; the height below follows the same rule.
        if (widthMode != Integer.MIN_VALUE) {
            childWidth = widthMode != 0 ? widthSize : suggestedMinimumWidth;
        } else {
            childWidth = Math.max(widthSize, suggestedMinimumWidth);
        }
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int childHeight = heightMode != Integer.MIN_VALUE
                ? (heightMode != 0 ? heightSize : suggestedMinimumHeight) : Math.max(heightSize, suggestedMinimumHeight);
        // Keep the pad at a width-to-height ratio of 1.1
        int measuredWidth = (int) Math.min(childWidth, childHeight * 1.1);
        // The height is derived from the width, so a short space narrows the pad. For a 1200 by
        // 1600 exact space the width stays 1200, because 1600 * 1.1 is larger.
        int measuredHeight = (int) (measuredWidth / 1.1);
        // Integer division drops the remainder, so the cells can fall short of the padded width by
        // up to 2 pixels and of the padded height by up to 3. A width of 1200 with no padding
        // gives 400 per key.
        this.keyWidth = (measuredWidth - getPaddingLeft() - getPaddingRight()) / 3;
        this.keyHeight = (measuredHeight - getPaddingTop() - getPaddingBottom()) / 4;
        Iterator<View> it = this.keyViews.iterator();
        while (it.hasNext()) {
            it.next().measure(
                    View.MeasureSpec.makeMeasureSpec(this.keyWidth, 1073741824),
                    View.MeasureSpec.makeMeasureSpec(this.keyHeight, 1073741824));
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Recomputed from the size actually assigned, which can differ from what onMeasure chose,
        // so onLayout places the cells within the real bounds.
        this.keyWidth = (width - getPaddingLeft() - getPaddingRight()) / 3;
        this.keyHeight = (height - getPaddingTop() - getPaddingBottom()) / 4;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false consumes nothing, so the cell's own touch handling and click still run.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Iterator it;
        // Enabling restores clickability and this touch listener only for cells with a real code,
        // so -1 cells stay inert. Disabling removes both from every cell.
        if (enabled) {
            Iterator<View> enabledIterator = this.keyViews.iterator();
            while (enabledIterator.hasNext()) {
                DialpadCellView dialpadCellView = (DialpadCellView) enabledIterator.next();
                if (dialpadCellView.getCode() != -1) {
                    dialpadCellView.setClickable(true);
                    dialpadCellView.setOnTouchListener(this);
                }
            }
            return;
        }
        it = this.keyViews.iterator();
        while (it.hasNext()) {
            DialpadCellView disabledCellView = (DialpadCellView) it.next();
            disabledCellView.setClickable(false);
            disabledCellView.setOnTouchListener((View.OnTouchListener) null);
        }
    }

    /**
     * Builds the 12 cells in grid order: 1 to 9, then the left cell, 0 and the right cell. Digit
     * cells send their digit; the letters under the digits show only when showLetters is set.
     */
    public void loadDialPadCells(CellTheme theme, CellUI leftCell, CellUI rightCell, boolean showLetters) {
        // Old children and list entries are dropped first, so repeated calls do not stack cells
        // and list indices stay aligned with grid positions.
        removeAllViews();
        this.keyViews.clear();
        for (int position = 0; position < 12; position++) {
            DialpadCellView cell = new DialpadCellView(getContext());
            cell.setTheme(theme);
            // Positions 9 and 11, on either side of 0, take the caller's side cells. Every other
            // position gets a null cellUI and becomes a digit key.
            CellUI cellUI = position == 9 ? leftCell : position == 11 ? rightCell : null;
            if (cellUI == null) {
                // Positions 0 to 8 map straight to the digit indices for 1 to 9, and position 10
                // maps to index 9, the 0 key.
                int digit = position == 10 ? 9 : position;
                cell.setCode(DIGIT_VALUES[digit]);
                cell.setTitle(DIGITS[digit]);
                if (showLetters && KEY_LETTERS[digit] != null) {
                    cell.setSubtitle(KEY_LETTERS[digit]);
                }
            } else {
                cell.setCode(cellUI.code);
                // A zero iconResId adds no icon, which is how newEmptyCellUI yields a blank cell.
                if (cellUI.iconResId != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(cellUI.iconResId);
                    if (cellUI.tinted) {
                        icon.setColorFilter(theme.titleColor);
                    }
                    cell.icon = icon;
                    cell.addView(icon);
                }
            }
            // Cells with code -1 get no click listener and are made unclickable, in line with the
            // skip in setEnabled.
            if (cell.getCode() != -1) {
                cell.setOnClickListener(this);
            } else {
                cell.setClickable(false);
            }
            this.keyViews.add(cell);
            addView(cell);
        }
        // Reapplies the current enabled state, so the new cells either get the touch listener or
        // are all disabled.
        setEnabled(isEnabled());
        requestLayout();
    }

    public void setOnDialPadListener(OnDialPadListener onDialPadListener) {
        this.listener = onDialPadListener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }
}
