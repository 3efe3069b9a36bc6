/*
 * Discovers Cast routes through MediaRouter and loads and controls media on the connected Cast
 * session. A listener registered once with the shared CastContext's SessionManager keeps mSession
 * and mClient current. load builds a load action and runs it at once when a connected session
 * exists; otherwise it waits in mOnSessionReady until onSessionStarted runs it. detect reports
 * matching routes to a DeviceChangeListener and keeps a MediaRouter callback registered. release
 * undoes both registrations and ends the session. The playback, seek and volume methods do nothing
 * while no client or session is held.
 */
package com.welvelix.thinkcast.googlecast;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.welvelix.common.ThLog;
import com.welvelix.thinkcast.core.DeviceChangeListener;
import com.welvelix.thinkcast.core.OnComplete;

import java.io.IOException;
import java.util.List;

public class GoogleCastController {
    private static final ThLog gDebug = ThLog.createCommonLogger("GoogleCastController");

    private final Context mContext;
    /**
     * Built once in the constructor. detect uses it both to filter routes that already exist and
     * as the discovery filter for its callback.
     */
    private final MediaRouteSelector mSelector;
    /**
     * True after construction and after each state clear; onSessionStarted sets it to false once
     * it has handled a session start.
     */
    private boolean mIsFirstTime;
    /**
     * The MediaRouter callback registered by the latest detect call, or null when none is
     * registered. Both detect and clearMediaRouterCallbackOnly remove it from the router before
     * replacing or clearing it.
     */
    private MediaRouter.Callback mCallback;

    /** 持有当前投屏会话与客户端，生命周期内协调播放控制 */
    @Nullable
    private CastSession mSession;
    @Nullable
    private RemoteMediaClient mClient;

    /**
     * 保证只注册一次；避免因多次调用 register 导致重复回调。
     */
    private boolean mListenerRegistered;
    /**
     * Load action built by the latest load call. Each call overwrites it, so only the most recent
     * request runs when a session starts. It is cleared when the session ends.
     */
    @Nullable
    private Runnable mOnSessionReady;

    /**
     * Registers the session listener right away, so a session that starts before any load call is
     * still adopted into mSession and mClient.
     */
    public GoogleCastController(final Context context) {
        mContext = context;
        this.mSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                .build();
        mIsFirstTime = true;
        ensureSessionListenerRegistered();
    }

    /**
     * The flag makes repeated calls from the constructor and from every load add the listener only
     * once. release resets the flag so that a later load registers the listener again.
     */
    private void ensureSessionListenerRegistered() {
        if (!mListenerRegistered) {
            CastContext.getSharedInstance(mContext)
                    .getSessionManager()
                    .addSessionManagerListener(mListener, CastSession.class);
            mListenerRegistered = true;
        }
    }

    public RemoteMediaClient getClient() {
        return mClient;
    }

    /**
     * Overwrites the fields only when the manager reports a connected session. If there is none,
     * the previous values stay. Any exception, for example from getSharedInstance, is logged and
     * the fields are left unchanged.
     */
    private void refreshSessionFromManager() {
        try {
            CastContext localContext = CastContext.getSharedInstance(mContext);
            SessionManager sessionManager = localContext.getSessionManager();
            CastSession current = sessionManager.getCurrentCastSession();
            if (current != null && current.isConnected()) {
                mSession = current;
                mClient = current.getRemoteMediaClient();
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    /**
     * Resets only the session-related fields and leaves the MediaRouter callback and the
     * SessionManager listener in place. Used by both onSessionEnded and release.
     */
    private void clearCastSessionStateOnly() {
        mSession = null;
        mClient = null;
        mOnSessionReady = null;
        mIsFirstTime = true;
    }

    /**
     * Only two events change state: an ended session clears the held state, and a started session
     * is adopted and runs the queued load. The other callbacks only log.
     */
    private final SessionManagerListener<CastSession> mListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionEnded(@NonNull final CastSession castSession, final int error) {
            gDebug.d("==============> GoogleCastController > onSessionEnded > ");
            clearCastSessionStateOnly();
        }

        @Override
        public void onSessionEnding(@NonNull final CastSession castSession) {
            gDebug.d("==============> GoogleCastController > onSessionEnding > ");
        }

        @Override
        public void onSessionResumeFailed(@NonNull final CastSession castSession, final int error) {
            gDebug.d("==============> GoogleCastController > onSessionResumeFailed > ");
        }

        @Override
        public void onSessionResumed(@NonNull final CastSession castSession, final boolean wasSuspended) {
            gDebug.d("==============> GoogleCastController > onSessionResumed > ");
        }

        @Override
        public void onSessionResuming(@NonNull final CastSession castSession, @NonNull final String sessionId) {
            gDebug.d("==============> GoogleCastController > onSessionResuming > ");
        }

        @Override
        public void onSessionStartFailed(@NonNull final CastSession castSession, final int i) {
            gDebug.e("==============> GoogleCastController > onSessionStartFailed > ");
        }

        @Override
        public void onSessionStarted(@NonNull final CastSession castSession, @NonNull final String s) {
            gDebug.d("==============> GoogleCastController > onSessionStarted > ");
            // The session is adopted before the queued action runs. That action refreshes from the
            // manager itself, which may replace these values with the manager's current connected
            // session.
            mSession = castSession;
            mClient = mSession.getRemoteMediaClient();

            // 会话就绪或可用后，执行排队的媒体加载
            if (mOnSessionReady != null) {
                mOnSessionReady.run();
            }
            mIsFirstTime = false;
        }

        @Override
        public void onSessionStarting(@NonNull final CastSession castSession) {
            gDebug.d("==============> GoogleCastController > onSessionStarting > ");
        }

        @Override
        public void onSessionSuspended(@NonNull final CastSession castSession, final int i) {
            gDebug.d("==============> GoogleCastController > onSessionSuspended > ");
        }
    };

    /**
     * Completes with false when the action finds no session or client. Otherwise it completes with
     * the success of the receiver's load status. When no connected session exists yet, complete is
     * not called until onSessionStarted runs the stored action.
     */
    public void load(String title, String url, OnComplete<Boolean> complete) {
        ensureSessionListenerRegistered();
        mOnSessionReady = () -> {
            refreshSessionFromManager();
            // A refresh can leave both fields null, for example when a session started but the
            // manager reports it as not connected.
            if (mSession == null || mClient == null) {
                gDebug.e("==============> GoogleCastController > load > no session or client");
                complete.onComplete(false);
                return;
            }
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
            MediaInfo mediaInfo = new MediaInfo.Builder(url)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/*")
                    .setMetadata(movieMetadata)
                    .build();
            // Autoplay starts playback as soon as the receiver has loaded the item. The result
            // callback turns the receiver's status into the boolean passed to complete.
            mClient.load(
                    new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(true)
                            .build())
                            .setResultCallback((status) -> {
                                int statusCode = status.getStatus().getStatusCode();
                                gDebug.d("==============> GoogleCastController > run > statusCode: " + statusCode);
                                complete.onComplete(status.getStatus().isSuccess());
                            });
        };
        refreshSessionFromManager();
        // isConnected is checked again because the fields may still hold a session from an earlier
        // refresh. Any exception here is logged and the code falls through to waiting for
        // onSessionStarted.
        if (mSession != null && mClient != null) {
            try {
                if (mSession.isConnected()) {
                    mOnSessionReady.run();
                    return;
                }
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
        gDebug.d("==============> GoogleCastController > load > wait for onSessionStarted");
    }

    /**
     * 仅从 MediaRouter 取消注册投屏设备回调。
     * 保留 {@link #mClient} 与当前投屏会话。
     */
    public void clearMediaRouterCallbackOnly() {
        // Nulling the field lets a later detect call skip removing a callback that is already
        // gone.
        if (mCallback != null) {
            MediaRouter.getInstance(mContext).removeCallback(mCallback);
            mCallback = null;
        }
    }

    /**
     * The router callback is removed and the media stopped first. The listener is then
     * unregistered and its flag reset before endCurrentSession(true), which also asks the receiver
     * to stop. Because the listener is already gone, the session end does not reach
     * onSessionEnded, so the state is cleared directly afterwards.
     */
    public void release() {
        clearMediaRouterCallbackOnly();
        if (mClient != null) {
            mClient.stop();
        }
        SessionManager sessionManager = CastContext.getSharedInstance(mContext).getSessionManager();
        sessionManager.removeSessionManagerListener(mListener, CastSession.class);
        mListenerRegistered = false;
        sessionManager.endCurrentSession(true);
        clearCastSessionStateOnly();
    }

    /**
     * Stops the currently playing media item and invokes the callback with a boolean indicating
     * success or failure.
     *
     * @param callback A {@link OnComplete} that will be called with a boolean
     *                  indicating the success of the stop operation.
     */
    public void stopWithResult(@Nullable final OnComplete<Boolean> callback) {
        // Refreshes first so that a session started elsewhere is picked up. With no client there
        // is nothing to stop, and the callback gets true.
        refreshSessionFromManager();
        if (mClient == null) {
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }
        mClient.stop().setResultCallback(mediaChannelResult -> {
            boolean success = mediaChannelResult.getStatus().isSuccess();
            gDebug.d("==============> GoogleCastController > stopWithResult > success: " + success);
            if (callback != null) {
                callback.onComplete(success);
            }
        });
    }

    /**
     * When isCasting is true, the route with the same id is looked up in the router's current list
     * and selected only if it is enabled. If no such route exists, nothing is selected. Otherwise
     * the given route is selected directly.
     */
    public void selectRoute(MediaRouter.RouteInfo routeInfo, boolean isCasting) {
        gDebug.d("==============> GoogleCastController > onDeviceClicked > " + routeInfo);
        List<MediaRouter.RouteInfo> routeInfos = MediaRouter.getInstance(mContext).getRoutes();

        if (isCasting) {
            // Select the current enabled route with the same id
            for (MediaRouter.RouteInfo info : routeInfos) {
                if (info.getId().equals(routeInfo.getId()) && info.isEnabled()) {
                    MediaRouter.getInstance(mContext).selectRoute(info);
                    break;
                }
            }
        } else {
            MediaRouter.getInstance(mContext).selectRoute(routeInfo);
        }
    }

    /**
     * Replaces any earlier callback, reports every known route that matches mSelector, and then
     * registers a new callback. A route can therefore reach the listener more than once, from the
     * loop and again from onRouteAdded or onRouteChanged.
     */
    public void detect(DeviceChangeListener listener) {
        if (mCallback != null) {
            MediaRouter.getInstance(mContext).removeCallback(mCallback);
        }

        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(mContext).getRoutes()) {
            if (route.matchesSelector(mSelector)) {
                listener.onDeviceAdded(route);
                gDebug.d("==============> GoogleCastController > detect > add device in loop: " + route);
            }
        }

        mCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
                listener.onDeviceAdded(route);
                gDebug.d("==============> GoogleCastController > onRouteAdded > ");
            }

            @Override
            public void onRouteRemoved(@NonNull final MediaRouter router, @NonNull final MediaRouter.RouteInfo route) {
                gDebug.d("==============> GoogleCastController > onRouteRemoved > onCastFailed");
            }

            // Changed routes are forwarded through onDeviceAdded as well, so the listener receives
            // them as additions.
            @Override
            public void onRouteChanged(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
                listener.onDeviceAdded(route);
                // Log current device state
                gDebug.d("==============> GoogleCastController > onRouteChanged > add device in onRouteChanged: " + route);
                gDebug.d("==============> GoogleCastController > onRouteChanged > state: " + route.getConnectionState());
            }
        };
        // CALLBACK_FLAG_REQUEST_DISCOVERY asks the router to actively scan for matching routes for
        // as long as this callback stays registered.
        MediaRouter.getInstance(mContext).addCallback(mSelector, mCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public void play() {
        if (mClient != null) {
            mClient.play();
        }
    }

    public void stop() {
        if (mClient != null) {
            mClient.stop();
        }
    }

    /**
     * The position is passed through unchanged as the seek target, in milliseconds.
     */
    public void seekTo(long position) {
        if (mClient != null) {
            mClient.seek(new MediaSeekOptions.Builder().setPosition(position).build());
        }
    }

    /**
     * The value goes straight to the session volume, which Cast treats as a fraction from 0.0 to
     * 1.0, so 0.5 means half volume. An IOException is logged and otherwise ignored.
     */
    public void setVolume(float volumePercentage) {
        try {
            if (mSession != null) {
                mSession.setVolume(volumePercentage);
                gDebug.d("==============> GoogleCastController > setVolume > volumePercentage is: " + volumePercentage);
            }
        } catch (IOException e) {
            gDebug.e(e);
        }
    }

    /**
     * Narrows the session's double volume to float, and returns 0 when no session is held.
     */
    public float getVolumePercentage() {
        if (mSession != null) {
            float percentage = (float) mSession.getVolume();
            gDebug.d("==============> GoogleCastController > getVolumePercentage > percentage: " + percentage);
            return percentage;
        }
        return 0.0f;
    }

    /**
     * Does nothing without a session; an IOException is logged.
     */
    public void setMute(boolean value) {
        try {
            if (mSession != null) {
                mSession.setMute(value);
            }
        } catch (IOException e) {
            gDebug.e(e);
        }
    }
}
