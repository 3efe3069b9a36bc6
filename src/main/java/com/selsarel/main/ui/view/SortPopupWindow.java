/*
 * Shows a two-option sort menu in a focusable popup, highlights the option given at construction
 * and reports what the user picks. initView marks the starting row through updateView, which
 * colours one label and shows its tick while muting the other. A click on either row repeats that
 * marking, passes 0 or 1 and the row's label text to the PopupWindowCallback, then dismisses the
 * popup. dismiss() runs the dismiss listener, so the callback also gets onDismissByClickOutSide
 * after every selection, not only after an outside touch.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.selsarel.R;
import com.selsarel.main.ui.view.callback.PopupWindowCallback;

/**
 * Popup window for choosing between two sort types
 */
public class SortPopupWindow extends PopupWindow {

    private Context mContext;
    private PopupWindowCallback mCallback;
    private TextView mSortOneTextView;
    private TextView mSortTwoTextView;
    private AppCompatImageView mSortOneTickImageView;
    private AppCompatImageView mSortTwoTickImageView;
    // Sorting button
    private View mSortViewOne;
    private View mSortViewTwo;
    // Sort identification
    private int mSortType;

    public SortPopupWindow(Context context, int sortType) {
        super(context);
        mContext = context;
        // With a null context nothing is inflated, so the view fields stay null and the window has
        // no content. Only the callback setter still does anything.
        if (context == null) {
            return;
        }
        // Stored before initPopupWindow runs, because initView reads it to choose the row that
        // starts highlighted.
        mSortType = sortType;
        initPopupWindow(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_window_sort, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable, here an empty transparent one, together with focusable and
        // outside-touchable lets an outside touch or Back dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());

        initView(contentView);
        initListener();
        // Fires on every dismissal, including the dismiss() at the end of each row click.
        setOnDismissListener(() -> {
            if (mCallback != null) {
                mCallback.onDismissByClickOutSide();
            }
        });
    }

    private void initListener() {
        mSortViewOne.setOnClickListener(v -> {
            updateView(mSortOneTextView, mSortOneTickImageView, mSortTwoTextView, mSortTwoTickImageView);
            String sortTitle = mSortOneTextView.getText().toString();
            if (mCallback != null) {
                mCallback.onChangeSortType(0, sortTitle);
            }
            dismiss();
        });
        mSortViewTwo.setOnClickListener(v -> {
            updateView(mSortTwoTextView, mSortTwoTickImageView, mSortOneTextView, mSortOneTickImageView);
            String sortTitle = mSortTwoTextView.getText().toString();
            if (mCallback != null) {
                mCallback.onChangeSortType(1, sortTitle);
            }
            dismiss();
        });
    }


    private void initView(@NonNull View contentView) {
        mSortOneTextView = contentView.findViewById(R.id.sort_text_one);
        mSortTwoTextView = contentView.findViewById(R.id.sort_text_two);
        mSortOneTickImageView = contentView.findViewById(R.id.tick_one);
        mSortTwoTickImageView = contentView.findViewById(R.id.tick_two);
        mSortViewOne = contentView.findViewById(R.id.view_sort_one);
        mSortViewTwo = contentView.findViewById(R.id.view_sort_two);

        // Type 0 highlights the first row; any other value, not only 1, highlights the second.
        if (mSortType == 0) {
            updateView(mSortOneTextView, mSortOneTickImageView, mSortTwoTextView, mSortTwoTickImageView);
        } else {
            updateView(mSortTwoTextView, mSortTwoTickImageView, mSortOneTextView, mSortOneTickImageView);
        }
    }

    /**
     * The first text/tick pair is marked as chosen and the second as not; callers swap the
     * argument order to choose which row is marked. INVISIBLE rather than GONE keeps the hidden
     * tick's space, so the rows do not shift.
     */
    private void updateView(TextView sortOneTextView, AppCompatImageView sortOneTickImageView, TextView sortTwoTextView, AppCompatImageView sortTwoTickImageView) {
        sortOneTextView.setTextColor(mContext.getResources().getColor(R.color.primary_color));
        sortTwoTextView.setTextColor(mContext.getResources().getColor(R.color.text_common_color_first));
        sortOneTickImageView.setVisibility(View.VISIBLE);
        sortTwoTickImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A null argument is ignored, so a callback that has been set cannot be cleared here.
     */
    public void setSortTyeCallBack(PopupWindowCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
    }
}
