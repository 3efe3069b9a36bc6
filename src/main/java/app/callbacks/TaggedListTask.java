/*
 * Runnable whose kind picks its work. With kind 0, target is read as an ArrayList, and a
 * NewsUpdatedEvent is posted on the default EventBus only when that list is non-null and
 * non-empty. Any other kind does nothing.
 */
package app.callbacks;


import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import app.events.NewsUpdatedEvent;
import app.logging.Logger2;

public final class TaggedListTask implements Runnable {
    public final int kind;
    public final Object target;

    public TaggedListTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ArrayList list = (ArrayList) target;
                Logger2 logger = MainTopicsModuleFragment.logger;
                // A null or empty list leaves the method without posting any event.
                if (!(list == null || list.isEmpty())) {
                    EventBus dispatcher = EventBus.getDefault();
                    list.size();
                    dispatcher.post(new NewsUpdatedEvent());
                }
                break;
            // kind 1 is built nowhere; it named app.photo.PhotoTask and PhotoLoadCallback of another version
        }
    }
}
