/*
 * Continues casting a local image once the local web server reports ready. When
 * isCurrentGeneration returns true it returns without calling the listener, and when the server
 * failed it logs the path and reports FALSE. Otherwise it takes a new generation number under
 * generationLock and loads the served image URL, tagged with that number, into the device, with
 * LocalImageCallback handling the outcome.
 */
package cast.controller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import app.logging.Logger2;
import com.welvelix.thinkcast.core.CastDevice;
import cast.media.MediaUtils;
import app.player2.ResultCallback2;
import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;
import app.media3.LogPathMapper;

import java.io.File;

public final class ShowLocalImageCallback implements ResultCallback2 {
  public ShowLocalImageCallback(CastController controller, long startTime, app.player2.ResultCallback2 callback, File file, Context context, CastDevice device) {
    this.controller = controller;
    this.startTime = startTime;
    this.callback = callback;
    this.file = file;
    this.context = context;
    this.device = device;
  }

  public final CastController controller;

  public final long startTime;

  public final app.player2.ResultCallback2 callback;

  public final File file;

  public final Context context;

  public final CastDevice device;

  @Override
  public final void onResult(Object value) {
    CastController controller = this.controller;
    long startTime = this.startTime;
    app.player2.ResultCallback2 callback = this.callback;
    File file = this.file;
    Context context = this.context;
    CastDevice device = this.device;
    Boolean success = (Boolean) value;
    // Unlike a server failure, this path returns without calling the listener.
    if (controller.isCurrentGeneration(startTime, "showLocalImage:serverReady")) {
      Logger2 presenterLog = CastImagePresenter.LOG;
      return;
    }
    if (!success) {
      Logger2 logger = CastController.LOG;
      LogPathMapper.logPathError(file, new StringBuilder("Failed to ensure web server for file: "), logger, null);
      Logger2 presenterLog = CastImagePresenter.LOG;
      callback.onResult(Boolean.FALSE);
      return;
    }
    // The Wi-Fi IPv4 address becomes the host in the image URL.
    String ipAddress = Formatter.formatIpAddress(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    long token;
    // The increment runs under generationLock so concurrent requests get distinct tokens;
    // generation 41 becomes 42 and the URL ends in ?cast_image_token=42.
    synchronized (controller.generationLock) {
      token = ++controller.generation;
    }
    // The file served is already rotated, so the device gets image type 0.
    device.loadImageUrl(context, MediaUtils.buildServerUrl(file, ipAddress) + "?cast_image_token=" + token, 0, new LocalImageCallback(controller, token, callback, device)::onResult);
  }
}
