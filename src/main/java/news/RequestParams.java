package news;

import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters of a JSON-body news API call: string values and other values (numbers, arrays,
 * JSON objects) kept apart, all of them put in the body and signed.
 */
public final class RequestParams {
    public final ConcurrentHashMap<String, String> stringParams = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Object> objectParams = new ConcurrentHashMap<>();

    /** A null key or value is skipped, as the maps take no nulls. */
    public void put(@Nullable String key, @Nullable String value) {
        if (key != null && value != null) {
            this.stringParams.put(key, value);
        }
    }

    public void putValue(@Nullable Object value, @Nullable String key) throws FileNotFoundException {
        if (key != null && value != null) {
            this.objectParams.put(key, value);
        }
    }
}
