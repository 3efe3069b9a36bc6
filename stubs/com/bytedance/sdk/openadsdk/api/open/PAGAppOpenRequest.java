// Stand-in for the Pangle ads SDK (com.pangle.global:pag-sdk), which is not served here: only the members the
// app calls. It never initializes and loads no ad; every load ends in onError.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    /** How long, in milliseconds, the load may take. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
