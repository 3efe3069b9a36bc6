/*
 * Carries one of two deferred actions whose kind is fixed by the constructor used: the listener
 * constructor sets kind 0, which reports a similar-news reply with a non-success code, and the
 * RokuDevice constructor sets kind 1, which sends a control string to the device and posts the
 * result.
 */
package app.news;

import error.ApiError;
import news.model.SimilarNewsResponse;
import com.welvelix.common.AppContext;
import app.player2.ResultCallback2;
import roku.CommandResultRunnable;
import roku.RokuDevice;

public final class NewsActionRunnable2 implements Runnable {
    public final int kind;
    public final Object subject;
    public final Object payload;
    public final String text;

    public NewsActionRunnable2(com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener similarNewsListener, SimilarNewsResponse similarNewsResponse, String text) {
        kind = 0;
        this.subject = similarNewsListener;
        this.payload = similarNewsResponse;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener similarNewsListener = (com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener) this.subject;
                SimilarNewsResponse similarNewsResponse = (SimilarNewsResponse) this.payload;
                // The error takes the reply's own code with the given text; SimilarNewsCallback
                // passes the reply message with null already turned into an empty string.
                similarNewsListener.onResponseError(new ApiError(similarNewsResponse.getCode(), this.text), false);
                return;
            default:
                RokuDevice rokuDevice = (RokuDevice) this.subject;
                ResultCallback2 resultCallback2 = (ResultCallback2) this.payload;
                // sendControl runs on whatever thread runs this Runnable, and its boolean result
                // is handed on through AppContext.post.
                boolean success = rokuDevice.client.sendControl(-1L, this.text);
                AppContext.post(new CommandResultRunnable(resultCallback2, success));
                return;
        }
    }

    public NewsActionRunnable2(RokuDevice rokuDevice, String text, ResultCallback2 resultCallback2) {
        kind = 1;
        this.subject = rokuDevice;
        this.text = text;
        this.payload = resultCallback2;
    }
}
