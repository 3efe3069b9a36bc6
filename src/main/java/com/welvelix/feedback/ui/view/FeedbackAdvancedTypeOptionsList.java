/*
 * Shows feedback topics as a single-choice list of radio rows and remembers which one the user
 * picked. Callers hand in the topics and a default index through setFeedbackTypesList, which
 * rebuilds the rows. Each row carries its list position as its tag, and a click on a row moves the
 * check mark to it, updates the stored index and tells the registered listener. The stored index
 * and the currently checked row view are the shared state that keeps one row checked at a time.
 */
package com.welvelix.feedback.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvelix.feedback.R;
import com.welvelix.feedback.model.FeedbackTopicInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdvancedTypeOptionsList extends FrameLayout implements View.OnClickListener{

    private LinearLayout mOptionsLinearLayoutView;
    private List<FeedbackTopicInfo> mFeedbackTopicInfos = new ArrayList<>();
    private FeedbackTypeOptionSelectedListener mOptionSelectedListener;
    private View mSelectedOptionView;
    private int mSelectedOptionIndex = -1;


    public FeedbackAdvancedTypeOptionsList(Context context) {
        super(context);
        init();
    }

    public FeedbackAdvancedTypeOptionsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * If the inflated layout lacks the options container, the field stays null and every later
     * refresh returns early, so no rows are ever shown.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.view_feedback_type_options_list, this);
        LinearLayout optionsLayout = root.findViewById(R.id.ll_feedback_type_options);
        if (optionsLayout == null) {
            return;
        }
        mOptionsLinearLayoutView = optionsLayout;
    }

    public List<FeedbackTopicInfo> getFeedbackTopicInfos() {
        return mFeedbackTopicInfos;
    }

    /**
     * The list is kept by reference, not copied, and the index is stored unchecked. An
     * out-of-range default leaves every row unchecked and makes getSelectedFeedbackTypeInfo return
     * null. The listener is not told about this default choice.
     */
    public void setFeedbackTypesList(List<FeedbackTopicInfo> feedbackTopicInfos, int defaultSelectedFeedbackTypeIndex) {
        mFeedbackTopicInfos = feedbackTopicInfos;
        mSelectedOptionIndex = defaultSelectedFeedbackTypeIndex;
        refreshOptionsList();
    }

    public void setOptionSelectedListener(FeedbackTypeOptionSelectedListener mOptionSelectedListener) {
        this.mOptionSelectedListener = mOptionSelectedListener;
    }

    private void refreshOptionsList() {
        if (mOptionsLinearLayoutView == null || mFeedbackTopicInfos == null) {
            return;
        }
        // A single option needs no choice, so the list is only shown for two or more
        if(mFeedbackTopicInfos.size() > 1) {
            refreshMultiplePricesList();
            mOptionsLinearLayoutView.setVisibility(VISIBLE);
        } else {
            mOptionsLinearLayoutView.setVisibility(GONE);
        }
    }

    /**
     * The old checked-row reference is cleared with the rows so a later click cannot try to
     * uncheck a view that is no longer in the layout. For example, with three topics and a default
     * index of 1, row 1 is checked and rows 0 and 2 are unchecked.
     */
    private void refreshMultiplePricesList() {
        mOptionsLinearLayoutView.removeAllViews();
        mSelectedOptionView = null;

        if(mFeedbackTopicInfos == null || mFeedbackTopicInfos.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = mFeedbackTopicInfos.size();
        for (int i = 0; i < count; i++) {
            FeedbackTopicInfo topicInfo = mFeedbackTopicInfos.get(i);
            View oneLineInListLayout = inflater.inflate(R.layout.view_feedback_type_item, mOptionsLinearLayoutView, false);
            TextView feedbackTypeNameView = oneLineInListLayout.findViewById(R.id.tv_feedback_type_name);
            feedbackTypeNameView.setText(topicInfo.topicDescription);
            // The position stored as the tag is what onClick reads back to find the topic for a
            // clicked row.
            oneLineInListLayout.setTag(i);
            oneLineInListLayout.setOnClickListener(this);
            mOptionsLinearLayoutView.addView(oneLineInListLayout);

            if(i == mSelectedOptionIndex) {
                setOptionItemSelected(oneLineInListLayout);
                mSelectedOptionView = oneLineInListLayout;
            } else {
                setOptionItemAsUnselected(oneLineInListLayout);
            }
        }
    }

    private void setOptionItemSelected(View oneLineInListLayout) {
        RadioButton radioButton = oneLineInListLayout.findViewById(R.id.rb_selected_feedback_type);
        radioButton.setChecked(true);
    }

    private void setOptionItemAsUnselected(View oneLineInListLayout) {
        RadioButton radioButton = oneLineInListLayout.findViewById(R.id.rb_selected_feedback_type);
        radioButton.setChecked(false);
    }

    /**
     * The index is range-checked here because it may come straight from the caller's default. With
     * a single topic the rows are hidden, but a default of 0 still returns that topic.
     */
    public FeedbackTopicInfo getSelectedFeedbackTypeInfo() {
        List<FeedbackTopicInfo> feedbackTopicInfos = mFeedbackTopicInfos;
        int selectedFeedbackTypeIndex = mSelectedOptionIndex;
        FeedbackTopicInfo selectedFeedbackTopicInfo = null;

        if(feedbackTopicInfos != null) {
            if(selectedFeedbackTypeIndex >= 0 && selectedFeedbackTypeIndex < feedbackTopicInfos.size()) {
                selectedFeedbackTopicInfo = feedbackTopicInfos.get(selectedFeedbackTypeIndex);
            }
        }
        return selectedFeedbackTopicInfo;
    }

    @Override
    public void onClick(View v) {
        // A click on the already checked row does nothing and does not call the listener again.
        if(mSelectedOptionView != v) {
            if(mSelectedOptionView != null) {
                setOptionItemAsUnselected(mSelectedOptionView);
            }
            mSelectedOptionView = v;
            setOptionItemSelected(mSelectedOptionView);
            // The tag is always an int here, because every clickable row got its position as its
            // tag when it was built.
            int selectedOptionIndex = (int) mSelectedOptionView.getTag();
            List<FeedbackTopicInfo> feedbackTopicInfos = mFeedbackTopicInfos;
            // Continuing the earlier example, clicking row 2 unchecks row 1, checks row 2, sets
            // the index to 2 and calls the listener with topic 2 and index 2.
            if(feedbackTopicInfos != null && selectedOptionIndex >= 0 && selectedOptionIndex < feedbackTopicInfos.size()) {
                FeedbackTopicInfo selectedTopicInfo = feedbackTopicInfos.get(selectedOptionIndex);
                mSelectedOptionIndex = selectedOptionIndex;
                if(mOptionSelectedListener != null) {
                    mOptionSelectedListener.onFeedbackTypeOptionSelected(selectedTopicInfo, selectedOptionIndex);
                }
            }
        }
    }

    /**
     * Called only after a user click changes the selection, with the chosen topic and its position
     * in the list.
     */
    public interface FeedbackTypeOptionSelectedListener{
        void onFeedbackTypeOptionSelected(FeedbackTopicInfo selectedFeedbackTypeInfo, int selectedOptionIndex);
    }
}
