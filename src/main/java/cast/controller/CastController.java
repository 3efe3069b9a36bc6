/*
 * Coordinates casting to discovered devices as a process-wide singleton. It runs several device
 * discoverers and a DLNA control-point thread, which feed one shared device list. To cast a local
 * file it serves that file's parent directory through a foreground HTTP server service, after
 * writing a rotated JPEG copy into the cache when EXIF plus the requested orientation call for it.
 * A generation counter, bumped for each new image load and checked by the playback and load
 * callbacks, makes late results from an older request report false instead of acting. Image,
 * volume and playback calls need playingDevice set first.
 */
package cast.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.PlayState;
import app.news.IoErrorOrCacheCleanRunnable;
import app.tasks2.PresenterCallbackTask;
import app.util2.ForegroundServiceStarter;
import cast.ChromecastDevice;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import cast.media.ImageUtils;
import app.player2.ResultCallback2;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;
import com.welvelix.thinkcast.core.HttpServerService;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import upnp.DlnaDiscoverer;
import dlna.control.DlnaListener;
import dlna.control.DlnaThread;
import event.TaskEvent2;
import roku.DiscovererD;
import roku.RokuDeviceDetector;
import org.cybergarage.upnp.ControlPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CastController {

    public static final Logger2 LOG = new Logger2("ThinkCastController");

    // Singleton
    public static volatile CastController instance;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing threads from both constructing one; the
     * volatile field makes the finished object visible to other threads.
     */
    public static CastController getInstance() {
        if (instance == null) {
            synchronized (CastController.class) {
                if (instance == null) {
                    instance = new CastController();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before this body, so the discoverers list already exists here;
     * startDlna and stopDlna walk the four detectors in the order they are added.
     */
    public CastController() {
        // 添加发现器
        discoverers.add(new DlnaDiscoverer());
        // The fully qualified name picks the detector from the cast package; it must still be a
        // subtype of the imported CastDeviceDetector to go into this list.
        discoverers.add(new cast.CastDeviceDetector());
        discoverers.add(new RokuDeviceDetector());
        discoverers.add(new DiscovererD());
    }

    /**
     * Moves to TRANSITIONING once a local video URL loads successfully and to STOPPED in stopPlay.
     */
    public PlayState playState = PlayState.NO_MEDIA_PRESENT;

    public CastDevice playingDevice;
    public ControlPoint dlnaService;
    public DlnaThread dlnaThread;

    /**
     * Holds SystemClock.elapsedRealtime() in milliseconds, set right before play and after a
     * successful local load; 0 means it has not been set yet.
     */
    public long playStartTime = 0;
    public long lastStatusTime = 0;

    /**
     * Serializes createRotatedImage so two callers never write or rename the same temp file at
     * once.
     */
    public final Object rotateLock = new Object();

    // Generation counter for stale media-load callback detection.
    public volatile long generation = 0;
    /**
     * Guards the increment in showImage and the comparison in isCurrentGeneration, so no reader
     * sees a half-finished update.
     */
    public final Object generationLock = new Object();

    // Whether a new volume command may be sent to the device.
    public boolean canSetVolume = true;

    // local devices
    public final ArrayList<CastDeviceDetector> discoverers = new ArrayList<>();
    /**
     * Filled and drained by the discovery listeners in startDlna, with duplicates rejected by
     * equals; stopDlna empties it.
     */
    public final ArrayList<CastDevice> devices = new ArrayList<>();

    // State of the local web server that serves the cast files
    public boolean serverRunning = false;
    /**
     * Absolute path of the directory currently served, or null when the server is stopped;
     * startWebServer compares against it to decide whether to reuse the server.
     */
    public String serverPath = null;

    /**
     * Deletes depth-first and never throws: a missing path returns at once, and a plain file has
     * no listing, so only the final delete runs on it. A failed child delete is logged and the
     * walk goes on, which also leaves the parent non-empty, so its own delete fails and is logged
     * too.
     */
    public static void deleteRecursive(@NonNull File file) {
        if (!file.exists()) {
            return;
        }

        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else if (!child.delete()) {
                    LOG.error("Failed to delete cast image cache file: " + child.getAbsolutePath(), null);
                }
            }
        }

        if (!file.delete()) {
            LOG.error("Failed to delete cast image cache dir: " + file.getAbsolutePath(), null);
        }
    }


    /**
     * Run by the discovery listeners each time the device list actually gains or loses an entry.
     */
    public interface Task2 {
        void run();
    }

    /**
     * If the generation is stale the callback gets FALSE and nothing is sent; otherwise the start
     * time is recorded and PlayCallback receives the generation along with the callback.
     */
    public final void playWhenReady(@NonNull final CastDevice device,
                                    final long callGeneration,
                                    @Nullable final TitleBarCallback callback) {
        // Despite its name, isCurrentGeneration returns true when the generation is stale, so this
        // branch is the bail-out path.
        if (isCurrentGeneration(callGeneration, "callPlayAfterReadyCheck")) {
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }

        LOG.info("playNetworkVideo: video confirmed ready, calling play()");
        playStartTime = SystemClock.elapsedRealtime();
        device.play(new PlayCallback(this, callGeneration, callback));
    }

    /**
     * Schedules a readiness check of the device on a background thread, or plays
     * right away once 7 seconds have passed since {@code waitStart}.
     */
    public final void waitForVideoReady(@NonNull final CastDevice device,
                                        final long callGeneration,
                                        @Nullable final TitleBarCallback callback,
                                        final long waitStart) {
        if (isCurrentGeneration(callGeneration, "checkVideoReadyAndPlay")) {
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }

        // Check timeout (7 seconds)
        if (SystemClock.elapsedRealtime() - waitStart >= 7000) {
            LOG.warn("playNetworkVideo: timeout waiting for media info", null);
            playWhenReady(device, callGeneration, callback);
            return;
        }

        // The check runs on the normal-priority pool, not the caller's thread; waitStart is passed
        // along unchanged together with the generation and callback.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new FileAccessChecker(callGeneration, waitStart, callback, this, device));
    }

    /**
     * Rotate and compress image to a cached file.
     *
     * @param context      Application context for cache directory access
     * @param sourceFile   Original image file
     * @param rotateDegree Clockwise rotation angle
     * @return Rotated image file, or null on failure
     */
    @Nullable
    public final File createRotatedImage(@NonNull Context context, @NonNull File sourceFile, int rotateDegree) {
        synchronized (rotateLock) {
            // All rotated copies share this one cache subdirectory; a failed mkdirs ends the call
            // with null.
            File cacheDir = new File(context.getCacheDir(), "thinkcast_rotated_images");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                LOG.error("Failed to create cast image cache dir: " + cacheDir.getAbsolutePath(), null);
                return null;
            }

            // The degree, modification time and size of the source are passed to the name builder
            // along with the file itself.
            File imageFile = new File(cacheDir, ImageUtils.buildRotatedName(
                    sourceFile, rotateDegree, sourceFile.lastModified(), sourceFile.length()));
            if (imageFile.exists()) {
                // A cache hit is returned without decoding, and its modification time is refreshed
                // just as it is after a fresh write.
                imageFile.setLastModified(System.currentTimeMillis());
                return imageFile;
            }

            // Writing to a .tmp sibling and renaming it afterwards means imageFile only appears
            // once it is complete; a leftover temp file from an earlier failed run is removed
            // first.
            File tempFile = new File(imageFile.getAbsolutePath() + ".tmp");
            if (tempFile.exists() && !tempFile.delete()) {
                LOG.error("Failed to delete stale rotated cast image temp file: " + tempFile.getAbsolutePath(), null);
            }

            Bitmap sourceBitmap = null;
            Bitmap outputBitmap = null;
            try {
                sourceBitmap = decodeSampledBitmap(sourceFile);
                if (sourceBitmap == null) {
                    LOG.error("Failed to decode cast image: " + sourceFile.getAbsolutePath(), null);
                    return null;
                }

                Matrix matrix = new Matrix();
                // postRotate turns the image clockwise by the given degree; for 90 or 270 the
                // output swaps width and height, and the filter flag smooths the resampled pixels.
                matrix.postRotate(rotateDegree);
                outputBitmap = Bitmap.createBitmap(
                        sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

                try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                    // compress returns false when encoding fails; the method then returns null and
                    // the finally block removes the partial temp file.
                    if (!outputBitmap.compress(Bitmap.CompressFormat.JPEG, 96, outputStream)) {
                        LOG.error("Failed to compress rotated cast image: " + tempFile.getAbsolutePath(), null);
                        return null;
                    }
                }

                // renameTo reports failure only through its return value, so the result is checked
                // and null is returned on false.
                if (!tempFile.renameTo(imageFile)) {
                    LOG.error("Failed to rename rotated cast image: " + tempFile.getAbsolutePath() + " -> " + imageFile.getAbsolutePath(), null);
                    return null;
                }
                imageFile.setLastModified(System.currentTimeMillis());

                return imageFile;
            } catch (IOException | RuntimeException e) {
                LOG.error("Failed to create rotated cast image: " + sourceFile.getAbsolutePath(), e);
                return null;
            } finally {
                // The finally block runs on every path; after a successful rename the temp file no
                // longer exists, so nothing is deleted.
                if (tempFile.exists() && !tempFile.delete()) {
                    LOG.error("Failed to delete rotated cast image temp file: " + tempFile.getAbsolutePath(), null);
                }
                // Bitmap.createBitmap can return the source bitmap itself, so the identity check
                // keeps the same bitmap from being recycled twice.
                if (outputBitmap != null && outputBitmap != sourceBitmap) {
                    outputBitmap.recycle();
                }
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }
            }
        }
    }

    @Nullable
    public static Bitmap decodeSampledBitmap(@NonNull File sourceFile) {
        // The first pass with inJustDecodeBounds reads only the header, filling outWidth and
        // outHeight without allocating pixels; non-positive sizes mean the file could not be read
        // as an image.
        BitmapFactory.Options decodeBounds = new BitmapFactory.Options();
        decodeBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), decodeBounds);
        if (decodeBounds.outWidth <= 0 || decodeBounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        int maxBoundSize = Math.max(decodeBounds.outWidth, decodeBounds.outHeight);
        int maxBitmapSize = 8192;
        int sampleSize = 1;
        // The sample size doubles until the longer side fits 8192. Example: a 20000x12000 image
        // gives 20000, then 10000, then 5000 at sampleSize 4, so it decodes at about 5000x3000.
        while (maxBoundSize / sampleSize > maxBitmapSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
    }

    /**
     * Read EXIF Orientation tag and return clockwise rotation degree (0/90/180/270).
     */
    public static int readExifRotation(@NonNull File file) {
        // Only the three pure-rotation tags map to degrees; a missing tag falls back to NORMAL,
        // and mirrored or any other orientation values return 0, as does any read error after it
        // is logged.
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            LOG.error("Failed to read cast image EXIF: " + file.getAbsolutePath(), e);
            return 0;
        }
    }

    /**
     * Serves the file's parent directory on port 8387 on all interfaces, reusing a running server
     * when it already serves that directory. Otherwise the old server is stopped and a new start
     * is requested. The result arrives through PresenterCallbackTask posted 500 ms later, not at
     * once.
     */
    public final void startWebServer(@NonNull Context context, @NonNull File localFile, @NonNull final ResultCallback2<Boolean> resultCallback) {
        File parentFile = localFile.getParentFile();
        // getParentFile is null for a path with no directory part, such as a bare file name.
        if (parentFile == null) {
            LOG.error("File parent directory is null: " + localFile.getAbsolutePath(), null);
            resultCallback.onResult(Boolean.FALSE);
            return;
        }
        String targetPath = parentFile.getAbsolutePath();

        if (!serverRunning) {
            LOG.info("Web server not running, starting new server for path: " + targetPath);
        } else {
            if (targetPath.equals(serverPath)) {
                LOG.info("Web server already running for path: " + targetPath + ", reusing existing server");
                resultCallback.onResult(Boolean.TRUE);
                return;
            } else {
                LOG.info("Web server path changed from " + serverPath + " to " + targetPath + ", restarting server");
                // Passing false stops the server without queuing the cache cleanup, so rotated
                // copies survive the switch.
                stopWebServer(context, false);
            }
        }

        Intent intent = new Intent(context, HttpServerService.class);
        intent.setAction("start_httpd");
        intent.putExtra("listen_ip", "0.0.0.0");
        intent.putExtra("listen_port", 8387);
        // Same parent as above, already known to be non-null, so requireNonNull cannot fail here.
        File parentFile1 = localFile.getParentFile();
        Objects.requireNonNull(parentFile1);
        intent.putExtra("path", parentFile1.getAbsolutePath());
        ForegroundServiceStarter.getInstance(context).startService(intent, false, new TaskEvent2());

        // The flags are set as soon as the start is requested, without waiting for the service to
        // report that it is listening.
        serverRunning = true;
        serverPath = targetPath;
        AppContext.postDelayed(new PresenterCallbackTask(1, targetPath, resultCallback), 500);
    }

    public final void getVolumePercentage(@NonNull final ResultCallback2<Float> callback) {
        // The field is copied once, so a reassignment between the null check and the call cannot
        // hit a null; with no device the callback is never invoked.
        CastDevice castDevice = playingDevice;
        if (castDevice == null) {
            LOG.error("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!", null);
            return;
        }
        castDevice.getVolumePercentage(callback::onResult);
    }

    /**
     * Returns true if the given generation no longer matches the current one,
     * meaning the callback that carries it is stale.
     */
    public final boolean isCurrentGeneration(long callGeneration, @NonNull String source) {
        // Example: after two showImage calls generation is 2, so a callback carrying 1 is stale
        // and this returns true.
        final boolean stale;
        synchronized (generationLock) {
            stale = callGeneration != generation;
        }
        if (stale) {
            LOG.info("==============> ThinkCastController > ignore stale media load callback, from: "
                    + source + ", generation: " + callGeneration + ", currentGeneration: " + generation);
        }
        return stale;
    }

    /**
     * Unified callback handler for loading a local video URL.
     * Uses AtomicBoolean CAS to ensure only ONE callback is processed;
     * the first arrival wins, subsequent duplicates are discarded.
     */
    public final void onLocalVideoLoaded(@Nullable ResultCallback2<Boolean> resultCallback, boolean result, @NonNull String source,
                                         @NonNull CountDownLatch latch, @NonNull AtomicBoolean handled,
                                         long callGeneration, boolean sleepAfterResult) {
        // Only the first arrival flips handled from false to true; each later caller sees true,
        // logs and returns without touching the latch or the callback.
        if (!handled.compareAndSet(false, true)) {
            LOG.info("==============> ThinkCastController > playLocalVideo > ignore duplicate load url callback, result: " + result + ", from: " + source);
            return;
        }
        // The latch is released by the winner even when its generation turns out to be stale, so a
        // thread waiting on it is not left blocked.
        latch.countDown();
        if (isCurrentGeneration(callGeneration, "playLocalVideo:" + source)) {
            if (resultCallback != null) {
                resultCallback.onResult(Boolean.FALSE);
            }
            return;
        }

        LOG.info("==============> ThinkCastController > playLocalVideo > load url returned, result: " + result + ", from: " + source);
        if (!result) {
            LOG.error("Fail to setAVTransportURI", null);
            if (resultCallback != null) {
                resultCallback.onResult(Boolean.FALSE);
            }
            return;
        }

        // The state becomes TRANSITIONING before the optional wait, so status reads during the
        // sleep already see it.
        playState = PlayState.TRANSITIONING;
        if (sleepAfterResult) {
            // Blocks the calling thread for 3 seconds; on interruption it logs and carries on to
            // report success.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.error(null, e);
            }
        }
        // Set after the optional sleep, so the measured start excludes the 3-second wait.
        playStartTime = SystemClock.elapsedRealtime();
        if (resultCallback != null) {
            resultCallback.onResult(Boolean.TRUE);
        }
    }

    /**
     * With no playing device it only logs, and the callback is not invoked.
     */
    public final void setVolume(float percentage, @Nullable ResultCallback2<Boolean> resultCallback) {
        if (playingDevice == null) {
            LOG.error("==============> ThinkCastController > setVolume > mPlayingCastDevice is null, return", null);
        } else {
            LOG.info("==============> ThinkCastController > setVolume > percentage before: " + percentage);
            // Clamps into 0..1: for example 1.3 becomes 1 and -0.2 becomes 0.
            if (percentage < 0) {
                percentage = 0;
            }
            if (percentage > 1) {
                percentage = 1;
            }
            LOG.info("==============> ThinkCastController > setVolume > percentage after: " + percentage);

            // canSetVolume is cleared before sending, so while it is false every further call
            // reports FALSE without contacting the device. Nothing in this class sets it back to
            // true; VolumeCallback receives this controller.
            if (canSetVolume) {
                canSetVolume = false;
                playingDevice.setVolume(percentage, new VolumeCallback(this, resultCallback)::onResult);
            } else if (resultCallback != null) {
                resultCallback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Stops any earlier DLNA thread and all detection first, which also clears the device list,
     * then builds a fresh control point and thread.
     */
    public final void startDlna(Context context, @Nullable Task2 task) {
        stopDlna();

        dlnaService = new ControlPoint();
        DlnaThread thread = new DlnaThread();
        thread.running = true;
        thread.controlPoint = dlnaService;
        dlnaService.addDeviceChangeListener(new DlnaListener());
        dlnaThread = thread;

        LOG.info("thread is not null");
        synchronized (dlnaThread) {
            // retryCount is reset while holding the thread's monitor, the same lock used to wake
            // it.
            dlnaThread.retryCount = 0;
        }
        if (dlnaThread.isAlive()) {
            LOG.info("thread is alive");
            synchronized (dlnaThread) {
                dlnaThread.notifyAll();
            }
        } else {
            LOG.info("start the thread");
            dlnaThread.start();
        }

        for (CastDeviceDetector discoverer : discoverers) {
            // Each discoverer gets its own listener, but all of them share the devices list and
            // the same task.
            discoverer.startDetection(context, new CastDeviceDetectionListener() {
                @Override
                public void onCastDeviceAdded(CastDevice device) {
                    boolean found = false;
                    // Compared with equals, so a device reported twice or by two discoverers is
                    // kept once, and the task runs only on a real addition.
                    for (CastDevice d : devices) {
                        if (d.equals(device)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        devices.add(device);
                        if (task != null) {
                            task.run();
                        }

                        String uuid = device.getDisplayName();
                        LOG.info("Detect cast device: " + uuid + ", type: " + device.getCastDeviceType().getName(context));
                    }
                }

                @Override
                public void onCastDeviceRemoved(CastDevice device) {
                    int index = -1;
                    // get the index of the object to be removed
                    for (int i = 0; i < devices.size(); i++) {
                        CastDevice castDevice = devices.get(i);

                        if (castDevice.equals(device)) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        CastDevice removeCastDevice = devices.get(index);
                        LOG.info("Remove DLNA device: " + removeCastDevice.getDisplayName());

                        devices.remove(index);

                        if (task != null) {
                            task.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the running flag, then calls notifyAll under the thread's monitor so a waiting thread
     * wakes and sees it, before stopping the control point. Discoverers are stopped and devices
     * cleared even when no DLNA thread exists, so the method can be called when nothing is
     * running.
     */
    public final void stopDlna() {
        if (dlnaThread != null) {
            dlnaThread.running = false;
            synchronized (dlnaThread) {
                dlnaThread.notifyAll();
            }
            dlnaService.stop();

            dlnaThread = null;
            dlnaService = null;

            LOG.warn("stop dlna service", null);
        }

        for (CastDeviceDetector discoverer : discoverers) {
            discoverer.stopDetection();
        }
        devices.clear();
    }

    /**
     * Shows a local image (file:// uri) on the playing device, turned by the saved orientation plus
     * its EXIF rotation (the rotated copy RotatedImageCleanupTask prepares).
     */
    public final void showImage(Context context, Uri uri, int orientation, ResultCallback2<Boolean> callback) {
        // With no device or a bad uri it only logs and returns, and the callback is never invoked.
        CastDevice device = playingDevice;
        if (device == null) {
            LOG.error("==============> ThinkCastController > showImage > Call setPlayingCastDevice first!", null);
            return;
        }
        // Accepts any uri whose trimmed text starts with "file" and that has a path.
        if (uri == null || !uri.toString().trim().startsWith("file") || uri.getPath() == null) {
            LOG.error("Parameter error, uri: " + uri, null);
            return;
        }
        File file = new File(uri.getPath());
        LOG.info("==> showLocalImage, " + device.getDisplayName() + ", " + file.getAbsolutePath() + ", orientation: " + orientation);
        // The EXIF rotation and the requested orientation are each normalized, then their sum is
        // normalized again before it is compared with 0.
        int rotation = ImageUtils.normalizeRotation(ImageUtils.normalizeRotation(readExifRotation(file)) + ImageUtils.normalizeRotation(orientation));
        if (rotation != 0) {
            File rotated = createRotatedImage(context, file, rotation);
            // If the rotated copy cannot be made, the original file is sent unrotated.
            if (rotated != null) {
                file = rotated;
            }
        }
        long callGeneration;
        synchronized (generationLock) {
            // Each image request takes a new generation, which marks every earlier in-flight
            // callback stale; ShowLocalImageCallback carries this number.
            callGeneration = ++generation;
        }
        // For a rotated copy the served directory is the cache directory, not the source file's
        // directory.
        startWebServer(context, file, new ShowLocalImageCallback(this, callGeneration, callback, file, context, device));
    }

    public final void stopPlay(Context context, ResultCallback2<Boolean> callback) {
        // With no playing device the stop counts as already done and TRUE is reported at once.
        if (playingDevice == null) {
            if (callback != null) {
                callback.onResult(Boolean.TRUE);
            }
        } else {
            LOG.info("==> stopPlay, " + playingDevice.getDisplayName());
            playState = PlayState.STOPPED;

            // The server is stopped with cleanup requested before the device receives its stop
            // command.
            stopWebServer(context, true);
            playingDevice.stop(new DownloadListener(callback));
        }
    }

    /**
     * Stops the service and clears both flags unconditionally. When asked, the cache cleanup is
     * queued on the normal-priority pool with the application context, not the caller's context.
     */
    public final void stopWebServer(Context context, boolean removeTempFiles) {
        Intent intent = new Intent(context, HttpServerService.class);
        context.stopService(intent);
        serverRunning = false;
        serverPath = null;
        if (removeTempFiles) {
            Context appContext = context.getApplicationContext();
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new IoErrorOrCacheCleanRunnable(1, this, appContext));
        }
        LOG.info("Web server stopped and state cleared");
    }

    public final void updateLastPlayErrorFromDevice(@Nullable CastDevice device, boolean unsupportedFile, @NonNull String source) {
        // Only a Chromecast device without the unsupportedFile flag goes on; the method then logs
        // only when its session has unsupportedFileDetected set, and it stores nothing.
        if (unsupportedFile || !(device instanceof ChromecastDevice)) {
            return;
        }
        ChromecastDevice chromecastDevice = (ChromecastDevice) device;
        cast.CastController session = chromecastDevice.controller;
        if (session == null || !session.unsupportedFileDetected) {
            return;
        }

        LOG.error("==============> ThinkCastController > updateLastPlayErrorFromDevice > unsupported file, from: "
                + source + ", device: " + chromecastDevice.getDisplayName(), null);
    }

}
