/*
 * Runnable that restores a VDWebView from a saved Bundle and then calls the finish listener.
 * restoreState returns null when nothing could be restored, but onFinish runs either way, so the
 * listener must not assume the history came back.
 */
package app.ui.helpers;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import com.selsarel.main.ui.view.VDWebView;

import app.logging.Logger2;

public final class WebRestoreTask implements Runnable {
  public final VDWebView webView;
  public final Bundle savedState;
  public final VDWebView.OnFinishListener callback;

  public WebRestoreTask(VDWebView wv, Bundle bundle, VDWebView.OnFinishListener cb) {
    webView = wv;
    savedState = bundle;
    callback = cb;
  }

  @Override
  public final void run() {
    Logger2 logger = VDWebView.LOG;
    WebBackForwardList list = this.webView.restoreState(savedState);
    if (list != null) {
      list.getSize();
    }
    callback.onFinish();
  }
}
