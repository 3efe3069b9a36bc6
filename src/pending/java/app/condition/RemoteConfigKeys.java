/*
 * Builds the ordered lookup keys for a condition from a match filter and a scope: the joined key
 * comes first, then each non-empty part alone. For example, "a" and "b" give ["a_b", "a", "b"],
 * and "a" with an empty scope gives ["a"].
 */
package app.condition;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class RemoteConfigKeys extends ConditionParams {
    public RemoteConfigKeys(String scenarioName, String matchFilter, String filterScope, String suitableHomeId[]) {
        super(scenarioName, suitableHomeId);

        List<String> fetchKeys = new ArrayList<>();
        if (!TextUtils.isEmpty(matchFilter) && !TextUtils.isEmpty(filterScope)) {
            fetchKeys.add(matchFilter + "_" + filterScope);
        }

        if (!TextUtils.isEmpty(matchFilter)) {
            fetchKeys.add(matchFilter);
        }

        if (!TextUtils.isEmpty(filterScope)) {
            fetchKeys.add(filterScope);
        }

        // keys is left as the superclass set it when both parts are empty.
        if (fetchKeys.size() > 0) {
            keys = fetchKeys.toArray(new String[0]);
        }
    }

}
