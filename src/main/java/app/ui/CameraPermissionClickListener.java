/*
 * Dialog click handler that answers a WebView page's camera PermissionRequest. When the app
 * already holds the CAMERA runtime permission, it grants video capture at once. Otherwise it parks
 * the request on the ChromeClient, registers a kind-0 DualResultConsumer as the host activity's
 * result callback and launches the system prompt, and that consumer later grants or denies the
 * parked request.
 */
package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.view.ThWebView;

import java.util.function.Consumer;

import androidx.core.content.ContextCompat;

public final class CameraPermissionClickListener
    implements DialogInterface.OnClickListener {

  public final ThWebView.ChromeClient permissionHolder;

  public final ThinkActivity activity;

  public final PermissionRequest request;

  public final ThinkActivity hostActivity;

  public CameraPermissionClickListener(ThWebView.ChromeClient permissionHolder, ThinkActivity activity, PermissionRequest request, ThinkActivity hostActivity) {
    this.permissionHolder = permissionHolder;
    this.activity = activity;
    this.request = request;
    this.hostActivity = hostActivity;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    // activity supplies the context for this check, while hostActivity owns the launcher and the
    // callback slot used below.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      permissionHolder.pendingPermissionRequest = request;
      Consumer<Boolean> onCameraPermissionResult = new DualResultConsumer(permissionHolder, 0);
      // The callback must be in place before launch so the prompt's result reaches it.
      hostActivity.permissionResultCallback = onCameraPermissionResult;
      hostActivity.permissionLauncher.launch(Manifest.permission.CAMERA, null);
    } else {
      request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
    }
  }
}
