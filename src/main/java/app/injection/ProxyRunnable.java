/*
 * Delivers the outcome of a client-side HTTP request to the detector. ResponseCallback posts kind
 * 0 to the UI thread with itself, the okhttp Response and the body text. run then follows that
 * callback's bridge to its owning MediaDetector.
 */
package app.injection;

import okhttp3.Response;

/**
 * Kind 0 reports a response's set-cookie headers; the three fields are interpreted per kind.
 */
public final class ProxyRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object response;
    public final Object arg;

    /**
     * Unlike the other runnables in this package, this one takes kind as the last constructor
     * argument.
     */
    public ProxyRunnable(Object target, Object response, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.response = response;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ResponseCallback callback = (ResponseCallback) this.target;
                okhttp3.Response response = (okhttp3.Response) this.response;
                String arg = (String) this.arg;

                okhttp3.Headers headers = response.headers();
                MediaDetector detector = callback.owner.owner;
                if (detector.callback != null) {
                    // Several set-cookie headers are joined by List.toString, so separate headers
                    // a=1 and b=2 become "[a=1, b=2]". With no such header, the result is an empty
                    // string.
                    String cookieStr = !headers.values("set-cookie").isEmpty() ? headers.values("set-cookie").toString() : "";
                    detector.callback.onCookieResult(arg, cookieStr);
                }
                break;
            }
            // other kinds are built nowhere; they named sf.l_2 / eg.a_2 of another version
            default:
                break;
        }
    }
}
