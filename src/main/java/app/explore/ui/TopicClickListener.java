/*
 * Handles two clicks, chosen by the constructor that built the listener, so type and target always
 * match. A followed-topic row opens TopicFollowingActivity for its topic, passing the topic id and
 * a follow state of true. The IPTV playlist form starts an import in UploadFile mode.
 */
package app.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.callbacks.MainTopicsModuleFragment;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.welvelix.thcommon_newsui.ui.activity.TopicFollowingActivity;
import app.logging.Logger2;
import news.model.TopicItem;

public final class TopicClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final TopicItem topic;

    /**
     * The topic is stored so the opened page receives its id.
     */
    public TopicClickListener(FollowedTopicAdapter.TopicViewHolder holder, TopicItem topic) {
        this.type = 0;
        this.target = holder;
        this.topic = topic;
    }

    /**
     * The playlist form has no topic; the default branch never reads it.
     */
    public TopicClickListener(OnlineIptvPlaylistActivity target) {
        this.type = 1;
        this.target = target;
        this.topic = null;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0: {
                FollowedTopicAdapter.TopicViewHolder holder = (FollowedTopicAdapter.TopicViewHolder) target;
                // An unbound holder (-1) ignores the click; the topic itself was captured at bind
                // time, so the position is only checked, never used to look it up.
                if (holder.getBindingAdapterPosition() != -1) {
                    MainTopicsModuleFragment listener = holder.adapter.listener;
                    if (listener != null) {
                        MainTopicsModuleFragment mainTopicsModuleFragment = listener;
                        Logger2 logger = MainTopicsModuleFragment.logger;
                        // getContext() is null once the fragment is detached, and then no activity
                        // is started.
                        if (mainTopicsModuleFragment.getContext() != null) {
                            Context context = mainTopicsModuleFragment.getContext();
                            Logger2 activityLogger = TopicFollowingActivity.LOG;
                            Intent intent = new Intent(context, (Class<?>) TopicFollowingActivity.class);
                            intent.putExtra("topicGuid", this.topic.id);
                            // The follow state extra is always true, whatever the topic's own
                            // state.
                            intent.putExtra("topicFollowState", true);
                            context.startActivity(intent);
                        }
                    }
                }
                return;
            }
            default: {
                OnlineIptvPlaylistActivity onlineIptvPlaylistActivity = (OnlineIptvPlaylistActivity) target;
                Logger2 logger = OnlineIptvPlaylistActivity.LOG;
                // The click always starts an import, always in UploadFile mode.
                onlineIptvPlaylistActivity.startImport(OnlineIptvPlaylistActivity.ImportMode.UploadFile);
                return;
            }
        }
    }
}
