/*
 * A request that decodes the response body to a String and attaches cache metadata parsed from the
 * response headers. Parsing runs through parseNetworkResponse; deliverResponse only enters the
 * lock and returns.
 */
package app.http;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;

import app.network.BaseRequest;
import app.network.Cache;
import app.network.NetworkResponse;
import app.network.ParsedResult;

import app.callbacks.Callbacks;

public final class TextRequest extends BaseRequest {
    public final Object lock = new Object();

    public TextRequest(String url, Callbacks.ErrorListener errorListener, @Nullable Callbacks.Listener listener) {
        // The error listener argument is accepted but not passed to the superclass.
        super(url, listener);
    }

    @Override
    public void deliverResponse(Object o) {
        String response = (String) o;
        // The response is not forwarded to any listener.
        synchronized(lock) {
            return;
        }
    }

    @Override
    public ParsedResult<String> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        String parsed;

        try {
            // ISO-8859-1 is passed with the headers to choose the charset; if that name is
            // unsupported, the platform default charset decodes the bytes instead.
            parsed = new String(data, HttpHeaderParser.parseCharset("ISO-8859-1", response.headers));
        }
        catch (UnsupportedEncodingException e) {
            parsed = new String(data);
        }

        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return new ParsedResult<>(parsed, entry);
    }
}
