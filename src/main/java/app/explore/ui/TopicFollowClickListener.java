package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import analytics.EventTracker;
import app.callbacks.NewsFollowFragment;
import app.date.FuidProvider;
import news.model.TopicItem;

import java.util.HashMap;
import java.util.List;

public final class TopicFollowClickListener implements View.OnClickListener {
    public final FollowingAdapter.FollowingViewHolder holder;
    public final TopicItem item;

    public TopicFollowClickListener(FollowingAdapter.FollowingViewHolder holder, TopicItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FollowingAdapter.FollowingViewHolder holder = this.holder;
        TopicItem item = this.item;
        NewsFollowFragment.FollowingListener listener = holder.adapter.listener;
        if (listener != null) {
            // Tapping toggles: a topic in followState 1 is unfollowed, any other state is
            // followed.
            boolean follow = !(item.followState == 1);
            HashMap hashMap = new HashMap();
            hashMap.put("function", Boolean.valueOf(follow));
            hashMap.put("type", null);
            EventTracker.getInstance().trackEvent("CLK_ChangeTopic", hashMap);
            NewsFollowFragment newsFollowFragment = listener.fragment;
            MutableLiveData<List<TopicItem>> selectedTopics = newsFollowFragment.viewModel.items;
            // Current value of the topic list, null while it has not been set
            List<TopicItem> list = selectedTopics.getValue();
            if (list != null) {
                for (TopicItem topic : list) {
                    if (TextUtils.equals(topic.id, item.id)) {
                        topic.followState = follow ? 1 : 0;
                    }
                }
                // Both pages observe the list, so they redraw (and refilter) at once.
                selectedTopics.setValue(list);
            }
            // Builds a comma-separated list of the followed topic ids; an empty result still
            // overwrites the stored topic list.
            String topicIds = "";
            if (newsFollowFragment.topicAdapter != null) {
                StringBuilder builder = new StringBuilder();
                for (Object entry : newsFollowFragment.topicAdapter.items) {
                    if (((TopicItem) entry).followState == 1) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(((TopicItem) entry).id);
                    }
                }
                topicIds = builder.toString();
            }
            NewsFollowFragment.LOG.debug("==> apply topic list:" + topicIds);
            // Both branches store topicIds in effect, since an empty string is written when topicIds is
            // empty.
            if (!TextUtils.isEmpty(topicIds)) {
                FuidProvider.saveSelectTopics(newsFollowFragment.getContext(), topicIds);
            } else {
                FuidProvider.saveSelectTopics(newsFollowFragment.getContext(), "");
            }
        }
    }
}
