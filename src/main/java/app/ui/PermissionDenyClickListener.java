/*
 * Dialog button handler that denies the WebView PermissionRequest it was built with, whichever
 * dialog or button fired it.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

public final class PermissionDenyClickListener implements DialogInterface.OnClickListener {
  public final PermissionRequest request;

  public PermissionDenyClickListener(PermissionRequest request) {
    this.request = request;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    request.deny();
  }
}
