/*
 * Runnable that chooses one of four jobs by its int type and casts target and arg to suit it, so a
 * mismatched pairing throws ClassCastException. Type 0 reads a DlnaDevice's volume over
 * RenderingControl and reports it as a fraction of the device maximum; type 1 copies a URL's
 * content into a File; type 2 resumes a download and bumps its retry count; any other type hands a
 * CacheItem to a CloudFileFragment.
 */
package upnp;

import android.text.TextUtils;

import com.ironsource.dj_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import com.welvelix.common.AppContext;

import app.logging.Logger2;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.download.callback.RetryCountDownTask;

import app.update.UpdateController;

import app.util2.IoUtils;

import cache.CacheItem;

import cast.media.ResultCallback2;

import app.view.callback.CloudFileFragment;

import common.Constants;

import dlna.control.DlnaCommands;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class BackgroundTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public BackgroundTask(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            // -1 marks failure (no RenderingControl service, no GetVolume action, or a failed
            // post); after a successful post a missing or unparseable CurrentVolume yields 0, e.g.
            // "35" gives 35 but "abc" gives 0.
            case 0: {
                DlnaDevice dlnaDevice = (DlnaDevice) this.target;
                ResultCallback2 resultCallback2 = (ResultCallback2) this.arg;
                Logger2 logger2 = DlnaDevice.LOG;
                Device device = dlnaDevice.device;
                Logger2 commandsLogger = DlnaCommands.LOG;
                commandsLogger.debug("getVolume");
                Service service = device.getService("urn:schemas-upnp-org:service:RenderingControl:1");
                int volume;
                if (service == null) {
                    commandsLogger.debug("getVolume failed. server is null");
                    volume = -1;
                } else {
                    Action action = service.getAction("GetVolume");
                    if (action == null) {
                        commandsLogger.debug("getVolume, Failed to get action, ACTION_GetVolume . server is null");
                        volume = -1;
                    } else {
                        action.setArgumentValue("InstanceID", 0);
                        action.setArgumentValue("Channel", "Master");
                        if (action.postControlAction()) {
                            String value = action.getArgumentValue("CurrentVolume");
                            if (value != null) {
                                try {
                                    volume = Integer.parseInt(value);
                                } catch (Exception e) {
                                    volume = 0;
                                }
                            } else {
                                volume = 0;
                            }
                            commandsLogger.debug("current volume: " + volume);
                        } else {
                            commandsLogger.debug("getVolume, postControlAction failed");
                            volume = -1;
                        }
                    }
                }
                if (volume == -1) {
                    // On failure a dj_2 built from the callback and 3 is posted in place of a
                    // volume, and no range lookup is made.
                    AppContext.runOnUiThread(new dj_2(resultCallback2, 3));
                    return;
                }
                // maxVolume is cached on the device and fetched from MaxValue only while it is 0;
                // a missing, empty or unparseable value becomes 100, and a parsed 0 is replaced by
                // 100, so the division below never divides by zero.
                if (dlnaDevice.maxVolume == 0) {
                    String volumeDbRange = DlnaCommands.getVolumeDbRange(device, "MaxValue");
                    try {
                        dlnaDevice.maxVolume = volumeDbRange != null && !TextUtils.isEmpty(volumeDbRange) ? Integer.parseInt(volumeDbRange) : 100;
                    } catch (NumberFormatException e) {
                        dlnaDevice.maxVolume = 100;
                    }
                    logger2.debug("MaxVolume from remote device: " + dlnaDevice.maxVolume);
                    if (dlnaDevice.maxVolume == 0) {
                        dlnaDevice.maxVolume = 100;
                    }
                }
                // MinValue is fetched on every call, defaults to 0 when absent or unparseable, and
                // is only used in the log line below.
                String volumeDbRange2 = DlnaCommands.getVolumeDbRange(device, "MinValue");
                int i2;
                try {
                    i2 = volumeDbRange2 != null && !TextUtils.isEmpty(volumeDbRange2) ? Integer.parseInt(volumeDbRange2) : 0;
                } catch (NumberFormatException e) {
                    i2 = 0;
                }
                logger2.debug("current volume: " + volume + ", maxVolume: " + dlnaDevice.maxVolume + ", minVolume: " + i2);
                // Not offset by the minimum and not clamped: volume 35 with maxVolume 100 gives
                // 0.35, and a volume above the maximum gives more than 1.
                float f = volume * 1.0f / dlnaDevice.maxVolume;
                AppContext.runOnUiThread(new NotifyVolumeTask(f, resultCallback2));
                return;
            }
            case 1: {
                String str = (String) this.target;
                File file = (File) this.arg;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // Streams the URL's content into the file in 1024-byte chunks;
                    // FileOutputStream creates or truncates the file.
                    inputStream = new URL(str).openStream();
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    byte[] bArr = new byte[1024];
                    outputStream = new FileOutputStream(file);
                    while (true) {
                        int read = dataInputStream.read(bArr);
                        // read returns -1 at end of stream, which ends the copy; with a non-empty
                        // buffer 0 does not occur.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(bArr, 0, read);
                    }
                    UpdateController.LOG.debug("preloadImage successfully");
                } catch (SecurityException | IOException e) {
                    UpdateController.LOG.error(null, e);
                } finally {
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                }
                return;
            }
            case 2: {
                RetryCountDownTask retryCountDownTask = (RetryCountDownTask) this.target;
                Long l = (Long) this.arg;
                // Resumes the download whose id is arg with a null callback, outside the lock; the
                // retry count is bumped afterwards.
                DownloadTaskController.getInstance(retryCountDownTask.storage.context).resumeTask(l, null);
                // Locks on the retryCounts map itself; an id with no entry counts as 0, so the
                // first retry stores 1.
                synchronized (retryCountDownTask.storage.retryCounts) {
                    Integer num = (Integer) retryCountDownTask.storage.retryCounts.get(l);
                    if (num == null) {
                        num = 0;
                    }
                    retryCountDownTask.storage.retryCounts.put(l, Integer.valueOf(num.intValue() + 1));
                }
                return;
            }
            default: {
                CloudFileFragment.ItemCallback itemCallback = (CloudFileFragment.ItemCallback) this.target;
                CacheItem cacheItem = (CacheItem) this.arg;
                // An empty block that takes and releases the CacheItem's monitor, so this waits
                // until any other thread holding that lock lets go before the item is handed on.
                synchronized (cacheItem) {
                }
                CloudFileFragment fragment = itemCallback.fragment;
                String tag = Constants.TAG;
                fragment.onItemLoaded(cacheItem);
                return;
            }
        }
    }
}
