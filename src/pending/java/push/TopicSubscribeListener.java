package push;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import common.PlayerEvents;

import java.util.List;

import events.SelectionSource;

import app.logging.Logger2;

/**
 * target is a List when used by invoke and a topic String in onComplete. The other type fails the
 * cast.
 */
public final class TopicSubscribeListener implements OnCompleteListener, SelectionSource.ResultListener {
    public final Object target;

    public TopicSubscribeListener(Object target) {
        this.target = target;
    }

    public void invoke(Object listener) {
        List cues = (List)this.target;
        ((PlayerEvents.Listener)listener).onCues(cues);
    }

    public void onComplete(Task task) {
        String topic = (String)this.target;
        // The result is only logged; a failed subscription is not recorded anywhere.
        if (task.isSuccessful()) {
            Logger2 logger = PushManager.logger;
            logger.debug("SubscribeToTopic " + topic + " succeeded");
        } else {
            Logger2 logger = PushManager.logger;
            logger.error("SubscribeToTopic " + topic + " failed", null);
        }

    }
}
