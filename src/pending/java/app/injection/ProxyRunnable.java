package app.injection;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Response;

/**
 * One runnable type for two actions selected by kind; the three fields are interpreted per kind.
 */
public final class ProxyRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object response;
    public final Object arg;

    public ProxyRunnable(Object obj, Object obj2, Object obj3, int i2) {
        this.kind = i2;
        this.target = obj;
        this.response = obj2;
        this.arg = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: reports the response's set-cookie headers to the detection callback for the
            // requested URL.
            case 0: {
                ResponseCallback callback = (ResponseCallback) this.target;
                okhttp3.Response response = (okhttp3.Response) this.response;
                String arg = (String) this.arg;

                okhttp3.Headers headers = response.headers();
                MediaDetector detector = callback.owner.owner;
                if (detector.callback != null) {
                    // No set-cookie headers gives an empty string; otherwise the list's toString
                    // form is passed on.
                    String cookieStr = !headers.values("set-cookie").isEmpty() ? headers.values("set-cookie").toString() : "";
                    detector.callback.onCookieResult(arg, cookieStr);
                }
                break;
            }
            default: {
                sf.l_2 client = (sf.l_2) this.target;
                sf.u_2.a_2 context = (sf.u_2.a_2) this.response;
                Runnable runnable = (Runnable) this.arg;
                // When this check reports the class, the whole action is skipped.
                if (eg.a_2.b(sf.l_2.class)) {
                    return;
                }
                try {
                    Class[] arr = { client.f };
                    ClassLoader loader = client.f.getClassLoader();
                    // The proxy implements the interface held in client.f, using that interface's
                    // own class loader.
                    Object proxy = Proxy.newProxyInstance(loader, arr, client.new c_2(context, runnable));
                    Class type = client.b;
                    Method method = client.j;
                    Object instance = null;
                    // instance stays null when the client is reported, and also when reading it
                    // throws.
                    if (!eg.a_2.b(client)) {
                        try {
                            instance = client.a;
                        } catch (Throwable t) {
                            eg.a_2.a(client, t);
                        }
                    }
                    sf.u_2.d(type, method, instance, context.b, proxy);
                } catch (Throwable t) {
                    eg.a_2.a(sf.l_2.class, t);
                }
                break;
            }
        }
    }
}
