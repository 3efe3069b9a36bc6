/*
 * Completion listener for a topic subscription; it logs success at debug level and failure at
 * error level, naming the topic held in target.
 */
package push;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;


import app.logging.Logger2;

/**
 * target is the topic String whose subscription result onComplete logs.
 */
public final class TopicSubscribeListener implements OnCompleteListener {
    public final Object target;

    public TopicSubscribeListener(Object target) {
        this.target = target;
    }

    public void onComplete(Task task) {
        // target must be a String, or the cast throws.
        String topic = (String)this.target;
        if (task.isSuccessful()) {
            Logger2 logger = PushManager.logger;
            logger.debug("SubscribeToTopic " + topic + " succeeded");
        } else {
            Logger2 logger = PushManager.logger;
            logger.error("SubscribeToTopic " + topic + " failed", null);
        }

    }
}
