/*
 * Finds cast receivers on the local network and drives playback on one chosen receiver, as a
 * process-wide singleton. Detection starts a DLNA search thread over a new control point and runs
 * each registered detector, and their callbacks merge devices into one shared list with duplicates
 * removed by equals. Local files are served by a foreground HTTP service rooted at the file's
 * parent directory, and the device is handed a URL built from the Wi-Fi IPv4 address, port 8387
 * and the file name; network URLs go to the device directly. setPlayingCastDevice must come before
 * playback, volume and position calls; most of them throw IllegalStateException without it, while
 * getVolumePercentage and setVolume only log and return. A cached CastDeviceState and the time of
 * the last play request live here and are passed back to the device whenever state is queried.
 */
package com.welvelix.thinkcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.util.ServiceStarter;
import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.CastDeviceDetectionListener;
import com.welvelix.thinkcast.core.CastDeviceDetector;
import com.welvelix.thinkcast.core.HttpServerService;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.dlna.DLNACastDeviceDetector;
import com.welvelix.thinkcast.dlna.engine.SearchThread;
import com.welvelix.thinkcast.googlecast.GoogleCastDeviceDetector;
import com.welvelix.thinkcast.model.CastDeviceState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cybergarage.upnp.ControlPoint;

/**
 * Apart from gInstance, no field is volatile or guarded by a lock, yet fields are read and written
 * from detector callbacks, ThThread workers, the main thread and the caller's thread.
 */
public class ThinkCastController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThinkCastController.class.getSimpleName());
    private static final String LISTEN_IP = "0.0.0.0";
    /**
     * Used both in the service start intent and in every URL built for local files, so the two
     * always agree.
     */
    private static final int WEB_SERVER_LISTEN_PORT = 8387;
    /**
     * Limit for the watchdog in playLocalVideo: if loadUrl has not called back within 15 seconds,
     * the load is reported as failed.
     */
    private static final long MAX_LOAD_URL_TIME_MILLIS = 15000;
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSED = 2;
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile ThinkCastController gInstance;

    /**
     * Cached state, set by the play paths, pause, resume and stopPlay, overwritten by each
     * getCastDeviceState result, and reset when another device is selected.
     */
    private CastDeviceState mCurrentCastDeviceState = CastDeviceState.NO_MEDIA_PRESENT;
    /**
     * SystemClock.elapsedRealtime of the last play request; 0 means no play since the current
     * device was selected.
     */
    private long mTimeSincePlayUrl = 0;
    /**
     * Lets only one setVolume request be in flight; it goes false when a request is sent and back
     * to true only when the device calls back.
     */
    private boolean mHasLastVolumeActionReturned = true;

    /**
     * The search thread and control point are created together in startCastDeviceDetection and
     * cleared together in stopCastDeviceDetection.
     */
    private SearchThread mSearchThread;
    /**
     * Filled only by the constructor; the same detector objects are reused on every start and stop
     * cycle.
     */
    private final List<CastDeviceDetector> mCastDeviceDetectors = new ArrayList<>();
    private ControlPoint mControlPoint;

    // Only one directory is served at a time; serving a file from another directory restarts the web server
    private boolean mIsWebServerRunning = false;
    /**
     * Absolute path of the directory being served, or null once stopWebServer has run.
     */
    @Nullable
    private String mCurrentWebServerPath = null;
    /**
     * Last file routed through ensureMediaFileServed; it is only reported through
     * getCurrentMediaFile.
     */
    @Nullable
    private File mCurrentMediaFile = null;

    @Nullable
    private CastDevice mPlayingCastDevice;
    /**
     * Shared by all detector callbacks and returned as is by getCastDevices, so callers see
     * additions and removals as they happen.
     */
    private final List<CastDevice> mCastDevices = new ArrayList<>();

    /**
     * The DLNA detector is added before the Google Cast one, which sets the order in which they
     * start and stop.
     */
    private ThinkCastController() {
        mCastDeviceDetectors.add(new DLNACastDeviceDetector());
        mCastDeviceDetectors.add(new GoogleCastDeviceDetector());
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static ThinkCastController getInstance() {
        if (gInstance == null) {
            synchronized (ThinkCastController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkCastController();
                }
            }
        }
        return gInstance;
    }

    /**
     * Start detection of all supported cast devices (DLNA, Google Cast, etc.)
     * Stops any running detection and clears the detected device list before scanning starts
     */
    public void startCastDeviceDetection(Context context, @Nullable CastDetectListener castDetectListener) {
        // Tearing down first means a repeated start does not leave an older search thread or
        // control point running, and the device list begins empty.
        stopCastDeviceDetection(context);

        // Start DLNA search
        mControlPoint = new ControlPoint();
        mSearchThread = new SearchThread(mControlPoint);

        gDebug.d("thread is not null");
        mSearchThread.setSearchTimes(0);
        // The thread was constructed just above and not yet started, so isAlive normally returns
        // false here and the start branch runs.
        if (mSearchThread.isAlive()) {
            gDebug.d("thread is alive");
            mSearchThread.awake();
        } else {
            gDebug.d("start the thread");
            mSearchThread.start();
        }

        // Start all registered detectors (DLNA, Google Cast, etc.)
        for (CastDeviceDetector detector : mCastDeviceDetectors) {
            // Each detector gets its own anonymous listener, but all of them write into the same
            // mCastDevices list.
            detector.startDetection(context, new CastDeviceDetectionListener() {
                @Override
                public void onCastDeviceAdded(CastDevice device) {
                    // Linear equals scan; a device already listed, even one reported by another
                    // detector, is ignored without notifying castDetectListener.
                    for (CastDevice castDevice : mCastDevices) {
                        if (castDevice.equals(device)) {
                            return;
                        }
                    }
                    // The caller is notified only after the list has changed, so
                    // onCastDeviceUpdate always sees the new entry.
                    mCastDevices.add(device);
                    if (castDetectListener != null) {
                        castDetectListener.onCastDeviceUpdate();
                    }
                    gDebug.d("Detect cast device: " + device.getDisplayName() + ", type: " + device.getCastDeviceType().getName(context));
                }

                @Override
                public void onCastDeviceRemoved(CastDevice device) {
                    // -1 marks "not found"; removal is by index, taking the first equal entry.
                    int index = -1;
                    int n = mCastDevices.size();
                    for (int i = 0; i < n; i++) {
                        CastDevice castDevice = mCastDevices.get(i);
                        if (castDevice.equals(device)) {
                            index = i;
                            break;
                        }
                    }
                    // A removal for a device that was never listed, or was cleared by a restart,
                    // changes nothing and sends no update.
                    if (index >= 0) {
                        gDebug.d("Remove DLNA device: " + mCastDevices.get(index).getDisplayName());
                        mCastDevices.remove(index);

                        if (castDetectListener != null) {
                            castDetectListener.onCastDeviceUpdate();
                        }
                    }
                }
            });
        }
    }

    public void stopCastDeviceDetection(Context context) {
        // Only the search thread is null-checked; the control point is safe to stop because both
        // are always set and cleared together.
        if (mSearchThread != null) {
            mSearchThread.stopThread();
            mControlPoint.stop();

            mSearchThread = null;
            mControlPoint = null;
            gDebug.w("stop dlna service");
        }

        // Stop all registered detectors (DLNA, Google Cast, etc.)
        for (CastDeviceDetector detector : mCastDeviceDetectors) {
            // Detectors are stopped even when no DLNA search was running, so this can be called at
            // any time.
            detector.stopDetection();
        }

        // Clear detected cast devices
        mCastDevices.clear();
    }

    /**
     * Order matters: detection stops first, then stopPlay stops the web server and the device
     * playback, and only then is the device released.
     */
    public void destroy(Context context) {
        stopCastDeviceDetection(context);
        stopPlay(context, null);
        release();
    }

    /**
     * Returns the live field itself, not a copy; it changes on detector callback threads and is
     * emptied by stopCastDeviceDetection.
     */
    public List<CastDevice> getCastDevices() {
        return mCastDevices;
    }

    public void setPlayingCastDevice(Context context, CastDevice castDevice) {
        // Identity check: selecting the same instance again keeps its cached state and timestamp
        // instead of resetting them.
        if (mPlayingCastDevice == castDevice) {
            return;
        }
        castDevice.markDeviceSelected(context, false);
        mPlayingCastDevice = castDevice;
        // Resetting the timestamp and state keeps the previous device's playback from leaking into
        // the new device's state queries.
        mTimeSincePlayUrl = 0;
        mCurrentCastDeviceState = CastDeviceState.NO_MEDIA_PRESENT;
    }

    @Nullable
    public CastDevice getPlayingCastDevice() {
        return mPlayingCastDevice;
    }

    /**
     * Show image
     *
     * @param uri      image uri
     *                 Supported scheme: file:///
     * @param complete complete listener
     */
    public void showImage(Context context, Uri uri, OnComplete<Boolean> complete) {
        // Orientation 0 is passed through unchanged to loadImageUrl.
        showImage(context, uri, 0, complete);
    }

    /**
     * Show image
     *
     * @param uri         image uri
     *                    Supported scheme: file:///
     * @param orientation image orientation
     * @param complete    complete listener
     */
    public void showImage(Context context, Uri uri, int orientation, OnComplete<Boolean> complete) {
        // The device check runs before the uri check, so a missing device throws even when uri is
        // null.
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        if (uri == null) {
            gDebug.e("Parameter error, uri is null");
            return;
        }
        String uriStr = uri.toString().trim();
        // Only URIs starting with "file" are handled; any other scheme, or a file URI without a
        // path, returns without calling complete.
        if (uriStr.startsWith("file")) {
            if (uri.getPath() != null) {
                showLocalImage(context, new File(uri.getPath()), orientation, complete);
            }
        }
    }

    /**
     * Ensure local file is served via web server
     * This method encapsulates the logic for checking and starting/restarting the web server
     * It only handles server management, not playback control
     *
     * @param mediaFile the media file to serve
     * @param complete  callback with success=true when server is ready, false on error
     */
    private void ensureMediaFileServed(@NonNull Context context, @NonNull File mediaFile, @NonNull OnComplete<Boolean> complete) {
        // Check if directory is already mounted
        File parentDir = mediaFile.getParentFile();
        // A path with no directory part, such as new File("a.jpg"), has no parent and cannot be
        // served, so false is reported at once.
        if (parentDir == null) {
            gDebug.e("File parent directory is null: " + mediaFile.getAbsolutePath());
            complete.onComplete(false);
            return;
        }
        String directoryPath = parentDir.getAbsolutePath();

        // Check if web server is already running with the correct path
        if (!mIsWebServerRunning) {
            // Start new web server
            gDebug.d("Web server not running, starting new server for path: " + directoryPath);
            // startWebServer only sends the start intent, so success is posted 500 ms later on the
            // main thread rather than after the server is confirmed to be listening.
            if (startWebServer(context, mediaFile)) {
                mIsWebServerRunning = true;
                mCurrentWebServerPath = directoryPath;
                mCurrentMediaFile = mediaFile;

                // Success - complete with true (file is ready for playback)
                AppContext.runOnMainUiThread(() -> {
                    gDebug.d("Web server started successfully for path: " + directoryPath);
                    complete.onComplete(true);
                }, 500);
            } else {
                gDebug.e("Failed to start web server for path: " + directoryPath);
                complete.onComplete(false);
            }
            return;
        }

        // Files in the same directory share one server: /sdcard/Movies/a.mp4 then
        // /sdcard/Movies/b.mp4 reuse it, while a later /sdcard/DCIM/c.jpg forces a restart.
        if (directoryPath.equals(mCurrentWebServerPath)) {
            // Use existing web server
            gDebug.d("Web server already running for path: " + directoryPath + ", reusing existing server");
            mCurrentMediaFile = mediaFile;
            // On reuse the callback runs at once on the caller's thread, unlike the delayed
            // main-thread callback after a fresh start.
            complete.onComplete(true);
            return;
        }

        // Directory is different, need to restart web server with new path
        gDebug.d("Web server path changed from " + mCurrentWebServerPath + " to " + directoryPath + ", restarting server");

        // Stop current web server
        stopWebServer(context);

        // Start new web server with updated path
        if (startWebServer(context, mediaFile)) {
            // Same bookkeeping as a first start: the flag, the directory and the file are recorded
            // together, so getters stay consistent.
            mIsWebServerRunning = true;
            mCurrentWebServerPath = directoryPath;
            mCurrentMediaFile = mediaFile;

            // Success - complete with true (file is ready for playback)
            AppContext.runOnMainUiThread(() -> {
                gDebug.d("Web server started successfully for path: " + directoryPath);
                complete.onComplete(true);
            }, 500);
        } else {
            gDebug.e("Failed to start web server for path: " + directoryPath);
            complete.onComplete(false);
        }
    }

    /**
     * Flow: make sure the directory is served, build the URL, load it as an image, then call play;
     * each failure reports false to complete, if one was given.
     */
    private void showLocalImage(@NonNull Context context, @NonNull File file, int orientation, @Nullable OnComplete<Boolean> complete) {
        gDebug.d("==> showLocalImage, " + mPlayingCastDevice.getDisplayName() + ", " + file.getAbsolutePath() + ", orientation: " + orientation);

        // Ensure web server is running for this file
        ensureMediaFileServed(context, file, (Boolean success) -> {
            if (!success) {
                gDebug.e("Failed to ensure web server for file: " + file.getAbsolutePath());
                if (complete != null) {
                    complete.onComplete(false);
                }
                return;
            }

            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            int ipAddress = wi.getIpAddress();
            String localAddress = Formatter.formatIpAddress(ipAddress);

            String imageUrl = "http://" + localAddress + ":" + WEB_SERVER_LISTEN_PORT + "/" + file.getName();

            mPlayingCastDevice.loadImageUrl(context, imageUrl, orientation, (Boolean setSuccess) -> {
                if (!setSuccess) {
                    gDebug.e("Fail to setAVTransportURI showLocalImage");
                    if (complete != null) {
                        complete.onComplete(false);
                    }
                } else {
                    // State and timestamp are set before play, and images call play straight away
                    // with no readiness polling.
                    mCurrentCastDeviceState = CastDeviceState.TRANSITIONING;
                    mTimeSincePlayUrl = SystemClock.elapsedRealtime();
                    mPlayingCastDevice.play(complete);
                }
            });
        });
    }

    /**
     * Play video
     *
     * @param uri      video uri
     *                 Supported schemes: http://, file:///
     * @param complete complete listener
     */
    public void playVideo(Context context, Uri uri, OnComplete<Boolean> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        if (uri == null) {
            gDebug.e("Parameter error, uri is null");
            return;
        }
        String uriStr = uri.toString().trim();
        gDebug.d("==============> ThinkCastController > playVideo > uriStr: " + uriStr);
        // The "http" prefix also matches "https", so both reach playNetworkVideo.
        if (uriStr.startsWith("http")) {
            playNetworkVideo(context, uriStr, complete);
        } else if (uriStr.startsWith("file") && uri.getPath() != null) {
            playLocalVideo(context, new File(uri.getPath()), complete);
        } else {
            gDebug.e("Unsupported uri format, only support file:/// and http(s)://");
        }
    }

    /**
     * Network URLs need no web server; the device loads the URL itself.
     */
    private void playNetworkVideo(@NonNull Context context, @NonNull String videoUrl, @Nullable OnComplete<Boolean> complete) {
        gDebug.d("==> playNetworkVideo, " + mPlayingCastDevice.getDisplayName() + ", " + videoUrl);
        mPlayingCastDevice.loadUrl(context, videoUrl, (Boolean success) -> {
            if (!success) {
                gDebug.e("Fail to setAVTransportURI");
                if (complete != null) {
                    complete.onComplete(false);
                }
            } else {
                // mTimeSincePlayUrl is left alone here; it is set in callPlayAfterReadyCheck right
                // before play is sent.
                mCurrentCastDeviceState = CastDeviceState.TRANSITIONING;

                // Wait for video to be ready, then call play
                waitForVideoReadyThenPlay(complete);
            }
        });
    }

    /**
     * Wait for video to be ready, then call play
     * Uses Thread.sleep(3000) to wait, then checks video readiness with 7s timeout
     */
    private void waitForVideoReadyThenPlay(@Nullable OnComplete<Boolean> complete) {
        // Runs on a ThThread so that the 3-second sleep and the polling never block the caller.
        new ThThread(() -> {
            // Wait 3 seconds before checking
            try {
                // An interrupt during this first wait ends the attempt and reports false, without
                // loading or playing further.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                gDebug.e(e);
                if (complete != null) {
                    complete.onComplete(false);
                }
                return;
            }

            // Check video readiness and call play
            final long MAX_WAIT_TIME_MILLIS = 7000; // 7 seconds timeout
            final long CHECK_INTERVAL_MILLIS = 500; // Check every 500ms
            // startTime is taken after the 3-second sleep, so the total wait before play is about
            // 3 s plus up to 7 s plus one last check.
            long startTime = SystemClock.elapsedRealtime();

            checkVideoReadyAndPlay(complete, startTime, MAX_WAIT_TIME_MILLIS, CHECK_INTERVAL_MILLIS, null);
        }).start();
    }

    /**
     * Check if video is ready and call play
     * If video is ready or timeout reached, call play
     * If not ready, wait using Thread.sleep and check again
     */
    private void checkVideoReadyAndPlay(@Nullable OnComplete<Boolean> complete, long startTime, long maxWaitTimeMillis, long checkIntervalMillis, @Nullable CastDeviceState lastState) {
        // With 500 ms sleeps and quick duration replies there are about 14 checks before elapsed
        // reaches 7000 ms and play is sent anyway.
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;

        // Check if we've exceeded the timeout
        if (elapsedTime >= maxWaitTimeMillis) {
            gDebug.w("playNetworkVideo: timeout waiting for media info");
            // Timeout reached, call play anyway
            callPlayAfterReadyCheck(complete);
            return;
        }

        // Each check runs on a new thread after sleeping for the check interval
        new ThThread(() -> {
            try {
                // An interrupt here is only logged and the duration check still runs.
                Thread.sleep(checkIntervalMillis);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }

            // Check if media duration is available (indicates video is ready)
            mPlayingCastDevice.getMediaDuration(duration -> {
                long finalElapsedTime = SystemClock.elapsedRealtime() - startTime;
                gDebug.d("playNetworkVideo: checking media duration, duration=" + duration + "ms, elapsed=" + finalElapsedTime + "ms");

                // A positive duration is taken to mean the media is loaded; 0 or a negative value
                // keeps polling until the timeout.
                if (duration > 0) {
                    // Video is ready (duration available), call play
                    gDebug.d("playNetworkVideo: media duration available (" + duration + "ms), video ready, calling play()");
                    callPlayAfterReadyCheck(complete);
                } else {
                    // Video not ready yet, continue waiting
                    gDebug.d("playNetworkVideo: media duration not available yet, continue waiting");
                    checkVideoReadyAndPlay(complete, startTime, maxWaitTimeMillis, checkIntervalMillis, null);
                }
            });
        }).start();
    }

    /**
     * Call play after ready check completes
     */
    private void callPlayAfterReadyCheck(@Nullable OnComplete<Boolean> complete) {
        // Video is ready (or timeout reached), call play
        gDebug.d("playNetworkVideo: video confirmed ready, calling play()");
        // The network path sets the timestamp right before play, so state queries measure from the
        // actual play request.
        mTimeSincePlayUrl = SystemClock.elapsedRealtime();
        // complete receives the play result itself; the log lines that follow do not change what
        // is reported.
        mPlayingCastDevice.play(success -> {
            if (complete != null) {
                complete.onComplete(success);
            }
            if (!success) {
                gDebug.w("playNetworkVideo: play() failed even after confirming video ready");
            } else {
                gDebug.d("playNetworkVideo: play() succeeded");
            }
        });
    }

    /**
     * Unlike the image and network paths, this one never calls play on the device; success means
     * loadUrl succeeded and the 3-second pause in onLoadUrlCompleted has passed.
     */
    private void playLocalVideo(@NonNull Context context, @NonNull File videoFile, @Nullable OnComplete<Boolean> complete) {
        gDebug.d("==> playLocalVideo, " + mPlayingCastDevice.getDisplayName() + ", " + videoFile.getAbsolutePath());

        // Ensure web server is running for this file
        ensureMediaFileServed(context, videoFile, (Boolean success) -> {
            if (!success) {
                gDebug.e("Failed to ensure web server for file: " + videoFile.getAbsolutePath());
                if (complete != null) {
                    complete.onComplete(false);
                }
                return;
            }

            gDebug.d("==============> ThinkCastController > playLocalVideo > web server ready");

            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            int ipAddress = wi.getIpAddress();
            String localAddress = Formatter.formatIpAddress(ipAddress);
            String videoUrl = "http://" + localAddress + ":" + WEB_SERVER_LISTEN_PORT + "/" + videoFile.getName();

            // Use CountDownLatch to track the first callback
            CountDownLatch latch = new CountDownLatch(1);
            AtomicBoolean completed = new AtomicBoolean(false);

            mPlayingCastDevice.loadUrl(context, videoUrl, (Boolean loadSuccess) -> {
                // Mark that callback was called
                latch.countDown();
                // If the watchdog has already reported false after 15 s, a late loadUrl callback
                // is dropped here, so complete is never called twice.
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                onLoadUrlCompleted(complete, loadSuccess, "loadUrl");
            });

            // Report failure if loadUrl doesn't return in time
            new Thread(() -> {
                try {
                    // await returns false only when 15000 ms pass with no callback; the watchdog
                    // then has to win the compare-and-set before posting failure to the main
                    // thread.
                    if (!latch.await(MAX_LOAD_URL_TIME_MILLIS, TimeUnit.MILLISECONDS) && completed.compareAndSet(false, true)) {
                        AppContext.runOnMainUiThread(() -> onLoadUrlCompleted(complete, false, "latch"));
                    }
                } catch (InterruptedException e) {
                    gDebug.e(e);
                }
            }).start();
        });
    }

    /**
     * Runs on the loadUrl callback's thread, or on the main thread from the watchdog; the watchdog
     * always passes false, so the 3-second sleep never runs on the main thread.
     */
    private void onLoadUrlCompleted(@Nullable OnComplete<Boolean> complete, boolean loadSuccess, String from) {
        gDebug.d("==============> ThinkCastController > playLocalVideo > load url returned, result: " + loadSuccess + ", from: " + from);
        if (!loadSuccess) {
            gDebug.e("Fail to setAVTransportURI");
            if (complete != null) {
                complete.onComplete(false);
            }
        } else {
            // State goes to TRANSITIONING before the sleep and the timestamp is taken after it, so
            // it marks the moment success is reported.
            mCurrentCastDeviceState = CastDeviceState.TRANSITIONING;
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                gDebug.e(e);
            }
            mTimeSincePlayUrl = SystemClock.elapsedRealtime();
            if (complete != null) {
                complete.onComplete(true);
            }
        }
    }

    /**
     * Release resources
     */
    public void release() {
        // Only the device is released; detection and the web server are left as they are, which is
        // why destroy stops them first.
        if (mPlayingCastDevice != null) {
            mPlayingCastDevice.release();
        }
    }

    /**
     * Stop playing
     */
    public void stopPlay(Context context, OnComplete<Boolean> complete) {
        // With no device selected there is nothing to stop, so the call reports TRUE at once.
        if (mPlayingCastDevice == null) {
            if (complete != null) {
                complete.onComplete(Boolean.TRUE);
            }
            return;
        }
        gDebug.d("==> stopPlay, " + mPlayingCastDevice.getDisplayName());
        // State is set to STOPPED and the web server is stopped before the device replies, so both
        // change even if the device stop fails.
        mCurrentCastDeviceState = CastDeviceState.STOPPED;

        // Stop web server when stopping cast play
        stopWebServer(context);

        mPlayingCastDevice.stop((Boolean success) -> {
            if (complete != null) {
                complete.onComplete(success);
            }
        });
    }

    /**
     * The device getter returns a value directly, so it runs on a ThThread and complete is called
     * on that worker thread.
     */
    public void getMinVolumeValue(@NonNull OnComplete<Integer> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        runInNewThread(() -> {
            Integer result = mPlayingCastDevice.getMinVolumeValue();
            complete.onComplete(result);
        });

    }

    /**
     * Same threading as getMinVolumeValue: complete runs on a new ThThread, not on the caller's
     * thread.
     */
    public void getMaxVolumeValue(@NonNull OnComplete<Integer> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        runInNewThread(() -> {
            Integer result = mPlayingCastDevice.getMaxVolumeValue();
            complete.onComplete(result);
        });

    }

    /**
     * Unlike most calls here, a missing device only logs, and complete is never called.
     */
    public void getVolumePercentage(@NonNull OnComplete<Float> complete) {
        if (mPlayingCastDevice == null) {
            gDebug.e("==============> ThinkCastController > getVolumePercentage > Call setPlayingCastDevice first!");
            return;
        }
        mPlayingCastDevice.getVolumePercentage(complete);
    }

    /**
     * Percentage is clamped to 0..1 before sending: 1.3 is sent as 1.0 and -0.2 as 0.
     */
    public void setVolume(float percentage, @Nullable OnComplete<Boolean> complete) {
        if (mPlayingCastDevice == null) {
            gDebug.e("==============> ThinkCastController > setVolume > mPlayingCastDevice is null, return");
            return;
        }
        gDebug.d("==============> ThinkCastController > setVolume > percentage before: " + percentage);
        if (percentage < 0) {
            percentage = 0f;
        }
        if (percentage > 1f) {
            percentage = 1f;
        }
        gDebug.d("==============> ThinkCastController > setVolume > percentage after: " + percentage);

        // While a request is in flight, further calls get false at once instead of queuing; if the
        // device never calls back, later calls keep getting false.
        if (mHasLastVolumeActionReturned) {
            mHasLastVolumeActionReturned = false;
            mPlayingCastDevice.setVolume(percentage, (Boolean result) -> {
                gDebug.d("==============> ThinkCastController > setVolume > set volume result: " + result);
                mHasLastVolumeActionReturned = true;
                if (complete != null) {
                    complete.onComplete(result);
                }
            });
        } else {
            if (complete != null) {
                complete.onComplete(false);
            }
        }
    }

    /**
     * The device delivers the duration asynchronously through complete; nothing is cached here.
     */
    public void getMediaDuration(@NonNull OnComplete<Long> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        mPlayingCastDevice.getMediaDuration(complete);

    }

    public void getPosition(@NonNull OnComplete<Long> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }

        mPlayingCastDevice.getPosition(complete);
    }

    /**
     * complete is called with no null check, so callers must pass one.
     */
    public void setPosition(long targetInMillisecond, OnComplete<Boolean> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        // setPosition on the device returns its result directly, so it runs on a ThThread and
        // complete is called from that thread.
        runInNewThread(() -> {
            Boolean result = mPlayingCastDevice.setPosition(targetInMillisecond);
            complete.onComplete(result);
        });

    }

    public void getCastDeviceState(OnComplete<CastDeviceState> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        // The device gets the cached state and last play timestamp to work from, and its answer
        // becomes the new cached state.
        mPlayingCastDevice.getCastDeviceState(mCurrentCastDeviceState, mTimeSincePlayUrl, (CastDeviceState castDeviceState) -> {
            mCurrentCastDeviceState = castDeviceState;
            complete.onComplete(castDeviceState);
        });
    }

    public void pause(OnComplete<Boolean> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        // The cached state changes only when the device reports success; a failed pause leaves it
        // as it was.
        mPlayingCastDevice.pause((Boolean success) -> {
            if (success) {
                mCurrentCastDeviceState = CastDeviceState.PAUSED;
            }
            complete.onComplete(success);
        });
    }

    public void resume(long startPositionInMillisecond, OnComplete<Boolean> complete) {
        if (mPlayingCastDevice == null) {
            throw new IllegalStateException("Call setPlayingCastDevice first!");
        }
        // On success the cached state becomes PLAYING, whatever it was before.
        mPlayingCastDevice.resume(startPositionInMillisecond, (Boolean success) -> {
            if (success) {
                mCurrentCastDeviceState = CastDeviceState.PLAYING;
            }
            complete.onComplete(success);
        });
    }

    /**
     * Packs the action, listen address, port and directory into the intent and starts a foreground
     * service; the start result is only logged and true is returned either way.
     */
    private boolean startWebServerInternal(Context context, File currentFile) {
        Intent intent = new Intent(context, HttpServerService.class);
        intent.setAction("start_httpd");
        intent.putExtra("listen_ip", LISTEN_IP);
        intent.putExtra("listen_port", WEB_SERVER_LISTEN_PORT);
        // ensureMediaFileServed has already checked that the parent exists, so requireNonNull does
        // not throw on that path.
        intent.putExtra("path", Objects.requireNonNull(currentFile.getParentFile()).getAbsolutePath());

        ServiceStarter.getInstance(context).startForegroundService(intent, HttpServerService.class, startComplete ->
                gDebug.d("onStartServiceComplete " + startComplete));
        return true;
    }

    /**
     * State is cleared even if no server was running, and stopService is sent regardless.
     */
    private void stopWebServer(Context context) {
        Intent intent = new Intent(context, HttpServerService.class);
        context.stopService(intent);
        mIsWebServerRunning = false;
        mCurrentWebServerPath = null;
        mCurrentMediaFile = null;
        gDebug.d("Web server stopped and state cleared");
    }

    // Delegates to the internal implementation
    private boolean startWebServer(Context context, File currentFile) {
        return startWebServerInternal(context, currentFile);
    }

    /**
     * Runs each task on its own new ThThread; there is no pool and no ordering between tasks.
     */
    private void runInNewThread(Runnable r) {
        new ThThread(r).start();
    }

    /**
     * Called after every add or remove from the detector callbacks, on whatever thread each
     * detector uses.
     */
    public interface CastDetectListener {
        void onCastDeviceUpdate();
    }


    /**
     * Check if web server is running
     *
     * @return true if web server is running, false otherwise
     */
    public boolean isWebServerRunning() {
        return mIsWebServerRunning;
    }

    /**
     * Get current web server path
     *
     * @return current web server path, null if not running
     */
    @Nullable
    public String getCurrentWebServerPath() {
        return mCurrentWebServerPath;
    }

    /**
     * Get current media file
     *
     * @return current media file, null if not set
     */
    @Nullable
    public File getCurrentMediaFile() {
        // Set on every successful ensureMediaFileServed call, including reuse of a running server,
        // and cleared by stopWebServer.
        return mCurrentMediaFile;
    }

    /**
     * Force stop web server and clear all related state
     * Use this method when you need to completely stop the web server
     *
     * @param context context
     */
    public void forceStopWebServer(Context context) {
        // Unlike stopPlay, which always calls stopWebServer, this checks the flag first and does
        // nothing when no server is marked running.
        if (mIsWebServerRunning) {
            gDebug.d("Force stopping web server");
            stopWebServer(context);
        } else {
            gDebug.d("Web server is not running, no need to stop");
        }
    }
}
