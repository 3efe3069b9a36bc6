/*
 * Holds a read-only copy of a builder's key-value map and renders it as a query-style string. The
 * builder's map is copied at construction, so later changes to the builder don't reach an existing
 * instance.
 */
package app.condition;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;


public final class QueryParams {
    public final Map<String, String> params;

    public QueryParams(QueryParamsBuilder queryParamsBuilder) {
        this.params = Collections.unmodifiableMap(new HashMap(queryParamsBuilder.params));
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts by key, so {b=2, a=1} always prints as "a=1&b=2", whatever
        // the hash order.
        for (Map.Entry<String, String> entry : new TreeMap<>(this.params).entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue() == null ? "<null>" : entry.getValue());
        }
        return builder.toString();
    }

    public static final class QueryParamsBuilder {
        public final HashMap params = new HashMap();
    }
}
