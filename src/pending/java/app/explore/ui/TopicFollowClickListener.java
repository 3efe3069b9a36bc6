package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import analytics.EventTracker;
import app.callbacks.NewsFollowFragment;
import app.date.FuidProvider;
import news.model.TopicItem;

import java.util.HashMap;
import java.util.Iterator;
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
            androidx.lifecycle.y_2 selectedTopics = newsFollowFragment.viewModel.selectedTopics;
            // Current value of the selected topics, null while it has not been set
            Object value = selectedTopics.e;
            // The sentinel value means the live data was never set, treated the same as no list.
            List list = (List) (value == androidx.lifecycle.y_2.k ? null : value);
            if (list != null) {
                Iterator iterator = list.iterator();
                if (iterator.hasNext()) {
                    ((TopicItem) iterator.next()).getClass();
                    throw null;
                }
                selectedTopics.h(list);
            }
            // Builds a comma-separated list from followed topics only; an empty result still
            // overwrites the stored topic list.
            String str = "";
            if (newsFollowFragment.followedTopicsAdapter != null) {
                StringBuilder builder = new StringBuilder();
                for (Object obj : newsFollowFragment.followedTopicsAdapter.topics) {
                    if (((TopicItem) obj).followState == 1) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append((String) null);
                    }
                }
                str = builder.toString();
            }
            NewsFollowFragment.LOG.debug("==> apply topic list:" + str);
            // Both branches store str in effect, since an empty string is written when str is
            // empty.
            if (!TextUtils.isEmpty(str)) {
                FuidProvider.saveSelectTopics(newsFollowFragment.getContext(), str);
            } else {
                FuidProvider.saveSelectTopics(newsFollowFragment.getContext(), "");
            }
        }
    }
}
