/*
 * Tracks the current Google Cast session and its RemoteMediaClient, and runs at most one pending
 * media load whose outcome is reported through a ResultCallback2<Boolean>. SessionListener keeps
 * castSession and remoteMediaClient in step with session start, resume and end. It also runs a
 * deferred pendingAction once a session is up, and fails the pending load when a session ends or
 * fails to start or resume. A load begins with startPendingLoad, which cancels any earlier load
 * and returns a generation number. Later results go through handleLoadResult, and isCurrentLoad or
 * finishReceiverCheck compare that number with generation so that stale results are dropped. Every
 * completion path clears the pending state before calling back, so a callback that starts a new
 * load keeps it.
 */
package cast;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.player2.ResultCallback2;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.MediaRouter.RouteInfo;

public final class CastController {
    /**
     * Shared with the other classes in this package, which log controller-level events through it.
     */
    public static final Logger2 LOG = new Logger2("GoogleCastController");

    public final Context context;
    /**
     * Built once in the constructor. CastDeviceDetector uses it both to filter known routes and to
     * register its RouteCallback.
     */
    public final MediaRouteSelector mediaRouteSelector;
    public final SessionListener sessionListener = new SessionListener();
    /**
     * Owned by CastDeviceDetector, which replaces it on each startDetection and sets it to null in
     * stopDetection.
     */
    public RouteCallback routeCallback;

    /**
     * Registered once through registerSessionListener, for CastSession events only.
     */
    public final class SessionListener implements SessionManagerListener {

        @Override
        public void onSessionEnded(@NonNull Session session, int errorCode) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionEnded > errorCode: " + errorCode);
            // The pending load is failed first, while pendingCallback is still set, and only then
            // is the session state wiped.
            failPendingLoad(errorCode, "onSessionEnded");
            castSession = null;
            remoteMediaClient = null;
            pendingAction = null;
            pendingCallback = null;
            pendingRequest = null;
            // The bump makes results still in flight for loads on the ended session fail the
            // generation check. failPendingLoad may already have bumped it, and any change is
            // enough.
            generation++;
            unsupportedFileDetected = false;
        }

        @Override
        public void onSessionEnding(@NonNull Session session) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionEnding > ");
        }

        @Override
        public void onSessionResumeFailed(@NonNull Session session, int errorCode) {
            CastSession cs = (CastSession) session;
            LOG.error("==============> GoogleCastController > onSessionResumeFailed > errorCode: " + errorCode, null);
            // Only the pending load is failed here. castSession and remoteMediaClient keep
            // whatever they held before.
            failPendingLoad(errorCode, "onSessionResumeFailed");
        }

        @Override
        public void onSessionResumed(@NonNull Session session, boolean wasSuspended) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionResumed > ");
            castSession = cs;
            remoteMediaClient = cs.getRemoteMediaClient();
            // The action is taken and cleared before it runs. This way it runs once, and a new
            // pendingAction that it sets is not wiped afterwards.
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) action.run();
        }

        @Override
        public void onSessionResuming(@NonNull Session session, @NonNull String s) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionResuming > ");
        }

        @Override
        public void onSessionStartFailed(@NonNull Session session, int errorCode) {
            CastSession cs = (CastSession) session;
            LOG.error("==============> GoogleCastController > onSessionStartFailed > errorCode: " + errorCode, null);
            // As with a failed resume, only the pending load is failed and the stored session is
            // left alone.
            failPendingLoad(errorCode, "onSessionStartFailed");
        }

        @Override
        public void onSessionStarted(@NonNull Session session, @NonNull String sessionId) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionStarted > ");
            // Same steps as onSessionResumed: adopt the session and client, then run any deferred
            // action once.
            castSession = cs;
            remoteMediaClient = cs.getRemoteMediaClient();
            Runnable action = pendingAction;
            pendingAction = null;
            if (action != null) action.run();
        }

        @Override
        public void onSessionStarting(@NonNull Session session) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionStarting > ");
        }

        @Override
        public void onSessionSuspended(@NonNull Session session, int reason) {
            CastSession cs = (CastSession) session;
            LOG.info("==============> GoogleCastController > onSessionSuspended > reason: " + reason);
        }
    }

    /**
     * Builds a selector with a single control category derived from a fixed receiver id, then
     * registers the session listener on the shared CastContext.
     */
    public CastController(Context context) {
        this.context = context;
        String receiverAppId = CastMediaControlIntent.categoryForCast("CC1AD845");
        // categoryForCast is expected to return a category string. A null result aborts
        // construction instead of building a selector with no category.
        if (receiverAppId == null) {
            throw new IllegalArgumentException("category must not be null");
        }
        ArrayList<String> controlCategories = new ArrayList<>();
        // The list is always empty at this point, so the category is always added.
        if (!controlCategories.contains(receiverAppId)) {
            controlCategories.add(receiverAppId);
        }
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategories(controlCategories).build();
        registerSessionListener();
    }

    /**
     * Formats the error fields for log lines and returns the literal "null" when there is no
     * error.
     */
    @NonNull
    public static String describeMediaError(@Nullable MediaError mediaError) {
        if (mediaError == null) return "null";
        return "{type=" + mediaError.getType()
                + ", reason=" + mediaError.getReason()
                + ", detailedErrorCode=" + mediaError.getDetailedErrorCode()
                + ", requestId=" + mediaError.getRequestId()
                + ", customData=" + mediaError.getCustomData() + "}";
    }

    /**
     * Every client read sits inside the try block, so a RuntimeException from the client becomes a
     * marker string and never escapes into the logging call that uses it.
     */
    @NonNull
    public static String describeClient(@Nullable RemoteMediaClient remoteMediaClient) {
        if (remoteMediaClient == null) return "{hasClient=false}";
        try {
            return "{hasClient=true"
                    + ", hasMediaStatus=" + (remoteMediaClient.getMediaStatus() != null)
                    + ", hasMediaInfo=" + (remoteMediaClient.getMediaInfo() != null)
                    + ", playerState=" + remoteMediaClient.getPlayerState()
                    + ", idleReason=" + remoteMediaClient.getIdleReason()
                    + ", streamDuration=" + remoteMediaClient.getStreamDuration() + "}";
        } catch (RuntimeException e) {
            LOG.error(null, e);
            return "{hasClient=true, failedToReadState=true}";
        }
    }

    public static void logReceiverEvent(@NonNull String sourceEvent, @NonNull String receiverEvent, @NonNull RemoteMediaClient remoteMediaClient, @NonNull String url, @NonNull String requestedContentType) {
        LOG.info("==============> GoogleCastController > " + sourceEvent + " > receiver event: " + receiverEvent
                + ", receiverState: " + describeClient(remoteMediaClient)
                + ", url: " + url
                + ", contentType: " + requestedContentType);
    }

    /**
     * connected stays false if there is no session or if isConnected throws. The exception is only
     * logged.
     */
    @NonNull
    public String describeSessionState() {
        boolean hasSessionObject = castSession != null;
        boolean connected = false;
        try {
            Session session = castSession;
            connected = session != null && session.isConnected();
        } catch (Exception e) {
            LOG.error(null, e);
        }
        return "{hasSession=" + hasSessionObject
                + ", connected=" + connected
                + ", hasClient=" + (remoteMediaClient != null)
                + "}";
    }

    /**
     * Clears the pending load without calling anyone back. The generation bump makes any
     * outstanding result for the old load fail the isCurrentLoad and finishReceiverCheck tests.
     * unsupportedFileDetected is not reset here.
     */
    public void resetPending() {
        pendingCallback = null;
        pendingRequest = null;
        pendingAction = null;
        generation++;
    }

    /**
     * Set on session start or resume and by restoreSession. Cleared on session end, and by
     * restoreSession when the stored session is no longer connected.
     */
    public CastSession castSession;
    public RemoteMediaClient remoteMediaClient;
    /**
     * Run at most once, by the next onSessionStarted or onSessionResumed, and dropped by
     * resetPending or a session end.
     */
    public Runnable pendingAction;
    @Nullable
    public String pendingRequest;
    @Nullable
    public ResultCallback2<Boolean> pendingCallback;
    // Bumped whenever the pending load changes, so late results can be recognised as stale.
    public int generation;
    /**
     * Set by handleMediaError and cleared when a new load starts or the session ends.
     */
    public boolean unsupportedFileDetected;
    /**
     * Guards registerSessionListener so the listener is added to the SessionManager only once.
     */
    public boolean sessionListenerRegistered;

    public void registerSessionListener() {
        if (sessionListenerRegistered) return;
        CastContext.getSharedInstance(context).getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        sessionListenerRegistered = true;
    }

    /**
     * Does nothing when no load is pending. Otherwise the callback is captured, the state is
     * reset, and the callback then gets false.
     */
    public void failPendingLoad(int errorCode, @NonNull String sourceEvent) {
        ResultCallback2<Boolean> callback = pendingCallback;
        if (callback == null) return;
        LOG.error("==============> GoogleCastController > pending load failed, event: " + sourceEvent
                + ", errorCode: " + errorCode
                + ", " + pendingRequest
                + ", sessionState: " + describeSessionState(), null);
        resetPending();
        callback.onResult(false);
    }

    /**
     * Reports false to the given callback, which need not be pendingCallback. resetPending still
     * clears whatever load is pending.
     */
    public void failLoadWithoutSession(@NonNull String eventTag, @NonNull String url, @NonNull String requestedContentType, @NonNull ResultCallback2<Boolean> callback) {
        LOG.error("==============> GoogleCastController > " + eventTag + " > no session or client"
                + ", url: " + url
                + ", contentType: " + requestedContentType
                + ", fallbackContentType: " + "application/octet-stream".equals(requestedContentType)
                + ", sessionState: " + describeSessionState(), null);
        resetPending();
        callback.onResult(false);
    }

    /**
     * Example: with generation at 5 and a load pending, the cancel step moves it to 6 and the new
     * load gets 7. The old load's 5 then no longer matches. With nothing pending, 5 becomes 6 and
     * 6 is returned.
     */
    public int startPendingLoad(@NonNull String mediaType, @NonNull String url, @NonNull String requestedContentType, @NonNull ResultCallback2<Boolean> callback) {
        ResultCallback2<Boolean> oldCallback = pendingCallback;
        String oldRequest = pendingRequest;
        if (oldCallback != null) {
            LOG.info("==============> GoogleCastController > cancel previous pending load, " + oldRequest
                    + ", newMediaType: " + mediaType
                    + ", newUrl: " + url);
            // Clears the old load inline instead of through resetPending, so its callback can
            // still be called with false further down.
            pendingCallback = null;
            pendingRequest = null;
            pendingAction = null;
            generation++;
        }
        final int requestGeneration = ++generation;
        // The flag describes only the current load, so each new load starts clear.
        unsupportedFileDetected = false;
        pendingCallback = callback;
        pendingRequest = "mediaType: " + mediaType
                + ", url: " + url
                + ", contentType: " + requestedContentType
                + ", fallbackContentType: " + "application/octet-stream".equals(requestedContentType);

        // The timeout task carries this controller and the new generation, with a delay argument
        // of 12000.
        AppContext.postDelayed(new PendingLoadTimeout(this, requestGeneration), 12000L);

        // The old callback is called only after this load is in place, so a load it starts
        // replaces this one in the usual way.
        if (oldCallback != null) oldCallback.onResult(false);

        return requestGeneration;
    }

    /**
     * A result is current only while a callback is pending and no reset or new load has changed
     * generation since requestGeneration was issued.
     */
    public boolean isCurrentLoad(int requestGeneration, @NonNull String eventTag, @NonNull String url, @NonNull String requestedContentType) {
        boolean current = pendingCallback != null && requestGeneration == generation;
        if (!current) {
            LOG.info("==============> GoogleCastController > " + eventTag + " > ignore stale load result"
                    + ", resultGeneration: " + requestGeneration
                    + ", currentGeneration: " + generation
                    + ", hasPendingCallback: " + (pendingCallback != null)
                    + ", url: " + url
                    + ", contentType: " + requestedContentType
                    + ", sessionState: " + describeSessionState());
        }
        return current;
    }

    /**
     * A failed status ends the load at once. A success either ends it at once (checkReceiver
     * false) or starts a receiver check. That check ends through finishReceiverCheck, from an
     * immediate idle-error check, from MediaClientCallback, or from the task posted at the end.
     */
    public void handleLoadResult(@NonNull String eventTag, @NonNull String url, @NonNull String requestedContentType, @NonNull RemoteMediaClient.MediaChannelResult result, @NonNull ResultCallback2<Boolean> cb, int requestGeneration, boolean checkReceiver) {
        Status status = result.getStatus();
        MediaError mediaError = result.getMediaError();
        LOG.info("==============> GoogleCastController > " + eventTag + " > statusCode: " + status.getStatusCode() + ", statusMessage: " + status.getStatusMessage() + ", success: " + status.isSuccess() + ", mediaError: " + describeMediaError(mediaError) + ", url: " + url + ", contentType: " + requestedContentType);

        if (!status.isSuccess()) {
            // handleMediaError runs before the reset, so unsupportedFileDetected is already set
            // when the callback sees false.
            handleMediaError(eventTag + ":loadResult", mediaError, url, requestedContentType);
            LOG.error("==============> GoogleCastController > " + eventTag + " > load failed, statusCode: " + status.getStatusCode() + ", statusMessage: " + status.getStatusMessage() + ", mediaError: " + describeMediaError(mediaError) + ", fallbackContentType: " + "application/octet-stream".equals(requestedContentType), null);
            resetPending();
            cb.onResult(false);
            return;
        }

        // Without a receiver check, a successful status alone counts as success.
        if (!checkReceiver) {
            resetPending();
            cb.onResult(true);
            return;
        }

        // Reads the field once, so that the checks below all use the same client even if a session
        // event replaces the field.
        RemoteMediaClient client = remoteMediaClient;
        if (client == null) {
            failLoadWithoutSession(eventTag, url, requestedContentType, cb);
            return;
        }

        // answered is shared by the immediate check, checkCallback and the delayed task.
        // compareAndSet in finishReceiverCheck lets only the first of them finish the load.
        AtomicBoolean answered = new AtomicBoolean(false);
        MediaClientCallback checkCallback = new MediaClientCallback(this, eventTag, client, url, requestedContentType, requestGeneration, answered, cb);

        // Registering before reading the player state means a status change that arrives after
        // this read still reaches checkCallback.
        client.registerCallback(checkCallback);
        logReceiverEvent(eventTag, "afterLoad", client, url, requestedContentType);

        // The receiver may already have gone idle because of an error right after the load.
        boolean failedAfterLoad = false;
        try {
            int playerState = client.getPlayerState();
            int idleReason = client.getIdleReason();
            // Counts as failed only when the state is idle and the idle reason is error. A read
            // that throws leaves failedAfterLoad false and defers the decision.
            failedAfterLoad = playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_ERROR;
        } catch (RuntimeException e) {
            LOG.error(null, e);
        }

        if (failedAfterLoad) {
            finishReceiverCheck(false, eventTag, "idleErrorAfterLoad", requestGeneration, client, checkCallback, answered, cb);
            return;
        }

        // The delayed task gets the same client, callback, answered flag and generation as
        // checkCallback, with a delay argument of 2500.
        AppContext.postDelayed(new DownloadListener(this, eventTag, requestGeneration, client, checkCallback, answered, cb), 2500L);
    }

    /**
     * The first caller for a given answered flag unregisters checkCallback. It then reports ok
     * only if the load is still current; a stale check returns without calling cb at all.
     */
    public void finishReceiverCheck(boolean ok, @NonNull String eventTag, @NonNull String reason, int requestGeneration, @NonNull RemoteMediaClient client, @NonNull MediaClientCallback checkCallback, @NonNull AtomicBoolean answered, @NonNull ResultCallback2<Boolean> cb) {
        if (!answered.compareAndSet(false, true)) return;

        try {
            // An unregister failure is logged and does not stop the result from being delivered.
            client.unregisterCallback(checkCallback);
        } catch (RuntimeException e) {
            LOG.error(null, e);
        }

        if (generation != requestGeneration || pendingCallback == null) {
            LOG.info("==============> GoogleCastController > " + eventTag + " > ignore stale receiver error check, reason: " + reason + ", success: " + ok + ", resultGeneration: " + requestGeneration + ", currentGeneration: " + generation + ", hasPendingCallback: " + (pendingCallback != null));
            return;
        }

        LOG.info("==============> GoogleCastController > " + eventTag + " > receiver error check completed, reason: " + reason + ", success: " + ok + ", receiverState: " + describeClient(client));
        resetPending();
        cb.onResult(ok);
    }

    /**
     * Logs the load details together with the session state when a request is made. No state is
     * changed.
     */
    public void logLoadRequest(@NonNull String eventTag, @NonNull String url, @NonNull String requestedContentType) {
        LOG.info("==============> GoogleCastController > " + eventTag + " > load request, url: " + url
                + ", contentType: " + requestedContentType
                + ", fallbackContentType: " + "application/octet-stream".equals(requestedContentType)
                + ", sessionState: " + describeSessionState());
    }

    /**
     * Only records the unsupported-file case and logs it. It never fails or completes the load
     * itself.
     */
    public void handleMediaError(@NonNull String eventTag, @Nullable MediaError mediaError, @NonNull String url, @NonNull String requestedContentType) {
        if (mediaError == null) return;

        // The file counts as unsupported when the reason is "NOT_SUPPORTED" or the detailed code
        // is one of the three listed values.
        boolean isUnsupportedFile = "NOT_SUPPORTED".equals(mediaError.getReason());
        if (!isUnsupportedFile) {
            Integer detailedErrorCode = mediaError.getDetailedErrorCode();
            // The null check is required because comparing a null Integer with an int would unbox
            // it and throw a NullPointerException.
            isUnsupportedFile = detailedErrorCode != null && (detailedErrorCode == 102 || detailedErrorCode == 104 || detailedErrorCode == 202);
        }
        if (!isUnsupportedFile) return;

        unsupportedFileDetected = true;
        LOG.error("==============> GoogleCastController > unsupported file detected, event: " + eventTag + ", mediaError: " + describeMediaError(mediaError) + ", url: " + url + ", contentType: " + requestedContentType + ", fallbackContentType: " + "application/octet-stream".equals(requestedContentType) + ", sessionState: " + describeSessionState(), null);
    }

    /**
     * Prefers the SessionManager's current session when it is connected. Otherwise it only drops a
     * stored session that has disconnected, and a still-connected stored session is kept. Any
     * exception is logged and swallowed.
     */
    public void restoreSession() {
        try {
            SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
            CastSession existing = sessionManager.getCurrentCastSession();
            if (existing != null && existing.isConnected()) {
                castSession = existing;
                remoteMediaClient = existing.getRemoteMediaClient();
                return;
            }

            if (castSession != null && !castSession.isConnected()) {
                castSession = null;
                remoteMediaClient = null;
            }
        } catch (Exception e) {
            LOG.error(null, e);
        }
    }

    /**
     * With autoplay, the route is looked up by id among the router's current routes and selected
     * only if it is found and enabled; otherwise nothing is selected. Without autoplay, the given
     * route is selected directly.
     */
    public void onDeviceClicked(@NonNull RouteInfo routeInfo, boolean isNeedAutoplay) {
        LOG.info("==============> GoogleCastController > onDeviceClicked > " + routeInfo);
        List<RouteInfo> routes = MediaRouter.getInstance(context).getRoutes();
        if (isNeedAutoplay) {
            for (RouteInfo route : routes) {
                if (route.getId().equals(routeInfo.getId()) && route.isEnabled()) {
                    route.select();
                    break;
                }
            }
            return;
        }
        routeInfo.select();
    }
}
