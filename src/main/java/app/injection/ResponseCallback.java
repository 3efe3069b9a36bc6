/*
 * An okhttp callback for a request made on behalf of a MediaDetector.MediaJsBridge. onResponse
 * runs on okhttp's background thread and reads the whole body as text. It then posts a
 * ProxyRunnable so that the cookie report reaches the detector's callback on the UI thread.
 * onFailure only logs.
 */
package app.injection;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import com.welvelix.common.AppContext;

public final class ResponseCallback implements okhttp3.Callback {
    public final MediaDetector.MediaJsBridge owner;

    public ResponseCallback(MediaDetector.MediaJsBridge bridge) {
        this.owner = bridge;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        MediaDetector.logger.error("requestUrlInClient failed", null);
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) {
        try {
            okhttp3.ResponseBody body = response.body();
            if (body != null) {
                try {
                    // string() reads the body fully and can be called only once. The headers that
                    // ProxyRunnable uses stay readable after the body is closed below.
                    String content = body.string();
                    AppContext.runOnUiThread(new ProxyRunnable(this, response, content, 0));
                } catch (Throwable t1) {
                    try {
                        body.close();
                    } catch (Throwable t2) {
                        t1.addSuppressed(t2);
                    }
                    throw t1;
                }
            }
            if (body != null) {
                body.close();
            }
        } catch (IOException e) {
            MediaDetector.logger.error(null, e);
        }
    }
}
