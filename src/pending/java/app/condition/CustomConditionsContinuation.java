/*
 * Persists custom conditions after the task that sets them finishes. On success it loads the
 * stored map, merges in the requested entries, drops keys whose value is null, and writes the map
 * back as JSON.
 */
package app.condition;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.welvelix.common.AppContext;

public final class CustomConditionsContinuation implements Continuation {
    public final QueryParams conditions;

    public CustomConditionsContinuation(QueryParams params) {
        this.conditions = params;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if (task.isSuccessful()) {
            HashMap map = CustomConditions.loadCustomConditions();

            for (Map.Entry<String, String> next : this.conditions.params.entrySet()) {
                String key = next.getKey();
                String value = next.getValue();
                if (value == null) {
                    map.remove(key);
                } else {
                    map.put(key, value);
                }
            }

            // The map is saved only after success, so the stored conditions match what was last
            // applied, and later change checks compare against them.
            CustomConditions.customConditionsStore.putString(AppContext.context, "custom_conditions", (new JSONObject(map)).toString());
            return true;
        } else {
            // A failure with an exception rethrows it, so the continued task fails; a failure with
            // no exception yields false.
            Exception exception = task.getException();
            if (exception != null) {
                throw exception;
            } else {
                return false;
            }
        }
    }
}
