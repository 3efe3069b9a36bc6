/*
 * Drop-down menu with three size-filter rows: all, over 1000 px and over 500 px. The row matching
 * the filter given at construction is highlighted with the primary color and a visible tick. A tap
 * clears every row, highlights the tapped one, reports its SIZE_TYPE constant and label through
 * PopupWindowCallback, and then dismisses. Every dismissal, whether after a tap or a touch
 * outside, also fires onDismissByClickOutSide.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.selsarel.R;
import com.selsarel.main.ui.view.callback.PopupWindowCallback;

public class SizePopupWindow extends PopupWindow {
    private final Context mContext;
    private AppCompatTextView mSizeAllTextView;
    private AppCompatTextView mSizeOver1000TextView;
    private AppCompatTextView mSizeOver500TextView;
    private AppCompatImageView mSizeAllTickView;
    private AppCompatImageView mSizeOver1000TickView;
    private AppCompatImageView mSizeOver500TickView;
    private PopupWindowCallback mCallback;
    private View mViewAll;
    private View mViewOver1000;
    private View mViewOver500;
    /**
     * Read only while building the view; later taps change the highlight but not this field.
     */
    private int mSizeFilter;

    public SizePopupWindow(Context context, int sizeFilter) {
        super(context);
        mContext = context;
        // With a null context, no content view or listeners are set up.
        if (mContext == null) {
            return;
        }
        mSizeFilter = sizeFilter;
        initPopupWindow(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popup_window_size, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // popup, or the back key, dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        initView(contentView);
        initListener();
        // Runs on every dismiss, including the one after a row tap, so the callback gets
        // onChangeSortType followed by this call.
        setOnDismissListener(() -> {
            if (mCallback != null) {
                mCallback.onDismissByClickOutSide();
            }
        });
    }

    private void initView(View view) {
        mSizeAllTextView = view.findViewById(R.id.tv_size_all);
        mSizeOver1000TextView = view.findViewById(R.id.tv_size_over_1000);
        mSizeOver500TextView = view.findViewById(R.id.tv_size_over_500);
        mSizeAllTickView = view.findViewById(R.id.tick_one);
        mSizeOver1000TickView = view.findViewById(R.id.tick_two);
        mSizeOver500TickView = view.findViewById(R.id.tick_three);
        mViewAll = view.findViewById(R.id.view_size_all);
        mViewOver1000 = view.findViewById(R.id.view_size_over_1000);
        mViewOver500 = view.findViewById(R.id.view_size_over_500);
        // An unknown value leaves every row unhighlighted.
        switch (mSizeFilter) {
            case ImageSelectBar.SIZE_TYPE_ALL:
                updateView(mSizeAllTextView, mSizeAllTickView);
                break;
            case ImageSelectBar.SIZE_TYPE_OVER_1000_PX:
                updateView(mSizeOver1000TextView, mSizeOver1000TickView);
                break;
            case ImageSelectBar.SIZE_TYPE_OVER_500_PX:
                updateView(mSizeOver500TextView, mSizeOver500TickView);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        mViewAll.setOnClickListener(view -> {
            resetViews();
            // ImageSelectBar shows this label on its spinner, so the row's own visible text is
            // passed along with the constant.
            String currentText = mSizeAllTextView.getText().toString();
            updateView(mSizeAllTextView, mSizeAllTickView);
            if (mCallback != null) {
                mCallback.onChangeSortType(ImageSelectBar.SIZE_TYPE_ALL, currentText);
            }
            dismiss();
        });
        mViewOver1000.setOnClickListener(view -> {
            resetViews();
            String currentText = mSizeOver1000TextView.getText().toString();
            updateView(mSizeOver1000TextView, mSizeOver1000TickView);
            if (mCallback != null) {
                mCallback.onChangeSortType(ImageSelectBar.SIZE_TYPE_OVER_1000_PX, currentText);
            }
            dismiss();
        });

        mViewOver500.setOnClickListener(view -> {
            resetViews();
            String currentText = mSizeOver500TextView.getText().toString();
            updateView(mSizeOver500TextView, mSizeOver500TickView);
            if (mCallback != null) {
                mCallback.onChangeSortType(ImageSelectBar.SIZE_TYPE_OVER_500_PX, currentText);
            }
            dismiss();
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void resetViews() {
        mSizeAllTextView.setTextColor(mContext.getResources().getColor(R.color.text_common_color_first));
        mSizeOver1000TextView.setTextColor(mContext.getResources().getColor(R.color.text_common_color_first));
        mSizeOver500TextView.setTextColor(mContext.getResources().getColor(R.color.text_common_color_first));
        mSizeAllTickView.setVisibility(View.INVISIBLE);
        mSizeOver1000TickView.setVisibility(View.INVISIBLE);
        mSizeOver500TickView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateView(AppCompatTextView textView, AppCompatImageView imageView) {
        textView.setTextColor(mContext.getResources().getColor(R.color.primary_color));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Null is ignored, keeping any earlier callback.
     */
    public void setSizeTyeCallBack(PopupWindowCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
    }
}
