/*
 * Lifecycle observer holding one activity and one handler; each lifecycle event it receives is
 * forwarded, together with the handler, the stored activity and the event's owner, to the static
 * ComponentActivity.b2. It receives events only once added to a Lifecycle.
 */
package app.window;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityStateObserver implements LifecycleEventObserver
{
    public final ActivityEventHandler handler;
    public final ComponentActivity activity;
    
    public ActivityStateObserver(final ComponentActivity activity, final ActivityEventHandler handler) {
        this.handler = handler;
        this.activity = activity;
    }
    
    @Override
    public final void onStateChanged(final LifecycleOwner owner, final Lifecycle.Event event) {
        final ActivityEventHandler handler = this.handler;
        // The event's owner and the stored activity are both passed on; they differ when the
        // observer watches another lifecycle.
        ComponentActivity.b2(handler, activity, owner, event);
    }
}
