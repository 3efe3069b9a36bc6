/*
 * Header bar above a list of detected images. It shows a selected/total count, a select-all
 * checkbox, an expand/collapse toggle, a loading animation and a two-sided spinner. The spinner's
 * left side opens a sort menu and its right side opens a size-filter menu. Each user action goes
 * to a single MediaSelectBarCallback, and the host pushes state back through the setters. Both
 * popup windows are built on first open, cached, and torn down by onRelease. setImageTitleText
 * must have run with a nonzero total before the sort menu will open.
 */
package com.selsarel.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.selsarel.R;
import com.selsarel.main.ui.view.callback.MediaSelectBarCallback;
import com.selsarel.main.ui.view.callback.PopupWindowCallback;
import com.welvelix.common.util.DensityUtils;

public class ImageSelectBar extends RelativeLayout {

    /**
     * Sort values reported through onSortTypeChanged; the sort popup is built with whichever one
     * is current when it first opens.
     */
    public static final int SORT_TYPE_TIME_AES = 0;
    public static final int SORT_TYPE_SIZE_DESC = 1;

    /**
     * Size-filter values; setSizeFilter switches on the same literals 10, 11 and 12, and
     * SizePopupWindow reports them back through its callback.
     */
    public static final int SIZE_TYPE_ALL = 10;
    public static final int SIZE_TYPE_OVER_1000_PX = 11;
    public static final int SIZE_TYPE_OVER_500_PX = 12;

    /**
     * When true, the header shows a bare count such as 3/10 and the loading animation stays
     * hidden.
     */
    private boolean mIsMixShow;
    private TextView mDetectedImageHeader;
    private ImageView mDetectedImageExpanded;
    private FrameLayout mDetectedImageExpandedLayout;
    /**
     * Starts expanded and each tap on the toggle flips it, so the first tap reports false.
     */
    private boolean mIsImageExpanded = true;
    private CheckBox mImageSelectAllCheckBox;
    private MediaSelectBarCallback mClickCallBack;
    private BothSideSpinnerLayout mSpinnerLayout;
    private SortPopupWindow mSortPopupWindow;
    private int mSortType = SORT_TYPE_TIME_AES;
    private int mSizeFilter = SIZE_TYPE_ALL;
    private boolean mIsShouldShowSpinner = true;
    private boolean mIsAllSelected = true;
    private boolean mIsShouldShowExpanded = true;
    private SizePopupWindow mSizePopupWindow;
    private LottieAnimationView mLottieAnimationView;
    /**
     * Last total passed to setImageTitleText; while it is zero the sort menu refuses to open.
     */
    private int mTotalCount;

    public ImageSelectBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageSelectBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with attach set to true, so the found views are children of this bar. The
     * show/select flags still hold their field defaults here, so the spinner and toggle start
     * visible and the checkbox starts checked.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_select_bar, this, true);
        mDetectedImageHeader = view.findViewById(R.id.image_select_count);
        mImageSelectAllCheckBox = view.findViewById(R.id.cb_select_all_images);
        mDetectedImageExpanded = view.findViewById(R.id.img_images_expand);
        mDetectedImageExpandedLayout = view.findViewById(R.id.fl_img_images_expand);
        mSpinnerLayout = view.findViewById(R.id.spinner_layout);
        if (mIsShouldShowSpinner) {
            mSpinnerLayout.setVisibility(VISIBLE);
        } else {
            mSpinnerLayout.setVisibility(GONE);
        }
        mImageSelectAllCheckBox.setChecked(mIsAllSelected);
        mDetectedImageExpandedLayout.setVisibility(mIsShouldShowExpanded ? VISIBLE : GONE);
        mLottieAnimationView = view.findViewById(R.id.loading_animation);
        initListener();
    }

    private void initListener() {
        // Swaps the icon to match the new state before telling the callback.
        mDetectedImageExpandedLayout.setOnClickListener(view -> {
            mIsImageExpanded = !mIsImageExpanded;
            if (!mIsImageExpanded) {
                mDetectedImageExpanded.setImageResource(R.drawable.ic_vector_not_expanded);
            } else {
                mDetectedImageExpanded.setImageResource(R.drawable.ic_vector_expanded);
            }
            if (mClickCallBack != null) {
                mClickCallBack.onExpandClick(mIsImageExpanded);
            }
        });

        // CheckBox toggles itself before its click listener runs, so isChecked gives the state
        // after the tap; programmatic setChecked calls never reach this listener.
        mImageSelectAllCheckBox.setOnClickListener(view -> {
            boolean isAllSelect = mImageSelectAllCheckBox.isChecked();
            if (mClickCallBack != null) {
                mClickCallBack.onSelectAllClick(isAllSelect);
            }
        });

        mSpinnerLayout.registerCallBack(new BothSideSpinnerLayout.ClickCallback() {
            @Override
            public void onLeftClick() {
                // With no images there is nothing to sort, so the arrows are reset and no menu
                // opens.
                if (mTotalCount==0){
                    mSpinnerLayout.resetArrows();
                    return;
                }
                // Built once with the sort type current at first open and reused on later taps
                // until onRelease clears it.
                if (mSortPopupWindow == null) {
                    mSortPopupWindow = new SortPopupWindow(getContext(), mSortType);
                    mSortPopupWindow.setSortTyeCallBack(new PopupWindowCallback() {
                        @Override
                        public void onChangeSortType(int sortType, String type) {
                            mSortType = sortType;
                            mSpinnerLayout.resetArrows();
                            if (mClickCallBack != null) {
                                mClickCallBack.onSortTypeChanged(mSortType);
                            }
                        }

                        @Override
                        public void onDismissByClickOutSide() {
                            mSpinnerLayout.resetArrows();
                        }
                    });
                }
                // Drops below the spinner, shifted 8 dp right of its start edge.
                mSortPopupWindow.showAsDropDown(mSpinnerLayout, DensityUtils.dpToPx(getContext(), 8), 0);
            }

            @Override
            public void onRightClick() {
                if (mSizePopupWindow == null) {
                    mSizePopupWindow = new SizePopupWindow(getContext(), mSizeFilter);
                    mSizePopupWindow.setSizeTyeCallBack(new PopupWindowCallback() {
                        @Override
                        public void onChangeSortType(int sortType, String type) {
                            // The size callback reuses onChangeSortType: sortType here holds a
                            // SIZE_TYPE value, and type is the chosen row's label, which becomes
                            // the spinner's right-hand text.
                            mSizeFilter = sortType;
                            mSpinnerLayout.resetArrows();
                            mSpinnerLayout.setRightText(type);
                            if (mClickCallBack != null) {
                                mClickCallBack.onSizeFilterChanged(mSizeFilter);
                            }
                        }

                        @Override
                        public void onDismissByClickOutSide() {
                            mSpinnerLayout.resetArrows();
                        }
                    });
                }
                // Gravity.END lines the popup's end edge up with the spinner's end, and the
                // negative offset pulls it 8 dp back inward.
                mSizePopupWindow.showAsDropDown(mSpinnerLayout, -DensityUtils.dpToPx(getContext(), 8), 0, Gravity.END);
            }
        });
    }

    /**
     * Updates the checkbox without firing its click listener, so the host is not called back.
     */
    public void setAllCheckBoxStates(boolean isAllSelect) {
        mIsAllSelected = isAllSelect;
        mImageSelectAllCheckBox.setChecked(isAllSelect);
    }

    public void setShouldShowSpinner(boolean isShouldShowSortPopupView) {
        mIsShouldShowSpinner = isShouldShowSortPopupView;
        if (isShouldShowSortPopupView) {
            mSpinnerLayout.setVisibility(VISIBLE);
        } else {
            mSpinnerLayout.setVisibility(GONE);
        }
    }

    /**
     * Null is ignored, so only onRelease clears the callback.
     */
    public void setClickCallBack(MediaSelectBarCallback clickCallBack) {
        if (clickCallBack != null) {
            mClickCallBack = clickCallBack;
        }
    }

    /**
     * Stores the total for the sort-menu check. For example, 3 and 10 show 3/10 in mix mode, and
     * otherwise the string resource is formatted with both numbers.
     */
    @SuppressLint("SetTextI18n")
    public void setImageTitleText(int currentCount, int totalCount) {
        mTotalCount = totalCount;
        if (mDetectedImageHeader != null) {
            if (mIsMixShow) {
                mDetectedImageHeader.setText(currentCount+"/"+totalCount);
            } else {
                mDetectedImageHeader.setText(getContext().getString(R.string.image_selected_count, currentCount, totalCount));
            }
        }
    }

    public void setIsShowExpanded(boolean isShouldShouldExpanded) {
        mIsShouldShowExpanded = isShouldShouldExpanded;
        mDetectedImageExpandedLayout.setVisibility(isShouldShouldExpanded ? VISIBLE : GONE);
    }

    /**
     * Only stores the value; a sort popup that already exists keeps the type it was created with.
     */
    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    /**
     * Maps the filter to the spinner's right-hand label. For example, 11 gives the over-1000px
     * text, and any unknown value keeps the all-dimensions default.
     */
    public void setSizeFilter(int sizeFilter) {
        mSizeFilter = sizeFilter;
        if (mSpinnerLayout != null) {
            String textTag = getContext().getString(R.string.all_dimensions);
            switch (mSizeFilter) {
                case 10:
                    textTag = getContext().getString(R.string.all_dimensions);
                    break;
                case 11:
                    textTag = getContext().getString(R.string.over_1000px);
                    break;
                case 12:
                    textTag = getContext().getString(R.string.over_500px);
                    break;
                default:
                    break;
            }
            mSpinnerLayout.setRightText(textTag);
        }
    }

    /**
     * Drops the callback, dismisses any open popups and nulls them so a later tap rebuilds them,
     * releases the spinner and stops the Lottie animation.
     */
    public void onRelease() {
        mClickCallBack = null;
        if (mSortPopupWindow != null) {
            mSortPopupWindow.dismiss();
        }
        if (mSizePopupWindow != null) {
            mSizePopupWindow.dismiss();
        }
        if (mSpinnerLayout != null) {
            mSpinnerLayout.release();
        }
        mSortPopupWindow = null;
        mSizePopupWindow = null;
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    /**
     * In mix mode the animation is kept hidden even when asked to show.
     */
    public void showImageAnimation() {
        if (mLottieAnimationView != null) {
            if (mIsMixShow) {
                mLottieAnimationView.setVisibility(GONE);
            } else {
                mLottieAnimationView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideImageAnimation() {
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setVisibility(GONE);
        }
    }

    public boolean getIsMixShow() {
        return mIsMixShow;
    }

    public void setIsMixShow(boolean isMixShow) {
        mIsMixShow = isMixShow;
    }
}
