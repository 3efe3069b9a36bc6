/*
 * Builds a header bar for a list of detected videos, with a count label, a feedback button, an
 * expand/collapse toggle and a select-all checkbox. All three constructors inflate the same layout
 * into this view and attach listeners that forward user actions to a MediaSelectBarCallback. The
 * bar keeps its own expanded and select-all flags. The expanded flag flips on each toggle click
 * and is sent with onExpandClick, while the setters let the owner push in the count, the toggle's
 * visibility and the checkbox state.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.view.callback.MediaSelectBarCallback;

/**
 * Video title bar with expand, feedback and select-all controls
 */
public class VideoSelectBar extends RelativeLayout {

    private MediaSelectBarCallback mCallback;
    private FrameLayout mDetectedVideoExpandedLayout;

    private ImageView mDetectedVideosExpanded;
    private TextView mDetectedVideoHeader;
    private ImageButton mFeedBackBtn;

    private CheckBox mVideosSelectAllCheckBox;

    /**
     * Field initializers run after super() and before each constructor body, so initView sees
     * these defaults: expanded, not all selected, toggle shown.
     */
    private boolean mIsVideoExpanded = true;
    private boolean mIsAllSelected = false;
    private boolean mIsShouldShowExpanded = true;

    public VideoSelectBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoSelectBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the returned view is this bar and the lookups search its
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_select_bar, this, true);

        mDetectedVideoHeader = view.findViewById(R.id.video_select_count);
        mFeedBackBtn = view.findViewById(R.id.btn_feedback);

        mDetectedVideosExpanded = view.findViewById(R.id.img_videos_expand);
        mDetectedVideoExpandedLayout = view.findViewById(R.id.fl_img_videos_expand);
        mVideosSelectAllCheckBox = view.findViewById(R.id.cb_select_all_videos);
        mDetectedVideoExpandedLayout.setVisibility(mIsShouldShowExpanded ? VISIBLE : GONE);

        mVideosSelectAllCheckBox.setChecked(mIsAllSelected);

        initListener();
    }

    private void initListener() {
        // Each click flips the flag and the icon together, so onExpandClick receives the state
        // after the click. For example, starting expanded, the first click sends false and the
        // second sends true.
        mDetectedVideoExpandedLayout.setOnClickListener(v -> {
            if (mIsVideoExpanded) {
                mDetectedVideosExpanded.setImageResource(R.drawable.ic_vector_not_expanded);
                mIsVideoExpanded = false;
            } else {
                mDetectedVideosExpanded.setImageResource(R.drawable.ic_vector_expanded);
                mIsVideoExpanded = true;
            }
            if (mCallback != null) {
                mCallback.onExpandClick(mIsVideoExpanded);
            }
        });

        mFeedBackBtn.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onClickFeedBack();
            }
        });

        // A CheckBox toggles itself before its click listener runs, so isChecked() returns the new
        // state. Only user clicks reach this listener, so setAllCheckBoxStates changes the box
        // without calling back.
        mVideosSelectAllCheckBox.setOnClickListener(v -> {
            boolean isChecked = mVideosSelectAllCheckBox.isChecked();
            if (mCallback != null) {
                mCallback.onSelectAllClick(isChecked);
            }
        });
    }

    /**
     * Set the callback interface
     */
    public void setClickCallBack(MediaSelectBarCallback callback) {
        // A null callback is ignored; onRelease is the only way to drop the current one.
        if (callback != null) {
            mCallback = callback;
        }
    }

    /***
     * Set the detected video count
     */
    public void setVideoTitleText(int size) {
        if (mDetectedVideoHeader != null && getContext() != null) {
            // size both selects the plural form and fills the format argument, so a count of 1 and
            // a count of 3 can get different wording.
            mDetectedVideoHeader.setText(getContext().getResources().getQuantityString(R.plurals.video_detected_count, size, size));
        }
    }

    public void onRelease() {
        mCallback = null;
    }

    /***
     * Set feedback display
     */
    public void setFeedbackVisibility(boolean showFeedback) {
        if (showFeedback) {
            mFeedBackBtn.setVisibility(VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the button's space in the layout.
            mFeedBackBtn.setVisibility(GONE);
        }
    }

    /***
     * Set expand and hide icons
     */
    public void setIsShowExpanded(boolean isShouldShow) {
        mIsShouldShowExpanded = isShouldShow;
        mDetectedVideoExpandedLayout.setVisibility(mIsShouldShowExpanded ? VISIBLE : GONE);
    }

    public void setAllCheckBoxStates(boolean isSelected) {
        // Updates the flag and the box without firing onSelectAllClick, because only clicks reach
        // that listener.
        mIsAllSelected = isSelected;
        mVideosSelectAllCheckBox.setChecked(mIsAllSelected);
    }
}
