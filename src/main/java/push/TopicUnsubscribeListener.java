/*
 * Completion listener for a topic unsubscription; it clears the topic from TopicStore's pending
 * list once Firebase reports success.
 */
package push;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import app.logging.Logger2;

public final class TopicUnsubscribeListener implements OnCompleteListener {
    public final PushManager manager;
    public final String topic;

    public TopicUnsubscribeListener(PushManager manager, String topic) {
        this.manager = manager;
        this.topic = topic;
    }

    @Override
    public final void onComplete(Task task) {
        // Only success removes the topic; on failure it stays listed, and TopicRefreshCallback
        // retries it on its next run.
        if (task.isSuccessful()) {
            Logger2 logger = PushManager.logger;
            String topic = this.topic;
            logger.debug("Unsubscribe the topic " + topic + " succeeded");
            Context context = manager.context;
            ArrayList arrayList = TopicStore.loadUnsubscribedTopics(context);
            // remove drops one occurrence, and the list is saved only when the topic was found.
            boolean contains = arrayList.remove(this.topic);
            if (contains) {
                TopicStore.saveUnsubscribedTopics(context, arrayList);
            }
        } else {
            Logger2 logger = PushManager.logger;
            String topic = this.topic;
            logger.error("Unsubscribe the topic " + topic + " failed", null);
        }
    }
}
