/*
 * Serves as a result mapper and two listeners at once. map returns the JSON "Value" field as a
 * string, empty when absent, and release does nothing.
 */
package app.condition;

import org.json.JSONObject;

public final class RemoteConfigValueParser implements ConditionProcessor.ResultMapper, selection.SelectionSource.ResultListener, com.google.android.exoplayer2.drm.e_2.b_2 {
    @Override
    public final Object map(JSONObject data) {
        return data.optString("Value");
    }

    @Override
    public final void invoke(Object e) {
        ((action.ActionSource) e).getClass();
    }

    @Override
    public final void release() {
    }
}
