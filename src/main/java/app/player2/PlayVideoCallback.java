/*
 * Runs when an earlier cast step completes and starts playback of one URI on the device set in the
 * shared CastController. It drops results from stale sessions and bumps the controller's
 * generation number under its lock. It then routes http URIs to the device's URL loader and file
 * URIs through a local web server. Every outcome, including errors, ends in a PlayResultAdapter
 * wrapping a PlayCallback for this session, index and URI.
 */
package app.player2;

import android.content.Context;
import android.net.Uri;

import app.model.TextTriple;
import app.ui.listeners.WrappedClickListener;
import cast.controller.CastController;
import cast.controller.PlayLocalVideoCallback;
import cast.controller.PlayNetworkVideoCallback;
import com.welvelix.thinkcast.core.CastDevice;
import castplay.PlayResultAdapter;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import java.io.File;

import app.logging.Logger2;

public final class PlayVideoCallback implements ResultCallback2<Boolean> {
    public final ElleTiaController2 playback;
    public final int sessionId;
    public final String uri;
    public final TextTriple texts;
    public final int index;

    public PlayVideoCallback(ElleTiaController2 playback, int sessionId, String uri,
                             TextTriple texts, int index) {
        this.playback = playback;
        this.sessionId = sessionId;
        this.uri = uri;
        this.texts = texts;
        this.index = index;
    }

    /**
     * The incoming Boolean is not examined; only the session check gates the work.
     */
    @Override
    public void onResult(Boolean ok) {
        if (!playback.isCurrentSession(sessionId)) {
            return;
        }

        Context context = playback.context;
        PlayCallback startCallback = new PlayCallback(playback, sessionId, index, uri);
        CastController castController = playback.castController.castManager;
        Uri parsedUri = Uri.parse(uri);
        PlayResultAdapter resultAdapter = new PlayResultAdapter(startCallback);
        // With no device set the attempt fails at once, before the generation number changes.
        if (castController.playingDevice == null) {
            CastController.LOG.error("==============> ThinkCastController > playVideo > Call setPlayingCastDevice first!", null);
            resultAdapter.onResult(Boolean.FALSE);
            return;
        }
        if (parsedUri == null) {
            CastController.LOG.error("Parameter error, uri is null", null);
            resultAdapter.onResult(Boolean.FALSE);
            return;
        }
        // Each attempt takes the next generation number under the lock, so two attempts never
        // share one. The number is handed to the network or local callback.
        long sequence;
        synchronized (castController.generationLock) {
            sequence = castController.generation + 1L;
            castController.generation = sequence;
        }
        String uriStr = parsedUri.toString().trim();
        Logger2 log = CastController.LOG;
        log.info("==============> ThinkCastController > playVideo > uriStr: " + uriStr);
        // The prefix test matches both http and https. The device is read again from the shared
        // field before use.
        if (uriStr.startsWith("http")) {
            TitleBarCallback networkCallback = new TitleBarCallback(resultAdapter, 3);
            CastDevice device = castController.playingDevice;
            if (device == null) {
                log.error("==============> ThinkCastController > playNetworkVideo > playing device is null", null);
                networkCallback.onResult(Boolean.FALSE);
                return;
            }
            log.info("==> playNetworkVideo, " + device.getDisplayName() + ", " + uriStr);
            device.loadUrl(context, uriStr, new PlayNetworkVideoCallback(sequence, networkCallback, castController, device)::onResult);
            return;
        }
        // File URIs need a path. The file is served by a web server started on the controller, and
        // the text triple goes with it.
        if (uriStr.startsWith("file") && parsedUri.getPath() != null) {
            File file = new File(parsedUri.getPath());
            WrappedClickListener localCallback = new WrappedClickListener(resultAdapter, 0);
            CastDevice device = castController.playingDevice;
            if (device == null) {
                log.error("==============> ThinkCastController > playLocalVideo > playing device is null", null);
                localCallback.onResult(Boolean.FALSE);
                return;
            }
            log.info("==> playLocalVideo, " + device.getDisplayName() + ", " + file.getAbsolutePath());
            castController.startWebServer(context, file, new PlayLocalVideoCallback(castController, sequence, localCallback, file, context, device, texts));
            return;
        }
        // Other schemes, and file URIs without a path, fail.
        log.error("Unsupported uri format, only support file:/// and http(s)://", null);
        resultAdapter.onResult(Boolean.FALSE);
    }
}
