/*
 * Shows a list of feedback topics as rows with radio buttons and keeps track of one selected topic
 * by its position. updateOptions replaces the list and the selected index, then rebuilds every
 * row. Each row's tag holds its position, so onClick reads the tag back to move the check mark,
 * update selectedIndex and notify the listener. getSelectedFeedbackTypeInfo returns the topic at
 * selectedIndex, or null when that index is outside the list.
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

import com.welvelix.feedback.model.FeedbackTopicInfo;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public class FeedbackTypeOptionsListView extends FrameLayout implements View.OnClickListener {
    public ArrayList<FeedbackTopicInfo> feedbackTypeInfos = new ArrayList<>();
    /**
     * -1 means nothing is selected, so getSelectedFeedbackTypeInfo returns null until a row is
     * clicked or a valid index is passed in.
     */
    public int selectedIndex = -1;
    /**
     * The row whose radio button is checked; onClick unchecks it before checking the clicked row.
     */
    public View selectedOptionView;
    public OptionSelectedListener optionSelectedListener;
    public final LinearLayout optionsContainer;

    public FeedbackTypeOptionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_feedback_type_options_list, this);

        optionsContainer = view.findViewById(R.id.ll_feedback_type_options);
    }

    /**
     * An index outside the list leaves every row unchecked; for example, index 5 with three topics
     * checks no row, and getSelectedFeedbackTypeInfo then returns null.
     */
    public final void updateOptions(int selectedIndex, ArrayList<FeedbackTopicInfo> feedbackTypeInfos) {
        this.feedbackTypeInfos = feedbackTypeInfos;
        this.selectedIndex = selectedIndex;
        updateSelectableOptionsView();
    }

    private void updateSelectableOptionsView() {
        if (optionsContainer == null) {
            return;
        }

        // An empty list only hides the container; the rows are not rebuilt.
        if (feedbackTypeInfos.isEmpty()) {
            optionsContainer.setVisibility(GONE);
        } else {
            // Old rows are removed and the stored checked row is forgotten first, so a later click
            // never unchecks a row that is no longer shown.
            optionsContainer.removeAllViews();
            selectedOptionView = null;
            if (feedbackTypeInfos != null && !feedbackTypeInfos.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                int size = feedbackTypeInfos.size();
                for (int i = 0; i < size; i++) {
                    FeedbackTopicInfo feedbackTypeInfo = feedbackTypeInfos.get(i);
                    // The row is inflated without attaching it, so the container's layout params
                    // apply, and it is added explicitly below.
                    View view = inflater.inflate(R.layout.view_feedback_type_item, optionsContainer, false);
                    TextView tvName = view.findViewById(R.id.tv_feedback_type_name);
                    tvName.setText(feedbackTypeInfo.topicDescription);
                    // The position stored here is what onClick casts back to an int to find the
                    // topic.
                    view.setTag(i);
                    view.setOnClickListener(this);
                    optionsContainer.addView(view);
                    // Only the row at selectedIndex is checked and remembered; every other row is
                    // explicitly unchecked.
                    if (i == selectedIndex) {
                        setOptionItemSelected(view);
                        selectedOptionView = view;
                    } else {
                        setOptionItemAsUnselected(view);
                    }
                }
            }
            optionsContainer.setVisibility(VISIBLE);
        }
    }

    private void setOptionItemAsUnselected(View view) {
        RadioButton rbSelectedFeedbackType = view.findViewById(R.id.rb_selected_feedback_type);
        rbSelectedFeedbackType.setChecked(false);
    }

    private void setOptionItemSelected(View view) {
        RadioButton rbSelectedFeedbackType = view.findViewById(R.id.rb_selected_feedback_type);
        rbSelectedFeedbackType.setChecked(true);
    }

    public List<FeedbackTopicInfo> getFeedbackTypeInfos() {
        return feedbackTypeInfos;
    }

    public FeedbackTopicInfo getSelectedFeedbackTypeInfo() {
        List<FeedbackTopicInfo> feedbackTypeInfos = this.feedbackTypeInfos;
        int selectedIndex = this.selectedIndex;
        if (feedbackTypeInfos == null || selectedIndex < 0 || selectedIndex >= feedbackTypeInfos.size()) {
            return null;
        } else {
            return feedbackTypeInfos.get(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the row that is already checked does nothing, and the listener is not called
        // again.
        if (selectedOptionView == v) {
            return;
        }
        if (selectedOptionView != null) {
            setOptionItemAsUnselected(selectedOptionView);
        }
        selectedOptionView = v;
        setOptionItemSelected(selectedOptionView);

        // Turns the row's position tag back into an index; for example, a click on the third row
        // gives 2.
        int index = (int) selectedOptionView.getTag();

        // selectedIndex and the listener change only for an index inside the current list; with
        // index 2 the listener receives (2, third topic).
        if (feedbackTypeInfos != null && index >= 0 && index < feedbackTypeInfos.size()) {
            FeedbackTopicInfo topicInfo = feedbackTypeInfos.get(index);
            selectedIndex = index;
            if (optionSelectedListener != null) {
                optionSelectedListener.onOptionSelected(index, topicInfo);
            }
        }
    }

    public void setOptionSelectedListener(OptionSelectedListener optionSelectedListener) {
        this.optionSelectedListener = optionSelectedListener;
    }

    public interface OptionSelectedListener {
        void onOptionSelected(int index, FeedbackTopicInfo topicInfo);
    }
}
