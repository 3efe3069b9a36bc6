/*
 * One Consumer type serves two unrelated callbacks, picked by kind. With kind 0, payload is a
 * ChromeClient and result is the Boolean outcome of the camera permission prompt. With any other
 * kind, payload is a VDFeedbackActivity and result is a String written into its contact field
 * before the submit button state is refreshed.
 */
package app.ui;

import android.webkit.PermissionRequest;

import com.welvelix.common.ui.view.ThWebView;
import com.selsarel.main.ui.activity.VDFeedbackActivity;

import java.util.function.Consumer;

public final class DualResultConsumer implements Consumer {
  public final int kind;

  public final Object payload;

  public DualResultConsumer(Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
  }
  @Override public final void accept(Object result) {
    switch (kind) {
      case 0:
        final ThWebView.ChromeClient holder = (ThWebView.ChromeClient) payload;
        final Boolean granted = (Boolean) result;
        if (holder.pendingPermissionRequest != null) {
          if (granted) {
            holder.pendingPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
          } else {
            holder.pendingPermissionRequest.deny();
          }
          // Clearing the request means a repeated result finds null and does nothing.
          holder.pendingPermissionRequest = null;
        }
        break;
      default:
        final VDFeedbackActivity activity = (VDFeedbackActivity) payload;
        final String contactText = (String) result;
        activity.contactEditText.setText(contactText);
        activity.updateSubmitButton();
    }
  }
}
