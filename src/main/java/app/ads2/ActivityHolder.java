/*
 * Wraps one themed activity in a holder with a final field; UmpInitializer passes this holder to
 * both callbacks of its consent request.
 */
package app.ads2;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

public final class ActivityHolder {
    public final ThemedBaseActivity activity;

    public ActivityHolder(ThemedBaseActivity activity) {
        super();
        this.activity = activity;
    }
}
