/*
 * Continues a local-file cast once the local web server reports ready. It checks the start time
 * with isCurrentGeneration, builds the file's URL from the Wi-Fi address, and, when metadata is
 * given, copies a cover image beside the file and builds DIDL-Lite XML. It then loads the URL by
 * device type, DlnaDevice through SetMediaUriTask, ChromecastDevice through loadMedia and others
 * through loadUrl, each with a callback sharing one latch and loaded flag. Finally it starts
 * LatchWaitRunnable so a failure is reported if nothing answers within 15 seconds.
 */
package cast.controller;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.model.TextTriple;
import app.ui.listeners.WrappedClickListener;
import cast.ChromecastDevice;
import com.welvelix.thinkcast.core.CastDevice;
import cast.media.FileUtils;
import cast.media.MediaUtils;
import app.player2.ResultCallback2;
import app.media3.LogPathMapper;
import dlna.control.XmlEscaper;
import roku.RokuDevice;
import upnp.DlnaDevice;
import upnp.SetMediaUriTask;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayLocalVideoCallback implements ResultCallback2 {
  public final CastController controller;

  public final long startTime;

  public final WrappedClickListener callback;

  public final File file;

  public final Context context;

  public final CastDevice device;

  /**
   * Read as title, artist and cover path from first, second and third; null means the file is cast
   * as video with no DIDL metadata.
   */
  public final TextTriple metadata;

  public PlayLocalVideoCallback(CastController controller, long startTime, WrappedClickListener callback, File file, Context context, CastDevice device, TextTriple metadata) {
    this.controller = controller;
    this.startTime = startTime;
    this.callback = callback;
    this.file = file;
    this.context = context;
    this.device = device;
    this.metadata = metadata;
  }

  @Override
  public final void onResult(Object value) {
    Boolean success = (Boolean) value;
    Logger2 logger = CastController.LOG;
    CastController controller = this.controller;
    long startTime = this.startTime;
    // A true result from isCurrentGeneration is treated as stale: the listener gets FALSE and
    // nothing is loaded.
    boolean stale = controller.isCurrentGeneration(startTime, "playLocalVideo:serverReady");
    WrappedClickListener callback = this.callback;

    if (stale) {
      callback.onResult(Boolean.FALSE);
      return;
    }

    File file = this.file;
    if (!success) {
      // A server failure is logged with the file path and reported as FALSE.
      LogPathMapper.logPathError(file, new StringBuilder("Failed to ensure web server for file: "), logger, null);
      callback.onResult(Boolean.FALSE);
      return;
    }

    logger.debug("==============> ThinkCastController > playLocalVideo > web server ready");

    Context context = this.context;
    String targetIp = Formatter.formatIpAddress(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    String videoUrl = MediaUtils.buildServerUrl(file, targetIp);

    TextTriple metadata = this.metadata;
    String coverUrl;
    String didlMetadata;

    if (metadata != null) {
      String coverPath = metadata.third;
      File parentDir = file.getParentFile();
      // escArtist starts empty so the artist element is left out when no artist is given.
      String escArtist = "";
      File coverFile;

      // coverFile ends null when the parent folder is missing, no cover path is set, the source is
      // not a regular file or the copy fails, and then no cover URL is built.
      if (parentDir != null && parentDir.exists()) {
        // Only the cover's file name goes into the hash, not its directory.
        String coverName = coverPath != null && !coverPath.isEmpty() ? new File(coverPath).getName() : "";

        // The copy is named from the hash of the media path, a bar and the cover name as eight hex
        // digits, so a hash of 0x1A2B gives thinkcast_audio_cover_00001a2b.jpg, stable for each
        // media and cover pair in the media's folder.
        String coverFileName = String.format(Locale.US, "thinkcast_audio_cover_%08x.jpg", (file.getAbsolutePath() + "|" + coverName).hashCode());
        coverFile = new File(parentDir, coverFileName);

        if (!TextUtils.isEmpty(coverPath)) {
          File sourceCover = new File(coverPath);

          if (sourceCover.exists() && sourceCover.isFile()) {
            try {
              FileUtils.copyFile(sourceCover, coverFile);
            } catch (IOException e) {
              coverFile = null;
            }
          } else {
            coverFile = null;
          }
        } else {
          coverFile = null;
        }
      } else {
        coverFile = null;
      }

      if (coverFile != null) {
        coverUrl = MediaUtils.buildServerUrl(coverFile, targetIp);
      } else {
        coverUrl = null;
      }

      String lowerName = file.getName().toLowerCase();
      String mimeType = "audio/mpeg";

      if (!lowerName.endsWith("")) {
        if (lowerName.endsWith("")) {
          mimeType = "audio/mp4";
        } else if (lowerName.endsWith(".flac")) {
          mimeType = "audio/flac";
        } else if (lowerName.endsWith(".wav")) {
          mimeType = "audio/wav";
        } else if (lowerName.endsWith(".ogg")) {
          mimeType = "audio/ogg";
        }
      }

      String title = metadata.first;
      String artist = metadata.second;

      // Title and artist are XML-escaped before insertion, and a missing title becomes "Audio".
      String escTitle = !TextUtils.isEmpty(title) ? XmlEscaper.escape(title) : "Audio";
      if (!TextUtils.isEmpty(artist)) {
        escArtist = XmlEscaper.escape(artist);
      }

      // protocolInfo follows the UPnP protocol:network:contentFormat:additionalInfo form, for
      // example http-get:*:audio/mpeg:*.
      String protocolInfo = "http-get:*:" + mimeType + ":*";
      // Describes one standalone musicTrack item whose res element holds the escaped media URL
      // with the protocolInfo above.
      StringBuilder sb = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\"><dc:title>")
          .append(escTitle).append("</dc:title>");
      if (!TextUtils.isEmpty(escArtist)) {
        sb.append("<upnp:artist>").append(escArtist).append("</upnp:artist>");
      }
      sb.append("<upnp:class>object.item.audioItem.musicTrack</upnp:class><res protocolInfo=\"");
      sb.append(protocolInfo);
      sb.append("\">");
      sb.append(XmlEscaper.escape(videoUrl));
      sb.append("</res>");
      if (!TextUtils.isEmpty(coverUrl)) {
        sb.append("");
        sb.append(XmlEscaper.escape(coverUrl));
        sb.append("");
      }
      didlMetadata = sb.append("</item></DIDL-Lite>").toString();
    } else {
      didlMetadata = null;
      coverUrl = null;
    }

    // The latch starts at one and is shared by the device callback and LatchWaitRunnable, which
    // blocks until it is counted down once.
    CountDownLatch latch = new CountDownLatch(1);

    // The flag starts false and goes to every onLocalVideoLoaded call for this play, from the
    // device callback and from the timeout fallback alike.
    AtomicBoolean loadedFlag = new AtomicBoolean(false);

    CastDevice device = this.device;
    if (device instanceof DlnaDevice) {
      DlnaDevice dlnaDevice = (DlnaDevice) device;
      PlayUrlReadyCallback readyCallback = new PlayUrlReadyCallback(controller, callback, latch, loadedFlag, startTime, dlnaDevice);
      // The URI is set on the NORMAL_PRIORITY pool, and PlayUrlReadyCallback then starts playback,
      // since setting the URI alone does not play.
      ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SetMediaUriTask(dlnaDevice, videoUrl, didlMetadata, readyCallback));

    } else if (device instanceof ChromecastDevice) {

      String contentType;
      if (metadata != null) {
        // With metadata the content type comes from audio types, otherwise from video types; the
        // debug line shows whether the result fell back to application/octet-stream.
        contentType = MediaUtils.getAudioMimeType(videoUrl);
      } else {
        contentType = MediaUtils.getVideoMimeType(videoUrl);
      }

      logger.debug("==============> ThinkCastController > playLocalVideo > GoogleCast media prepared, fileName: "
          + file.getName() + ", url: " + videoUrl + ", contentType: " + contentType + ", fallbackContentType: "
          + "application/octet-stream".equals(contentType));

      ((ChromecastDevice) device).loadMedia(context, videoUrl, metadata, coverUrl, new GoogleCastLoadCallback(startTime, callback, latch, loadedFlag, controller, device));

    } else if (device instanceof RokuDevice) {

      // The callback is passed to the RokuDevice loadUrl as a method reference.
      LoadUrlReadyCallback readyCallback = new LoadUrlReadyCallback(controller, callback, latch, loadedFlag, startTime);
      ((RokuDevice) device).loadUrl(context, videoUrl, readyCallback::onResult);

    } else {

      // Any other device type uses the base CastDevice.loadUrl with VideoReadyCallback.
      device.loadUrl(context, videoUrl, new VideoReadyCallback(controller, callback, latch, loadedFlag, startTime)::onResult);
    }

    // Started after the load call on a new plain thread so the 15-second wait blocks neither this
    // caller nor the pool.
    new Thread(new LatchWaitRunnable(startTime, callback, latch, loadedFlag, controller, device)).start();
  }
}
