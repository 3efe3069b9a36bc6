/*
 * Handles a batched Graph request response for a list of ad request items, clearing each item's
 * data through the native ad loader on success.
 */
package graph;

import diagnostics.AdRequestItem;
import adrequests.NativeAdLoader;

import com.facebook.GraphRequest;
import com.facebook.g_2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatchCallback implements GraphRequest.b_2 {

    public final List items;

    public BatchCallback(List items) {
        this.items = items;
    }

    // On a successful response, clears every item of the batch.
    @Override
    public void b(g_2 response) {
        try {
            List items = this.items;
            Object error = response.c;
            if (error == null) {
                JSONObject data = response.d;
                // Nothing is cleared if c is non-null, d is null or success is false; a missing
                // success key throws JSONException, swallowed below, leaving all items untouched.
                if (data != null && data.getBoolean("success")) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        AdRequestItem item = (AdRequestItem) it.next();
                        NativeAdLoader.clear(item.data);
                    }
                }
            }
        } catch (JSONException e) { }
    }
}
