/*
 * When a topic row is clicked, toggles that topic in the TopicAdapter's selection map, which is
 * keyed by topic name. It then rebinds the row and refreshes the activity's submit state. The
 * field named holder holds the TopicAdapter, and the field named adapter holds the
 * TopicViewHolder.
 */
package feedback.ui.listeners;

import android.view.View;

import com.welvelix.feedback.model.FeedbackTopicInfo;
import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

import java.util.HashMap;

public final class TopicToggleClickListener implements View.OnClickListener {
    public final AdvancedFeedbackActivity.TopicAdapter holder;
    public final AdvancedFeedbackActivity.TopicViewHolder adapter;
    public final FeedbackTopicInfo topicInfo;


    public TopicToggleClickListener(AdvancedFeedbackActivity.TopicAdapter holder, AdvancedFeedbackActivity.TopicViewHolder adapter, FeedbackTopicInfo topicInfo) {
        this.holder = holder;
        this.adapter = adapter;
        this.topicInfo = topicInfo;
    }

    @Override
    public final void onClick(View view) {
        final String topicId = topicInfo.topicName;
        final HashMap<String, FeedbackTopicInfo> selectedIds = holder.selectedTopics;
        final int position = adapter.getBindingAdapterPosition();
        // -1 means the view holder is not bound to an adapter position; the selection is then left
        // unchanged.
        if (position != -1) {
            // remove returns the previous value, so a non-null result means the topic was selected
            // and is now cleared, while null means it is now added. Two topics with the same name
            // share one key.
            if (selectedIds.remove(topicId) == null) {
                selectedIds.put(topicId, topicInfo);
            }
            holder.notifyItemChanged(position);
            AdvancedFeedbackActivity.refreshSubmitState(holder.outer);
        }
    }
}
